/*
 * Exercises TrioViterbi on four-position haplotypes built from digit strings: the Viterbi states
 * it stores and prints, the posterior after forwardBackward, and how mutationProbFromInput scores
 * a mismatched pair of calls.
 */
package shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import data_types.ViterbiSNP;

class TrioViterbiTest {
	/**
	 * Shared by every test and filled by each hap call; the keys are just the indices 0 to length
	 * - 1.
	 */
	static final HashSet<Long> POSITIONS = new HashSet<>();

	static Hashtable<Long, ViterbiSNP> hap(String alleles) {
		Hashtable<Long, ViterbiSNP> map = new Hashtable<>();
		for (int i = 0; i < alleles.length(); i++) {
			map.put((long) i, new ViterbiSNP(alleles.charAt(i) - '0', .9, 1));
			POSITIONS.add((long) i);
		}
		return map;
	}

	@Test
	void viterbiStaysWithOneParentAndStoresAndPrintsItsStates() {
		Hashtable<Long, ViterbiSNP> fromMother = hap("1111");
		Hashtable<Long, ViterbiSNP> fromFather = hap("1100");
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			TrioViterbi v = new TrioViterbi();
			// The child argument comes first, then four haplotypes; "1111" equals the third, so
			// every state is 2, printed as 2222 and MMMM, while "1100" equals the first and prints
			// 0000 and FFFF.
			v.Viterbi(fromMother, hap("1100"), hap("0011"), hap("1111"), hap("0000"), POSITIONS);
			v.Viterbi(fromFather, hap("1100"), hap("0011"), hap("1111"), hap("0000"), POSITIONS);
		} finally {
			System.setOut(stdout);
		}

		assertEquals(String.format("2222%nMMMM%n0000%nFFFF%n"), printed.toString());
		for (int i = 0; i < 4; i++) {
			assertEquals(2, fromMother.get((long) i).getHapVal());
		}
	}

	@Test
	void posteriorFollowsTheMatchingHaplotype() {
		Hashtable<Long, ViterbiSNP> child = hap("01011");
		TrioViterbi v = new TrioViterbi();
		v.Viterbi(child, hap("01011"), hap("10100"), hap("10100"), hap("10100"), POSITIONS);
		// getConfidence reads the posterior at the state Viterbi stored, so both calls run before
		// it.
		v.forwardBackward(child, hap("01011"), hap("10100"), hap("10100"), hap("10100"), POSITIONS);

		for (ViterbiSNP snp : child.values()) {
			assertEquals(0, snp.getHapVal());
			assertTrue(snp.getConfidence() > .9, "posterior " + snp.getConfidence());
		}
	}

	@Test
	void mismatchIsErrorUnlessBothCallsAreSure() {
		TrioViterbi v = new TrioViterbi();
		ViterbiSNP unsure = new ViterbiSNP(0, .9, 1);
		// With quality .9 against .8 the result is .02, and the first argument's call is marked
		// Error.
		assertEquals(.02, v.mutationProbFromInput(unsure, new ViterbiSNP(1, .8, 1)), 1e-12);
		assertEquals("Error", unsure.getMutation());

		ViterbiSNP sure = new ViterbiSNP(0, .9999, 50);
		assertEquals(.0001, v.mutationProbFromInput(sure, new ViterbiSNP(1, .9999, 50)));
		assertEquals("De Novo", sure.getMutation());
	}
}
