/*
 * Tracks a growing sequence of matched groups, each a set of nodes paired by list position with a
 * set of integer haplotype indices, and counts the match combinations they allow. The copying
 * constructor copies an existing instance's groups and appends one more pair, so extending never
 * alters the source. Identity comes only from the id set: equals and hashCode ignore the groups.
 */
package shared;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.math3.util.ArithmeticUtils;

public class HaplotypeLevelMatching
	{
	List<Set<Node>> lists_of_matched_nodes = new ArrayList<>();
	List<Set<Integer>> lists_of_matches_haplotypes = new ArrayList<>();
	Set<Integer> ids = new HashSet<>();
	
	
	public HaplotypeLevelMatching(int id) {
		ids.add(id);
	}
	
	/**
	 * Each inner set is rebuilt as a new HashSet, so later edits to this object's sets leave
	 * hapMatching's sets untouched; the Node objects themselves are shared.
	 */
	public HaplotypeLevelMatching(HaplotypeLevelMatching hapMatching, Set<Node> set, List<Integer> vector, int id) {
		for (Set<Node> nodes : hapMatching.lists_of_matched_nodes) 
		{
			lists_of_matched_nodes.add(new HashSet<Node>(nodes));
		}
		for (Set<Integer> haps : hapMatching.lists_of_matches_haplotypes)
		{
			lists_of_matches_haplotypes.add(new HashSet<Integer>(haps));
		}
		lists_of_matched_nodes.add(new HashSet<Node>(set));
		lists_of_matches_haplotypes.add(new HashSet<Integer>(vector));
		ids.add(id);
	}

	public void addId(int id) 
	{
		ids.add(id);
	}
	
	/**
	 * Multiplies the factorials of the haplotype set sizes, e.g. sizes 2 and 3 give 2! * 3! = 12;
	 * with no sets the result stays 1.
	 */
	public int getTotalNumberOfMatches() 
	{
		int numberOfMatches = 1;
		for (Set<Integer> matchedHaps: lists_of_matches_haplotypes) 
		{
			numberOfMatches *= ArithmeticUtils.factorial(matchedHaps.size());
		}
		return numberOfMatches;
	}
	
	public double getFractionOfMatchesForEdgeInListIndex(int i) 
	{
		double totalMatches = this.getTotalNumberOfMatches();
		double indexMatches = (1/(double)(this.lists_of_matches_haplotypes.get(i).size()));
		return indexMatches * totalMatches;
	}
	
	public long getNumberOfMatchesForEdgeInListIndex(int i)
	{
		float totalMatches = this.getTotalNumberOfMatches();
		float indexMatches = this.lists_of_matches_haplotypes.get(i).size();
		return Math.round(totalMatches/indexMatches);
	}

	
	@Override
	public String toString() {
		return "HaplotypeLevelMatching [lists_of_matched_nodes="
				+ lists_of_matched_nodes + ", lists_of_matches_haplotypes="
				+ lists_of_matches_haplotypes + "]";
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ids == null) ? 0 : ids.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HaplotypeLevelMatching other = (HaplotypeLevelMatching) obj;
		if (ids == null) {
			if (other.ids != null)
				return false;
		} else if (!ids.equals(other.ids))
			return false;
		return true;
	}
	
	
}
