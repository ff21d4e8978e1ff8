/*
 * Stand-in for the external haplotype assembler that HapWrapper wraps. It phases the heterozygous
 * SNPs of one sample's VCF from the reads of its BAM or SAM, linking each two neighbouring SNPs by
 * the majority of the reads that cover both, and writes PREFIX_reduced_representation.vcf and
 * PREFIX_MWER_solution.txt, the two files that data_types.TrioPhasingInput reads.
 */
package main;

import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class HaplotypeAssembler {

	public static void main(String[] args) throws IOException {
		String bam = null;
		String vcf = null;
		String out = "ut";
		for (int x = 0; x + 1 < args.length; x++) {
			if (args[x].equals("-bam")) {
				bam = args[++x];
			} else if (args[x].equals("-vcf")) {
				vcf = args[++x];
			} else if (args[x].equals("-out")) {
				out = args[++x];
			}
		}
		if (bam == null || vcf == null) {
			System.out.println("usage: -bam FILE -vcf FILE [-out PREFIX]");
			return;
		}

		// header lines, then the heterozygous one-base SNPs in the VCF's (position) order
		List<String> header = new ArrayList<String>();
		List<String> records = new ArrayList<String>();
		List<String[]> snps = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(vcf))) {
			String[] columns = line.split("\t");
			if (line.startsWith("#")) {
				header.add(line);
			} else if (columns.length >= 10 && columns[3].length() == 1 && columns[4].length() == 1
					&& columns[9].split(":")[0].matches("0[/|]1|1[/|]0")) {
				records.add(line);
				snps.add(columns);
			}
		}

		// votes[s] > 0: reads put SNPs s and s + 1 in the same phase; < 0: in opposite phases
		int[] votes = new int[snps.size()];
		try (SamReader reader = SamReaderFactory.makeDefault().open(new File(bam))) {
			for (SAMRecord read : reader) {
				if (read.getReadUnmappedFlag()) {
					continue;
				}
				int lastSnp = -1;
				int lastAllele = -1;
				for (int s = 0; s < snps.size(); s++) {
					String[] snp = snps.get(s);
					int pos = Integer.parseInt(snp[1]);
					if (!snp[0].equals(read.getContig()) || pos < read.getAlignmentStart() || pos > read.getAlignmentEnd()) {
						continue;
					}
					int readPos = read.getReadPositionAtReferencePosition(pos);
					if (readPos == 0) {
						continue;
					}
					String base = read.getReadString().substring(readPos - 1, readPos);
					int allele = base.equalsIgnoreCase(snp[3]) ? 0 : base.equalsIgnoreCase(snp[4]) ? 1 : -1;
					if (allele < 0) {
						continue;
					}
					if (s > 0 && lastSnp == s - 1) {
						votes[lastSnp] += allele == lastAllele ? 1 : -1;
					}
					lastSnp = s;
					lastAllele = allele;
				}
			}
		}

		// blocks of two or more SNPs; hap1 starts at 0 and follows the links
		try (PrintWriter reduced = new PrintWriter(out + "_reduced_representation.vcf");
				PrintWriter solution = new PrintWriter(out + "_MWER_solution.txt")) {
			header.forEach(reduced::println);
			int record = 0;
			int start = 0;
			for (int s = 0; s < snps.size(); s++) {
				if (s + 1 < snps.size() && votes[s] != 0) {
					continue;
				}
				if (s > start) {
					solution.println("BLOCK");
					int hap1 = 0;
					for (int b = start; b <= s; b++) {
						if (b > start && votes[b - 1] < 0) {
							hap1 = 1 - hap1;
						}
						reduced.println(records.get(b));
						solution.println(++record + "\t" + hap1 + "\t" + (1 - hap1));
					}
				}
				start = s + 1;
			}
		}
	}
}
