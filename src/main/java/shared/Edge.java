package shared;

/**
 * Joins two SNP indices whatever their order.
 */
public class Edge extends UnorderedPair<Integer, Integer>
	{
	public Edge(int leftSNPIndex, int rightSNPIndex)
		{
		super(leftSNPIndex, rightSNPIndex);
		}
	}
