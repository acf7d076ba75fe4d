package GarneLor.Data;

import org.xml.sax.Attributes;

/**
 * The analysis class in GeneXPress.
 *
 */
public class GeneXPressAnalysis {
	/**
	 * The class token for the analysis.
	 */
	private String iClassToken;

	/**
	 * The type of the analysis.
	 */
	private String iAnalysisType;

	/**
	 * The top data.
	 */
	private String iData;

	/**
	 * The top data is transposed.
	 */
	private boolean iDataIsTransposed;

	/**
	 * The top data heat map type.
	 */
	private int iDataHeatMapType;

	/**
	 * The top data abstract matrix row mode.
	 */
	private boolean iDataAbstractMatrixRowMode;

	/**
	 * The top data min up regulation.
	 */
	private double iDataMinUpRegulation;

	/**
	 * The top data max down regulation.
	 */
	private double iDataMaxDownRegulation;

	/**
	 * The bottom data.
	 */
	private String iBottomData;

	/**
	 * The bottom data is transposed.
	 */
	private boolean iBottomDataIsTransposed;

	/**
	 * The bottom data heat map type.
	 */
	private int iBottomDataHeatMapType;

	/**
	 * The bottom data abstract matrix row mode.
	 */
	private boolean iBottomDataAbstractMatrixRowMode;

	/**
	 * The bottom data min up regulation.
	 */
	private double iBottomDataMinUpRegulation;
	
	/**
	 * The bottom data max down regulation.
	 */
	private double iBottomDataMaxDownRegulation;
	
	/**
	 * The middle data.
	 */
	private String iMiddleData;
	
	/**
	 * The middle data is transposed.
	 */
	private boolean iMiddleDataIsTransposed;
	
	/**
	 * The middle data heat map type.
	 */
	private int iMiddleDataHeatMapType;
	
	/**
	 * The middle data abstract matrix row mode.
	 */
	private boolean iMiddleDataAbstractMatrixRowMode;
	
	/**
	 * The middle data min up regulation.
	 */
	private double iMiddleDataMinUpRegulation;
	
	/**
	 * The middle data max down regulation.
	 */
	private double iMiddleDataMaxDownRegulation;
	
	/**
	 * Constructor for GeneXPressAnalysis.
	 * 
	 * @param atts
	 */
	public GeneXPressAnalysis(Attributes atts) {
		// Only type and class come from the element. The data strings stay null and the display
		// settings keep Java defaults until a setter runs.
		iAnalysisType = atts.getValue("Type");
		iClassToken = atts.getValue("Class");
	}

	/**
	 * Get the data.
	 * 
	 * @return String
	 */
	public String GetData() {
		return iData;
	}

	/**
	 * Set the data.
	 * 
	 * @param data
	 */
	public void SetData(String data) {
		// Sets only the data string; the transposed, heat map, row mode and threshold settings are
		// kept.
		iData = data;
	}
	
	/**
	 * Set the data also indicate if transposed.
	 * 
	 * @param atts
	 */
	public void SetData(Attributes atts) {
		// Absent attributes leave defaults: not transposed, heat map type 0, row mode true,
		// thresholds NaN. Only the exact lowercase "true" sets a flag. This overload leaves iData
		// unchanged.
		String transposed = atts.getValue("Transposed");
		iDataIsTransposed = transposed != null && transposed.equals("true");
		String heatmap_type = atts.getValue("HeatMapType");
		// A malformed number throws NumberFormatException, and the fields after it keep their
		// previous values.
		iDataHeatMapType = (heatmap_type != null ? Integer.valueOf(heatmap_type).intValue() : 0);
		String abstract_matrix_row_mode = atts.getValue("AbstractMatrixRowMode");
		// A missing attribute means true here, unlike the bottom and middle data, where it means
		// false.
		iDataAbstractMatrixRowMode = (abstract_matrix_row_mode == null || abstract_matrix_row_mode.equals("true"));
		String min_upregulation_str = atts.getValue("MinUpRegulation");
		// NaN marks that no threshold was given; every comparison with NaN is false.
		iDataMinUpRegulation = (min_upregulation_str != null ? Double.valueOf(min_upregulation_str).doubleValue(): Double.NaN); 
		String max_downregulation_str = atts.getValue("MaxDownRegulation");
		iDataMaxDownRegulation = (max_downregulation_str != null ? Double.valueOf(max_downregulation_str).doubleValue(): Double.NaN); 
	}

	/**
	 * Get if data is transposed.
	 * 
	 * @return boolean
	 */
	public boolean GetDataIsTransposed() {
		return iDataIsTransposed;
	}

	/**
	 * Get data heat map type.
	 * 
	 * @return int
	 */
	public int GetDataHeatMapType() {
		return iDataHeatMapType;
	}

	/**
	 * Get data abstract matrix row mode.
	 * 
	 * @return boolean
	 */
	public boolean GetDataAbstractMatrixRowMode() {
		return iDataAbstractMatrixRowMode;
	}

	/**
	 * Get data min up regulation.
	 * 
	 * @return double
	 */
	public double GetDataMinUpRegulation() {
		return iDataMinUpRegulation;
	}

	/**
	 * Get data max down regulation.
	 * 
	 * @return double
	 */
	public double GetDataMaxDownRegulation() {
		return iDataMaxDownRegulation;
	}

	/**
	 * Get the bottom data.
	 * 
	 * @return String
	 */
	public String GetBottomData() {
		return iBottomData;
	}

	/**
	 * Set the bottom data.
	 * 
	 * @param bottom_data
	 */
	public void SetBottomData(String bottom_data) {
		iBottomData = bottom_data;
	}

	/**
	 * Set the bottom data also indicate if transposed.
	 * 
	 * @param atts
	 */
	public void SetBottomData(Attributes atts) {
		// Same defaults as SetData(Attributes) except row mode, and iBottomData is left unchanged.
		String transposed = atts.getValue("Transposed");
		iBottomDataIsTransposed = transposed != null && transposed.equals("true");
		String heatmap_type = atts.getValue("HeatMapType");
		iBottomDataHeatMapType = (heatmap_type != null ? Integer.valueOf(heatmap_type).intValue()
				: 0);
		String abstract_matrix_row_mode = atts.getValue("AbstractMatrixRowMode");
		// A missing attribute means false here; only the top data defaults to true.
		iBottomDataAbstractMatrixRowMode = (abstract_matrix_row_mode != null && abstract_matrix_row_mode
				.equals("true"));
		String min_upregulation_str = atts.getValue("MinUpRegulation");
		iBottomDataMinUpRegulation = (min_upregulation_str != null ? Double
				.valueOf(min_upregulation_str).doubleValue() : Double.NaN);
		String max_downregulation_str = atts.getValue("MaxDownRegulation");
		iBottomDataMaxDownRegulation = (max_downregulation_str != null ? Double
				.valueOf(max_downregulation_str).doubleValue() : Double.NaN);
	}
	
	/**
	 * Get if bottom data is transposed.
	 * 
	 * @return boolean
	 */
	public boolean GetBottomDataIsTransposed() {
		return iBottomDataIsTransposed;
	}

	/**
	 * Get bottom data heat map type.
	 * 
	 * @return int
	 */
	public int GetBottomDataHeatMapType() {
		return iBottomDataHeatMapType;
	}

	/**
	 * Get bottom data abstract matrix row mode.
	 * 
	 * @return boolean
	 */
	public boolean GetBottomDataAbstractMatrixRowMode() {
		return iBottomDataAbstractMatrixRowMode;
	}

	/**
	 * Get bottom data min up regulation.
	 * 
	 * @return double
	 */
	public double GetBottomDataMinUpRegulation() {
		return iBottomDataMinUpRegulation;
	}

	/**
	 * Get bottom data max down regulation.
	 * 
	 * @return double
	 */
	public double GetBottomDataMaxDownRegulation() {
		return iBottomDataMaxDownRegulation;
	}

	/**
	 * Get the middle data.
	 * 
	 * @return String
	 */
	public String GetMiddleData() {
		return iMiddleData;
	}

	
	/**
	 * Set the middle data.
	 * 
	 * @param middle_data
	 */
	public void SetMiddleData(String middle_data) {
		iMiddleData = middle_data;
	}

	
	/**
	 * Set the middle data also indicate if transposed.
	 * 
	 * @param atts
	 */
	public void SetMiddleData(Attributes atts) {
		// Same defaults as SetData(Attributes) except row mode, and iMiddleData is left unchanged.
		String transposed = atts.getValue("Transposed");
		iMiddleDataIsTransposed = transposed != null && transposed.equals("true");
		String heatmap_type = atts.getValue("HeatMapType");
		iMiddleDataHeatMapType = (heatmap_type != null ? Integer.valueOf(heatmap_type).intValue()
				: 0);
		String abstract_matrix_row_mode = atts.getValue("AbstractMatrixRowMode");
		// A missing attribute means false, as for the bottom data.
		iMiddleDataAbstractMatrixRowMode = (abstract_matrix_row_mode != null && abstract_matrix_row_mode
				.equals("true"));
		String min_upregulation_str = atts.getValue("MinUpRegulation");
		iMiddleDataMinUpRegulation = (min_upregulation_str != null ? Double
				.valueOf(min_upregulation_str).doubleValue(): Double.NaN);
		String max_downregulation_str = atts.getValue("MaxDownRegulation");
		iMiddleDataMaxDownRegulation = (max_downregulation_str != null ? Double
				.valueOf(max_downregulation_str).doubleValue(): Double.NaN);
	}
	
	/**
	 * Get if middle data is transposed.
	 * 
	 * @return boolean
	 */
	public boolean GetMiddleDataIsTransposed() {
		return iMiddleDataIsTransposed;
	}

	
	/**
	 * Get middle data heat map type.
	 * 
	 * @return int
	 */
	public int GetMiddleDataHeatMapType() {
		return iMiddleDataHeatMapType;
	}

	
	/**
	 * Get middle data abstract matrix row mode.
	 * 
	 * @return boolean
	 */
	public boolean GetMiddleDataAbstractMatrixRowMode() {
		return iMiddleDataAbstractMatrixRowMode;
	}

	
	/**
	 * Get middle data min up regulation.
	 * 
	 * @return double
	 */
	public double GetMiddleDataMinUpRegulation() {
		return iMiddleDataMinUpRegulation;
	}

	
	/**
	 * Get middle data max down regulation.
	 * 
	 * @return double
	 */
	public double GetMiddleDataMaxDownRegulation() {
		return iMiddleDataMaxDownRegulation;
	}

	/**
	 * Get the class token.
	 * 
	 * @return String
	 */
	public String GetClassToken() {
		return iClassToken;
	}

	/**
	 * Get the analysis type.
	 * 
	 * @return String
	 */
	public String GetAnalysisType() {
		return iAnalysisType;
	}

}
