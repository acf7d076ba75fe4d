package GarneLor.Algorithms;

import java.util.Collection;

/**
 * clustering node that keeps the profile of its rows: the row's values for a leaf, the
 * size-weighted mean of its children's profiles for an inner node. NaN marks a missing value.
 */
public class SingleClusteringNode extends ClusteringNode {
	private double[] iProfile;

	/**
	 * create a leaf for one row of the matrix
	 * @param center subtract the row's mean (of its present values) from the profile
	 */
	public SingleClusteringNode(AbstractMatrix matrix, int row_id, boolean center, int distance_metric) {
		super(row_id, distance_metric);
		int num_columns = matrix.GetNumColumns();
		iProfile = new double[num_columns];
		double sum = 0;
		int num_present = 0;
		for (int column = 0; column < num_columns; column++) {
			iProfile[column] = matrix.GetValue(row_id, column);
			if (!Double.isNaN(iProfile[column])) {
				sum += iProfile[column];
				num_present++;
			}
		}
		if (center && num_present > 0) {
			for (int column = 0; column < num_columns; column++) {
				iProfile[column] -= sum / num_present;
			}
		}
	}

	/**
	 * create the merge of two nodes; its cost is the similarity of their profiles
	 */
	public SingleClusteringNode(SingleClusteringNode node1, SingleClusteringNode node2) {
		super(node1, node2);
		iCost = node1.GetSimilarity(node2);
		ComputeProfile();
	}

	/**
	 * the node becomes the parent of the given nodes, and its profile their mean
	 */
	public void SetChildren(Collection children) {
		super.SetChildren(children);
		ComputeProfile();
	}

	/**
	 * similarity of the two profiles over the columns present in both, higher is more similar:
	 * sum(xy)/sqrt(sum(x^2) sum(y^2)) for the correlation metrics, minus the mean |x-y| for the
	 * absolute difference metric.
	 * @return the similarity, or NaN without a shared column or with a zero norm
	 */
	double GetSimilarity(SingleClusteringNode other) {
		double sum_xy = 0, sum_xx = 0, sum_yy = 0, sum_difference = 0;
		int num_shared = 0;
		for (int column = 0; column < iProfile.length; column++) {
			double x = iProfile[column];
			double y = other.iProfile[column];
			if (Double.isNaN(x) || Double.isNaN(y)) {
				continue;
			}
			num_shared++;
			sum_xy += x * y;
			sum_xx += x * x;
			sum_yy += y * y;
			sum_difference += Math.abs(x - y);
		}
		if (num_shared == 0) {
			return Double.NaN;
		}
		if (iDistanceMetric == DISTANCE_METRIC_ABSOLUTE_DIFFERENCE) {
			return -sum_difference / num_shared;
		}
		double norm = Math.sqrt(sum_xx * sum_yy);
		return norm == 0 ? Double.NaN : sum_xy / norm;
	}

	// size-weighted mean of the children's profiles, column by column over present values
	private void ComputeProfile() {
		int num_columns = ( (SingleClusteringNode) iChildren.get(0)).iProfile.length;
		iProfile = new double[num_columns];
		for (int column = 0; column < num_columns; column++) {
			double sum = 0;
			int num_rows = 0;
			for (int i = 0; i < iChildren.size(); i++) {
				SingleClusteringNode child = (SingleClusteringNode) iChildren.get(i);
				if (!Double.isNaN(child.iProfile[column])) {
					sum += child.iNum * child.iProfile[column];
					num_rows += child.iNum;
				}
			}
			iProfile[column] = num_rows > 0 ? sum / num_rows : Double.NaN;
		}
	}
}
