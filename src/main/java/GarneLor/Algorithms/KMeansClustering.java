package GarneLor.Algorithms;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JProgressBar;

/**
 * k-means clustering of the rows, with k = the number of clusters desired
 */
public class KMeansClustering extends Clustering {
	// bound on the iterations, in case rows keep moving between equally good clusters
	private static final int MAX_NUM_ITERATIONS = 100;

	private AbstractMatrix iMatrix;
	private int iDistanceMetric;
	private ArrayList iFinalClusters = new ArrayList();

	/**
	 * @see Clustering#Clustering(Frame, AbstractMatrix, int, JProgressBar, int, int[])
	 */
	public KMeansClustering(Frame parent_frame, AbstractMatrix matrix, int distance_metric, JProgressBar progress_bar, int num_clusters_desired, int[] omissions) {
		super(parent_frame, matrix, distance_metric, progress_bar, num_clusters_desired, omissions);
		iMatrix = matrix;
		iDistanceMetric = distance_metric;
	}

	public void Run() {
		Cluster();
	}

	/**
	 * assigns every row to its most similar center and moves each center to the mean of its rows,
	 * until no row moves or the job is aborted
	 * @return the row ids, in the order of the final clusters' leaves
	 */
	public int[] Cluster() {
		int num_rows = iOriginalClusters.size();
		SingleClusteringNode[] centers = ChooseCenters(Math.min(iNumClustersDesired, num_rows));
		int[] assignment = new int[num_rows];
		Arrays.fill(assignment, -1);
		ArrayList[] members = new ArrayList[centers.length];
		InitProgressBar(MAX_NUM_ITERATIONS);
		for (int iteration = 0; iteration < MAX_NUM_ITERATIONS; iteration++) {
			int num_moves = 0;
			for (int c = 0; c < centers.length; c++) {
				members[c] = new ArrayList();
			}
			for (int row = 0; row < num_rows; row++) {
				SingleClusteringNode leaf = (SingleClusteringNode) iOriginalClusters.get(row);
				int best = assignment[row];
				double best_similarity = best >= 0 ? leaf.GetSimilarity(centers[best]) : Double.NaN;
				for (int c = 0; c < centers.length; c++) {
					double similarity = leaf.GetSimilarity(centers[c]);
					if (best < 0 || similarity > best_similarity || (Double.isNaN(best_similarity) && !Double.isNaN(similarity))) {
						best = c;
						best_similarity = similarity;
					}
				}
				if (best != assignment[row]) {
					assignment[row] = best;
					num_moves++;
				}
				members[best].add(leaf);
			}
			for (int c = 0; c < centers.length; c++) {
				if (!members[c].isEmpty()) {
					centers[c].SetChildren(members[c]);
				}
			}
			if (num_moves == 0 || (iJobManager != null && iJobManager.IsJobAborted())) {
				break;
			}
		}
		iFinalClusters = new ArrayList();
		for (int c = 0; c < centers.length; c++) {
			if (!members[c].isEmpty()) {
				iFinalClusters.add(centers[c]);
			}
		}
		return HierarchicalClustering.GetLeafOrder(iFinalClusters);
	}

	public ArrayList GetFinalClusters() {
		return iFinalClusters;
	}

	// farthest-first centers: the first row, then each time the row least similar to its most
	// similar center so far; a row taken as a center is not taken again, even when it compares as
	// NaN with every center
	private SingleClusteringNode[] ChooseCenters(int num_centers) {
		SingleClusteringNode[] centers = new SingleClusteringNode[num_centers];
		double[] closest_similarity = new double[iOriginalClusters.size()];
		Arrays.fill(closest_similarity, Double.NEGATIVE_INFINITY);
		int next = 0;
		boolean center = iDistanceMetric == ClusteringNode.DISTANCE_METRIC_CORRELATION_CENTERED;
		for (int c = 0; c < num_centers; c++) {
			int row_id = ( (ClusteringNode) iOriginalClusters.get(next)).GetId();
			centers[c] = new SingleClusteringNode(iMatrix, row_id, center, iDistanceMetric);
			closest_similarity[next] = Double.POSITIVE_INFINITY;
			double lowest = Double.POSITIVE_INFINITY;
			for (int row = 0; row < closest_similarity.length; row++) {
				double similarity = ( (SingleClusteringNode) iOriginalClusters.get(row)).GetSimilarity(centers[c]);
				if (similarity > closest_similarity[row]) {
					closest_similarity[row] = similarity;
				}
				if (closest_similarity[row] < lowest) {
					lowest = closest_similarity[row];
					next = row;
				}
			}
		}
		return centers;
	}
}
