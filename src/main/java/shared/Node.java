package shared;

/**
 * One haplotype of a level. Equality and hashing use the id alone, so a node matches the node of
 * the same id in another level.
 */
public class Node
	{
	int id;
	String hap_string;
	
	public Node(int id, String hap, int index, Edge edge, Level level)
		{
		this.id = id;
		this.hap_string = hap;
		}
	
	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		return id == ((Node) obj).id;
	}
	}
