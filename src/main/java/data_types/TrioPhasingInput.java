package data_types;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * One person's two haplotypes, keyed as HapWrapper.vcfOutput keys a VCF record: POS + CHROM *
 * 10^10, with X = 26 and Y = 27. Every key is also added to the positions set given.
 */
public class TrioPhasingInput {
	private Hashtable<Long, ViterbiSNP> hap1Map = new Hashtable<Long, ViterbiSNP>();
	private Hashtable<Long, ViterbiSNP> hap2Map = new Hashtable<Long, ViterbiSNP>();
	private HashSet<Long> positions;

	public TrioPhasingInput() {
		positions = new HashSet<Long>();
	}

	/**
	 * The haplotype assembler's outputs: each SNP line of the txt gives a record number of the vcf
	 * (1-based, records only), then the hap1 and hap2 alleles. BLOCK lines are passed over.
	 */
	public TrioPhasingInput(String vcf, String txt, HashSet<Long> positions) throws IOException {
		this.positions = positions;
		List<String[]> records = readRecords(vcf);
		for (String line : Files.readAllLines(Paths.get(txt))) {
			String[] columns = line.trim().split("\t");
			if (columns.length == 3) {
				addRecord(records.get(Integer.parseInt(columns[0]) - 1), Integer.parseInt(columns[1]),
						Integer.parseInt(columns[2]));
			}
		}
	}

	/**
	 * One phased VCF: the sample's GT "a|b" gives hap1 = a and hap2 = b.
	 */
	public TrioPhasingInput(String vcf, HashSet<Long> positions) throws IOException {
		this.positions = positions;
		for (String[] columns : readRecords(vcf)) {
			String[] gt = columns[9].split(":")[0].split("\\|");
			addRecord(columns, Integer.parseInt(gt[0]), Integer.parseInt(gt[1]));
		}
	}

	private static List<String[]> readRecords(String vcf) throws IOException {
		List<String[]> records = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(vcf))) {
			if (!line.startsWith("#") && !line.isEmpty()) {
				records.add(line.split("\t"));
			}
		}
		return records;
	}

	// QUAL becomes the probability 1 - 10^(-QUAL/10) (0 for "."), DP from INFO the coverage (0 if absent)
	private void addRecord(String[] columns, int hap1, int hap2) {
		long chrom = columns[0].equals("X") ? 26 : columns[0].equals("Y") ? 27 : Integer.parseInt(columns[0]);
		long key = Long.parseLong(columns[1]) + chrom * 10000000000L;
		double quality = columns[5].equals(".") ? 0 : 1 - Math.pow(10, -Double.parseDouble(columns[5]) / 10);
		int coverage = 0;
		for (String info : columns[7].split(";")) {
			if (info.startsWith("DP=")) {
				coverage = Integer.parseInt(info.substring(3));
			}
		}
		hap1Map.put(key, new ViterbiSNP(hap1, quality, coverage));
		hap2Map.put(key, new ViterbiSNP(hap2, quality, coverage));
		positions.add(key);
	}

	public Hashtable<Long, ViterbiSNP> getHap1Map() {
		return hap1Map;
	}

	public Hashtable<Long, ViterbiSNP> getHap2Map() {
		return hap2Map;
	}

	public HashSet<Long> getPositions() {
		return positions;
	}
}
