package GarneLor.Graph;

import java.util.Vector;

/**
 * A named vertex of an UndirectedGraph with attached data, a score and its neighbours.
 */
public class UndirectedNode
{
	private String iName;
	private Object iData;
	private double iHeapScore;
	private Vector iNeighbors = new Vector();

	/**
	 * Creates a vertex with the given name and no neighbours.
	 */
	public UndirectedNode(String name)
	{
		iName = name;
	}

	/**
	 * @return the name of the vertex
	 */
	public String GetName()
	{
		return iName;
	}

	/**
	 * Attaches an object to the vertex.
	 */
	public void SetData(Object data)
	{
		iData = data;
	}

	/**
	 * @return the attached object
	 */
	public Object GetData()
	{
		return iData;
	}

	/**
	 * Sets the score that GraphAlgorithms compares between neighbours.
	 */
	public void SetHeapScore(double score)
	{
		iHeapScore = score;
	}

	/**
	 * @return the score of the vertex
	 */
	public double GetHeapScore()
	{
		return iHeapScore;
	}

	/**
	 * Adds a neighbour in this direction only; the caller adds the other direction.
	 */
	public void AddNeighbor(UndirectedNode neighbor)
	{
		iNeighbors.add(neighbor);
	}

	/**
	 * @return the neighbours of the vertex
	 */
	public Vector GetNeighbors()
	{
		return iNeighbors;
	}
}
