package GarneLor.Algorithms;

import static org.junit.jupiter.api.Assertions.*;

import GarneLor.Tools.AbortableJobManager;
import GarneLor.Tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClusteringTest {
	@BeforeAll
	static void Init() {
		Utils.Init();
	}

	/// num_groups groups of group_size rows, one after the other, each on its own orthogonal
	/// pattern over 8 columns with some noise
	static double[][] Groups(int num_groups, int group_size) {
		double[][] patterns = {{1, 1, 1, 1, -1, -1, -1, -1}, {1, -1, 1, -1, 1, -1, 1, -1}, {1, 1, -1, -1, 1, 1, -1, -1}};
		Random random = new Random(3);
		double[][] values = new double[num_groups*group_size][8];
		for(int row=0; row<values.length; row++) {
			for(int column=0; column<8; column++) {
				values[row][column] = patterns[row / group_size][column] + 0.1*random.nextGaussian();
			}
		}
		return values;
	}

	/// @return the row ids of each group that Groups(num_groups, group_size) made
	static int[][] GroupRows(int num_groups, int group_size) {
		int[][] res = new int[num_groups][group_size];
		for(int row=0; row<num_groups*group_size; row++) res[row / group_size][row % group_size] = row;
		return res;
	}

	/// @return the row ids of each cluster, sorted
	static int[][] Rows(ArrayList clusters) {
		int[][] res = new int[clusters.size()][];
		for(int i=0; i<res.length; i++) {
			ClusteringNode cluster = (ClusteringNode)clusters.get(i);
			res[i] = new int[cluster.GetClusterSize()];
			cluster.LDR(res[i], 0);
			Arrays.sort(res[i]);
		}
		Arrays.sort(res, (a, b) -> Integer.compare(a[0], b[0]));
		return res;
	}

	@Test
	void HierarchicalClusteringFindsTheTwoGroupsWithEachMetric() {
		int[] metrics = {ClusteringNode.DISTANCE_METRIC_ABSOLUTE_DIFFERENCE, ClusteringNode.DISTANCE_METRIC_CORRELATION_UNCENTERED,
			ClusteringNode.DISTANCE_METRIC_CORRELATION_CENTERED};
		for(int m=0; m<metrics.length; m++) {
			HierarchicalClustering clustering = new HierarchicalClustering(null, new TestMatrix(Groups(2, 5)), metrics[m], null, 2, new int[] {2, 7});
			clustering.Run();
			assertArrayEquals(new int[][] {{0, 1, 3, 4}, {5, 6, 8, 9}}, Rows(clustering.GetFinalClusters()));
			int[] order = clustering.Cluster();
			assertEquals(8, order.length);
			assertEquals(order[0] < 5, order[3] < 5);
		}
	}

	@Test
	void APairThatOnlyPlaceholdersHoldIsMerged() {
		// 22 rows of 3 columns, a third of the values ten times wider (seed 143). Rows 1 and 9 lie
		// far out; each has more than ten rows nearer than the other, so their pair is in no
		// neighbour queue, yet merging all rows down to two clusters (checked by brute force)
		// leaves exactly these two together.
		Random random = new Random(143);
		double[][] values = new double[12 + random.nextInt(40)][1 + random.nextInt(3)];
		for(int row=0; row<values.length; row++) {
			for(int column=0; column<values[row].length; column++) {
				values[row][column] = random.nextInt(3) == 0 ? 10*random.nextGaussian() : random.nextGaussian();
			}
		}
		HierarchicalClustering clustering = new HierarchicalClustering(null, new TestMatrix(values),
			ClusteringNode.DISTANCE_METRIC_ABSOLUTE_DIFFERENCE, null, 2, null);
		clustering.Run();
		int[][] rows = Rows(clustering.GetFinalClusters());
		assertArrayEquals(new int[] {1, 9}, rows[1]);
		assertEquals(20, rows[0].length);
	}

	@Test
	void AnAbortedClusteringMergesNothing() {
		HierarchicalClustering clustering = new HierarchicalClustering(null, new TestMatrix(Groups(2, 5)),
			ClusteringNode.DISTANCE_METRIC_CORRELATION_CENTERED, null, 2, null);
		AbortableJobManager manager = new AbortableJobManager();
		manager.AbortJob();
		clustering.SetJobManager(manager);
		clustering.Run();
		assertEquals(10, clustering.GetFinalClusters().size());
	}

	@Test
	void KMeansThenHierarchicalKeepsTheGroupsApart() {
		// the three groups, then row 30, flat, which compares as NaN with every row when centred
		double[][] values = Arrays.copyOf(Groups(3, 10), 31);
		values[30] = new double[8];
		Arrays.fill(values[30], 2);
		KMeansClustering kmeans = new KMeansClustering(null, new TestMatrix(values),
			ClusteringNode.DISTANCE_METRIC_CORRELATION_CENTERED, null, 6, null);
		kmeans.Run();
		int[][] clusters = Rows(kmeans.GetFinalClusters());
		assertTrue(clusters.length >= 3 && clusters.length <= 6);
		for(int i=0; i<clusters.length; i++) {
			int[] grouped = Arrays.stream(clusters[i]).filter(row -> row != 30).toArray();
			assertEquals(grouped[0] / 10, grouped[grouped.length - 1] / 10);
		}
		HierarchicalClustering clustering = new HierarchicalClustering(null, kmeans, null, 3);
		clustering.Run();
		int[][] rows = Rows(clustering.GetFinalClusters());
		assertEquals(31, Arrays.stream(rows).mapToInt(cluster -> cluster.length).sum());
		for(int i=0; i<rows.length; i++) rows[i] = Arrays.stream(rows[i]).filter(row -> row != 30).toArray();
		assertArrayEquals(GroupRows(3, 10), rows);
	}

	@Test
	void SimilarityOfEachMetricLeavesMissingValuesOut() {
		double[][] values = {{1, 2, Double.NaN, 4}, {2, 4, 5, 8}, {Double.NaN, Double.NaN, 1, Double.NaN}, {1.5, 3, 5, 6}};
		TestMatrix matrix = new TestMatrix(values);
		int abs = ClusteringNode.DISTANCE_METRIC_ABSOLUTE_DIFFERENCE;
		int uncentered = ClusteringNode.DISTANCE_METRIC_CORRELATION_UNCENTERED;
		int centered = ClusteringNode.DISTANCE_METRIC_CORRELATION_CENTERED;
		// columns 0, 1 and 3: mean |x-y| = (1+2+4)/3
		ClusteringNode merged = ClusteringNode.CreateNode(ClusteringNode.CreateNode(matrix, 0, false, abs), ClusteringNode.CreateNode(matrix, 1, false, abs));
		assertEquals(-7.0/3, merged.GetCost(), 1e-9);
		// the merge's profile is (1.5, 3, 5, 6), the mean over present values, equal to row 3
		assertEquals(0, ClusteringNode.CreateNode(merged, ClusteringNode.CreateNode(matrix, 3, false, abs)).GetCost(), 1e-9);
		// (2, 4, 8) is twice (1, 2, 4)
		assertEquals(1, ClusteringNode.CreateNode(ClusteringNode.CreateNode(matrix, 0, false, uncentered),
			ClusteringNode.CreateNode(matrix, 1, false, uncentered)).GetCost(), 1e-9);
		// centred on their own present values: (-4/3, -1/3, 5/3) against (-2.75, -0.75, 3.25)
		assertEquals(0.9994424, ClusteringNode.CreateNode(ClusteringNode.CreateNode(matrix, 0, true, centered),
			ClusteringNode.CreateNode(matrix, 1, true, centered)).GetCost(), 1e-6);
		assertTrue(Double.isNaN(ClusteringNode.CreateNode(ClusteringNode.CreateNode(matrix, 0, false, abs),
			ClusteringNode.CreateNode(matrix, 2, false, abs)).GetCost()));
	}
}
