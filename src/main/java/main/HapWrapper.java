/*
 * Routes command-line arguments to one of three paths: a plain HaplotypeAssembler run, a trio run
 * that first assembles child, father and mother separately, or trio phasing straight from files
 * assembled earlier. In trio mode, trioParsing splits the arguments into three per-person lists.
 * HaplotypeAssembler.main then runs once per list, and its two output files are renamed to
 * person-specific names before the next run. trioPhaseProcesser loads the three inputs into
 * TrioPhasingInput objects that share one position set, runs TrioViterbi on each child haplotype,
 * and vcfOutput writes annotated.vcf from the child's VCF. The static flags are never reset, so
 * main expects a single call per JVM.
 */
package main;

import data_types.TrioPhasingInput;
import data_types.ViterbiSNP;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import shared.TrioViterbi;

/**
 * Intermediate class between HapCompass and main(args)
 * passes the arguments to haplotypeAssembler's main, or runs trio phasing
 * when -trio/-tr or -phasedTrio/-pt is given
 *
 */
public class HapWrapper {
    /**
     * Set by -trio or -tr; once true, later calls to main in the same JVM also take the trio path.
     */
    private static boolean trio = false;
    private static boolean phaseTrio = false;
    /**
     * Passed to all three TrioPhasingInput constructors so they fill one shared set;
     * trioPhaseProcesser replaces it on each call.
     */
    private static HashSet<Long> positionsWithChromosomes;

    public static void main(final String[] args) throws IOException {
        // Because of the break, only the first mode flag found counts: "-pt -trio" selects
        // phased-trio mode only, and arguments after that flag are not echoed.
        for (String arg : args) {
            System.out.println(arg);
            if (arg.equals("-trio")||arg.equals("-tr")) {
                trio = true;
                break;
            } else if (arg.equals("-phasedTrio")||arg.equals("-pt")) {
                phaseTrio = true;
                break;
            }
        }

        if (trio) {
            System.out.println("Reaching trio");
            String[][] trioArgs = trioParsing(args);
            System.out.println("Attempting to create 3 haplotypeAssembler inputs");
            int numRan = 0;
            // Rows come back in personIndex order (child 0, father 1, mother 2), which is the
            // order the numRan branches below rename the outputs in.
            for (String[] runArgs : trioArgs) {
                System.out.println(Arrays.toString(runArgs));
                HaplotypeAssembler.main(runArgs);
                if (numRan == 0) {
                    renameFile("ut_MWER_solution.txt", "childHapOut.txt");
                    renameFile("ut_reduced_representation.vcf", "childHapOut.vcf");
                } else if (numRan == 1) {
                    renameFile("ut_MWER_solution.txt", "fatherHapOut.txt");
                    renameFile("ut_reduced_representation.vcf", "fatherHapOut.vcf");
                } else if (numRan == 2) {
                    renameFile("ut_MWER_solution.txt", "motherHapOut.txt");
                    renameFile("ut_reduced_representation.vcf", "motherHapOut.vcf");
                } else {
                    throw new IOException("ran HapCompass too many times zomg (what's wrong??)");
                }
                numRan++;
            }
            // Rebuilds arguments in the -cfiles/-ffiles/-mfiles form, vcf before txt, which passes
            // the extension check in trioPhaseProcesser.
            String[] newargs = new String[9];
            newargs[0] = "-cfiles";
            newargs[1] = "childHapOut.vcf";
            newargs[2] = "childHapOut.txt";
            newargs[3] = "-ffiles";
            newargs[4] = "fatherHapOut.vcf";
            newargs[5] = "fatherHapOut.txt";
            newargs[6] = "-mfiles";
            newargs[7] = "motherHapOut.vcf";
            newargs[8] = "motherHapOut.txt";

            trioPhaseProcesser(newargs);


        } else if (phaseTrio) {
            trioPhaseProcesser(args);

        } else {
            System.out.println("Attempted a call to HaplotypeAssembler");
            HaplotypeAssembler.main(args);
            return;
        }


    }

    /**
     * Refuses to overwrite: if the target already exists, for example childHapOut.txt left by an
     * earlier trio run, it throws, and that stops the whole trio run.
     */
    private static void renameFile(String f1, String f2) throws IOException {
        File file = new File(f1);
        File file2 = new File(f2);
        if (file2.exists()) {
            throw new IOException("file exists");
        }
        if (!file.renameTo(file2)) {
            throw new IOException("could not rename " + f1);
        }
    }

    /**
     * A person whose flag is absent keeps the no-argument TrioPhasingInput, and childVCF is set
     * only by -cfile or -cfiles.
     */
    private static void trioPhaseProcesser(String[] args) throws IOException {
        TrioPhasingInput mother = new TrioPhasingInput();
        TrioPhasingInput father = new TrioPhasingInput();
        TrioPhasingInput child = new TrioPhasingInput();
        String childVCF = "";
        positionsWithChromosomes = new HashSet<Long>();

        // Each recognised flag consumes its one or two following values by advancing x, and
        // unrecognised arguments are skipped. A flag given as the last argument, with no value
        // after it, throws ArrayIndexOutOfBoundsException.
        for (int x = 0; x < args.length; x++) {
            String s = args[x];

            if (s.equals("-mfile")) {
                mother = new TrioPhasingInput(args[x + 1],positionsWithChromosomes);
                x++;
            } else if (s.equals("-ffile")) {
                father = new TrioPhasingInput(args[x + 1],positionsWithChromosomes);
                x++;
            } else if (s.equals("-cfile")) {
                child = new TrioPhasingInput(args[x + 1],positionsWithChromosomes);
                childVCF = args[x + 1];
                x++;
            } else if (s.equals("-mfiles")) {
                String arg1 = "";
                String arg2 = "";
				// Compares the last three characters of the next two arguments, so either order is
				// accepted: "m.txt m.vcf" gives arg1 = m.vcf and arg2 = m.txt. The test is
				// case-sensitive and needs no dot, and a name shorter than three characters throws
				// StringIndexOutOfBoundsException.
				if (args[x+1].substring(args[x + 1].length()-3).equals("vcf") && args[x+2].substring(args[x + 2].length()-3).equals("txt")) {
					arg1 = args[x+1];
					arg2 = args[x+2];
				} else if (args[x+2].substring(args[x + 2].length()-3).equals("vcf") && args[x+1].substring(args[x + 1].length()-3).equals("txt")) {
					arg1 = args[x+2];
					arg2 = args[x+1];					
				} else {
					System.out.println("Incorrect file extensions for parent files");
					System.exit(0);
				}
                mother = new TrioPhasingInput(arg1, arg2, positionsWithChromosomes);
                x += 2;
            } else if (s.equals("-ffiles")) {
                String arg1 = "";
                String arg2 = "";
				if (args[x+1].substring(args[x + 1].length()-3).equals("vcf") && args[x+2].substring(args[x + 2].length()-3).equals("txt")) {
					arg1 = args[x+1];
					arg2 = args[x+2];
				} else if (args[x+2].substring(args[x + 2].length()-3).equals("vcf") && args[x+1].substring(args[x + 1].length()-3).equals("txt")) {
					arg1 = args[x+2];
					arg2 = args[x+1];					
				} else {
					System.out.println("Incorrect file extensions for parent files");
					System.exit(0);
				}
                father = new TrioPhasingInput(arg1, arg2, positionsWithChromosomes);
                x += 2;
            } else if (s.equals("-cfiles")) {
                String arg1 = "";
                String arg2 = "";
				if (args[x+1].substring(args[x + 1].length()-3).equals("vcf") && args[x+2].substring(args[x + 2].length()-3).equals("txt")) {
					arg1 = args[x+1];
					// Records which of the pair is the VCF, because vcfOutput later annotates that
					// file.
					childVCF = args[x+1];
					arg2 = args[x+2];
				} else if (args[x+2].substring(args[x + 2].length()-3).equals("vcf") && args[x+1].substring(args[x + 1].length()-3).equals("txt")) {
					arg1 = args[x+2];
					childVCF = args[x+2];
					arg2 = args[x+1];					
				} else {
					System.out.println("Incorrect file extensions for parent files");
					System.exit(0);
				}
                child = new TrioPhasingInput(arg1, arg2, positionsWithChromosomes);
                x += 2;
            }


        }
        TrioViterbi v = new TrioViterbi();

        System.out.println("\n haplotype 1 traceback:");
        // The four parental maps go in the order father 1, father 2, mother 1, mother 2, which is
        // the strand numbering printed below; both runs use the child's positions.
        Double[] c1Output = v.Viterbi(child.getHap1Map(), father.getHap1Map(), father.getHap2Map(), mother.getHap1Map(), mother.getHap2Map(), child.getPositions());

        System.out.println("\n haplotype 2 traceback:");
        Double[] c2Output = v.Viterbi(child.getHap2Map(), father.getHap1Map(), father.getHap2Map(), mother.getHap1Map(), mother.getHap2Map(), child.getPositions());
        System.out.println();

        // Index 0 of each result holds the log likelihood and index 1 the strand the path ended
        // in.
        System.out.println(c1Output[0] + " is the log likelihood of most likely sequence, " + c1Output[1] + " is the strand the viterbi ended in");
        System.out.println(c2Output[0] + " is the log likelihood of most likely sequence, " + c2Output[1] + " is the strand the viterbi ended in");
        System.out.println("note that strands 0 and 1 are father, 2 and 3 are mother.");

        // The return values are not kept; vcfOutput afterwards reads getHapVal, getMutation and
        // getConfidence from the same child maps.
        v.forwardBackward(child.getHap1Map(), father.getHap1Map(), father.getHap2Map(), mother.getHap1Map(), mother.getHap2Map(), child.getPositions());
        v.forwardBackward(child.getHap2Map(), father.getHap1Map(), father.getHap2Map(), mother.getHap1Map(), mother.getHap2Map(), child.getPositions());
		
		System.out.println("Printing to the new VCF");
		vcfOutput(childVCF, child);
    }


    /**
     * Strips the trailing null slots left because each row was sized args.length - 1. Equal null
     * counts mean every person got the same number of arguments. For "-trio -cbam c.bam -fbam
     * f.bam -x" (length 6), child and father each hold 3 entries and 2 nulls, but mother holds
     * only "-x" and 4 nulls, so the program exits.
     */
    private static String[][] argRefiner(String[][] argTrio) {
        int[] nullCounts = new int[3];
        for (int x = 0; x < 3; x++) {
            nullCounts[x] = 0;
            for (String cell : argTrio[x]) {
                if (cell == null) {
                    nullCounts[x]++;
                }
            }
        }

        if (nullCounts[0] == nullCounts[1] && nullCounts[1] == nullCounts[2]) {
            String[][] newArgs = new String[3][argTrio[0].length - nullCounts[0]];
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < newArgs[x].length; y++) {
                    // Copying from index 0 works because trioParsing fills each row contiguously
                    // from the start.
                    newArgs[x][y] = argTrio[x][y];
                }
            }
            return (newArgs);

        } else {
            System.out.println("Improper arguments, some missing");
            System.exit(0);
        }

        return (null);
    }


    /**
     * Rows are sized args.length - 1 because the -trio flag itself is never copied. Each
     * person-specific flag adds two entries to one row and each shared argument adds one to every
     * row, so no row can pass that length.
     */
    private static String[][] trioParsing(String[] args) {
        String[][] trioArgs;
        try {
            trioArgs = new String[3][args.length - 1];
        } catch (NegativeArraySizeException e) {
            System.out.println("Insufficient number of input arguments to solve this problem.");
            System.exit(0);
            return (null);
        }
        int[] activeIndices = new int[3];
        for (int x = 0; x < 3; x++) {
            activeIndices[x] = 0;
        }

        for (int index = 0; index < args.length; index++) {
            String s = args[index];
            System.out.println(s);
            // Skipped here because it only selects the mode in main and must not reach
            // HaplotypeAssembler.
            if (s.equals("-trio")||s.equals("-tr")) {
                continue;
            } else if (!s.matches("^-(c|f|m)(bam|vcf|out)$")) {
                // shared argument: copied to every family member's argument list
                for (int x = 0; x < 3; x++) {
                    trioArgs[x][activeIndices[x]] = s;
                    (activeIndices[x])++;
                }

            } else {
                // person-specific argument: strip the c/f/m prefix and pass it with its value
                int personIndex = 0;
                // The regex has already limited the second character to c, f or m, so one of these
                // branches always matches.
                if (s.charAt(1) == 'c') {
                    personIndex = 0;
                } else if (s.charAt(1) == 'f') {
                    personIndex = 1;
                } else if (s.charAt(1) == 'm') {
                    personIndex = 2;
                }
                // "-fvcf" becomes "-vcf" in the father's row.
                String relevantString = "-" + s.substring(2);
                trioArgs[personIndex][activeIndices[personIndex]] = relevantString;
                trioArgs[personIndex][activeIndices[personIndex] + 1] = args[index + 1];
                activeIndices[personIndex] += 2;
                // Skips the value just copied so the next pass does not treat it as a shared
                // argument; a person flag given last throws ArrayIndexOutOfBoundsException.
                index += 1;
            }
            for (String[] row : trioArgs) {
                System.out.println(Arrays.toString(row));
            }
            System.out.println();
        }

        return (argRefiner(trioArgs));
    }
	
	
	/**
	 * Writes annotated.vcf in the working directory; FileWriter without append truncates any
	 * earlier contents.
	 */
	public static void vcfOutput(String filename, TrioPhasingInput child) throws IOException {
		System.out.println("Using file "+filename+" for fianl vcf");
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		String line = reader.readLine();
		File file = new File("annotated.vcf");
        if (!file.exists()) {
			file.createNewFile();
        }
		System.out.println("Size: "+child.getHap1Map().size());
		System.out.println("Size: "+child.getHap2Map().size());
		
		FileWriter fw = new FileWriter(file);
        BufferedWriter out = new BufferedWriter(fw);
		// Numeric chromosome code used to build the lookup key for each data line.
		int chrom = 1;
		while (line!=null){
			String[] columns = line.split("\t");
			// Meta lines are copied; the header line gets three new column names, PAR, MUT and CONF.
			if (line.startsWith("##")){
				out.write(line);
                out.newLine();
			} else if (columns[0].equals("#CHROM")){
				out.write(line+"\tPAR\tMUT\tCONF");
                out.newLine();
			} else if (columns.length == 10){
				// X maps to 26 and Y to 27, and any other name must parse as an integer, so "chr1"
				// throws NumberFormatException.
				if (columns[0].equals("X")){
					chrom = 26;
				} else if (columns[0].equals("Y")){
					chrom = 27;
				} else {
					chrom = Integer.parseInt(columns[0]);
				}
				
				// key combines chromosome (times 10^10) and position
				long posAndChrom = Integer.parseInt(columns[1])+(long) Math.floor(Math.pow(10,10)*chrom);
			
				// The key comes from the line above: chromosome 2, position 12345 gives 2 × 10^10
				// + 12345 = 20000012345.
				ViterbiSNP current1 = child.getHap1Map().get(posAndChrom);
				ViterbiSNP current2 = child.getHap2Map().get(posAndChrom);
				// A site missing from either haplotype map is copied without the three new
				// columns, so that row has fewer fields than the header.
				if (current1==null||current2==null){
					out.write(line);
                    out.newLine();
				} else {
					// Each new column is written as "haplotype1/haplotype2", matching the PAR, MUT
					// and CONF headers.
					String hapVals = current1.getHapVal()+"/"+current2.getHapVal();
					String hapType = current1.getMutation()+"/"+current2.getMutation();
					String conf = current1.getConfidence()+"/"+current2.getConfidence();
					out.write(line+"\t"+hapVals+"\t"+hapType+"\t"+conf);
					System.out.println("Trying to write: "+line+"\t"+hapVals+"\t"+hapType+"\t"+conf);
                    out.newLine();
				}
			}
			line = reader.readLine();
		}
		// Closing out flushes the buffered rows to annotated.vcf.
		reader.close();
        out.close();
        fw.close();
	}
}
