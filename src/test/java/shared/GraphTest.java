/*
 * Checks three graph pieces: a reversed Level built over an existing one, the counts kept by
 * HaplotypeLevelMatching, and UnorderedPair's equality that ignores order.
 */
package shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GraphTest {

	@Test
	void reversedLevelSwapsHaplotypesAndIndicesAndKeepsNodeIds() {
		HapDist dist = new HapDist(List.of("AG", "CT"));
		Level level = new Level(dist, 0, false, 1, 2, new Edge(1, 2), 10);
		// The reversed level is given the first level's nodes, so its nodes share their ids, and
		// the two levels compare equal.
		Level reversed = new Level(dist, 1, true, 1, 2, new Edge(2, 1), 0, level.nodes);

		assertEquals("GA", reversed.nodes.get(0).hap_string);
		assertEquals("TC", reversed.nodes.get(1).hap_string);
		assertEquals(2, reversed.leftSNPIndex);
		assertEquals(1, reversed.rightSNPIndex);
		assertEquals(level, reversed);
		assertEquals(level.hashCode(), reversed.hashCode());
		assertEquals(1, reversed.nodeIndexOf(level.nodes.get(1)));
		// Node equality uses the id alone, so a node with id 12 is not found even though its
		// string "AG" matches.
		assertEquals(-1, level.nodeIndexOf(new Node(12, "AG", 0, null, null)));
	}

	@Test
	void matchingCountsAreFactorialsOfTheGroups() {
		HaplotypeLevelMatching one = new HaplotypeLevelMatching(new HaplotypeLevelMatching(0), Set.of(), List.of(0, 1), 1);
		HaplotypeLevelMatching two = new HaplotypeLevelMatching(one, Set.of(), List.of(0, 1, 2), 2);

		// A group of two gives 2! = 2 matches, and adding a group of three gives 2 × 3! = 12.
		assertEquals(2, one.getTotalNumberOfMatches());
		assertEquals(12, two.getTotalNumberOfMatches());
		assertEquals(4.0, two.getFractionOfMatchesForEdgeInListIndex(1));
		assertEquals(6, two.getNumberOfMatchesForEdgeInListIndex(0));
	}

	@Test
	void unorderedPairIgnoresOrder() {
		assertEquals(new UnorderedPair<>(1, 2), new UnorderedPair<>(2, 1));
		assertEquals(new UnorderedPair<>(1, 2).hashCode(), new UnorderedPair<>(2, 1).hashCode());
		assertNotEquals(new UnorderedPair<>(1, 2), new UnorderedPair<>(1, 3));
		assertEquals(new UnorderedPair<>(null, 1), new UnorderedPair<>(1, null));
	}
}
