/*
 * Checks that reading one phased VCF keys each record by position plus chromosome times 10^10, and
 * turns QUAL, INFO's DP and the two GT halves into each haplotype's ViterbiSNP.
 */
package data_types;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TrioPhasingInputTest {

	@Test
	void recordsAreKeyedByChromosomeAndPositionWithQualityAndDepth() throws Exception {
		Files.write(Paths.get("keys.vcf"), List.of("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tS",
				"X\t5\t.\tA\tC\t.\tPASS\t.\tGT\t1|0", "2\t7\t.\tA\tC\t20\tPASS\tAC=1;DP=4\tGT:DP\t0|1:4"));
		HashSet<Long> positions = new HashSet<>();
		TrioPhasingInput input = new TrioPhasingInput("keys.vcf", positions);

		// X counts as chromosome 26, so X:5 becomes 260000000005, and 2:7 becomes 20000000007.
		assertEquals(Set.of(260000000005L, 20000000007L), positions);
		ViterbiSNP x = input.getHap1Map().get(260000000005L);
		assertEquals(1, x.getHap());
		assertEquals(0, input.getHap2Map().get(260000000005L).getHap());
		// QUAL "." gives quality 0, and INFO "." holds no DP=, so coverage stays 0.
		assertEquals(0, x.getQuality());
		assertEquals(0, x.getCoverage());
		ViterbiSNP two = input.getHap2Map().get(20000000007L);
		assertEquals(1, two.getHap());
		// QUAL 20 gives 1 - 10^-2 = .99.
		assertEquals(.99, two.getQuality(), 1e-12);
		assertEquals(4, two.getCoverage());
	}
}
