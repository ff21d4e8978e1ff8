/*
 * Drives trio phasing from inputs that are already phased, first as per-person assembler outputs
 * (a txt of record numbers and two alleles, plus its VCF), then as one phased VCF per person, and
 * checks the PAR, MUT and CONF columns appended to annotated.vcf.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The child's hap1 is the father's first haplotype, its hap2 the mother's second.
 */
class PhasedTrioTest {
	static final String META = "##fileformat=VCFv4.2";
	static final String[][] HAPS = { { "child", "010101", "101010" }, { "father", "010101", "011110" },
			{ "mother", "010011", "101010" } };

	@Test
	void phasesFromAssemblerOutputs() throws Exception {
		for (String[] person : HAPS) {
			List<String> vcf = new ArrayList<>(List.of(META, Inputs.HEADER));
			List<String> txt = new ArrayList<>(List.of("BLOCK"));
			for (int i = 0; i < 6; i++) {
				vcf.add(Inputs.record(i, "0/1"));
				// Record numbers count from 1 over data lines only, so SNP i is record i + 1.
				txt.add(i + 1 + "\t" + person[1].charAt(i) + "\t" + person[2].charAt(i));
			}
			Inputs.write(person[0] + ".vcf", vcf);
			Inputs.write(person[0] + ".txt", txt);
		}
		// a record that the txt does not phase is copied as it is
		List<String> child = Inputs.lines("child.vcf");
		child.add("1\t700\t.\tA\tC\t50\tPASS\tDP=30\tGT\t0/1");
		Inputs.write("child.vcf", child);

		// The father's pair is listed txt first, unlike the other two.
		HapWrapper.main(new String[] { "-phasedTrio", "-cfiles", "child.vcf", "child.txt", "-ffiles", "father.txt",
				"father.vcf", "-mfiles", "mother.vcf", "mother.txt" });

		// Index 8 holds the seventh, unphased record, because the meta line, the header and six
		// SNPs come before it.
		assertEquals(child.get(8), assertAnnotated().get(8));
	}

	@Test
	void phasesFromOnePhasedVcfEach() throws Exception {
		for (String[] person : HAPS) {
			List<String> vcf = new ArrayList<>(List.of(META, Inputs.HEADER));
			for (int i = 0; i < 6; i++) {
				vcf.add(Inputs.record(i, person[1].charAt(i) + "|" + person[2].charAt(i)));
			}
			Inputs.write(person[0] + "_phased.vcf", vcf);
		}

		HapWrapper.main(new String[] { "-pt", "-cfile", "child_phased.vcf", "-ffile", "father_phased.vcf", "-mfile",
				"mother_phased.vcf" });

		assertAnnotated();
	}

	private static List<String> assertAnnotated() throws Exception {
		List<String> out = Inputs.lines("annotated.vcf");
		assertEquals(META, out.get(0));
		assertEquals(Inputs.HEADER + "\tPAR\tMUT\tCONF", out.get(1));
		for (int i = 0; i < 6; i++) {
			String[] columns = out.get(i + 2).split("\t");
			// Columns 0 to 9 are the input VCF's own, so PAR, MUT and CONF sit at 10, 11 and 12.
			assertEquals("0/3", columns[10], "PAR of SNP " + i);
			if (i > 0) {
				// SNP 5 is the record Inputs writes with QUAL 10 and DP 2; SNP 0's MUT is not
				// checked.
				assertEquals(i == 5 ? "Error/Error" : "De Novo/De Novo", columns[11], "MUT of SNP " + i);
			}
			if (i < 2) {
				for (String conf : columns[12].split("/")) {
					assertTrue(Double.parseDouble(conf) > 0.8, "CONF of SNP " + i + ": " + columns[12]);
				}
			}
		}
		return out;
	}
}
