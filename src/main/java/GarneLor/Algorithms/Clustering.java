package GarneLor.Algorithms;

import GarneLor.Tools.AbortableJob;
import GarneLor.Tools.AbortableJobManager;
import GarneLor.Tools.Utils;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JProgressBar;

/**
 * clustering in arrays is described by an object of this class
 */
public abstract class Clustering implements AbortableJob {

	protected int iNumClustersDesired;
	protected Frame iParentFrame;
	protected ArrayList iOriginalClusters;  // cluster list of ClusteringNode
	protected AbortableJobManager iJobManager;
	private JProgressBar iExternalProgressBar;

	/**
	 * initialize the clustering
	 * @param parent_frame the parent frame
	 * @param matrix the underlying data list
	 */
	public Clustering(Frame parent_frame, AbstractMatrix matrix, int distance_metric, JProgressBar progress_bar, int num_clusters_desired, int[] omissions) {
		iParentFrame = parent_frame;
		iExternalProgressBar = progress_bar;
		iNumClustersDesired = num_clusters_desired;
		CreateOriginalClusters(matrix, distance_metric, omissions);
	}

	/**
	 * initialize the clustering from the final clusters of a Clustering object created before.
	 * @param parent_frame the parent frame
	 * @param clustering underlying clustering
	 */
	public Clustering(Frame parent_frame, Clustering clustering, JProgressBar progress_bar, int num_clusters_desired) {
		iParentFrame = parent_frame;
		iExternalProgressBar = progress_bar;
		iNumClustersDesired = num_clusters_desired;
		// Starts from the earlier clustering's final clusters instead of building leaves from a
		// matrix. iJobManager stays null until SetJobManager is called.
		iOriginalClusters = clustering.GetFinalClusters();
	}

	/**
	 * creates one clustering node for every included row
	 * @param distance_metric ClusteringNode.DISTANCE_METRIC_ABSOLUTE_DIFFERENCE etc.
	 */
	private void CreateOriginalClusters(AbstractMatrix matrix, int distance_metric, int[] omissions) {
		// Fill roster with all rows
		ArrayList rows = GetIncludedRows(matrix, omissions);
		// Centering is requested only for the centered correlation metric.
		boolean center = distance_metric == ClusteringNode.DISTANCE_METRIC_CORRELATION_CENTERED;
		int num_rows = rows.size();
		for (int i = 0; i < num_rows; i++) {
			int row_id = ( (Integer) rows.get(i)).intValue();
			// The list first holds row ids and is overwritten in place with nodes, so there is one
			// node per included row.
			rows.set(i, ClusteringNode.CreateNode(matrix, row_id, center, distance_metric));
		}
		iOriginalClusters = rows;
	}

	/**
	 * extracts the included rows from the data list.
	 * @param matrix
	 * @param omissions sorted array of row ids to be left out
	 * @return included rows
	 */
	private ArrayList GetIncludedRows(AbstractMatrix matrix, int[] omissions) {
		if (omissions == null) {
			omissions = new int[0];
		}
        int num_matrix_rows = matrix.GetNumRows();
        // This is negative when omissions has more ids than the matrix has rows, hence the clamp
        // below.
        int num_rows = num_matrix_rows - omissions.length;
		ArrayList rows = new ArrayList(Math.max(num_rows, 0));
		int reg_idx = 0;  // index into omissions array
		for (int i = 0; i < num_matrix_rows; i++) {
			int row = matrix.GetRowId(i);
			// This is a single forward pass, so omissions must be sorted in the order row ids
			// appear. An omission id that never appears blocks all later omissions from matching.
			if (reg_idx < omissions.length && row == omissions[reg_idx]) {
				reg_idx++;
				continue;
			}
			rows.add(Utils.NewInteger(row));
		}
		return rows;
	}

	/**
	 * performs the clustering
	 */
	public abstract void Run();

    /**
     * implements the clustering algorithm
     */
    public abstract int[] Cluster();

	/**
	 * @return resulting clusters
	 */
	public abstract ArrayList GetFinalClusters();

	public void SetJobManager(AbortableJobManager manager) {
		iJobManager = manager;
	}

	protected void InitProgressBar(int num_steps) {
		// The progress bar is optional; null disables progress reporting.
		if (iExternalProgressBar != null) {
			iExternalProgressBar.setMaximum(num_steps);
			iExternalProgressBar.setValue(0);
		}
	}


}
