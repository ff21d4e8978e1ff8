/*
 * Runs the full trio mode on reads and unphased VCFs: each person is assembled into NAMEHapOut
 * files, then the three are phased into annotated.vcf, and a leftover output file makes the run
 * throw.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class TrioTest {
	static final String[] ARGS = { "-trio", "-cbam", "c.sam", "-cvcf", "c.vcf", "-fbam", "f.sam", "-fvcf", "f.vcf",
			"-mbam", "m.sam", "-mvcf", "m.vcf" };

	static void writePeople() throws IOException {
		Inputs.person("c", "010101", "101010");
		Inputs.person("f", "010101", "011110");
		Inputs.person("m", "010011", "101010");
	}

	@Test
	void assemblesEachPersonThenPhasesTheTrio() throws Exception {
		writePeople();
		// Output from an earlier run has to go first, since an existing childHapOut.txt stops the
		// run with "file exists".
		for (String person : new String[] { "child", "father", "mother" }) {
			Files.deleteIfExists(Paths.get(person + "HapOut.txt"));
			Files.deleteIfExists(Paths.get(person + "HapOut.vcf"));
		}
		HapWrapper.main(ARGS);

		// the father is heterozygous at SNPs 2, 4 and 5, and only 4 and 5 share reads
		assertEquals(List.of("BLOCK", "1\t0\t1", "2\t1\t0"), Inputs.lines("fatherHapOut.txt"));
		assertTrue(new File("motherHapOut.vcf").exists());
		List<String> out = Inputs.lines("annotated.vcf");
		assertEquals(Inputs.HEADER + "\tPAR\tMUT\tCONF", out.get(0));
		// Inputs.person writes no meta line, so the header comes first, followed by six SNP lines.
		assertEquals(7, out.size());
		for (String line : out.subList(1, 7)) {
			assertTrue(line.matches(".*\t[0-3]/[0-3]\t[^\\t]+\t[0-9.E-]+/[0-9.E-]+"), line);
		}
	}

	@Test
	void leftoverOutputStopsTheRun() throws Exception {
		writePeople();
		new File("childHapOut.txt").createNewFile();
		IOException e = assertThrows(IOException.class, () -> HapWrapper.main(ARGS));
		assertEquals("file exists", e.getMessage());
	}
}
