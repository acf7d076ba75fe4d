/*
 * Keeps an ordered list of biclusters and prunes it in two ways: clusters wholly contained in
 * another are dropped, and near-duplicate clusters are thinned by linking similar pairs in an
 * undirected graph and keeping only the greedy vertex cover. Both pruning methods replace the list
 * with a new one, so earlier indices passed to Get no longer refer to the same clusters
 * afterwards.
 */
package GarneLor.Algorithms;

import GarneLor.Graph.GraphAlgorithms;
import GarneLor.Graph.UndirectedGraph;
import GarneLor.Graph.UndirectedNode;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Vector;

public class AbstractClusterManager {
    /**
     * Holds only AbstractCluster objects; Get and the union methods cast each element without
     * checking.
     */
    Vector iClusters = new Vector();
    
    public void Add(AbstractCluster cluster) {
        iClusters.add(cluster);
    }
    
    public int GetSize() {
        return iClusters.size();
    }
    
    public AbstractCluster Get(int index) {
        return (AbstractCluster)iClusters.get(index);
    }
    
    public BitSet GetAllColumns() {
        // Union over all clusters; with no clusters the result is an empty set.
        BitSet res = new BitSet();
        int num_clusters = iClusters.size();
        for (int i=0; i<num_clusters; i++) {
            res.or( ((AbstractCluster)iClusters.get(i)).GetColumnsSet());
        }
        return res;
    }

    public BitSet GetAllRows() {
        BitSet res = new BitSet();
        int num_clusters = iClusters.size();
        for (int i=0; i<num_clusters; i++) {
            res.or( ((AbstractCluster)iClusters.get(i)).GetRowsSet());
        }
        return res;
    }

    public void RemoveSubsetClusters() {
        // Compared by object identity, since AbstractCluster does not override equals or hashCode.
        HashSet subset_clusters = new HashSet();
        int num_clusters = iClusters.size();
        for (int first=0; first<num_clusters; first++) {
            AbstractCluster first_cluster = Get(first);
            if (subset_clusters.contains(first_cluster)) {
                continue;
            }
            for (int second=first+1; second<num_clusters; second++) {
                AbstractCluster second_cluster = Get(second);
                if (subset_clusters.contains(second_cluster)) {
                    continue;
                }
                // When two clusters are identical, each is a subset of the other; this branch
                // marks the earlier one, so the later copy is kept.
                if (first_cluster.IsSubsetOf(second_cluster)) {
                    subset_clusters.add(first_cluster);
                }
                else if (second_cluster.IsSubsetOf(first_cluster)) {
                    subset_clusters.add(second_cluster);
                }
            }
        }
        // Rebuilt in the original order, keeping the relative order of unmarked clusters.
        Vector remaining_clusters = new Vector(num_clusters - subset_clusters.size());
        for (int index=0; index<num_clusters; index++) {
            AbstractCluster kept_cluster = Get(index);
            if (!subset_clusters.contains(kept_cluster)) {
                remaining_clusters.add(kept_cluster);
            }
        }
        iClusters = remaining_clusters;
    }
    
    // builds a graph connecting similar clusters and keeps the clusters of its greedy vertex cover
    public void RemoveRedundantClusters(int max_different_rows, int max_different_columns) {
        UndirectedGraph graph = new UndirectedGraph();
        int num_clusters = iClusters.size();
        for (int i=0; i<num_clusters; i++) {
            // The node name is the cluster's index; the loop below looks nodes up by that same
            // position, so nodes must be added in index order.
            UndirectedNode node = new UndirectedNode(""+i);
            node.SetData(Get(i));
            graph.AddNode(node);
        }
        for (int i=0; i<num_clusters; i++) {
            AbstractCluster cluster = Get(i);
            UndirectedNode node_i = graph.GetNode(i);
            for (int j=i+1; j<num_clusters; j++) {
                AbstractCluster cluster2 = Get(j);
                if (cluster.SimilarTo(cluster2, max_different_rows, max_different_columns)) {
                    UndirectedNode cluster_node2 = graph.GetNode(j);
                    // Neighbor links are added on both nodes so the graph stays undirected.
                    node_i.AddNeighbor(cluster_node2);
                    cluster_node2.AddNeighbor(node_i);
                }
            }
        }
        Vector cover = GraphAlgorithms.GreedyVertexCover(graph);
        int cover_size = cover.size();
        // The cover's clusters fully replace the old list, in the order the cover returns them.
        iClusters.clear();
        for (int k=0; k<cover_size; k++) {
            iClusters.add( ((UndirectedNode)cover.get(k)).GetData());
        }
    }
}
