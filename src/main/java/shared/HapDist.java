package shared;

import java.util.List;

/**
 * The haplotypes of one edge, each a two-character string, in the order given.
 */
public class HapDist
	{
	List<String> haps;
	
	public HapDist(List<String> haps)
		{
		this.haps = haps;
		}
	
	public List<String> getHaps()
		{
		return haps;
		}
	}
