package main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes small inputs into the working directory: SNP i sits on chromosome 1 at 100 * (i + 1),
 * REF A and ALT C; the last of six SNPs has low QUAL and DP.
 */
class Inputs {
	static final String HEADER = "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tS";

	static String record(int i, String gt) {
		return "1\t" + 100 * (i + 1) + "\t.\tA\tC\t" + (i == 5 ? "10\tPASS\tDP=2" : "50\tPASS\tDP=30") + "\tGT\t" + gt;
	}

	static void write(String file, List<String> lines) throws IOException {
		Files.write(Paths.get(file), lines);
	}

	static List<String> lines(String file) throws IOException {
		return Files.readAllLines(Paths.get(file));
	}

	/**
	 * NAME.vcf with GT hap1/hap2 at each SNP, and NAME.sam with a read of each haplotype over each
	 * two neighbouring SNPs.
	 */
	static void person(String name, String hap1, String hap2) throws IOException {
		List<String> vcf = new ArrayList<>(List.of(HEADER));
		List<String> sam = new ArrayList<>(List.of("@HD\tVN:1.6", "@SQ\tSN:1\tLN:1000"));
		for (int i = 0; i < hap1.length(); i++) {
			vcf.add(record(i, hap1.charAt(i) + "/" + hap2.charAt(i)));
			for (String hap : new String[] { hap1, hap2 }) {
				if (i + 1 < hap.length()) {
					char[] seq = new char[120];
					Arrays.fill(seq, 'A');
					seq[10] = hap.charAt(i) == '1' ? 'C' : 'A';
					seq[110] = hap.charAt(i + 1) == '1' ? 'C' : 'A';
					sam.add("r" + sam.size() + "\t0\t1\t" + (100 * (i + 1) - 10) + "\t60\t120M\t*\t0\t0\t" + new String(seq) + "\t*");
				}
			}
		}
		write(name + ".vcf", vcf);
		write(name + ".sam", sam);
	}
}
