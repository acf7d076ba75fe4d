package GarneLor.Algorithms;

/**
 * A matrix over an array of rows for the tests: ids are positions, rows are named gene_<row>.
 */
public class TestMatrix implements AbstractMatrix {
	private final double[][] iValues;

	public TestMatrix(double[][] values) {
		iValues = values;
	}

	public int GetNumRows() { return iValues.length; }
	public int GetNumColumns() { return iValues[0].length; }
	public int GetRowId(int row) { return row; }
	public int GetColumnId(int column) { return column; }
	public String GetRowName(int row) { return "gene_" + row; }
	public String GetColumnName(int column) { return "exp_" + column; }
	public double GetValue(int row, int column) { return iValues[row][column]; }
	public Object[] GetRowNames() { return null; }
	public Object[] GetColumnNames() { return null; }
	public double[][] GetValues() { return iValues; }
}
