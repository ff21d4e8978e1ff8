/*
 * Builds one layer of nodes from a HapDist, one Node per haplotype string in getHaps order, each
 * tied to a single edge and to this level. When reversed, the left and right SNP indices swap and
 * each two-character haplotype is written back to front, so the nodes and indices share one
 * orientation. Levels count as equal whenever their edges are equal, whatever their nodes.
 */
package shared;

import java.util.ArrayList;
import java.util.List;

public class Level
	{
	Edge edge = null;
	List<Node> nodes = new ArrayList<>(); // list of nodes in this level
	List<Level> next_levels = new ArrayList<>();
	
	HapDist hapDist = null;
	int level_num;
	int leftSNPIndex = -1;
	int rightSNPIndex = -1;
	private boolean reversed = false;
	
	// assumes biallelic two-character haplotypes
	public Level(HapDist hapDist, int level_num, boolean reversed, int leftSNPIndex, int rightSNPIndex, Edge edge, int nodeIdStart)
		{
		this.edge = edge;
		if (!reversed) {
			this.leftSNPIndex = leftSNPIndex;
			this.rightSNPIndex = rightSNPIndex;
		} else {
			this.leftSNPIndex = rightSNPIndex;
			this.rightSNPIndex = leftSNPIndex;
		}
		this.level_num = level_num;
		this.hapDist = hapDist;
		
		int cnt = 0;
		for (String hap : hapDist.getHaps())
			{
			if (!reversed) {
				// nodeIdStart is a local copy, so the caller must itself skip past the ids used
				// here, one per haplotype; the reversed branch turns e.g. "AG" into "GA".
				nodes.add(new Node(nodeIdStart++, hap, cnt, this.edge, this));
			} else {
				nodes.add(new Node(nodeIdStart++, hap.substring(1, 2) + hap.substring(0, 1), cnt, this.edge, this));
			}
			
			cnt++;
			}
		this.reversed = reversed;
		}
	
	
	// reuses the node ids of the given nodes
	public Level(HapDist hapDist, int level_num, boolean reversed, int leftSNPIndex, int rightSNPIndex, Edge edge, int nodeIdStart, List<Node> parNodes)
	{
	this.edge = edge;
	if (!reversed) {
		this.leftSNPIndex = leftSNPIndex;
		this.rightSNPIndex = rightSNPIndex;
	} else {
		this.leftSNPIndex = rightSNPIndex;
		this.rightSNPIndex = leftSNPIndex;
	}
	this.level_num = level_num;
	this.hapDist = hapDist;
	
	int cnt = 0;
	for (String hap : hapDist.getHaps())
		{
		if (!reversed) {
			// Node cnt takes the id of parNodes element cnt, so parNodes needs at least as many
			// entries as there are haplotypes.
			nodes.add(new Node(parNodes.get(cnt).id, hap, cnt, this.edge, this));
		} else {
			nodes.add(new Node(parNodes.get(cnt).id, hap.substring(1, 2) + hap.substring(0, 1), cnt, this.edge, this));
		}
		
		cnt++;
		}
	this.reversed = reversed;
	}
	
	
	@Override
	public String toString()
		{
		StringBuilder builder = new StringBuilder();
	
			builder.append("level:" + level_num);
			builder.append("\t");
			builder.append("reversed?:" + reversed);
			builder.append("\t");
			builder.append(this.leftSNPIndex);
			builder.append("\t");
			builder.append(this.rightSNPIndex);
			builder.append("\t");
		
		for (Node node : nodes)
			{
			builder.append(node.hap_string);
			builder.append(" ");
			}
		
		return builder.toString();
		}


	public boolean isReversed() {
		return reversed;
	}


	/**
	 * Changes only the flag; the stored SNP indices and haplotype strings keep the orientation
	 * chosen at construction.
	 */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((edge == null) ? 0 : edge.hashCode());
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
		Level other = (Level) obj;
		if (edge == null) {
			if (other.edge != null)
				return false;
		} else if (!edge.equals(other.edge))
			return false;
		return true;
	}


	/**
	 * Matches by Node.equals and returns the first matching position, or -1 when no node matches.
	 */
	public int nodeIndexOf(Node node) {
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i).equals(node)) {
				return i;
			}
		}
		return -1;
	}
	}
