package shared;

import data_types.ViterbiSNP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Hidden states are the four parental haplotypes: 0 F1, 1 F2, 2 M1, 3 M2.
 */
public class TrioViterbi {

	/**
	 * Positions are visited in ascending order, and at least one is needed because row 0 is always
	 * read. Returns {best log probability, final state}. It also writes the state path onto the
	 * child SNPs.
	 */
	public Double[] Viterbi(Hashtable<Long, ViterbiSNP> c, Hashtable<Long, ViterbiSNP> f1,
			Hashtable<Long, ViterbiSNP> f2, Hashtable<Long, ViterbiSNP> m1, Hashtable<Long, ViterbiSNP> m2,
			HashSet<Long> allPositions) {
		ArrayList<Long> positions = new ArrayList<Long>(allPositions);
		Collections.sort(positions);
		// CALCULATING THINGS FOR THE ALGORITHM
		double transitionBetweenParents = .0;
		double transitionWithinParent = .1;
		double mutation = .001;
		double emitIdentical = 1 - mutation;
		// Checked only when assertions are enabled with -ea.
		assert (transitionBetweenParents + transitionWithinParent <= 1);

		// activating debug statements
		boolean printToDebug = false;
		
		ViterbiSNP[][] hapArray = new ViterbiSNP[positions.size()][4]; // input haps matrix F1 F2 M1 M2
		ViterbiSNP[] childHapArray = new ViterbiSNP[positions.size()];
		double[][] probArray = new double[positions.size()][4]; // prob matrix
		int[][] traceback = new int[positions.size()][4]; // traceback matrix

		// Fill the parent and child columns from the tables by position;
		// missing positions get an empty ViterbiSNP.
		for (int i = 0; i < positions.size(); i++) {
			if (f1.containsKey(positions.get(i))) { // f1 is in a hashtable
				hapArray[i][0] = f1.get(positions.get(i));
			} else {
				hapArray[i][0] = new ViterbiSNP();
			}
			if (f2.containsKey(positions.get(i))) { // f2 is in a hashtable
				hapArray[i][1] = f2.get(positions.get(i));
			} else {
				hapArray[i][1] = new ViterbiSNP();
			}
			if (m1.containsKey(positions.get(i))) { // m1 is in a hashtable
				hapArray[i][2] = m1.get(positions.get(i));
			} else {
				hapArray[i][2] = new ViterbiSNP();
			}
			if (m2.containsKey(positions.get(i))) { // m2 is in a hashtable
				hapArray[i][3] = m2.get(positions.get(i));
			} else {
				hapArray[i][3] = new ViterbiSNP();
			}
			if (c.containsKey(positions.get(i))) { // if the child is in a hashtable
				childHapArray[i] = c.get(positions.get(i));
			} else {
				childHapArray[i] = new ViterbiSNP();
			}
		}

		// initializing first row
		for (int j = 0; j < 4; j++) {
			if (childHapArray[0].getHap() == hapArray[0][j].getHap()) { // if the child's haplotype[0] == input
																		// haplotype[0][j]
				probArray[0][j] = smoothedLog(emitIdentical);
			} else {
				probArray[0][j] = smoothedLog(mutation);
			}
		}

		for (int i = 1; i < positions.size(); i++) { // outer loop over positions
			for (int j = 0; j < 4; j++) { // middle loop = different paths
				double logProb = Double.NEGATIVE_INFINITY; // initialize log likelihood
				int tracebackPointer = -1; // initialize pointer
				for (int k = 0; k < 4; k++) { // inner loop = previous state
					// k is the thing you're coming into i+1 from; j is the thing you're currently
					// going from
					double transProb;
					if (k == j) {
						transProb = 1 - transitionBetweenParents - transitionWithinParent; // no switch
					} else if (sameParent(j, k)) {
						transProb = transitionWithinParent;
					} else {
						transProb = transitionBetweenParents;
					}

					// emission probability
					double emitProb;
					if (childHapArray[i].getHap() == hapArray[i][j].getHap()) { // if child haplotype is equal to hap arr
																				// haplotype
						emitProb = emitIdentical;
					} else {
						// Mismatches use a quality- and coverage-based probability instead of the
						// fixed mutation rate. The call also labels the child SNP as a side
						// effect.
						emitProb = mutationProbFromInput(childHapArray[i], hapArray[i][j]);
					}

					// check which one is the max
					double currProb = probArray[i - 1][k] + smoothedLog(transProb) + smoothedLog(emitProb);

					if (printToDebug) {
						// debugging
						System.out.println("trans" + smoothedLog(transProb));
						System.out.println("emit" + smoothedLog(emitProb));
						System.out.println("currProb " + currProb);
						System.out.println("logProb" + logProb);
					}

					// Strict comparison means that on ties the lowest k is kept.
					if (currProb > logProb) { // check if the current probability > current logProb
						logProb = currProb; // set logProb to current max probability
						tracebackPointer = k; // remember the previous state with the highest probability
					}
				}
				if (printToDebug) {
					System.out.println("final: " + logProb + '\n');
				}
				probArray[i][j] = logProb;
				traceback[i][j] = tracebackPointer;
			}
			if (printToDebug) {
				System.out.println(i);
			}
		}

		// printing out most likely path
		double maxProb = Double.NEGATIVE_INFINITY;
		// Held as a double so it fits in the Double[] output next to the log probability.
		double indexOfMaxProb = 0;
		for (int i = 0; i < 4; i++) {
			if (probArray[positions.size() - 1][i] > maxProb) {
				maxProb = probArray[positions.size() - 1][i];
				indexOfMaxProb = i;
			}
		}

		Double[] output = { maxProb, indexOfMaxProb };
		
		// FIND PATH
		int nextIndex = (int) indexOfMaxProb;
		StringBuilder sb = new StringBuilder(); // to print out the output
		// sb ends up with one digit per position. It is reversed afterward so the earliest
		// position comes first.
		for (int i = positions.size() - 1; i >= 0; i--) {
			sb.append(nextIndex);
			childHapArray[i].setHapVal(nextIndex); //set the path
			nextIndex = traceback[i][nextIndex];
		}
		
		sb = sb.reverse();
		System.out.println(sb.toString());
		// generate M/F assignment for each path state
		StringBuilder assignment = new StringBuilder();
		for (char ch: sb.toString().toCharArray()) {
			if (ch == '0' || ch == '1') {
				assignment.append("F");
			} else {
				assignment.append("M");
			}
		}
		System.out.println(assignment.toString());
		return output;

	}
	
	// computes posterior state probabilities and stores them on the child SNPs
	public Double[] forwardBackward(Hashtable<Long, ViterbiSNP> c, Hashtable<Long, ViterbiSNP> f1,
	Hashtable<Long, ViterbiSNP> f2, Hashtable<Long, ViterbiSNP> m1, Hashtable<Long, ViterbiSNP> m2,
	HashSet<Long> allPositions) {
		// Results reach the caller only through setProb on the child SNPs. The return value is
		// always null.
		ArrayList<Long> positions = new ArrayList<Long>(allPositions);
		Collections.sort(positions);
		// CALCULATING THINGS FOR THE ALGORITHM
		double transitionBetweenParents = .0;
		double transitionWithinParent = .1;
		double mutation = .001;
		double emitIdentical = 1 - mutation;
		assert (transitionBetweenParents + transitionWithinParent <= 1);

		// activating debug statements
		boolean printToDebug = false;
		
		ViterbiSNP[][] hapArray = new ViterbiSNP[positions.size()][4]; // input haps matrix F1 F2 M1 M2
		ViterbiSNP[] childHapArray = new ViterbiSNP[positions.size()];
		double[][] forwardProbArray = new double[positions.size()][4]; // prob matrix
		double[][] backwardProbArray = new double[positions.size()][4]; // prob matrix
		double[][] posteriorProbArray = new double[positions.size()][4]; // posterior prob matrix
		double[] scalers = new double[positions.size()]; // one for each position

		// Fill the parent and child columns from the tables by position;
		// missing positions get an empty ViterbiSNP.
		for (int i = 0; i < positions.size(); i++) {
			if (f1.containsKey(positions.get(i))) { // f1 is in a hashtable
				hapArray[i][0] = f1.get(positions.get(i));
			} else {
				hapArray[i][0] = new ViterbiSNP();
			}
			if (f2.containsKey(positions.get(i))) { // f2 is in a hashtable
				hapArray[i][1] = f2.get(positions.get(i));
			} else {
				hapArray[i][1] = new ViterbiSNP();
			}
			if (m1.containsKey(positions.get(i))) { // m1 is in a hashtable
				hapArray[i][2] = m1.get(positions.get(i));
			} else {
				hapArray[i][2] = new ViterbiSNP();
			}
			if (m2.containsKey(positions.get(i))) { // m2 is in a hashtable
				hapArray[i][3] = m2.get(positions.get(i));
			} else {
				hapArray[i][3] = new ViterbiSNP();
			}
			if (c.containsKey(positions.get(i))) { // if the child is in a hashtable
				childHapArray[i] = c.get(positions.get(i));
			} else {
				childHapArray[i] = new ViterbiSNP();
			}
		}

		// FORWARD PROBABILITIES
		// Initialization
		scalers[0] = 0;
		for (int j = 0; j < 4; j++) {
			if (childHapArray[0].getHap() == hapArray[0][j].getHap()) { // if the child's haplotype[0] == input
																		// haplotype[0][j]
				forwardProbArray[0][j] = emitIdentical;
			} else {
				forwardProbArray[0][j] = mutation;
			}
			scalers[0] += forwardProbArray[0][j];
		}
		// Scale the value
		for (int j = 0; j < 4; j++) {
			forwardProbArray[0][j] = forwardProbArray[0][j] / scalers[0];
		}

		// Induction
		for (int i = 1; i < positions.size(); i++) { // outer loop to go position-wise through all loci
			for (int j = 0; j < 4; j++) { // middle loop = different paths
				for (int k = 0; k < 4; k++) { // inner loop = previous state
					// k is the thing you're coming into i+1 from; j is the thing you're currently
					// going from
					double transProb;
					if (k == j) {
						transProb = 1 - transitionBetweenParents - transitionWithinParent; // no switch
					} else if (sameParent(j, k)) {
						transProb = transitionWithinParent;
					} else {
						transProb = transitionBetweenParents;
					}

					// emission probability
					double emitProb;
					if (childHapArray[i].getHap() == hapArray[i][j].getHap()) { // if child haplotype is equal to hap arr
																				// haplotype
						emitProb = emitIdentical;
					} else {
						emitProb = mutationProbFromInput(childHapArray[i], hapArray[i][j]);
					}

					// Add to the forward probability
					forwardProbArray[i][j] += forwardProbArray[i - 1][k] * transProb * emitProb;
				}
				// scalers[i] starts from the zero default of new double[].
				scalers[i] += forwardProbArray[i][j];
			}
			// Scale the value
			for (int j = 0; j < 4; j++) {
				forwardProbArray[i][j] = forwardProbArray[i][j] / scalers[i];
			}
		}

		// BACKWARD PROBABILITIES
		// Initialization
		for (int j = 0; j < 4; j++) {
			// The last backward row starts at 1 for every state.
			backwardProbArray[positions.size() - 1][j] = 1;
		}

		// Induction
		for (int i = positions.size() - 2; i >= 0; i--) {
			for (int j = 0; j < 4; j++) {
				for (int k = 0; k < 4; k++) {
					double transProb;
					if (k == j) {
						transProb = 1 - transitionBetweenParents - transitionWithinParent; // no switch
					} else if (sameParent(j, k)) {
						transProb = transitionWithinParent;
					} else {
						transProb = transitionBetweenParents;
					}

					// emission probability
					double emitProb;
					if (childHapArray[i+1].getHap() == hapArray[i+1][k].getHap()) { // if child haplotype is equal to hap
																				// array haplotype
						emitProb = emitIdentical;
					} else {
						emitProb = mutationProbFromInput(childHapArray[i+1], hapArray[i + 1][k]);
					}

					// Add to the backward probability
					backwardProbArray[i][j] += backwardProbArray[i + 1][k] * transProb * emitProb;
				}
			}
			// Scale the value
			for (int j = 0; j < 4; j++) {
				// Each backward row is scaled by the next position's forward scaler, so forward
				// times backward keeps a consistent scale.
				backwardProbArray[i][j] = backwardProbArray[i][j] / scalers[i+1];
			}
		}

		// posterior probabilities
		for (int i = 0; i < positions.size(); i++) {
			// The posterior is normalized per position so the four states sum to 1. If all four
			// products are 0, the results are NaN.
			double scale = 0;
			double[] probs = new double[4];
			for (int s = 0; s < 4; s++) {
				posteriorProbArray[i][s] = forwardProbArray[i][s] * backwardProbArray[i][s];
				scale += posteriorProbArray[i][s];
			}
			for (int s = 0; s < 4; s++) {
				probs[s] = posteriorProbArray[i][s]/scale;
			}
			childHapArray[i].setProb(probs);
		}
		
		return null;
	}
	

	public double smoothedLog(double input) {
		// Negative input maps to negative infinity instead of the NaN Math.log would give. Zero
		// already gives negative infinity through Math.log.
		if (input >= 0) {
			return Math.log(input);
		} else {
			return Double.NEGATIVE_INFINITY;
		}
	}

	// 0 and 1 are one parent's haplotypes, 2 and 3 the other's
	public boolean sameParent(int i, int j) {
		// Any i other than 0 or 1 is treated as belonging to the 2/3 parent.
		if (i == 0 || i == 1) {
			if (j == 0 || j == 1) {
				return true;
			}
		} else if (j == 2 || j == 3) {
			return true;
		}
		return false;
	}

	public double mutationProbFromInput(ViterbiSNP snp, ViterbiSNP parent) {
		// Computes 1 - (a + b - ab), where a = quality^coverage for the child and b the same for
		// the parent, which equals (1 - a)(1 - b). With a = 0.9 and b = 0.8 the result is 0.02,
		// labelled "Error". Results at or below 0.0001 are floored to 0.0001 and labelled "De
		// Novo".
		double errorProb = 1.0 - (Math.pow(snp.getQuality(), snp.getCoverage())
				+ Math.pow(parent.getQuality(), parent.getCoverage())
				- Math.pow(snp.getQuality(), snp.getCoverage()) * Math.pow(parent.getQuality(), parent.getCoverage()));
		if (errorProb > .0001) {
			snp.setMutation("Error");
			return errorProb;
		} else {
			snp.setMutation("De Novo");
			return .0001;
		}

	}

	/**
	 * Prints one line per position with the haplotype of each of its states.
	 */
	public void hapArrayDebugger(ViterbiSNP[][] snps) { // For debugging
		System.out.println();
		for (int x = 0; x < snps.length; x++) {
			for (int y = 0; y < snps[x].length; y++) {
				System.out.print(snps[x][y].getHap());
			}
			System.out.println();
		}
	}

}
