package GarneLor.Algorithms;

/**
 * interface AbstractMatrix: data structure
 * holding a matrix of double values with row and column names.
 */
 
public interface AbstractMatrix {
    /**
     * Row and column arguments are positions; GetRowId maps a position to the id that omission
     * lists use.
     */
    int GetNumRows();
    int GetNumColumns();
    int GetRowId(int row);
    int GetColumnId(int column);
    String GetRowName(int row);
    String GetColumnName(int column);
    double GetValue(int row, int column);
    Object[] GetRowNames();
    Object[] GetColumnNames();
    double[][] GetValues();
}
