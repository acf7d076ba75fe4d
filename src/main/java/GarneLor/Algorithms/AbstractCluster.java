package GarneLor.Algorithms;

import GarneLor.Tools.Utils;

import java.util.BitSet;

/**
 * abstract representation of a cluster: a subset of rows and a subset of columns
 */
public class AbstractCluster {
  /**
   * The BitSet and int array forms hold the same rows (and columns); the set answers membership
   * checks, the array gives the ids in order.
   */
  private BitSet iRowsSet; // for quick searches
  private int[] iRows;
  private double[] iRowValues; // row values inside this cluster
  private BitSet iColumnsSet;
  private int[] iColumns;
  private double[] iColumnValues;

  /**
   * constructor
   * @param rows_set the rows in this cluster
   * @param columns_set the columns in this cluster
   */
  public AbstractCluster(BitSet rows_set, BitSet columns_set) {
    iRowsSet = rows_set;
    // The arrays are built once here, while the BitSets are kept by reference, so changing a
    // passed set later leaves the arrays out of step.
    iRows = Utils.BitSet2Array(iRowsSet);
    iColumnsSet = columns_set;
    iColumns = Utils.BitSet2Array(iColumnsSet);
  }

  public int[] GetRows() {
    return iRows;
  }

  public int[] GetColumns() {
    return iColumns;
  }

  public BitSet GetRowsSet() {
    return iRowsSet;
  }

  public BitSet GetColumnsSet() {
    return iColumnsSet;
  }

  public boolean HasRow(int row) {
    return iRowsSet.get(row);
  }

  public boolean HasColumn(int column) {
    return iColumnsSet.get(column);
  }

  public void SetRowValues(double[] row_values) {
    iRowValues = row_values;
  }

  public void SetColumnValues(double[] column_values) {
    iColumnValues = column_values;
  }

  public double GetRowValue(int row) {
    // Indexes by position in the array given to SetRowValues, which is null until that call.
    return iRowValues[row];
  }

  public double GetColumnValue(int column) {
    return iColumnValues[column];
  }

  /**
   * compares two clusters
   * @param other_cluster another cluster
   * @param max_different_rows maximum number of different rows that is tolerated
   * @param max_different_columns maximum number of different columns that is tolerated
   * @return true if the two clusters are similar within the specified tolerance, false otherwise
   */
  public boolean SimilarTo(AbstractCluster other_cluster, int max_different_rows, int max_different_columns) {
    // check columns first
    if (Utils.BitSetHasIds(iColumnsSet, other_cluster.iColumns, max_different_columns) &&
      Utils.BitSetHasIds(other_cluster.iColumnsSet, iColumns, max_different_columns) &&
      Utils.BitSetHasIds(iRowsSet, other_cluster.iRows, max_different_rows) &&
      Utils.BitSetHasIds(other_cluster.iRowsSet, iRows, max_different_rows)) {
      // Reached only when the column and row tests pass in both directions, so the result does not
      // depend on which cluster is the receiver.
      return true;
    }
    return false;
  }

  public boolean IsSubsetOf(AbstractCluster other_cluster) {
    // A tolerance of 0 means every column and row id of this cluster must be present in the other
    // one.
    if (Utils.BitSetHasIds(other_cluster.iColumnsSet, iColumns, 0) &&
      Utils.BitSetHasIds(other_cluster.iRowsSet, iRows, 0)) {
      return true;
    }
    return false;
  }
}
