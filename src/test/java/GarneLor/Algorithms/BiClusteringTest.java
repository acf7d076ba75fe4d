package GarneLor.Algorithms;

import static org.junit.jupiter.api.Assertions.*;

import GarneLor.Tools.Utils;

import java.util.BitSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BiClusteringTest {
	@BeforeAll
	static void Init() {
		Utils.Init();
	}

	static BitSet Bits(int... ids) {
		return Utils.Array2BitSet(ids, 10);
	}

	@Test
	void APlantedConstantRunIsFoundAsOneCluster() {
		// rows 0-4 hold 1 in columns 2-6, and row 4 in column 7 too; every other cell is 0.5, which
		// is not a contiguous value. The windows 1-6, 2-5, 2-6, 2-7 and 3-6 pass the filter on rows
		// and boundary mismatches, and overlap: only 2-6, with the fewest mismatches, is kept.
		double[][] values = new double[8][10];
		for(int row=0; row<8; row++) {
			for(int column=0; column<10; column++) {
				values[row][column] = (row < 5 && column >= 2 && column <= (row == 4 ? 7 : 6)) ? 1 : 0.5;
			}
		}
		AbstractClusterManager clusters = new BiClustering(new TestMatrix(values)).FindContiguousColumnClusters(
			new double[] {1}, 3, 3, 1, 1, 0.5);
		assertEquals(1, clusters.GetSize());
		assertArrayEquals(new int[] {0, 1, 2, 3, 4}, clusters.Get(0).GetRows());
		assertArrayEquals(new int[] {2, 3, 4, 5, 6}, clusters.Get(0).GetColumns());
	}

	@Test
	void SubsetAndRedundantClustersArePruned() {
		AbstractClusterManager manager = new AbstractClusterManager();
		AbstractCluster a = new AbstractCluster(Bits(0, 1, 2), Bits(0, 1, 2));
		AbstractCluster similar = new AbstractCluster(Bits(0, 1, 3), Bits(0, 1, 2));
		AbstractCluster b = new AbstractCluster(Bits(7, 8), Bits(5, 6));
		AbstractCluster subset = new AbstractCluster(Bits(7), Bits(5, 6));
		manager.Add(a);
		manager.Add(similar);
		manager.Add(b);
		manager.Add(subset);
		manager.RemoveSubsetClusters();
		assertEquals(3, manager.GetSize());
		assertEquals(Bits(0, 1, 2, 3, 7, 8), manager.GetAllRows());

		manager.RemoveRedundantClusters(1, 0);
		assertEquals(2, manager.GetSize());
		assertSame(a, manager.Get(0));
		assertSame(b, manager.Get(1));
		assertEquals(Bits(0, 1, 2, 5, 6), manager.GetAllColumns());
	}
}
