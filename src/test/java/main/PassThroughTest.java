/*
 * Runs the wrapper on one unphased sample and checks the assembler-style outputs: phase blocks
 * with 1-based record numbers, and a VCF that keeps only the phased records.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class PassThroughTest {

	@Test
	void assemblerPhasesNeighbouringSnpsByTheReads() throws Exception {
		// SNP 3 (1/1) is not heterozygous, and no read joins SNPs 2 and 4: two blocks
		Inputs.person("sample", "011101", "100110");
		HapWrapper.main(new String[] { "-bam", "sample.sam", "-vcf", "sample.vcf" });

		assertEquals(List.of("BLOCK", "1\t0\t1", "2\t1\t0", "3\t1\t0", "BLOCK", "4\t0\t1", "5\t1\t0"),
				Inputs.lines("ut_MWER_solution.txt"));
		List<String> vcf = Inputs.lines("sample.vcf");
		// Index 4 of the input VCF is SNP 3, the homozygous one, so it is left out.
		assertEquals(List.of(Inputs.HEADER, vcf.get(1), vcf.get(2), vcf.get(3), vcf.get(5), vcf.get(6)),
				Inputs.lines("ut_reduced_representation.vcf"));
	}
}
