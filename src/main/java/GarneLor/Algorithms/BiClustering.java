package GarneLor.Algorithms;

import GarneLor.Graph.GraphAlgorithms;
import GarneLor.Graph.UndirectedGraph;
import GarneLor.Graph.UndirectedNode;
import GarneLor.Tools.Utils;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * contains all functions implementing biclustering algorithms
 */

public class BiClustering {
  private static final int MAX_ROWS_DIFFERENCE = 3;
  private static final int MAX_COLUMNS_DIFFERENCE = 2;

  AbstractMatrix iMatrix; // the matrix that serves as the basis

  public BiClustering(AbstractMatrix matrix) {
    iMatrix = matrix;
  }

  /**
   * finds clusters of rows and columns that are contiguous enough (allowing for some variance)
   * to be considered as patterns
   * @param contiguous_values values that may be placed as the entry for a contiguous cluster
   * @param min_columns_per_cluster minimum number of columns per contiguous cluster
   * @param min_rows_per_cluster minimum number of rows per contiguous cluster
   * @param max_mismatches_per_row maximum number of mismatches per row (row entry different from the contiguous cluster entry)
   * @param max_average_boundary_mismatches maximum average number of mismatches in the boundaries of the cluster
   * @param min_fraction_shared_experiments_for_merging minimum fraction of shared experiments between two collections
   *   for them to be merged as one
   * @return res set of contiguous clusters
   */
  public AbstractClusterManager FindContiguousColumnClusters(
   double[] contiguous_values,
   int min_columns_per_cluster,
   int min_rows_per_cluster,
   int max_mismatches_per_row,
   double max_average_boundary_mismatches,
   double min_fraction_shared_experiments_for_merging
    ) {
    // There are three passes: collect every column window near each constant run, drop windows
    // with too few rows or loose borders, then keep the best window among overlapping ones.
    Hashtable contiguous_clusters = CreateContiguousClusterCounts(contiguous_values, min_columns_per_cluster,
      max_mismatches_per_row);
    contiguous_clusters = FilterContiguousClusterCounts(contiguous_clusters, min_rows_per_cluster, max_average_boundary_mismatches);
    // max_mismatches_per_row doubles as the column tolerance here. Windows whose borders differ by
    // up to twice that value are compared.
    contiguous_clusters = FilterOverlappingContiguousClusters(contiguous_clusters, max_mismatches_per_row, min_fraction_shared_experiments_for_merging);

    AbstractClusterManager res = new AbstractClusterManager();
    // Hashtable enumeration order is unspecified, so the order of clusters in the result is not
    // stable.
    Enumeration clusters_iterator = contiguous_clusters.elements();
    while (clusters_iterator.hasMoreElements()) {
      res.Add( ((ContiguousColumnCluster)(clusters_iterator.nextElement())).CreateCluster() );
    }
    return res;
  }

  /**
   * create contiguous cluster counts (a hashtable in which each cluster counts the rows it has obtained)
   * @param contiguous_values values that may be placed as the entry for a contiguous cluster
   * @param min_columns_per_cluster minimum number of columns per contiguous cluster
   * @param max_mismatches_per_row maximum number of mismatches per row (row entry different from the contiguous cluster entry)
   * @return contiguous cluster counts hash
   */
  private Hashtable CreateContiguousClusterCounts(double[] contiguous_values, int min_columns_per_cluster, int max_mismatches_per_row) {
    Hashtable res = new Hashtable();
    HashSet contiguous_values_hash = Utils.Array2Hash(contiguous_values);
    int num_rows = iMatrix.GetNumRows();
    int num_columns = iMatrix.GetNumColumns();

    for (int i=0; i<num_rows; i++) {
      int start_contiguous_cluster_column = 0;
      // NaN is unequal to every value, so the first column always starts a new run, and each NaN
      // cell forms a run of one column.
      double contiguous_cluster_entry = Double.NaN;
      for (int j=0; j<num_columns; j++) {
        double entry = iMatrix.GetValue(i, j);
        if (contiguous_cluster_entry != entry) {
          contiguous_cluster_entry = entry;
          start_contiguous_cluster_column = j;
        }
        // check if the cluster has ended
        if ( (j == num_columns-1) || (contiguous_cluster_entry != iMatrix.GetValue(i, j+1))) {
          // Example: with entries 1,1,1,0 and a minimum of 3 columns, the run over columns 0..2
          // qualifies if 1 is one of the contiguous values.
          if ((j - start_contiguous_cluster_column + 1 >= min_columns_per_cluster) &&
              (contiguous_values_hash.contains(new Double(contiguous_cluster_entry)))
            ) {
            // now, update all clusters whose start and end together differ from this run's
            // boundaries by no more than max_mismatches_per_row columns.
            int min_start = Utils.Max(0, start_contiguous_cluster_column - max_mismatches_per_row);
            int max_start = Utils.Min(num_columns-1, start_contiguous_cluster_column + max_mismatches_per_row);
            // Example: a run over 4..7 with 1 allowed mismatch gives windows (3,7), (4,6), (4,7),
            // (4,8) and (5,7). Start and end are clamped to the matrix.
            for (int start = min_start; start <= max_start; start++) {
              // maximum number of mismatches left for the end for this value of "start"
              int max_end_mismatches = max_mismatches_per_row - Utils.Abs(start_contiguous_cluster_column - start);
              // min_end is never below start, so a window cannot end before it begins, even when
              // the run is shorter than the tolerance.
              int min_end = Utils.Max(start, j - max_end_mismatches);
              int max_end = Utils.Min(num_columns-1, j + max_end_mismatches);
              for (int end = min_end; end <= max_end; end++) {
                String cluster_key = ContiguousColumnCluster.GetKey(start, end);
                ContiguousColumnCluster cluster = (ContiguousColumnCluster)res.get(cluster_key);
                if (cluster == null) {
                  // Windows are created only when some row lands near them; the key is unique per
                  // (start, end) pair.
                  cluster = new ContiguousColumnCluster(start, end, num_rows);
                  res.put(cluster_key, cluster);
                }
                // Two qualifying runs of one row near the same window both add a value here, while
                // the row bit is set only once.
                cluster.AddRow(i, start_contiguous_cluster_column, j, contiguous_cluster_entry);
              }

            }
          }
        }
      }
    }
    return res;
  }

  /**
   * filter the given hash of contiguous cluster counts so that only clusters with enough rows
   * and few enough boundary mismatches remain.
   * @param contiguous_clusters hash with all contiguous clusters (key = key of column-cluster; value=ContiguousColumnCluster)
   * @param min_rows_per_cluster minimum number of rows per contiguous cluster
   * @param max_average_boundary_mismatches maximum average number of mismatches in the boundaries of the cluster
   * @return filtered hash
   */
  private Hashtable FilterContiguousClusterCounts(Hashtable contiguous_clusters, int min_rows_per_cluster,
    double max_average_boundary_mismatches) {
    Hashtable res = new Hashtable();
    Enumeration cluster_keys = contiguous_clusters.keys();
    while (cluster_keys.hasMoreElements()) {
      Object cluster_key = cluster_keys.nextElement();
      ContiguousColumnCluster cluster = (ContiguousColumnCluster)contiguous_clusters.get(cluster_key);
      // Survivors go into a new table; the input table is left unchanged.
      if (cluster.PassesFilter(min_rows_per_cluster, max_average_boundary_mismatches)) {
        res.put(cluster_key, cluster);
      }
    }
    return res;
  }

  /**
   * connects overlapping contiguous clusters in a graph and keeps the clusters with the
   * highest score (fewest average mismatches per row) in their neighborhood
   * @param contiguous_clusters hash of contiguous clusters
   * @param max_different_columns_for_overlapping_clusters two clusters whose borders differ in total
   * by at most twice this number of columns are checked for overlap
   * @param min_fraction_shared_experiments_for_merging minimum fraction of shared rows between two clusters
   * for them to be connected
   * @return remaining contiguous clusters
   */
  private Hashtable FilterOverlappingContiguousClusters(Hashtable contiguous_clusters,
    int max_different_columns_for_overlapping_clusters,
    double min_fraction_shared_experiments_for_merging) {
    UndirectedGraph graph = new UndirectedGraph();
    Enumeration clusters = contiguous_clusters.elements();
    while (clusters.hasMoreElements()) {
      ContiguousColumnCluster cluster = (ContiguousColumnCluster)clusters.nextElement();
      UndirectedNode node = new UndirectedNode(cluster.GetKey());
      node.SetData(cluster);
      // The value is negated so that fewer average mismatches give a higher score.
      node.SetHeapScore(-cluster.GetAverageMismatchesPerRow());
      graph.AddNode(node);
    }
    int num_nodes_in_graph = graph.GetSize();
    for (int first = 0; first < num_nodes_in_graph; first++) {
      UndirectedNode first_node = graph.GetNode(first);
      ContiguousColumnCluster first_cluster = (ContiguousColumnCluster)first_node.GetData();
      for (int second = first + 1; second < num_nodes_in_graph; second++) {
        UndirectedNode second_node = graph.GetNode(second);
        ContiguousColumnCluster second_cluster = (ContiguousColumnCluster)second_node.GetData();
        // The difference is summed over both borders, as with the tolerance used when the windows
        // were created.
        if (first_cluster.GetColumnDifference(second_cluster) <=
          2*max_different_columns_for_overlapping_clusters) {
          double num_intersecting_rows = first_cluster.GetNumIntersectingRows(second_cluster);
          // The larger fraction is used, so a small window lying mostly inside a large one is
          // connected. Example: 4 shared rows with sizes 5 and 20 give max(0.8, 0.2) = 0.8.
          if (Utils.Max(num_intersecting_rows/first_cluster.GetNumRows(),
            num_intersecting_rows/second_cluster.GetNumRows())
            >= min_fraction_shared_experiments_for_merging) {
            graph.AddEdge(first_node, second_node);
          }
        }
      }
    }
    Vector highest_nodes = GraphAlgorithms.GetVerticesWithHighestScoreInNeighborhood(graph);
    Hashtable filtered_clusters = new Hashtable();
    int num_highest = highest_nodes.size();
    for (int i = 0; i < num_highest; i++) {
      UndirectedNode node = (UndirectedNode)highest_nodes.get(i);
      // Keyed by node name, which is the window key, matching the input table's keys.
      filtered_clusters.put(node.GetName(), node.GetData());
    }
    return filtered_clusters;
  }
}
