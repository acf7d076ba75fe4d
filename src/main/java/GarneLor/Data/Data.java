package GarneLor.Data;

import GarneLor.Settings.GeneXPressSettings;
import GarneLor.Tools.DoubleObjectPair;
import GarneLor.Tools.Heap;
import GarneLor.Tools.Utils;
import GarneLor.Tools.VectorHash;

import java.io.FileWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stores the data matrix. Initially, data is read in with the raw data strings.
 * WriteRawDataGXPFormat can be used to write the data out again. Genes are
 * numbered 0,...,iNumRows-1 and Experiments are numbered 0,..,iNumColumns-1.
 */
public class Data {
	/**
	 * Number of column headers for the raw data (ORF, Name, Description).
	 */
	private static final int RAW_DATA_NUM_COLUMN_HEADERS = 3;

	/**
	 * Line separators for the raw data, so that a CRLF line ending is one as well.
	 */
	private static final String RAW_DATA_LINE_SEP = "\r\n";

	/**
	 * Column separator for the raw data.
	 */
	private static final String RAW_DATA_COLUMN_SEP = "\t";

	/**
	 * Second column separator for the raw data.
	 */
	private static final String RAW_DATA_COLUMN_SEP2 = "\r";

	/**
	 * Full column separator for the raw data.
	 */
	private static final String RAW_DATA_FULL_COLUMN_SEP = RAW_DATA_COLUMN_SEP + RAW_DATA_COLUMN_SEP2;

	/**
	 * Number of genes.
	 */
	private int iNumRows;

	/**
	 * Number of experiments.
	 */
	private int iNumColumns;

	/**
	 * Experiment names indexed by experiment IDs.
	 */
	private String[] iExperimentNames;

	/**
	 * Experiment names to experiment IDs.
	 */
	private Hashtable iExperimentNamesToColumns;

	/**
	 * Gene unique identifiers to gene IDs.
	 */
	private VectorHash iGeneUIDs;

	/**
	 * Gene names indexed by gene IDs.
	 */
	private Vector<String> iGeneNames;
	
	/**
	 * Gene descriptions indexed by gene IDs.
	 */
	private Vector<String> iGeneDescriptions;

	/**
	 * Continuous data matrix.
	 */
	private double[][] iDataMatrix;

	/**
	 * Constructor for Data.
	 * 
	 * @param raw_data
	 */
	public Data(String raw_data) {
		// Order matters: the header fixes iNumColumns and CountRows fixes iNumRows. Only then can
		// InitDataMatrix size the matrix. Throws NoSuchElementException if raw_data holds no line.
		System.out.println("BEGIN RAW DATA!!!");
		// Consecutive line breaks collapse into one delimiter, so blank lines, also with CRLF
		// endings, are neither counted nor loaded as genes.
		StringTokenizer line_tokens = new StringTokenizer(raw_data, RAW_DATA_LINE_SEP);
		String line = line_tokens.nextToken();
		// ORF Name Description Expt1 Expt2...
		LoadExperimentNames(line);
		// CountRows exhausts line_tokens, which is why LoadRows tokenizes raw_data again.
		iNumRows = CountRows(line_tokens);
		iGeneUIDs = new VectorHash(iNumRows, false);
		iGeneNames = new Vector<String>(iNumRows);
		iGeneDescriptions = new Vector<String>(iNumRows);
		// Must follow both counts. Cells that LoadRows never fills stay NaN, meaning missing.
		InitDataMatrix();
		System.out.println("BEGIN LOAD ROWS!!!");
		LoadRows(raw_data);
		System.out.println("END LOAD ROWS!!!");
	}

	/**
	 * Create the data matrix with all values set to NaN.
	 */
	private void InitDataMatrix() {
		// NaN is the missing-value marker that ComputeGeneRanks, DiscretizeExpression and the
		// writer test for.
		iDataMatrix = new double[iNumRows][iNumColumns];
		for (int i = 0; i < iNumRows; i++) {
			for (int j = 0; j < iNumColumns; j++) {
				iDataMatrix[i][j] = Double.NaN;
			}
		}
	}

	/**
	 * Load experiment names.
	 * 
	 * @param line
	 */
	private void LoadExperimentNames(String line) {
		// Delimiters come back as tokens, so an empty cell shows up as two adjacent tabs. "\r" is
		// a delimiter so a CRLF ending does not stick to the last name.
		StringTokenizer column_tokens = new StringTokenizer(line, RAW_DATA_FULL_COLUMN_SEP, true);
		// Skip ORF Name and Description
		int column = 0;
		// Each pass takes exactly one token and one separator, so the three leading headers must
		// be non-empty.
		for (column = 0; column < RAW_DATA_NUM_COLUMN_HEADERS; column++) {
			column_tokens.nextToken(); // token
			column_tokens.nextToken(); // separator
		}
		iNumColumns = 0;
		// Example: after the skip, "E1\tE2\t" gives tokens E1, tab, E2, tab and counts 2. A
		// trailing tab adds no column, and a line without one still counts its last name.
		for (; column_tokens.hasMoreTokens();) {
			// Each tab ends a column, as does the last token
			String token = column_tokens.nextToken();
			if (!token.equals(RAW_DATA_COLUMN_SEP) && column_tokens.hasMoreTokens()) {
				continue;
			}
			iNumColumns++;
		}
		// Re-initialize
		column_tokens = new StringTokenizer(line, RAW_DATA_FULL_COLUMN_SEP, true);
		// Skip ORF Name and Description
		for (column = 0; column < RAW_DATA_NUM_COLUMN_HEADERS; column++) {
			column_tokens.nextToken(); // token
			column_tokens.nextToken(); // separator
		}
		iExperimentNames = new String[iNumColumns];
		for (int i = 0; i < iNumColumns; i++) {
			iExperimentNames[i] = "";
		}
		// An empty cell keeps the name "" set above. Only a tab, or a final "\r", moves to the
		// next column.
		for (column = 0; column_tokens.hasMoreTokens();) {
			String token = column_tokens.nextToken();
			if (!token.equals(RAW_DATA_COLUMN_SEP) && !token.equals(RAW_DATA_COLUMN_SEP2)) {
				iExperimentNames[column] = token;
				continue;
			}
			if (!token.equals(RAW_DATA_COLUMN_SEP) && column_tokens.hasMoreTokens()) {
				continue;
			}
			column++;
		}
		// With duplicate names the later column wins in this table, while iExperimentNames keeps
		// both.
		iExperimentNamesToColumns = new Hashtable();
		int i;
		for (i = 0; i < iNumColumns; i++) {
			iExperimentNamesToColumns.put(iExperimentNames[i], Utils.NewInteger(i));
		}
	}

	/**
	 * Count the remaining rows.
	 * 
	 * @param line_tokens
	 * @return number of rows
	 */
	private int CountRows(StringTokenizer line_tokens) {
		// Consumes the tokenizer it is given; it is empty afterwards.
		int row_counter = 0;
		while (line_tokens.hasMoreTokens()) {
			line_tokens.nextToken();
			row_counter++;
		}
		return row_counter;
	}

	/**
	 * Load rows for iGeneNames, iGeneDescriptions, iGeneUIDs and the data matrix.
	 * 
	 * @param raw_data
	 */
	private void LoadRows(String raw_data) {
		// Row order defines gene IDs. UID, name, description and matrix row i all describe the
		// same gene.
		StringTokenizer line_tokens = new StringTokenizer(raw_data, RAW_DATA_LINE_SEP);
		// Skip the header line
		String line = line_tokens.nextToken();
		int row;
		for (row = 0; row < iNumRows; row++) {
			// ORF Name Description Value1 Value2...
			line = line_tokens.nextToken();
			StringTokenizer column_tokens = new StringTokenizer(line, RAW_DATA_FULL_COLUMN_SEP, true);
			// The UID cell must be non-empty, or the following tab would be taken as the UID.
			String gene_uid = column_tokens.nextToken();
			iGeneUIDs.AddLast(gene_uid, gene_uid);
			column_tokens.nextToken();
			String gene_name = column_tokens.nextToken();
			// A tab here means the name cell was empty, and that tab was its separator.
			if (!gene_name.equals(RAW_DATA_COLUMN_SEP)) {
				column_tokens.nextToken();
			} else {
				gene_name = "";
			}
			String gene_description = column_tokens.nextToken();
			if (!gene_description.equals(RAW_DATA_COLUMN_SEP)) {
				column_tokens.nextToken();
			} else {
				gene_description = "";
			}
			// A description of "1" means the name holds "name - description"
			if (gene_description.equals("1") == true) {
				// Example: "abc - def" gives name "abc" and description "def". Without " - " the
				// name is kept and the description becomes "".
				int col = gene_name.indexOf(" - ");
				gene_description = col == -1 ? "" : gene_name.substring(col + 3);
				gene_name = (col == -1) ? gene_name : gene_name.substring(0, col);
			}
			iGeneNames.add(gene_name);
			iGeneDescriptions.add(gene_description);
			int col = 0;
			for (; column_tokens.hasMoreTokens();) {
				String curr_col = column_tokens.nextToken();
				// Unparseable text becomes NaN, the same as an empty cell.
				if (!curr_col.equals(RAW_DATA_COLUMN_SEP) && !curr_col.equals(RAW_DATA_COLUMN_SEP2)) {
					try {
						iDataMatrix[row][col] = Double.parseDouble(curr_col);
					} catch (Exception e) {
						iDataMatrix[row][col] = Double.NaN;
					}
				}
				// Same column rule as the header, so values line up with iExperimentNames.
				if (curr_col.equals(RAW_DATA_COLUMN_SEP) || !column_tokens.hasMoreTokens()) {
					col++;
				}
			}
		}
	}

	/**
	 * Write out the data in GXP raw data format.
	 * 
	 * @param fw
	 */
	public void WriteRawDataGXPFormat(FileWriter fw) {
		try {
			// Missing values are written as empty cells and every line ends with a tab, which the
			// constructor's column counting ignores.
			fw.write("GENE\tNAME\tDESCRIPTION\t");
			int i, j;
			for (j = 0; j < iNumColumns; j++) {
				fw.write(Utils.XMLEscape(iExperimentNames[j]) + "\t");
			}
			fw.write("\n");
			for (i = 0; i < iNumRows; i++) {
				fw.write(Utils.XMLEscape((String) iGeneUIDs.Get(i)) + "\t");
				fw.write(Utils.XMLEscape(iGeneNames.get(i)) + "\t");
				fw.write(Utils.XMLEscape(iGeneDescriptions.get(i)) + "\t");
				for (j = 0; j < iNumColumns; j++) {
					if (!Double.isNaN(iDataMatrix[i][j])) {
						fw.write("" + iDataMatrix[i][j]);
					}
					fw.write("\t");
				}
				fw.write("\n");
			}
		} catch (Exception ex) {
			// Write failures are only printed, so the caller cannot tell a partial file from a
			// complete one.
			ex.printStackTrace();
		}
	}

	/**
	 * Compute gene ranks in the specified experiment.
	 * 
	 * @param experiment_id
	 * @param gene_ranks
	 *            ordered descending by expression value
	 * @return number of ranked genes
	 */
	public int ComputeGeneRanks(int experiment_id, int[] gene_ranks) {
		// gene_ranks needs at least GetNumGenes() entries. Genes whose value is NaN keep -1.
		int gene;
		int i;
		// Rank unknown elements.
		for (gene = 0; gene < iNumRows; gene++) {
			gene_ranks[gene] = -1;
		}
		// Rank known elements
		Heap heap = new Heap(iNumRows);
		for (i = 0; i < iNumRows; i++) {
			double v = iDataMatrix[i][experiment_id];
			if (Double.isNaN(v) == false) {
				heap.Insert(new DoubleObjectPair(v, Utils.NewInteger(i)));
			}
		}
		int num_heap_elements = heap.size();
		int rank;
		// Rank 0 goes to the first gene extracted. Example: values 2.0, NaN, 5.0 give ranks 1, -1,
		// 0 and a return of 2.
		for (rank = 0; rank < num_heap_elements; rank++) {
			DoubleObjectPair double_object_pair = (DoubleObjectPair) heap.ExtractMax();
			Integer gene_id = (Integer) double_object_pair.GetObject();
			gene_ranks[gene_id] = rank;
			System.out.println("Extracted in ranking gene id " + gene_id.intValue()
					+ " v=" + double_object_pair.GetValue());
		}
		return num_heap_elements;
	}

	/**
	 * Discretize expression data given a min over and max under expressed value.
	 * Genes get 1 (over), 0 (not expressed), -1 (under) or -2 (unknown).
	 * 
	 * @param experiment_id
	 * @param gene_discretization
	 * @param min_overexpression
	 * @param max_underexpression
	 * @return over, not_expressed, under and unknown counts.
	 */
	public int[] DiscretizeExpression(int experiment_id, int[] gene_discretization, double min_overexpression,
			double max_underexpression) {
		// Count slots run over, not expressed, under, unknown, which is not the order of the codes
		// 1, 0, -1, -2.
		int[] counts = new int[4];
		for (int j = 0; j < counts.length; j++) {
			counts[j] = 0;
		}
		for (int i = 0; i < iNumRows; i++) {
			double expression_value = iDataMatrix[i][experiment_id];
			if (Double.isNaN(expression_value) == false) {
				// Over is tested first, so if min_overexpression <= max_underexpression the
				// overlap counts as over. Example with 1.0 and -1.0: 1.0 gives 1, -1.0 gives -1,
				// 0.3 gives 0, NaN gives -2.
				if (expression_value >= min_overexpression) {
					counts[0]++;
					gene_discretization[i] = 1;
				} else if (expression_value <= max_underexpression) {
					counts[2]++;
					gene_discretization[i] = -1;
				} else {
					counts[1]++;
					gene_discretization[i] = 0;
				}
			} else {
				counts[3]++;
				gene_discretization[i] = -2;
			}
		}
		return counts;
	}

	/**
	 * Get name of gene
	 */
	public String GetGeneName(int index) {
		return iGeneNames.get(index);
	}
	
	public String GetGeneDescription(int index) {
		return iGeneDescriptions.get(index);
	}
	
	/**
	 * Get name of gene, followed by its description unless short_description is set
	 */
	private String GetGeneFullDescription(int index, boolean short_description) {
		String res = iGeneNames.get(index);
		if(short_description == false) {
			String description = iGeneDescriptions.get(index);
			// An empty description adds no " - ", mirroring the split in LoadRows.
			if(description.length() > 0) {
				res +=" - "+description;
			}
		}
		return res;
	}

	/**
	 * Get unique id of gene
	 */
	public String GetGeneUID(int index) {
		return (String) iGeneUIDs.Get(index);
	}

	/**
	 * Get all gene UIDs
	 * @return array of gene UIDs
	 */
	public Object[] GetGeneUIDs() {
	  return iGeneUIDs.ToArray();	
	}
	
	/**
	 * Display name of gene for the specified option
	 */
	public String GetGeneDisplayName(int index, int gene_display_option, boolean short_description) {
		// An unrecognized option returns null.
		String res = null;
		if (gene_display_option == GeneXPressSettings.GENE_DISPLAY_ID_ONLY) {
			res = GetGeneUID(index);
		} else if (gene_display_option == GeneXPressSettings.GENE_DISPLAY_DESCRIPTION_ONLY) {
			res = GetGeneFullDescription(index, short_description);
		} else if (gene_display_option == GeneXPressSettings.GENE_DISPLAY_ID_THEN_DESCRIPTION) {
			res = "[" + GetGeneUID(index) + "] " + GetGeneFullDescription(index, short_description);
		} else if (gene_display_option == GeneXPressSettings.GENE_DISPLAY_DESCRIPTION_THEN_ID) {
			res = GetGeneFullDescription(index, short_description) + " [" + GetGeneUID(index) + "]";
		}
		return res;
	}

	/**
	 * Get experiment name.
	 */
	public String GetExperimentName(int index) {
		return iExperimentNames[index];
	}
	
	/**
	 * Get experiment names.
	 */
	public String[] GetExperimentNames() {
	  // Returns the internal array, so changes by the caller alter this object.
	  return iExperimentNames;	
	}

	/**
	 * Get experiment names
	 */
	public Object[] GetExperimentNames(int[] experiments) {
		int num_experiments = experiments.length;
		Object[] res = new Object[num_experiments];
		for (int i = 0; i < num_experiments; i++) {
			res[i] = GetExperimentName(experiments[i]);
		}
		return res;
	}

	/**
	 * Get continuous expression value.
	 */
	public double GetExpressionValue(int gene_id, int experiment_id) {
		return iDataMatrix[gene_id][experiment_id];
	}

	/**
	 * Get all expression values.
	 * @return double array of expression values by gene first then experiment.
	 */
	public double[][] GetExpressionValues() {
		// Returns the internal matrix, not a copy made here; writes by the caller change this
		// object.
		return iDataMatrix;
	}
	/**
	 * Get the number of genes.
	 */
	public int GetNumGenes() {
		return iNumRows;
	}

	/**
	 * Get the number of experiments.
	 */
	public int GetNumExperiments() {
		return iNumColumns;
	}
	
	/**
	 * Get gene row for specified unique identifier.
	 */
	public int GetGeneRow(String gene_uid) {
		return iGeneUIDs.GetId(gene_uid);
	}
	
	/**
	 * Get Hash from gene unique identifiers to rows
	 */
	public VectorHash GetGeneRowsHash() {
		// Returns the internal table itself.
		return iGeneUIDs;
	}

	/**
	 * Get experiment column for specified identifier.
	 */
	public int GetExperimentColumn(String experiment_name) {
		Integer experiment_id = (Integer) iExperimentNamesToColumns.get(experiment_name);
		// -1 marks an unknown name.
		return experiment_id != null ? experiment_id.intValue() : -1;
	}

	/**
	 * Get experiment columns for specified names.
	 */
	public int[] GetExperimentColumns(Object[] experiment_names) {
		int num_experiment_names = experiment_names.length;
		Vector res = new Vector(num_experiment_names);
		for (int i = 0; i < num_experiment_names; i++) {
			int experiment_id = GetExperimentColumn((String) experiment_names[i]);
			// Unknown names are dropped, so the result can be shorter than experiment_names and
			// positions need not match.
			if (experiment_id != -1) {
				res.add(Utils.NewInteger(GetExperimentColumn((String) experiment_names[i])));
			}
		}
		return Utils.VectorToIntArray(res);
	}
}
