package GarneLor.Graph;

import java.util.HashSet;
import java.util.Vector;

/**
 * Algorithms over undirected graphs.
 */
public class GraphAlgorithms
{
	/**
	 * Greedily covers the vertices: repeatedly takes the vertex that covers the most vertices not
	 * yet covered (itself and its neighbours), until every vertex is in the result or next to a
	 * vertex in it. Ties go to the lowest index.
	 * @return the chosen vertices, in the order chosen
	 */
	public static Vector GreedyVertexCover(UndirectedGraph graph)
	{
		Vector cover = new Vector();
		HashSet covered = new HashSet();
		int num_nodes = graph.GetSize();
		while (covered.size() < num_nodes)
		{
			UndirectedNode best_node = null;
			int best_num_covered = 0;
			for (int i = 0; i < num_nodes; i++)
			{
				UndirectedNode node = graph.GetNode(i);
				int num_covered = covered.contains(node) ? 0 : 1;
				Vector neighbors = node.GetNeighbors();
				for (int j = 0; j < neighbors.size(); j++)
				{
					if (!covered.contains(neighbors.get(j)))
					{
						num_covered++;
					}
				}
				if (num_covered > best_num_covered)
				{
					best_node = node;
					best_num_covered = num_covered;
				}
			}
			cover.add(best_node);
			covered.add(best_node);
			covered.addAll(best_node.GetNeighbors());
		}
		return cover;
	}

	/**
	 * @return every vertex whose heap score no neighbour exceeds, in index order
	 */
	public static Vector GetVerticesWithHighestScoreInNeighborhood(UndirectedGraph graph)
	{
		Vector res = new Vector();
		int num_nodes = graph.GetSize();
		for (int i = 0; i < num_nodes; i++)
		{
			UndirectedNode node = graph.GetNode(i);
			Vector neighbors = node.GetNeighbors();
			boolean highest = true;
			for (int j = 0; j < neighbors.size() && highest; j++)
			{
				highest = ((UndirectedNode)neighbors.get(j)).GetHeapScore() <= node.GetHeapScore();
			}
			if (highest)
			{
				res.add(node);
			}
		}
		return res;
	}
}
