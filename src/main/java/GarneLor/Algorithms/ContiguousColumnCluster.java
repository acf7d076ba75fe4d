/*
 * Accumulates the rows whose run of one repeated value nearly matches a fixed inclusive column
 * range, and sums how far each run's ends lie from that range. The totals drive filtering by row
 * count and average mismatches, overlap tests between ranges, and conversion into an
 * AbstractCluster.
 */
package GarneLor.Algorithms;

import GarneLor.Tools.Utils;

import java.util.BitSet;
import java.util.Vector;

class ContiguousColumnCluster {
  private int iStartColumn;
  private int iEndColumn;
  private BitSet iRows;
  private Vector iRowValues;
  /**
   * Example: range 3..7 and a row run 2..8 adds 1+1=2.
   */
  private int iNumMismatches;

  public ContiguousColumnCluster(int start_column, int end_column, int num_rows) {
    iStartColumn = start_column;
    iEndColumn = end_column;
    iRows = new BitSet(num_rows);
    // Row count comes from this list, so it counts AddRow calls, not distinct bits.
    iRowValues = new Vector(10);
    iNumMismatches = 0;
  }

  public void AddRow(int row, int row_start_column, int row_end_column, double row_value) {
    iRows.set(row);
    iRowValues.add(new Double(row_value));
    // add differences between begin/end positions in this row, compared to (start, end)
    iNumMismatches += Utils.Abs(iStartColumn - row_start_column) + Utils.Abs(iEndColumn - row_end_column);
  }

  public AbstractCluster CreateCluster() {
    BitSet columns = new BitSet(iEndColumn);
    // The upper bound is exclusive, so 3..7 sets columns 3 through 7.
    columns.set(iStartColumn, iEndColumn+1);
    AbstractCluster res = new AbstractCluster(iRows, columns);
    // Values stay in AddRow order, not indexed by row id.
    res.SetRowValues(Utils.VectorToDoubleArray(iRowValues));
    return res;
  }

  public boolean PassesFilter(int min_rows_per_cluster, double max_average_boundary_mismatches) {
    if ((iRowValues.size() >= min_rows_per_cluster) &&
        (GetAverageMismatchesPerRow() <= max_average_boundary_mismatches)
      ) {
      return true;
    }
    else {
      return false;
    }
  }

  public double GetAverageMismatchesPerRow() {
    // Callers add a row immediately after creation, so the divisor is at least one.
    return (double)iNumMismatches / iRowValues.size();
  }

  public int GetColumnDifference(ContiguousColumnCluster other_cluster) {
    return Utils.Abs(iStartColumn - other_cluster.iStartColumn) + Utils.Abs(iEndColumn - other_cluster.iEndColumn);
  }

  public int GetNumIntersectingRows(ContiguousColumnCluster other_cluster) {
    // Cloned so this cluster's own row set is not changed by the and.
    BitSet rows_copy = (BitSet)(iRows.clone());
    rows_copy.and(other_cluster.iRows);
    return rows_copy.cardinality();
  }

  public int GetNumRows() {
    return iRowValues.size();
  }

  public String GetKey() {
    return GetKey(iStartColumn, iEndColumn);
  }

  public static String GetKey(int start_column, int end_column) {
    // "start;end" is both the Hashtable key and the graph node name.
    return start_column + ";" + end_column;
  }
}
