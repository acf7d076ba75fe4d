/*
 * Checks two greedy graph routines on a path of five nodes built by Path: the vertex cover, and
 * the choice of local maxima by heap score.
 */
package GarneLor.Graph;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class GraphAlgorithmsTest {
	/// the path 0 - 1 - 2 - 3 - 4 with the given scores
	static UndirectedGraph Path(double[] scores) {
		UndirectedGraph graph = new UndirectedGraph();
		for(int i=0; i<scores.length; i++) {
			UndirectedNode node = new UndirectedNode("" + i);
			node.SetHeapScore(scores[i]);
			graph.AddNode(node);
			if(i > 0) graph.AddEdge(graph.GetNode(i-1), node);
		}
		return graph;
	}

	@Test
	void GreedyCoverTakesTheVertexThatCoversMostUntilAllAreCovered() {
		// All scores are zero here, so only the edges decide the cover.
		UndirectedGraph graph = Path(new double[5]);
		// 1 covers 0, 1, 2; then 3 (the first to cover both 3 and 4)
		assertEquals(List.of(graph.GetNode(1), graph.GetNode(3)), GraphAlgorithms.GreedyVertexCover(graph));
		// An isolated node has no neighbour to cover it, so the cover needs a third vertex.
		graph.AddNode(new UndirectedNode("alone"));
		assertEquals(3, GraphAlgorithms.GreedyVertexCover(graph).size());
	}

	@Test
	void VerticesThatNoNeighbourOutscoresAreKept() {
		// Node 2 (2) is outscored by node 1 (3), while node 3 (2) only ties node 2, so a tie keeps
		// a vertex.
		UndirectedGraph graph = Path(new double[] {1, 3, 2, 2, 0});
		assertEquals(List.of(graph.GetNode(1), graph.GetNode(3)), GraphAlgorithms.GetVerticesWithHighestScoreInNeighborhood(graph));
	}
}
