/*
 * Pairs two values whose order does not matter: (a, b) equals (b, a), and the hash adds both
 * element hashes so swapped pairs hash alike.
 */
package shared;

import java.util.Objects;

public class UnorderedPair<T1, T2>
	{
	T1 fst;
	T2 snd;
	
	public UnorderedPair(T1 fst, T2 snd)
		{
		this.fst = fst;
		this.snd = snd;
		}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// If either element is null the sum is skipped and every such pair hashes to 31.
		result = prime * result + ((fst != null && snd != null) ? fst.hashCode()+snd.hashCode() : 0);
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
		UnorderedPair<?, ?> other = (UnorderedPair<?, ?>) obj;
		if ((Objects.equals(fst, other.fst) && Objects.equals(snd, other.snd))
			|| (Objects.equals(fst, other.snd) && Objects.equals(snd, other.fst)))
			return true;
		return false;
	}
	
	
	}
