package GarneLor.Settings;

import GarneLor.Algorithms.ClusteringNode;
import GarneLor.Tools.Utils;
import GarneLor.Tools.VectorHash;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Class that contains GeneXPress settings.
 */
public class GeneXPressSettings
{
    /* Integer settings */
    
    /** Width of the main GeneXPress program window. */
    public final static int WINDOW_WIDTH = 0;
    
    /** Height of the main GeneXPress program window. */
    public final static int WINDOW_HEIGHT = 1;
    
    /** Width of the expression view squares when all genes and experiments are displayed at once. */
    public final static int ZOOMED_GROUPING_PIXEL_WIDTH = 2;
    
    /** Height of the expression view squares when all genes and experiments are displayed at once. */
    public final static int ZOOMED_GROUPING_PIXEL_HEIGHT = 3;
    
    /** Width of the expression view squares in the Birds Eye view. */
    public final static int BIRDS_EYE_PIXEL_WIDTH = 4;
    
    /** Height of the expression view squares in the Birds Eye view. */
    public final static int BIRDS_EYE_PIXEL_HEIGHT = 5;
    
    /** Width of the borders between squares. */
    public final static int BORDER_WIDTH = 6;
    
    /** Width of the selection lines in the cluster view. */
    public final static int SELECTION_WIDTH = 7;
    
    /** Hierarchical tree setting specifying the minimum number of genes per cluster. */
    public final static int MIN_GENES_PER_CLUSTER = 8;
    
    /** Hierarchical tree setting specifying the minimum number of experiments per cluster. */
    public final static int MIN_EXPERIMENTS_PER_CLUSTER = 9;
    
    /** Maximum hierarchical tree depth. */
    public final static int MAX_TREE_DEPTH = 10;
    
    /** Id of the currently selected cluster (if any). */
    public final static int SELECTED_CLUSTER = 11;
    
    /** Width of the genomic sequence squares. */
    public final static int SEQ_PIXEL_WIDTH = 12;
    
    /** Height of the genomic sequence squares. */
    public final static int SEQ_PIXEL_HEIGHT = 13;
    
    /** Threshold number of non-missing values a gene must have in order for its missing
     * values to be estimated. */
    public final static int MIN_POSITIVE_GENE_ATTRIBUTES = 14;
    
    /** Threshold number of non-missing values an experiment must have in order for its missing
     * values to be estimated. */
    public final static int MIN_POSITIVE_EXPERIMENT_ATTRIBUTES = 15;
    
    /** Horizontal padding between experiments in the expression view. */
    public final static int EXPRESSION_HORIZONTAL_PADDING_WIDTH = 16;
    
    /** Vertical padding between genes in the expression view. */
    public final static int EXPRESSION_VERTICAL_PADDING_WIDTH = 17;
    
    /** Width of buckets for displaying sequence motif positions. */
    public final static int POS_BUCKET_WIDTH = 18;
    
    /** Maximum depth of the hierarchical expression profile trees. */
    public final static int MAXIMUM_ALLOWABLE_TREE_DEPTH = 19;
    
    /** Width of the single experiment boxes in the zoomed-out heteroskedastic view. */
    public final static int ZOOMED_HEAT_PIXEL_WIDTH = 20;
    
    /** Height of the single experiment boxes in the zoomed-out heteroskedastic view. */
    public final static int ZOOMED_HEAT_PIXEL_HEIGHT = 21;
    
    /** Horizontal padding between experiments in the heteroskedastic view. */
    public final static int HEAT_HORIZONTAL_PADDING_WIDTH = 22;
    
    /** Vertical padding between genes in the heteroskedastic view. */
    public final static int HEAT_VERTICAL_PADDING_WIDTH = 23;
    
    /** Horizontal padding between experiments in custom display. */
    public final static int CUSTOM_HORIZONTAL_PADDING_WIDTH = 24;
    
    /** Vertical padding between genes in custom display. */
    public final static int CUSTOM_VERTICAL_PADDING_WIDTH = 25;
    
    /** Distance metric used for hierarchical clustering. */
    public final static int CLUSTERING_DISTANCE_METRIC = 26;
    
    /** Option for displaying gene labels (one of the GENE_DISPLAY_* values). */
    public final static int GENE_DISPLAY_OPTION = 27;
        
    /** Number of integer settings. */
    public final static int NUM_INT_SETTINGS = 28;

    /* Boolean settings */
    
    /** Indicates whether the expression view or the experiments tree is displayed. */
    public final static int ACTIVE_EXPRESSION_VIEW = 0;
    
    /** Indicates whether the attributes (gene, experiment) are displayed. */
    public final static int ACTIVE_ATTRIBUTES_VIEW = 1;

    /** Indicates whether the experiment attributes are displayed. */
    public final static int ACTIVE_EXPERIMENT_ATTRIBUTES_VIEW = 2;
    
    /** Indicates whether the gene names are displayed. */
    public final static int ACTIVE_GENE_NAMES_VIEW = 3;

    /** Indicates whether the gene expression graph is displayed. */
    public final static int ACTIVE_EXPRESSION_GRAPH_VIEW = 4;
    
    /** Indicates whether the control panel is displayed. */
    public final static int ACTIVE_CONTROL_PANEL_VIEW = 5;

    /** Indicates whether the experiments tree is displayed. */
    public final static int ACTIVE_EXPERIMENTS_TREE_VIEW = 6;

    /** Indicates whether the subcluster view is displayed. */
    public final static int ACTIVE_CLUSTER_VIEW = 7;
    
    /** Indicates whether the Birds Eye View (zoomed-out views) is displayed. */
    public final static int ACTIVE_BIRDS_EYE_VIEW = 8;
    
    /** Indicates whether the gene tree view is displayed. */
    public final static int ACTIVE_TREE_VIEW = 9;
    
    /** Indicates whether the sequence view is displayed. */
    public final static int ACTIVE_SEQ_VIEW = 10;
    
    /** Indicates whether the interactions view is displayed. */
    public final static int ACTIVE_NETWORK_VIEW = 11;
    
    /** For specifying whether the nucleotides in a gene's genomic sequence should be
     * searched from reverse to forward. */
    public final static int REVERSE_STRAND = 12;

    /** For specifying an additional discrepancy score for tree visualization. */
    public final static int DISCR_SCORE = 13;

    /** Debug setting. */
    public final static int ALWAYS_TRUE = 14;

    /** Number of boolean settings. */
    public final static int NUM_BOOLEAN_SETTINGS = 15;
    
    /* Color settings */

    /** Color to display experiment-gene combinations whose expression value is defined as 
     * absolute value of the underexpression bound or more. */
    public final static int UNDEREXPRESSED_COLOR = 0;

    /** Color to display experiment-gene combinations whose expression value is defined as 
     * the overexpression upper bound or more. */
    public final static int OVEREXPRESSED_COLOR = 1;

    /** Color to display experiment-gene combinations with a missing expression value. */
    public final static int MISSING_COLOR = 2;

    /** Color to display experiment-gene combinations whose expression value is zero. */
    public final static int ZERO_COLOR = 3;
    
    /* Color for borders between the experiment-gene squares in the cluster view. */
    public final static int BORDER_COLOR = 4;
    
    /* Color for the selection lines in the cluster view. */
    public final static int SELECTION_COLOR = 5;
    
    /* Color to display the negative experiment and gene attributes. */
    public final static int ATTRIBUTE_NEGATIVE_COLOR = 6;
    
    /* Color to display the positive experiment and gene attributes. */
    public final static int ATTRIBUTE_POSITIVE_COLOR = 7;
    
    /* Color to display the subclusters in the red (true) branch of a hierarchical tree. */
    public final static int TREE_TRUE_BRANCH_COLOR = 8;
    
    /** Color to display positions that have high scores for motif1. */
    public final static int MOTIF1_COLOR = 9;
    
    /** Color to display positions that have high scores for motif2. */
    public final static int MOTIF2_COLOR = 10;
    
    /** Color to display positions that have high scores for motif3. */
    public final static int MOTIF3_COLOR = 11;

    /** Background color for positions that have low scores for motif1. */
    public final static int MOTIF1_NONCOLOR = 12;
    
    /** Background color for positions that have low scores for motif2. */
    public final static int MOTIF2_NONCOLOR = 13;
    
    /** Background color for positions that have low scores for motif3. */
    public final static int MOTIF3_NONCOLOR = 14;
    
    /** High-score color for the nucleotide A. */
    public final static int A_COLOR = 15;
    
    /** High-score color for the nucleotide C. */
    public final static int C_COLOR = 16;

    /** High-score color for the nucleotide G. */
    public final static int G_COLOR = 17;

    /** High-score color for the nucleotide T. */
    public final static int T_COLOR = 18;
    
    /** Color to display positions that have high scores for reverse motif1. */
    public final static int MOTIF1R_COLOR = 19;
    
    /** Color to display positions that have high scores for reverse motif2. */
    public final static int MOTIF2R_COLOR = 20;
    
    /** Color to display positions that have high scores for reverse motif3. */
    public final static int MOTIF3R_COLOR = 21;

    /** Background color for positions that have low scores for all motifs. */
    public final static int MOTIF_BACKGROUND_COLOR = 22;

    /** Color of the oval separators in the experiment tree between non-zero expressions
     * of different types (positive, negative, missing). */
    public final static int EXPERIMENT_SPLIT_OVAL_COLOR = 23;
    
    /* Color for the horizontal padding between squares. */
    public final static int EXPRESSION_HORIZONTAL_PADDING_COLOR = 24;
    
    /* Color for the vertical padding between squares. */
    public final static int EXPRESSION_VERTICAL_PADDING_COLOR = 25;

    /** Color to display standard deviation for genes with positive significance level. */
    public final static int SIG_HEAT_COLOR = 26;
    
    /** Color to display standard deviation for genes with no significance level. */
    public final static int NON_SIG_HEAT_COLOR = 27;
 
    /** Color to display when standard deviation is zero. */
    public final static int HEAT_ZERO_COLOR = 28;
    
    /* Color for the horizontal padding between squares in the heteroskedastic display. */
    public final static int HEAT_HORIZONTAL_PADDING_COLOR = 29;
    
    /* Color for the vertical padding between squares in the heteroskedastic display. */
    public final static int HEAT_VERTICAL_PADDING_COLOR = 30;

    /* Color for the horizontal padding between squares in custom display. */
    public final static int CUSTOM_HORIZONTAL_PADDING_COLOR = 31;
    
    /* Color for the vertical padding between squares in custom display. */
    public final static int CUSTOM_VERTICAL_PADDING_COLOR = 32;
    
    /** Total number of color settings. */
    public final static int NUM_COLOR_SETTINGS = 33;
    
    /* Font settings */
    
    /** Font in the cluster view specifying the experiment attributes and gene names. */
    public final static int CLUSTER_VIEW_FONT = 0;
    
    /** Font for the Tip and Mid labels in the experiments tree when one level of splitting
     * is used. */
    public final static int EXPERIMENT_TREE_SPLIT_FONT = 1;
    
    /** Total number of font settings. */
    public final static int NUM_FONT_SETTINGS = 2;
    
    /* String settings */

    /** Specifies the view mode (full, width, or whole). */
    public final static int VIEW_MODE = 0;
    
    /** Specifies the last file opened. */
    public final static int LAST_FILE_PATH = 1;
    
    /** Specifies the last file opened for saving (with the print option). */
    public final static int LAST_PRINT_FILE_PATH = 2;
    
    /** Specifies the last file opened for loading genes' attributes. */
    public final static int LAST_ATTRIBUTES_FILE_PATH = 3;

    /** Specifies the last file opened for loading motifs. */
    public final static int LAST_MOTIFS_FILE_PATH = 4;

    /** Specifies the last file opened for loading genes' chromosomal locations. */
    public final static int LAST_CHROMOSOMAL_LOCATION_FILE_PATH = 5;

    /** Specifies the last file opened for loading motif scores. */
    public final static int LAST_MATRICES_FILE_PATH = 6;

    /** Specifies the last file opened for exporting data matrices. */
    public final static int LAST_TABLES_FILE_PATH = 7;
    
    /** Specifies the last file opened for exporting images. */
    public final static int LAST_PRINT_IMAGE_FILE_PATH = 8;
    
    /** Specifies the last settings file opened. */
    public final static int LAST_SETTINGS_FILE_PATH = 9;
    
    /** Last file opened. */
    public final static int LAST_FILE_OPENED_1 = 10;
    
    /** Second-to-last file opened. */
    public final static int LAST_FILE_OPENED_2 = 11;
    
    /** Third-to-last file opened. */
    public final static int LAST_FILE_OPENED_3 = 12;

    /** Fourth-to-last file opened. */
    public final static int LAST_FILE_OPENED_4 = 13;

    /** Fifth-to-last file opened. */
    public final static int LAST_FILE_OPENED_5 = 14;

    /** Sixth-to-last file opened. */
    public final static int LAST_FILE_OPENED_6 = 15;

    /** Seventh-to-last file opened. */
    public final static int LAST_FILE_OPENED_7 = 16;

    /** Eight-to-last file opened. */
    public final static int LAST_FILE_OPENED_8 = 17;

    /** Ninth-to-last file opened. */
    public final static int LAST_FILE_OPENED_9 = 18;

    /** Tenth-to-last file opened. */
    public final static int LAST_FILE_OPENED_10 = 19;
        
    /** Specifies method for sorting an experiment cluster (to determine horizontal
        order of experiments). */
    public final static int SORT_CLUSTER_EXPERIMENTS = 20;
    /**
     * These strings are the stored values of SORT_CLUSTER_EXPERIMENTS and must be compared with
     * equals. The "original_order" text is shared with SORT_CLUSTER_GENES_BY_ORIGINAL.
     */
    public final static String SORT_CLUSTER_EXPERIMENTS_BY_ORIGINAL = "original_order";
    public final static String SORT_CLUSTER_EXPERIMENTS_BY_CLUSTER = "cluster_first";
    public final static String SORT_CLUSTER_EXPERIMENTS_BY_DESCENDANTS = "descendant_clusters";
    
    /** Specifies method for sorting a gene cluster (to determine vertical order of genes). */
    public final static int SORT_CLUSTER_GENES = 21;
    /**
     * Stored values of SORT_CLUSTER_GENES. The default is the original order.
     */
    public final static String SORT_CLUSTER_GENES_BY_ORIGINAL = "original_order";
    public final static String SORT_CLUSTER_GENES_BY_MOTIF1_SCORE = "motif1_score";
    public final static String SORT_CLUSTER_GENES_BY_MOTIF1_POS = "motif1_position";
    
    /** Specifies method for displaying gene names, genes ids, or gene names and ids. */
    public final static int GENE_NAMES_DISPLAY = 22;
    /**
     * Stored values of GENE_NAMES_DISPLAY. DisplayGeneName and DisplayGeneId compare against the
     * first two.
     */
    public final static String GENE_NAMES_DISPLAY_GENE_NAME = "gene_name";
    public final static String GENE_NAMES_DISPLAY_GENE_ID = "gene_id";
    public final static String GENE_NAMES_DISPLAY_GENE_NAME_ID = "gene_name_id";
    
    /** Specifies the last gaphical representation of the network that was opened. */
    public final static int LAST_GRAPH_LOCATION_FILE_PATH = 23;
    
    /** Total number of string settings. */
    public final static int NUM_STRING_SETTINGS = 24;
    
    /** String setting for "view by full width and length". */
    public final static String VIEW_MODE_FULL = "full";
    
    /** String setting for "view by full width". */
    public final static String VIEW_MODE_WIDTH = "width";
    
    /** String setting for "view by whole genome". */
    public final static String VIEW_MODE_WHOLE = "whole";
    
    
    
    /* Double settings */
    
    /** Upper bound on the expression value, if none of the preceeding categories
     * positive, negative, etc. apply. */
    public final static int MAX_OVEREXPRESSED_INTENSITY = 0;

    /** Lower bound on the expression value, if none of the preceeding categories
     * positive, negative, etc. apply. */
    public final static int MAX_UNDEREXPRESSED_INTENSITY = 1;

    /** Threshold for significance of a gene's attribute score. */
    public final static int MIN_PVALUE_GENE_ATTRIBUTES = 2;

    /** Threshold for significance of an experiment's attribute score. */
    public final static int MIN_PVALUE_EXPERIMENT_ATTRIBUTES = 3;

    /** Upper bound on the standard deviation of a statistically significant gene. */
    public final static int MAX_SIG_HEAT_INTENSITY = 4;

    /** Upper bound on the standard deviation of a statistically non-significant gene. */
    public final static int MAX_NON_SIG_HEAT_INTENSITY = 5;

    /** Minimum gene-gene pearson coefficients of interacting genes. */
    public final static int INTERACTION_MIN_PEARSON = 6;

    /** Number of double settings. */
    public final static int NUM_DOUBLE_SETTINGS = 7;

    /** Upper bound that the overexpressed and underexpressed expression values must be. */
    public final static int UPPER_BOUND_INTENSITY = 10;
    
    /** Extension for GeneXPress save files. */
    public final static String GENEXPRESS_EXTENSION = "gxp";
    
    
    
    /** Integer indicating that the experiments tree labels for cluster vertices should contain solely
     * the gene ids. */
    public static int GENE_DISPLAY_ID_ONLY = 0;
    
    /** Integer indicating that the experiments tree labels for cluster vertices should contain solely
     * the gene descriptions. */
    public static int GENE_DISPLAY_DESCRIPTION_ONLY = 1;

    /** Integer indicating that the experiments tree labels for cluster vertices should contain both
     * the gene ids and the gene description, with the gene id preceeding the description. */
    public static int GENE_DISPLAY_ID_THEN_DESCRIPTION = 2;

    /** Integer indicating that the experiments tree labels for cluster vertices should contain both
     * the gene ids and the gene description, with the gene description preceeding the id. */
    public static int GENE_DISPLAY_DESCRIPTION_THEN_ID = 3;
    
    /** Integer indicating the setting-data type "Boolean." */
    public final static int BOOLEAN_SETTINGS_TYPE = 0;
    
    /** Integer indicating the setting-data type "Color." */
    public final static int COLOR_SETTINGS_TYPE = 1;
    
    /** Integer indicating the setting-data type "Double." */
    public final static int DOUBLE_SETTINGS_TYPE = 2;
    
    /** Integer indicating the setting-data type "Font." */
    public final static int FONT_SETTINGS_TYPE = 3;
    
    /** Integer indicating the setting-data type "Integer." */
    public final static int INT_SETTINGS_TYPE = 4;
    
    /** Integer indicating the setting-data type "String." */
    public final static int STRING_SETTINGS_TYPE = 5;
    
    
    
    /** Specifies the location of icons files. */
    public final static String ICONS_DIR = "icons/";
    
    /** Program settings. */
    private Properties iSettings;
    
    /** Filename for the configuration settings. */
    private String iSettingsFile;
    
    /** Currently loaded integer settings. */
    private int[] iIntSettings;
        
    /** Default integer settings. */
    private int[] iIntDefaultSettings;
    
    /** Names for loading and printing integer settings. */
    private String[] iIntSettingsNames;
    
    /** Currently loaded Boolean settings. */
    private boolean[] iBooleanSettings;
    
    /** Default Boolean settings. */
    private boolean[] iBooleanDefaultSettings;
    
    /** Names for loading and printing Boolean settings. */
    private String[] iBooleanSettingsNames;
    
    /** Currently loaded double settings. */
    private double[] iDoubleSettings;
    
    /** Default double settings. */
    private double[] iDoubleDefaultSettings;
    
    /** Names for loading and printing double settings. */
    private String[] iDoubleSettingsNames;
    
    /** Currently loaded color settings. */
    private Color[] iColorSettings;
    
    /** Default color settings. */
    private Color[] iColorDefaultSettings;
    
    /** Names for loading and printing color settings. */
    private String[] iColorSettingsNames;

    /** Number of cached colors displayed. */
    private final static int NUM_CACHE_COLORS = 50;
    
    /** Cached colors used between the default "overexpressed" and "zero expression" colors,
     * for displaying overexpression. */
    private Color[] iOverExpressedColors;
    
    /** Cached colors used between the default "underexpressed" and "zero expression" colors,
     * for displaying underexpression. */
    private Color[] iUnderExpressedColors;
    
    /** Cached colors used between the default "positive attribute" and "negative attribute" colors,
     * for displaying attribute positive scores. */
    private Color[] iAttributeColors;
    
    /** Currently loaded font settings. */
    private Font[] iFontSettings;
    
    /** Default font settings. */
    private Font[] iFontDefaultSettings;
    
    /** Names for loading and printing font settings. */
    private String[] iFontSettingsNames;
    
    /** Currently loaded string settings. */
    private String[] iStringSettings;
    
    /** Default string settings. */
    private String[] iStringDefaultSettings;
    
    /** Names for loading and printing string settings. */
    private String[] iStringSettingsNames;
    
    /** Cache for last opened files. */
    private VectorHash iLastOpenedFiles;
    
    /** Constructs a GeneXPressSettings object.
     * @param file_name The name of the settings file.
     */
    public GeneXPressSettings(String file_name)
    {
        // All loading goes through LoadSettings. A missing file leaves every setting at its
        // default instead of failing construction.
        LoadSettings(file_name);
    }
    
    /** Loads default integer program settings. */
    private void LoadIntDefaultSettings()
    {
        // Each default array is sized by its NUM_* constant. An index not assigned here keeps
        // Java's zero value (0, false or null), so every new index needs a default line.
        iIntDefaultSettings = new int[NUM_INT_SETTINGS];
        iIntDefaultSettings[WINDOW_WIDTH] = 1200;
        iIntDefaultSettings[WINDOW_HEIGHT] = 800;
        iIntDefaultSettings[ZOOMED_GROUPING_PIXEL_WIDTH] = 15;
        iIntDefaultSettings[ZOOMED_GROUPING_PIXEL_HEIGHT] = 15;
        iIntDefaultSettings[ZOOMED_HEAT_PIXEL_WIDTH] = 15;
        iIntDefaultSettings[ZOOMED_HEAT_PIXEL_HEIGHT] = 15;
        iIntDefaultSettings[BIRDS_EYE_PIXEL_WIDTH] = 3;
        iIntDefaultSettings[BIRDS_EYE_PIXEL_HEIGHT] = 1;
        iIntDefaultSettings[BORDER_WIDTH] = 1;
        iIntDefaultSettings[SELECTION_WIDTH] = 2;
        iIntDefaultSettings[MIN_GENES_PER_CLUSTER] = 1;
        iIntDefaultSettings[MIN_EXPERIMENTS_PER_CLUSTER] = 1;
        iIntDefaultSettings[MAX_TREE_DEPTH] = 500;
        iIntDefaultSettings[SELECTED_CLUSTER] = 0;
        iIntDefaultSettings[SEQ_PIXEL_WIDTH] = 12;
        iIntDefaultSettings[SEQ_PIXEL_HEIGHT] = 12;
        iIntDefaultSettings[MIN_POSITIVE_GENE_ATTRIBUTES] = 3;
        iIntDefaultSettings[MIN_POSITIVE_EXPERIMENT_ATTRIBUTES] = 3;
        iIntDefaultSettings[EXPRESSION_HORIZONTAL_PADDING_WIDTH] = 0;
        iIntDefaultSettings[EXPRESSION_VERTICAL_PADDING_WIDTH] = 0;
        iIntDefaultSettings[HEAT_HORIZONTAL_PADDING_WIDTH] = 1;
        iIntDefaultSettings[HEAT_VERTICAL_PADDING_WIDTH] = 1;
        iIntDefaultSettings[CUSTOM_HORIZONTAL_PADDING_WIDTH] = 1;
        iIntDefaultSettings[CUSTOM_VERTICAL_PADDING_WIDTH] = 1;
        iIntDefaultSettings[POS_BUCKET_WIDTH] = 20;
        iIntDefaultSettings[MAXIMUM_ALLOWABLE_TREE_DEPTH] = 1200;
        // The default is whatever int ClusteringNode holds in that constant, and that number is
        // what gets written to the file.
        iIntDefaultSettings[CLUSTERING_DISTANCE_METRIC] = ClusteringNode.DISTANCE_METRIC_ABSOLUTE_DIFFERENCE;
        iIntDefaultSettings[GENE_DISPLAY_OPTION] = GENE_DISPLAY_ID_THEN_DESCRIPTION;
    }
    
    /** Loads integer program settings names. */
    private void LoadIntSettingsNames()
    {
        // These names are the keys in the settings file. Renaming one makes existing files fall
        // back to the default for that setting.
        iIntSettingsNames = new String[NUM_INT_SETTINGS];
        iIntSettingsNames[WINDOW_WIDTH] = "window_width";
        iIntSettingsNames[WINDOW_HEIGHT] = "window_height";
        iIntSettingsNames[ZOOMED_GROUPING_PIXEL_WIDTH] = "zoomed_grouping_pixel_width";
        iIntSettingsNames[ZOOMED_GROUPING_PIXEL_HEIGHT] = "zoomed_grouping_pixel_height";
        iIntSettingsNames[ZOOMED_HEAT_PIXEL_WIDTH] = "zoomed_heat_pixel_width";
        iIntSettingsNames[ZOOMED_HEAT_PIXEL_HEIGHT] = "zoomed_heat_pixel_height";
        iIntSettingsNames[BIRDS_EYE_PIXEL_WIDTH] = "birds_eye_pixel_width";
        iIntSettingsNames[BIRDS_EYE_PIXEL_HEIGHT] = "birds_eye_pixel_height";
        iIntSettingsNames[BORDER_WIDTH] = "border_width";
        iIntSettingsNames[SELECTION_WIDTH] = "selection_width";
        iIntSettingsNames[MIN_GENES_PER_CLUSTER] = "min_genes_per_cluster";
        iIntSettingsNames[MIN_EXPERIMENTS_PER_CLUSTER] = "min_experiments_per_cluster";
        iIntSettingsNames[MAX_TREE_DEPTH] = "max_tree_depth";
        iIntSettingsNames[SELECTED_CLUSTER] = "selected_cluster";
        iIntSettingsNames[SEQ_PIXEL_WIDTH] = "seq_pixel_width";
        iIntSettingsNames[SEQ_PIXEL_HEIGHT] = "seq_pixel_height";
        iIntSettingsNames[MIN_POSITIVE_GENE_ATTRIBUTES] = "min_positive_gene_attributes";
        iIntSettingsNames[MIN_POSITIVE_EXPERIMENT_ATTRIBUTES] = "min_positive_experiment_attributes";
        iIntSettingsNames[EXPRESSION_HORIZONTAL_PADDING_WIDTH] = "expression_horizontal_padding_width";
        iIntSettingsNames[EXPRESSION_VERTICAL_PADDING_WIDTH] = "expression_vertical_padding_width";
        iIntSettingsNames[HEAT_HORIZONTAL_PADDING_WIDTH] = "heat_horizontal_padding_width";
        iIntSettingsNames[HEAT_VERTICAL_PADDING_WIDTH] = "heat_vertical_padding_width";
        iIntSettingsNames[CUSTOM_HORIZONTAL_PADDING_WIDTH] = "custom_horizontal_padding_width";
        iIntSettingsNames[CUSTOM_VERTICAL_PADDING_WIDTH] = "custom_vertical_padding_width";
        iIntSettingsNames[POS_BUCKET_WIDTH] = "pos_bucket_width";
        iIntSettingsNames[MAXIMUM_ALLOWABLE_TREE_DEPTH] = "max_allowable_tree_depth";
        iIntSettingsNames[CLUSTERING_DISTANCE_METRIC] = "clustering_distance_metric";
        iIntSettingsNames[GENE_DISPLAY_OPTION] = "gene_display_option";
    }
    
    /** Loads current program integer settings from the settings properties. */
    private void LoadIntSettings()
    {
        iIntSettings = new int[NUM_INT_SETTINGS];
        for (int i = 0; i < NUM_INT_SETTINGS; i++)
        {
            // A key present in the file overrides the default, and an absent key falls back to it.
            // Every index must have a name, because Properties.getProperty(null) throws
            // NullPointerException.
            String setting = iSettings.getProperty(iIntSettingsNames[i]);
            if (setting != null)
            {
                // Integer.parseInt accepts no spaces or decimals, so a value such as "15.0" throws
                // here.
                iIntSettings[i] = Integer.parseInt(setting);
            }
            else
            {
                iIntSettings[i] = iIntDefaultSettings[i];
            }
        }
    }
    
    /** Loads default Boolean program settings. */
    private void LoadBooleanDefaultSettings()
    {
        iBooleanDefaultSettings = new boolean[NUM_BOOLEAN_SETTINGS];
        iBooleanDefaultSettings[ACTIVE_EXPRESSION_VIEW] = true;
        iBooleanDefaultSettings[ACTIVE_ATTRIBUTES_VIEW] = false;
        iBooleanDefaultSettings[ACTIVE_EXPERIMENT_ATTRIBUTES_VIEW] = false;
        iBooleanDefaultSettings[ACTIVE_GENE_NAMES_VIEW] = true;
        iBooleanDefaultSettings[ACTIVE_EXPRESSION_GRAPH_VIEW] = false;
        iBooleanDefaultSettings[ACTIVE_CONTROL_PANEL_VIEW] = true;
        iBooleanDefaultSettings[ACTIVE_EXPERIMENTS_TREE_VIEW] = false;
        iBooleanDefaultSettings[ACTIVE_CLUSTER_VIEW] = true;
        iBooleanDefaultSettings[ACTIVE_BIRDS_EYE_VIEW] = true;
        iBooleanDefaultSettings[ACTIVE_TREE_VIEW] = true;
        iBooleanDefaultSettings[ACTIVE_SEQ_VIEW] = false;
        iBooleanDefaultSettings[ACTIVE_NETWORK_VIEW] = false;
        iBooleanDefaultSettings[REVERSE_STRAND] = true;
        iBooleanDefaultSettings[DISCR_SCORE] = false;
        iBooleanDefaultSettings[ALWAYS_TRUE] = true;
    }
    
    /** Loads Boolean program settings names. */
    private void LoadBooleanSettingsNames()
    {
        iBooleanSettingsNames = new String[NUM_BOOLEAN_SETTINGS];
        iBooleanSettingsNames[ACTIVE_EXPRESSION_VIEW] = "active_expression_view";
        iBooleanSettingsNames[ACTIVE_ATTRIBUTES_VIEW] = "active_attributes_view";
        iBooleanSettingsNames[ACTIVE_EXPERIMENT_ATTRIBUTES_VIEW] = "active_experiment_attributes_view";
        iBooleanSettingsNames[ACTIVE_GENE_NAMES_VIEW] = "active_gene_names_view";
        iBooleanSettingsNames[ACTIVE_EXPRESSION_GRAPH_VIEW] = "active_expression_graph_view";
        iBooleanSettingsNames[ACTIVE_CONTROL_PANEL_VIEW] = "active_control_panel_view";
        iBooleanSettingsNames[ACTIVE_EXPERIMENTS_TREE_VIEW] = "active_experiments_tree_view";
        iBooleanSettingsNames[ACTIVE_CLUSTER_VIEW] = "active_cluster_view";
        iBooleanSettingsNames[ACTIVE_BIRDS_EYE_VIEW] = "active_birds_eye_view";
        iBooleanSettingsNames[ACTIVE_TREE_VIEW] = "active_tree_view";
        iBooleanSettingsNames[ACTIVE_SEQ_VIEW] = "active_seq_view";
        iBooleanSettingsNames[ACTIVE_NETWORK_VIEW] = "active_net_view";
        iBooleanSettingsNames[REVERSE_STRAND] = "reverse_strand";
        iBooleanSettingsNames[DISCR_SCORE] = "discr_score";
        iBooleanSettingsNames[ALWAYS_TRUE] = "always_true";
    }
    
    /** Loads current program Boolean settings from the settings properties. */
    private void LoadBooleanSettings()
    {
        iBooleanSettings = new boolean[NUM_BOOLEAN_SETTINGS];
        for (int i = 0; i < NUM_BOOLEAN_SETTINGS; i++)
        {
            String setting = iSettings.getProperty(iBooleanSettingsNames[i]);
            if (setting != null)
            {
                iBooleanSettings[i] = Utils.StringToBoolean(setting);
            }
            else
            {
                iBooleanSettings[i] = iBooleanDefaultSettings[i];
            }
        }
    }
    

    
    /** Loads default double program settings. */
    private void LoadDoubleDefaultSettings()
    {
        iDoubleDefaultSettings = new double[NUM_DOUBLE_SETTINGS];
        iDoubleDefaultSettings[MAX_OVEREXPRESSED_INTENSITY] = 1.0;
        iDoubleDefaultSettings[MAX_UNDEREXPRESSED_INTENSITY] = 1.0;
        iDoubleDefaultSettings[MIN_PVALUE_GENE_ATTRIBUTES] = 0.05;
        iDoubleDefaultSettings[MIN_PVALUE_EXPERIMENT_ATTRIBUTES] = 0.05;
        iDoubleDefaultSettings[MAX_SIG_HEAT_INTENSITY] = 1.0;
        iDoubleDefaultSettings[MAX_NON_SIG_HEAT_INTENSITY] = 1.0;
        iDoubleDefaultSettings[INTERACTION_MIN_PEARSON] = 0.5;
    }
    
    /** Loads double program settings names. */
    private void LoadDoubleSettingsNames()
    {
        iDoubleSettingsNames = new String[NUM_DOUBLE_SETTINGS];
        iDoubleSettingsNames[MAX_OVEREXPRESSED_INTENSITY] = "max_overexpressed_intensity";
        iDoubleSettingsNames[MAX_UNDEREXPRESSED_INTENSITY] = "max_underexpressed_intensity";
        iDoubleSettingsNames[MIN_PVALUE_GENE_ATTRIBUTES] = "min_pvalue_gene_attributes";
        iDoubleSettingsNames[MIN_PVALUE_EXPERIMENT_ATTRIBUTES] = "min_pvalue_experiment_attributes";
        iDoubleSettingsNames[MAX_SIG_HEAT_INTENSITY] = "max_sig_heat_intensity";
        iDoubleSettingsNames[MAX_NON_SIG_HEAT_INTENSITY] = "max_non_sig_heat_intensity";
        iDoubleSettingsNames[INTERACTION_MIN_PEARSON] = "interaction_min_pearson";
    }
    
    
    /** Loads current program double settings from the settings properties. */
    private void LoadDoubleSettings()
    {
        iDoubleSettings = new double[NUM_DOUBLE_SETTINGS];
        for (int i = 0; i < NUM_DOUBLE_SETTINGS; i++)
        {
            String setting = iSettings.getProperty(iDoubleSettingsNames[i]);
            if (setting != null)
            {
                // Accepts any text Double.parseDouble does, including "NaN" and "Infinity".
                iDoubleSettings[i] = Double.parseDouble(setting);
            }
            else
            {
                iDoubleSettings[i] = iDoubleDefaultSettings[i];
            }
        }
    }
    
    /** Loads default color program settings. */
    private void LoadColorDefaultSettings()
    {
        // All NUM_COLOR_SETTINGS indices must be set here. A color left null would fail on getRed
        // when a gradient is built from it. OVEREXPRESSED_COLOR is assigned twice with the same
        // value.
        iColorDefaultSettings = new Color[NUM_COLOR_SETTINGS];
        iColorDefaultSettings[UNDEREXPRESSED_COLOR] = Color.green;
        iColorDefaultSettings[OVEREXPRESSED_COLOR] = Color.red;
        iColorDefaultSettings[MISSING_COLOR] = Color.white;
        iColorDefaultSettings[ZERO_COLOR] = Color.black;
        iColorDefaultSettings[SIG_HEAT_COLOR] = new Color(139, 69, 19);
        iColorDefaultSettings[NON_SIG_HEAT_COLOR] = Color.white;
        iColorDefaultSettings[HEAT_ZERO_COLOR] = Color.white;
        iColorDefaultSettings[OVEREXPRESSED_COLOR] = Color.red;
        iColorDefaultSettings[BORDER_COLOR] = Color.yellow;
        iColorDefaultSettings[SELECTION_COLOR] = Color.blue;
        iColorDefaultSettings[ATTRIBUTE_NEGATIVE_COLOR] = Color.white;
        iColorDefaultSettings[ATTRIBUTE_POSITIVE_COLOR] = Color.blue;
        iColorDefaultSettings[TREE_TRUE_BRANCH_COLOR] = Color.red;
        iColorDefaultSettings[MOTIF1_COLOR] = Color.red;
        iColorDefaultSettings[MOTIF2_COLOR] = Color.green;
        iColorDefaultSettings[MOTIF3_COLOR] = Color.blue;
        iColorDefaultSettings[MOTIF1R_COLOR] = Color.orange;
        iColorDefaultSettings[MOTIF2R_COLOR] = Color.cyan;
        iColorDefaultSettings[MOTIF3R_COLOR] = Color.magenta;
        iColorDefaultSettings[MOTIF1_NONCOLOR] = Color.white;
        iColorDefaultSettings[MOTIF2_NONCOLOR] = Color.white;
        iColorDefaultSettings[MOTIF3_NONCOLOR] = Color.white;
        iColorDefaultSettings[MOTIF_BACKGROUND_COLOR] = Color.yellow;
        iColorDefaultSettings[A_COLOR] = Color.cyan;
        iColorDefaultSettings[C_COLOR] = Color.green;
        iColorDefaultSettings[G_COLOR] = Color.orange;
        iColorDefaultSettings[T_COLOR] = Color.white;
        iColorDefaultSettings[EXPERIMENT_SPLIT_OVAL_COLOR] = new Color(140, 140, 140);
        iColorDefaultSettings[EXPRESSION_HORIZONTAL_PADDING_COLOR] = Color.darkGray;
        iColorDefaultSettings[EXPRESSION_VERTICAL_PADDING_COLOR] = Color.darkGray;
        iColorDefaultSettings[HEAT_HORIZONTAL_PADDING_COLOR] = Color.darkGray;
        iColorDefaultSettings[HEAT_VERTICAL_PADDING_COLOR] = Color.darkGray;
        iColorDefaultSettings[CUSTOM_HORIZONTAL_PADDING_COLOR] = Color.white;
        iColorDefaultSettings[CUSTOM_VERTICAL_PADDING_COLOR] = Color.white;
    }

    /** Loads program color settings names. */
    private void LoadColorSettingsNames()
    {
        iColorSettingsNames = new String[NUM_COLOR_SETTINGS];
        iColorSettingsNames[UNDEREXPRESSED_COLOR] = "underexpressed_color";
        iColorSettingsNames[OVEREXPRESSED_COLOR] = "overexpressed_color";
        iColorSettingsNames[MISSING_COLOR] = "missing_color";
        iColorSettingsNames[ZERO_COLOR] = "zero_color";
        iColorSettingsNames[BORDER_COLOR] = "border_color";
        iColorSettingsNames[SELECTION_COLOR] = "selection_color";
        iColorSettingsNames[ATTRIBUTE_NEGATIVE_COLOR] = "attribute_negative_color";
        iColorSettingsNames[ATTRIBUTE_POSITIVE_COLOR] = "attribute_positive_color";
        iColorSettingsNames[TREE_TRUE_BRANCH_COLOR] = "tree_true_branch_color";
        iColorSettingsNames[MOTIF1_COLOR] = "motif1_color";
        iColorSettingsNames[MOTIF2_COLOR] = "motif2_color";
        iColorSettingsNames[MOTIF3_COLOR] = "motif3_color";
        iColorSettingsNames[MOTIF1R_COLOR] = "motif1r_color";
        iColorSettingsNames[MOTIF2R_COLOR] = "motif2r_color";
        iColorSettingsNames[MOTIF3R_COLOR] = "motif3r_color";
        iColorSettingsNames[MOTIF1_NONCOLOR] = "motif1_noncolor";
        iColorSettingsNames[MOTIF2_NONCOLOR] = "motif2_noncolor";
        iColorSettingsNames[MOTIF3_NONCOLOR] = "motif3_noncolor";
        iColorSettingsNames[MOTIF_BACKGROUND_COLOR] = "motif_background_color";
        iColorSettingsNames[A_COLOR] = "a_color";
        iColorSettingsNames[C_COLOR] = "c_color";
        iColorSettingsNames[G_COLOR] = "g_color";
        iColorSettingsNames[T_COLOR] = "t_color";
        iColorSettingsNames[EXPERIMENT_SPLIT_OVAL_COLOR] = "experiment_split_oval_color";
        iColorSettingsNames[EXPRESSION_HORIZONTAL_PADDING_COLOR] = "expression_horizontal_padding_color";
        iColorSettingsNames[EXPRESSION_VERTICAL_PADDING_COLOR] = "expression_vertical_padding_color";
        iColorSettingsNames[HEAT_HORIZONTAL_PADDING_COLOR] = "heat_horizontal_padding_color";
        iColorSettingsNames[HEAT_VERTICAL_PADDING_COLOR] = "heat_vertical_padding_color";
        iColorSettingsNames[CUSTOM_HORIZONTAL_PADDING_COLOR] = "custom_horizontal_padding_color";
        iColorSettingsNames[CUSTOM_VERTICAL_PADDING_COLOR] = "custom_vertical_padding_color";
        iColorSettingsNames[SIG_HEAT_COLOR] = "sig_heat_color";
        iColorSettingsNames[NON_SIG_HEAT_COLOR] = "non_sig_heat_color";
        iColorSettingsNames[HEAT_ZERO_COLOR] = "heat_zero_color";
    }
    
    /**
     * Loads current program color settings from the settings properties.
     */
    private void LoadColorSettings()
    {
        iColorSettings = new Color[NUM_COLOR_SETTINGS];
        for (int i = 0; i < NUM_COLOR_SETTINGS; i++)
        {
            String setting = iSettings.getProperty(iColorSettingsNames[i]);
            if (setting != null)
            {
                iColorSettings[i] = Utils.StringToColor(setting, null);
            }
            else
            {
                iColorSettings[i] = iColorDefaultSettings[i];
            }
        }
    }
    
    /** Loads default font program settings. */
    private void LoadFontDefaultSettings()
    {
        // Font constructors accept any family name, so these defaults load even where the family
        // is absent.
        iFontDefaultSettings = new Font[NUM_FONT_SETTINGS];
        iFontDefaultSettings[CLUSTER_VIEW_FONT] = new Font("Helvetica", Font.PLAIN, 10);
        iFontDefaultSettings[EXPERIMENT_TREE_SPLIT_FONT] = new Font("sansserif", Font.BOLD, 16);
    }

    /** Loads program font settings names. */
    private void LoadFontSettingsNames()
    {
        iFontSettingsNames = new String[NUM_FONT_SETTINGS];
        iFontSettingsNames[CLUSTER_VIEW_FONT] = "cluster_view_font";
        iFontSettingsNames[EXPERIMENT_TREE_SPLIT_FONT] = "experiment_tree_split_font";
    }
    
    /** Loads current program font settings from the settings properties. */
    private void LoadFontSettings()
    {
        iFontSettings = new Font[NUM_FONT_SETTINGS];
        for (int i = 0; i < NUM_FONT_SETTINGS; i++)
        {
            String setting = iSettings.getProperty(iFontSettingsNames[i]);
            if (setting != null)
            {
                iFontSettings[i] = Utils.StringToFont(setting, null);
            }
            else
            {
                iFontSettings[i] = iFontDefaultSettings[i];
            }
        }
    }
    
    /** Loads default string settings. */
    private void LoadStringDefaultSettings()
    {
        iStringDefaultSettings = new String[NUM_STRING_SETTINGS];
        iStringDefaultSettings[VIEW_MODE] = VIEW_MODE_FULL;
        iStringDefaultSettings[LAST_FILE_PATH] = ".";
        iStringDefaultSettings[LAST_PRINT_FILE_PATH] = ".";
        iStringDefaultSettings[LAST_ATTRIBUTES_FILE_PATH] = ".";
        iStringDefaultSettings[LAST_MOTIFS_FILE_PATH] = ".";
        iStringDefaultSettings[LAST_CHROMOSOMAL_LOCATION_FILE_PATH] = ".";
        iStringDefaultSettings[LAST_MATRICES_FILE_PATH] = ".";
        iStringDefaultSettings[LAST_TABLES_FILE_PATH] = ".";
        iStringDefaultSettings[LAST_PRINT_IMAGE_FILE_PATH] = ".";
        iStringDefaultSettings[LAST_SETTINGS_FILE_PATH] = ".";
        iStringDefaultSettings[LAST_FILE_OPENED_1] = "";
        iStringDefaultSettings[LAST_FILE_OPENED_2] = "";
        iStringDefaultSettings[LAST_FILE_OPENED_3] = "";
        iStringDefaultSettings[LAST_FILE_OPENED_4] = "";
        iStringDefaultSettings[LAST_FILE_OPENED_5] = "";
        iStringDefaultSettings[LAST_FILE_OPENED_6] = "";
        iStringDefaultSettings[LAST_FILE_OPENED_7] = "";
        iStringDefaultSettings[LAST_FILE_OPENED_8] = "";
        iStringDefaultSettings[LAST_FILE_OPENED_9] = "";
        iStringDefaultSettings[LAST_FILE_OPENED_10] = "";
        iStringDefaultSettings[SORT_CLUSTER_EXPERIMENTS] = SORT_CLUSTER_EXPERIMENTS_BY_CLUSTER;
        iStringDefaultSettings[SORT_CLUSTER_GENES] = SORT_CLUSTER_GENES_BY_ORIGINAL;
        iStringDefaultSettings[GENE_NAMES_DISPLAY] = GENE_NAMES_DISPLAY_GENE_NAME_ID;
        iStringDefaultSettings[LAST_GRAPH_LOCATION_FILE_PATH] = ".";
    }
    
    /** Loads program string settings names. */
    private void LoadStringSettingsNames()
    {
        iStringSettingsNames = new String[NUM_STRING_SETTINGS];
        iStringSettingsNames[VIEW_MODE] = "view_mode";
        iStringSettingsNames[LAST_FILE_PATH] = "last_file_path";
        iStringSettingsNames[LAST_PRINT_FILE_PATH] = "last_print_file_path";
        iStringSettingsNames[LAST_ATTRIBUTES_FILE_PATH] = "last_attributes_file_path";
        iStringSettingsNames[LAST_MOTIFS_FILE_PATH] = "last_motifs_file_path";
        iStringSettingsNames[LAST_CHROMOSOMAL_LOCATION_FILE_PATH] = "last_chromosomal_location_file_path";
        iStringSettingsNames[LAST_MATRICES_FILE_PATH] = "last_matrices_file_path";
        iStringSettingsNames[LAST_TABLES_FILE_PATH] = "last_tables_file_path";
        iStringSettingsNames[LAST_PRINT_IMAGE_FILE_PATH] = "last_print_image_file_path";
        iStringSettingsNames[LAST_SETTINGS_FILE_PATH] = "last_settings_file_path";
        iStringSettingsNames[LAST_FILE_OPENED_1] = "last_file_opened_1";
        iStringSettingsNames[LAST_FILE_OPENED_2] = "last_file_opened_2";
        iStringSettingsNames[LAST_FILE_OPENED_3] = "last_file_opened_3";
        iStringSettingsNames[LAST_FILE_OPENED_4] = "last_file_opened_4";
        iStringSettingsNames[LAST_FILE_OPENED_5] = "last_file_opened_5";
        iStringSettingsNames[LAST_FILE_OPENED_6] = "last_file_opened_6";
        iStringSettingsNames[LAST_FILE_OPENED_7] = "last_file_opened_7";
        iStringSettingsNames[LAST_FILE_OPENED_8] = "last_file_opened_8";
        iStringSettingsNames[LAST_FILE_OPENED_9] = "last_file_opened_9";
        iStringSettingsNames[LAST_FILE_OPENED_10] = "last_file_opened_10";
        iStringSettingsNames[SORT_CLUSTER_EXPERIMENTS] = "sort_cluster_experiments";
        iStringSettingsNames[SORT_CLUSTER_GENES] = "sort_cluster_genes";
        iStringSettingsNames[GENE_NAMES_DISPLAY] = "gene_names_display";
        iStringSettingsNames[LAST_GRAPH_LOCATION_FILE_PATH] = "last_graph_location_file_path";
    }
    
    /** Loads current program string settings from the settings properties. */
    private void LoadStringSettings()
    {
        iStringSettings = new String[NUM_STRING_SETTINGS];
        for (int i = 0; i < NUM_STRING_SETTINGS; i++)
        {
            String setting = iSettings.getProperty(iStringSettingsNames[i]);
            if (setting != null)
            {
                // The stored text is kept as is, so an empty value in the file replaces the
                // default. The value is not checked against the VIEW_MODE_*, SORT_* or
                // GENE_NAMES_DISPLAY_* constants.
                iStringSettings[i] = setting;
            }
            else
            {
                iStringSettings[i] = iStringDefaultSettings[i];
            }
        }
    }
    
    /** Loads the settings contained in the argument-specified file 
     * @param file_name The name of the settings file.
     */
    public void LoadSettings(String file_name)
    {
        // The file name is kept, so the no-argument LoadSettings and WriteSettings reuse it.
        iSettingsFile = file_name;
        LoadSettings();
    }
    
    /** Loads the settings contained in the already-specified file. */
    public void LoadSettings()
    {
        // A fresh Properties object replaces the previous one, so keys from an earlier load are
        // discarded.
        iSettings = new Properties();
        try (FileInputStream input = new FileInputStream(iSettingsFile))
        {
            // If the file is missing or unreadable, the error is printed and loading continues
            // with an empty Properties. Every setting then takes its default.
            iSettings.load(input); 
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
            ex.printStackTrace();
        }
        // For each type, the defaults and names must be built before the values, because the value
        // loops read both arrays by index. The number parsing in those loops is outside the try
        // above, so a malformed integer or double in the file throws NumberFormatException out of
        // this method and out of the constructor.
        LoadBooleanDefaultSettings();
        LoadBooleanSettingsNames();
        LoadBooleanSettings();
        LoadIntDefaultSettings();
        LoadIntSettingsNames();
        LoadIntSettings();
        LoadDoubleDefaultSettings();
        LoadDoubleSettingsNames();
        LoadDoubleSettings();
        LoadColorDefaultSettings();
        LoadColorSettingsNames();
        LoadColorSettings();
        LoadFontDefaultSettings();
        LoadFontSettingsNames();
        LoadFontSettings();
        LoadStringDefaultSettings();
        LoadStringSettingsNames();
        LoadStringSettings();
        // The gradient caches are rebuilt after the color settings are loaded, because they are
        // derived from the loaded zero, expression and attribute colors.
        iOverExpressedColors = new Color[NUM_CACHE_COLORS];
        iUnderExpressedColors = new Color[NUM_CACHE_COLORS];
        iAttributeColors = new Color[NUM_CACHE_COLORS];
        ConstructOverExpressionColors();
        ConstructUnderExpressionColors();
        ConstructAttributeColors();
        ConstructHeatColors();
    }

    /** Writes the current settings into the file specified in the argument
     * @param file_name The name of the settings file.
     */
    public void WriteSettings(String file_name)
    {
        // The given file also becomes the target of later no-argument loads and writes.
        iSettingsFile = file_name;
        WriteSettings();
    }
    
    /** Writes the current settings into the file previously specified to be written. */
    public void WriteSettings()
    {
        try
        {
            // Values are copied into the Properties read at load time, so keys in the file that
            // this class does not know are written back unchanged. Each getter is used, so changes
            // made through SetSetting are included.
            for (int i = 0; i < NUM_INT_SETTINGS; i++)
            {
                iSettings.setProperty(iIntSettingsNames[i], Integer.toString(GetIntSetting(i)));
            }
            for (int i = 0; i < NUM_BOOLEAN_SETTINGS; i++)
            {
                iSettings.setProperty(iBooleanSettingsNames[i], Utils.BooleanToString(GetBooleanSetting(i)));
            }
            for (int i = 0; i < NUM_DOUBLE_SETTINGS; i++)
            {
                iSettings.setProperty(iDoubleSettingsNames[i], Double.toString(GetDoubleSetting(i)));
            }
            for (int i = 0; i < NUM_COLOR_SETTINGS; i++)
            {
                iSettings.setProperty(iColorSettingsNames[i], Utils.ColorToString(GetColorSetting(i)));
            }
            for (int i = 0; i < NUM_FONT_SETTINGS; i++)
            {
                iSettings.setProperty(iFontSettingsNames[i], Utils.FontToString(GetFontSetting(i)));
            }
            for (int i = 0; i < NUM_STRING_SETTINGS; i++)
            {
                // A null string setting makes setProperty throw NullPointerException. The catch
                // below then prints it, and nothing is stored.
                iSettings.setProperty(iStringSettingsNames[i], GetStringSetting(i));
            }
            // Writes every key in the Properties text format, with "GeneXPress Settings" as the
            // comment line at the top.
            try (FileOutputStream output = new FileOutputStream(iSettingsFile))
            {
                iSettings.store(output, "GeneXPress Settings");
            }
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
            ex.printStackTrace();
        }
    }   
    
    /** Gets the argument-specified integer setting 
     * @param setting The integer setting
     * @return The retrieved integer setting
     */
    public int GetIntSetting(int setting)
    {
        // As with the setters, each group's indices start at 0, so a constant from another group
        // silently reads a different setting of this type.
        return iIntSettings[setting];
    }
    
    /** Gets the argument-specified Boolean setting 
     * @param setting The Boolean setting
     * @return The retrieved Boolean setting
     */
    public boolean GetBooleanSetting(int setting)
    {
        return iBooleanSettings[setting];
    }
    
    /** Gets the argument-specified double setting 
     * @param setting The double setting
     * @return The retrieved double setting
     */
    public double GetDoubleSetting(int setting)
    {
        return iDoubleSettings[setting];
    }
    
    /** Gets the argument-specified color setting 
     * @param setting The color setting
     * @return The retrieved color setting
     */
    public Color GetColorSetting(int setting)
    {
        return iColorSettings[setting];
    }
    
    /** Gets the argument-specified font setting.
     * @param setting The font setting
     * @return The retrieved font setting
     */
    public Font GetFontSetting(int setting)
    {
        return iFontSettings[setting];
    }
    
    /** Gets the argument-specified string setting. 
     * @param setting The string setting
     * @return The retrieved string setting
     */
    public String GetStringSetting(int setting)
    {
        return iStringSettings[setting];
    }

    /** Sets the argument-specified integer setting to the argument specified value
     * @param setting The setting to be set
     * @param value The value to be set as the setting
     */
    public void SetSetting(int setting, int value)
    {
        // The index is not tied to a type. Each settings group numbers its indices from 0, so a
        // constant from another group writes a different setting of this type. An index of
        // NUM_INT_SETTINGS or more throws ArrayIndexOutOfBoundsException.
        iIntSettings[setting] = value;
    }   
    
    /** Sets the argument-specified Boolean setting to the argument specified value
     * @param setting The setting to be set
     * @param value The value to be set as the setting
     */
    public void SetSetting(int setting, boolean value)
    {
        iBooleanSettings[setting] = value;
    }   
    
    /** Sets the argument-specified double setting to the argument specified value
     * @param setting The setting to be set
     * @param value The value to be set as the setting
     */
    public void SetSetting(int setting, double value)
    {
        // The overload is chosen by the static type of value. An int literal passed for a double
        // setting, e.g. SetSetting(MAX_OVEREXPRESSED_INTENSITY, 1), calls the int overload and
        // writes WINDOW_WIDTH, which shares index 0. Pass 1.0 for double settings.
        iDoubleSettings[setting] = value;
    }   
    
    /** Sets the argument-specified color setting to the argument specified value
     * @param setting The setting to be set
     * @param value The value to be set as the setting
     */
    public void SetSetting(int setting, Color value)
    {
        // Changing UNDEREXPRESSED_COLOR, OVEREXPRESSED_COLOR, ZERO_COLOR or either attribute color
        // does not rebuild the cached gradients. Call the matching Construct...Colors method
        // afterwards, or GetExpressionColor and GetAttributeColor keep returning the old shades.
        iColorSettings[setting] = value;
    }   
    
    /** Sets the argument-specified font setting to the argument specified value
     * @param setting The setting to be set
     * @param value The value to be set as the setting
     */
    public void SetSetting(int setting, Font value)
    {
        iFontSettings[setting] = value;
    }   
    
    /** Sets the argument-specified string setting to the argument specified value
     * @param setting The setting to be set
     * @param value The value to be set as the setting
     */
    public void SetSetting(int setting, String value)
    {
        // A null stored here makes WriteSettings fail, because Properties.setProperty rejects null
        // values. DisplayGeneName and DisplayGeneId also throw if GENE_NAMES_DISPLAY is null.
        iStringSettings[setting] = value;
    }   
    
    /** Constructs the overexpression cached colors from the overexpression and zero colors. */
    public void ConstructOverExpressionColors()
    {
        // ZERO_COLOR is the start of the gradient, so low cache indices stay close to it and index
        // 49 reaches OVEREXPRESSED_COLOR. GetExpressionColor relies on small magnitudes mapping to
        // low indices.
        ConstructHeatColors(iOverExpressedColors, iColorSettings[ZERO_COLOR], 
                iColorSettings[OVEREXPRESSED_COLOR]);
    }
    
    /** Constructs the underexpression cached colors from the underexpression and zero colors. */
    public void ConstructUnderExpressionColors()
    {
        // Same orientation as the overexpression cache: low indices stay near ZERO_COLOR and index
        // 49 reaches UNDEREXPRESSED_COLOR.
        ConstructHeatColors(iUnderExpressedColors, iColorSettings[ZERO_COLOR], 
                iColorSettings[UNDEREXPRESSED_COLOR]);
    }
    
    /** Constructs the attribute cached colors from the positive attribute score and negative attribute score colors. */
    public void ConstructAttributeColors()
    {
        // ATTRIBUTE_NEGATIVE_COLOR is the start, so scores near 0 map close to it and scores near
        // 1 map close to ATTRIBUTE_POSITIVE_COLOR.
        ConstructHeatColors(iAttributeColors, iColorSettings[ATTRIBUTE_NEGATIVE_COLOR], 
                iColorSettings[ATTRIBUTE_POSITIVE_COLOR]);
    }
    
    /** Hook for constructing heat cached colors; currently does nothing. */
    public void ConstructHeatColors()
    {
    }
    
    /** Constructs an array of cached colors from two colors.
     * @param colors Array of intermediate colors
     * @param neg_color Color at one end of the color continuum
     * @param pos_color Color at other end of the color continuum
     */
    private void ConstructHeatColors(Color[] colors, Color neg_color, Color pos_color)
    {
        // Builds a gradient that starts one step away from neg_color and ends at pos_color. After
        // pass i a channel holds neg - (i + 1) * diff / NUM_CACHE_COLORS. For a start of black
        // (0,0,0) and an end of red (255,0,0), red_diff is -255 and the step is -5.1, so colors[0]
        // has red 5 and colors[49] has red at or next to 255. neg_color itself is never stored in
        // the array. Both colors must be non-null, because their channels are read first.
        double red_diff = neg_color.getRed() - pos_color.getRed();
        double red_increment = red_diff / NUM_CACHE_COLORS;
        double green_diff = neg_color.getGreen() - pos_color.getGreen();
        double green_increment = green_diff / NUM_CACHE_COLORS;
        double blue_diff = neg_color.getBlue() - pos_color.getBlue();
        double blue_increment = blue_diff / NUM_CACHE_COLORS;
        double cur_red = neg_color.getRed();
        double cur_green = neg_color.getGreen();
        double cur_blue = neg_color.getBlue();
         // The running total changes before each store, so index 0 already differs from neg_color.
         for (int i = 0; i < NUM_CACHE_COLORS; i++)
        {
            cur_red -= red_increment;
            cur_green -= green_increment;
            cur_blue -= blue_increment;
            int red, green, blue;
            // Each channel is rounded toward the start color: floor when the channel rises and
            // ceil when it falls. This keeps the integer between the two endpoint values even when
            // the summed steps drift slightly past the end, so new Color never gets a channel
            // outside 0..255. Example: a channel falling from 255 to 0 whose sum lands at -1e-14
            // rounds up to 0, where a floor would give -1.
            if (red_diff < 0)
            {
                red = (int) Math.floor(cur_red);
            }
            else
            {
                red = (int) Math.ceil(cur_red);
            }
            if (green_diff < 0)
            {
                green = (int) Math.floor(cur_green);
            }
            else
            {
                green = (int) Math.ceil(cur_green);
            }
            if (blue_diff < 0)
            {
                blue = (int) Math.floor(cur_blue);
            }
            else
            {
                blue = (int) Math.ceil(cur_blue);
            }
            colors[i] = new Color(red, green, blue);
        }
    }        
    
    /** Gets a selected cached color based on an expression value.
     * @param expression_value The gene-specified z-score 
     * @return The retrieved cached color
     */
    public Color GetExpressionColor(double expression_value)
    {
        // NaN must be tested first. Every comparison with NaN is false, so NaN would fall through
        // to the last branch, where (int) Math.floor(NaN) is 0, and the first under-expression
        // cache color would be returned.
        if (Double.isNaN(expression_value))
        {
            return iColorSettings[MISSING_COLOR];
        }
        // Zero is matched exactly. A tiny nonzero value such as 1e-9 goes to cache index 0
        // instead, which is one gradient step away from ZERO_COLOR.
        if (expression_value == 0)
        {
            return iColorSettings[ZERO_COLOR];
        }
        // Values at or beyond either bound return the end color directly. So the divisions below
        // only run when 0 < expression_value < MAX_OVEREXPRESSED_INTENSITY, or in the mirrored
        // negative case. The divisor is then positive and the ratio is below 1.
        if (expression_value >= iDoubleSettings[MAX_OVEREXPRESSED_INTENSITY])
        {
            return iColorSettings[OVEREXPRESSED_COLOR];
        }
        if (-expression_value >= iDoubleSettings[MAX_UNDEREXPRESSED_INTENSITY])
        {
            return iColorSettings[UNDEREXPRESSED_COLOR];
        }
        if (expression_value > 0)
        {
            // Maps the value linearly onto the cache. With the bound at 1.0, a value of 0.37 gives
            // floor(18.5) = 18. Small values land near index 0, the end nearest ZERO_COLOR.
            return iOverExpressedColors[(int) Math.floor(expression_value / iDoubleSettings[MAX_OVEREXPRESSED_INTENSITY] * NUM_CACHE_COLORS)];
        }
        else
        {
            // Mirror of the branch above on the magnitude. With the bound at 2.0, a value of -0.5
            // gives floor(12.5) = 12.
            return iUnderExpressedColors[(int) Math.floor(-expression_value / iDoubleSettings[MAX_UNDEREXPRESSED_INTENSITY] * NUM_CACHE_COLORS)];
        }
    }

    /** Gets a selected cached color based on an attribute positive score.
     * @param attribute_value The gene- or experiment-specified attribute positive score
     * @return The retrieved cached color
     */
    public Color GetAttributeColor(double attribute_value)
    {
        // Expects values of 0 or more. A value of 0.5 selects index 25, and 1.0 or more returns
        // the full positive color. A negative value gives a negative index and throws
        // ArrayIndexOutOfBoundsException. NaN selects index 0.
        if (attribute_value >= 1.0)
        {
            return iColorSettings[ATTRIBUTE_POSITIVE_COLOR];
        }
        else
        {
            return iAttributeColors[(int) Math.floor(attribute_value * NUM_CACHE_COLORS)];
        }
    }
    
    /** Gets the vertical space needed between a font's baseline and the cell borders,
     * for centering the font.
     * @param fm Font metrix of the font in question
     * @param max_height Height of the square
     * @return Vertical space needed between the font and the cell
     */
    public int GetFontHeightOffset(FontMetrics fm, int max_height)
    {
        // The halving is int division, done before 0.5 is added, so odd leftover height is
        // truncated toward zero. Example: max_height 15 with max ascent 11 and max descent 3 gives
        // font_height 14 and (15 - 14) / 2 = 0, so the result is 0 + 3 = 3. With max_height 10 the
        // leftover is -4 and the result is -2 + 3 = 1.
        int font_height = fm.getMaxAscent() + fm.getMaxDescent();
       return (int) Math.floor((max_height - font_height) / 2 + fm.getMaxDescent() + 0.5);
    }
    
    /** Gets a hash of the 10 last opened files. 
	 * @return Hash of the 10 last opened files
	 */
    public VectorHash GetLastOpenedFiles()
    {
	// The hash is built once from the ten string settings and then reused. Only OpenedFile clears
	// it, so a direct SetSetting on these slots is not reflected here.
	if (iLastOpenedFiles == null)
	{
	    iLastOpenedFiles = new VectorHash();
	    String file_1 = GetStringSetting(LAST_FILE_OPENED_1);
	    // Unused slots hold the default empty string rather than null, so they pass this check
	    // too. Entries are added newest first, each keyed by its own file name.
	    if (file_1 != null)
	    {
		iLastOpenedFiles.AddLast(file_1, file_1);
	    }
	    String file_2 = GetStringSetting(LAST_FILE_OPENED_2);
	    if (file_2 != null)
	    {
		iLastOpenedFiles.AddLast(file_2, file_2);
	    }
	    String file_3 = GetStringSetting(LAST_FILE_OPENED_3);
	    if (file_3 != null)
	    {
		iLastOpenedFiles.AddLast(file_3, file_3);
	    }
	    String file_4 = GetStringSetting(LAST_FILE_OPENED_4);
	    if (file_4 != null)
	    {
		iLastOpenedFiles.AddLast(file_4, file_4);
	    }
	    String file_5 = GetStringSetting(LAST_FILE_OPENED_5);
	    if (file_5 != null)
	    {
		iLastOpenedFiles.AddLast(file_5, file_5);
	    }
	    String file_6 = GetStringSetting(LAST_FILE_OPENED_6);
	    if (file_6 != null)
	    {
		iLastOpenedFiles.AddLast(file_6, file_6);
	    }
	    String file_7 = GetStringSetting(LAST_FILE_OPENED_7);
	    if (file_7 != null)
	    {
		iLastOpenedFiles.AddLast(file_7, file_7);
	    }
	    String file_8 = GetStringSetting(LAST_FILE_OPENED_8);
	    if (file_8 != null)
	    {
		iLastOpenedFiles.AddLast(file_8, file_8);
	    }
	    String file_9 = GetStringSetting(LAST_FILE_OPENED_9);
	    if (file_9 != null)
	    {
		iLastOpenedFiles.AddLast(file_9, file_9);
	    }
	    String file_10 = GetStringSetting(LAST_FILE_OPENED_10);
	    if (file_10 != null)
	    {
		iLastOpenedFiles.AddLast(file_10, file_10);
	    }
	}
	return iLastOpenedFiles;
    }
	
    /** Registers a filename as the last opened file, and rolls the back the
	last opened file records by one. 
	 * @param file Name of the opened file
	 */
    public void OpenedFile(String file)
    {
	// Only a file not already listed is pushed to the front. Reopening a listed file leaves the
	// order unchanged. The new order lives only in memory until WriteSettings runs.
	if (GetLastOpenedFiles().Get(file) == null)
	{
	    // Slots are shifted starting from the oldest end, so each slot is read before it is
	    // overwritten. Copying slot 1 into slot 2 first would spread the same name through every
	    // slot. The value that was in LAST_FILE_OPENED_10 is dropped.
	    SetSetting(LAST_FILE_OPENED_10, GetStringSetting(LAST_FILE_OPENED_9));
	    SetSetting(LAST_FILE_OPENED_9, GetStringSetting(LAST_FILE_OPENED_8));
	    SetSetting(LAST_FILE_OPENED_8, GetStringSetting(LAST_FILE_OPENED_7));
	    SetSetting(LAST_FILE_OPENED_7, GetStringSetting(LAST_FILE_OPENED_6));
	    SetSetting(LAST_FILE_OPENED_6, GetStringSetting(LAST_FILE_OPENED_5));
	    SetSetting(LAST_FILE_OPENED_5, GetStringSetting(LAST_FILE_OPENED_4));
	    SetSetting(LAST_FILE_OPENED_4, GetStringSetting(LAST_FILE_OPENED_3));
	    SetSetting(LAST_FILE_OPENED_3, GetStringSetting(LAST_FILE_OPENED_2));
	    SetSetting(LAST_FILE_OPENED_2, GetStringSetting(LAST_FILE_OPENED_1));
	    SetSetting(LAST_FILE_OPENED_1, file);
	    // The cached hash is discarded and rebuilt at once, so the next lookup sees the new order.
	    iLastOpenedFiles = null;
	    GetLastOpenedFiles();
	}
    }
    
    /** Indicates whether the gene names, separate from the the identifiers, should be displayed.
     * @return True if the gene names should be displayed
     */
    public boolean DisplayGeneName()
    {
	// Any value other than "gene_id" shows names, and any value other than "gene_name" shows ids.
	// So "gene_name_id" and any unrecognized value show both.
	return !GetStringSetting(GENE_NAMES_DISPLAY).equals(GENE_NAMES_DISPLAY_GENE_ID);
    }
    
    /** Indicates whether the gene identifiers, separate from the the names, should be displayed.
     * @return True if the gene identifiers should be displayed
     */
    public boolean DisplayGeneId()
    {
	// Mirror of DisplayGeneName: for "gene_id" this returns true while DisplayGeneName returns
	// false.
	return !GetStringSetting(GENE_NAMES_DISPLAY).equals(GENE_NAMES_DISPLAY_GENE_NAME);
    }
}
