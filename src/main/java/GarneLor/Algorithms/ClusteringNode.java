package GarneLor.Algorithms;

import GarneLor.Tools.Heap;
import GarneLor.Tools.Heapable;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

// node of a hierarchical clustering tree
public class ClusteringNode implements Heapable {
	private static DecimalFormat iDoubleFormater = new DecimalFormat("#0.00");

	/**
	 * Takes the int default 0, distinct from the metric ids 1 and 2.
	 */
	public static int DISTANCE_METRIC_ABSOLUTE_DIFFERENCE; // by default: == 0
	public static int DISTANCE_METRIC_CORRELATION_UNCENTERED = 1;
	public static int DISTANCE_METRIC_CORRELATION_CENTERED = 2;
    protected int iId;
	// distance metric: abs, correlation or uncentered correlation
	protected int iDistanceMetric;
	protected int iNum; // number of rows in this cluster
	protected double iCost;
	protected Vector iChildren;

	/**
	 * constructor: create a single node
	 */
	public ClusteringNode(int row_id, int distance_metric) {
		iId = row_id;
		iDistanceMetric = distance_metric;
		iNum = 1;
		// NaN marks a cost that has not been computed yet.
		iCost = Double.NaN;
		iChildren = null;
	}

	/**
	 * create a node which has two children.
	 * @param node1, node2 merged children
	 */
	public ClusteringNode(ClusteringNode node1, ClusteringNode node2) {
		// we use -1 as a sign for an intermediate node
		iId = -1;
		iDistanceMetric = node1.iDistanceMetric;
		iChildren = new Vector(2);
		iChildren.addElement(node1);
		iChildren.addElement(node2);
		// This constructor leaves iCost at the field default 0.0, unlike the leaf constructor's
		// NaN.
		iNum = node1.iNum + node2.iNum;
	}

	/**
	 * writes the leaf ids below this node, from left to right
	 * @param ordered_nodes array of affected indices (which are ordered by the call)
	 * @param next_index next index in array where to save index
	 * @return  next_index value
	 */
	public int LDR(int[] ordered_nodes, int next_index) {
		// ordered_nodes needs room for every leaf below this node. Example: a node over 3 leaves
		// called with 0 fills slots 0..2 and returns 3.
		if (!IsLeaf()) {
			int num_children = iChildren.size();
			for (int i = 0; i < num_children; i++) {
				next_index = ( (ClusteringNode) iChildren.get(i)).LDR(ordered_nodes, next_index);
			}
			return next_index;
		}
		// managed to get here => leaf
		ordered_nodes[next_index] = iId;
		next_index++;
		return next_index;
	}

	/**
	 * @return vector of nodes that are descended from this node in topological order
	 */
	public Vector GetNodesInTopologicalOrder() {
		Vector res = new Vector();
		// initialize a queue for holding the "frontier" of the topological order that we are
		// constructing.
		LinkedList queue = new LinkedList();
		// Breadth-first: every node comes before its children, and each level comes before the
		// next.
		queue.add(this);
		while (!queue.isEmpty()) {
			ClusteringNode node = (ClusteringNode)queue.removeFirst();
			res.addElement(node);
			// add children of the last element as the next elements in the frontier
			int num_children  = node.GetNumChildren();
			for (int i=0; i<num_children; i++) {
				queue.add(node.GetChild(i));
			}
		}
		return res;
	}

	public boolean IsLeaf() {
		if (iChildren == null) {
			return true;
		}
		else {
			return false;
		}
	}

	// compare on the basis of cost
	public boolean GreaterThan(Object other) {
		double other_cost = ( (ClusteringNode) other).iCost;
		return Double.isNaN(iCost) ? false : Double.isNaN(other_cost) ? true : iCost > other_cost;
	}

	public boolean LessThan(Object other) {
		double other_cost = ( (ClusteringNode) other).iCost;
		return Double.isNaN(iCost) ? false : Double.isNaN(other_cost) ? true : iCost < other_cost;
	}

	public double GetCost() {
		return iCost;
	}

	public String GetCostString() {
		return iDoubleFormater.format(iCost);
	}

	public int GetId() {
		return iId;
	}

	public Object GetChild(int index) {
		return iChildren.get(index);
	}

	public int GetNumChildren() {
		return iChildren != null ? iChildren.size() : 0;
	}

	public int GetClusterSize() {
		return iNum;
	}

	public void SetChildren(Collection children) {
		// The node becomes internal: id -1, cost reset to NaN, and size summed from the children,
		// whose sizes must already be set.
		iId = -1;
		iCost = Double.NaN;
		iNum = 0;
		if (iChildren == null) {
			// The collection is copied into the vector, so later changes to it do not affect this
			// node.
			iChildren = new Vector(children);
		}
		else {
			iChildren.clear();
			iChildren.addAll(children);
		}
		int num_children = iChildren.size();
		for (int i = 0; i < num_children; i++) {
			iNum += ( (ClusteringNode) iChildren.get(i)).iNum;
		}
	}

	// comparison to cost: used for pruning a best-first search
	public boolean ExceedsCost(double other_cost) {
		// Unlike GreaterThan, an equal cost counts as exceeding.
		return Double.isNaN(iCost) ? false : Double.isNaN(other_cost) ? true : iCost >= other_cost;
	}

	// create all neighbors of this node, and insert at most {max_node_queue_size} of the best ones
	// into the heap, plus one more node as described below.
	public void AddNodeNeighbors(Heap heap, HashSet active_set, int max_node_queue_size) {
		// Merges of this node with each other active node are ranked in a local heap; this node
		// itself is skipped through equals.
		Heap node_heap = new Heap(active_set.size());
		Iterator active_set_iterator = active_set.iterator();
		while (active_set_iterator.hasNext()) {
			ClusteringNode combined_node = (ClusteringNode)active_set_iterator.next();
			if (!equals(combined_node)) {
				node_heap.Insert(ClusteringNode.CreateNode(this, combined_node));
			}
		}
		// insert into heap the top max_node_queue_size "elements"
		for (int num_added=0; num_added < max_node_queue_size && node_heap.size() > 0; num_added++) {
			// Each call adds at most max_node_queue_size entries here plus one more below.
			heap.Insert((ClusteringNode) node_heap.ExtractMax());
		}
		// the next best node is still inserted, with its second child cleared and its cost slightly lowered
		if (node_heap.size() > 0) {
			ClusteringNode combined_node = (ClusteringNode)node_heap.ExtractMax();
			if (combined_node.iCost > -Double.MAX_VALUE) {
				combined_node.iChildren.setElementAt(null, 1);
				combined_node.iCost -= 1e-11;
			}
			heap.Insert(combined_node);
		}
	}

	public void Print() {
		
	}

    public static ClusteringNode CreateNode(AbstractMatrix matrix, int row_id, boolean center, int distance_metric) {
        return new SingleClusteringNode(matrix, row_id, center, distance_metric);
    }

    public static ClusteringNode CreateNode(ClusteringNode node1, ClusteringNode node2) {
        // Both nodes must be SingleClusteringNode, or the casts throw ClassCastException.
        return new SingleClusteringNode((SingleClusteringNode)node1, (SingleClusteringNode)node2);
    }
}
