package GarneLor.Graph;

import java.util.Vector;

/**
 * An undirected graph whose vertices are indexed in the order they were added.
 */
public class UndirectedGraph
{
	private Vector iNodes = new Vector();

	/**
	 * Adds a vertex; its index is the number of vertices added before it.
	 */
	public void AddNode(UndirectedNode node)
	{
		iNodes.add(node);
	}

	/**
	 * @return the vertex at the given index
	 */
	public UndirectedNode GetNode(int index)
	{
		return (UndirectedNode)iNodes.get(index);
	}

	/**
	 * @return the number of vertices
	 */
	public int GetSize()
	{
		return iNodes.size();
	}

	/**
	 * Connects the two vertices in both directions.
	 */
	public void AddEdge(UndirectedNode first, UndirectedNode second)
	{
		first.AddNeighbor(second);
		second.AddNeighbor(first);
	}
}
