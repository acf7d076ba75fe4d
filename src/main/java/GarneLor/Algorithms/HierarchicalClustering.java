package GarneLor.Algorithms;

import GarneLor.Tools.Heap;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.swing.JProgressBar;

/**
 * agglomerative clustering: the two most similar clusters are merged until the number of
 * clusters desired remains
 */
public class HierarchicalClustering extends Clustering {
	// number of best merges of a node that are kept in the heap (see ClusteringNode.AddNodeNeighbors)
	private static final int MAX_NODE_QUEUE_SIZE = 10;

	private ArrayList iFinalClusters = new ArrayList();

	/**
	 * cluster the rows of the matrix
	 * @see Clustering#Clustering(Frame, AbstractMatrix, int, JProgressBar, int, int[])
	 */
	public HierarchicalClustering(Frame parent_frame, AbstractMatrix matrix, int distance_metric, JProgressBar progress_bar, int num_clusters_desired, int[] omissions) {
		super(parent_frame, matrix, distance_metric, progress_bar, num_clusters_desired, omissions);
	}

	/**
	 * cluster further the final clusters of an earlier clustering
	 * @see Clustering#Clustering(Frame, Clustering, JProgressBar, int)
	 */
	public HierarchicalClustering(Frame parent_frame, Clustering clustering, JProgressBar progress_bar, int num_clusters_desired) {
		super(parent_frame, clustering, progress_bar, num_clusters_desired);
	}

	public void Run() {
		Cluster();
	}

	/**
	 * merges the original clusters until iNumClustersDesired remain, nothing more can merge or the
	 * job is aborted
	 * @return the row ids, in the order of the final clusters' leaves
	 */
	public int[] Cluster() {
		// insertion order keeps the final clusters in a stable order
		LinkedHashSet active_set = new LinkedHashSet(iOriginalClusters);
		InitProgressBar(Math.max(active_set.size() - iNumClustersDesired, 0));
		Heap heap = new Heap(active_set.size() * (MAX_NODE_QUEUE_SIZE + 1));
		for (int i = 0; i < iOriginalClusters.size(); i++) {
			( (ClusteringNode) iOriginalClusters.get(i)).AddNodeNeighbors(heap, active_set, MAX_NODE_QUEUE_SIZE);
		}
		while (active_set.size() > Math.max(iNumClustersDesired, 1) && !heap.isEmpty()) {
			if (iJobManager != null && iJobManager.IsJobAborted()) {
				break;
			}
			ClusteringNode node = (ClusteringNode) heap.ExtractMax();
			ClusteringNode first = (ClusteringNode) node.GetChild(0);
			ClusteringNode second = (ClusteringNode) node.GetChild(1);
			if (second == null) {
				// placeholder: the first child's merges beyond those in the heap are made again
				if (active_set.contains(first)) {
					first.AddNodeNeighbors(heap, active_set, MAX_NODE_QUEUE_SIZE);
				}
				continue;
			}
			if (!active_set.contains(first) || !active_set.contains(second)) {
				continue;
			}
			active_set.remove(first);
			active_set.remove(second);
			node.AddNodeNeighbors(heap, active_set, MAX_NODE_QUEUE_SIZE);
			active_set.add(node);
		}
		iFinalClusters = new ArrayList(active_set);
		return GetLeafOrder(iFinalClusters);
	}

	public ArrayList GetFinalClusters() {
		return iFinalClusters;
	}

	/**
	 * @return the leaf ids of the clusters, cluster after cluster
	 */
	static int[] GetLeafOrder(ArrayList clusters) {
		int num_leaves = 0;
		for (int i = 0; i < clusters.size(); i++) {
			num_leaves += ( (ClusteringNode) clusters.get(i)).GetClusterSize();
		}
		int[] res = new int[num_leaves];
		int next_index = 0;
		for (int i = 0; i < clusters.size(); i++) {
			next_index = ( (ClusteringNode) clusters.get(i)).LDR(res, next_index);
		}
		return res;
	}
}
