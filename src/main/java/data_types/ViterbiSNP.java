package data_types;

/**
 * One haplotype's allele at one SNP, with what the trio phasing learns about it.
 */
public class ViterbiSNP {
	private int hap = -1; // 0 REF, 1 ALT; -1 where the haplotype lacks the position
	private double quality; // probability that the call is right, from QUAL
	private int coverage; // read depth, from DP
	private String mutation = ".";
	private int hapVal; // state 0-3 of the Viterbi path
	private double[] prob; // posteriors of the four states

	public ViterbiSNP() {
	}

	public ViterbiSNP(int hap, double quality, int coverage) {
		this.hap = hap;
		this.quality = quality;
		this.coverage = coverage;
	}

	public int getHap() {
		return hap;
	}

	public double getQuality() {
		return quality;
	}

	public int getCoverage() {
		return coverage;
	}

	public String getMutation() {
		return mutation;
	}

	public void setMutation(String mutation) {
		this.mutation = mutation;
	}

	public int getHapVal() {
		return hapVal;
	}

	public void setHapVal(int hapVal) {
		this.hapVal = hapVal;
	}

	public void setProb(double[] prob) {
		this.prob = prob;
	}

	// posterior of the state on the Viterbi path
	public double getConfidence() {
		return prob[hapVal];
	}
}
