package GarneLor.ModuleNetworks;

import GarneLor.Tools.Heapable;

/**
 * A proposed split of a leaf of a regulation program by a regulator's threshold, ordered in a
 * Heap by its projected delta score.
 */
public class RegulationNodeSplit implements Heapable {
	private final RegulationNode iNode;
	private final int iRegulator;
	private final double iThreshold;
	private final double iProjectedDeltaScore;
	private final RegulationNode iBelowThresholdNode;
	private final RegulationNode iAboveThresholdNode;

	/**
	 * @param node the leaf to split
	 * @param regulator the regulator gene
	 * @param threshold experiments whose regulator value is below it go to the below node
	 * @param projected_delta_score the change of the module's score if the split is accepted
	 * @param below_node the new leaf of the experiments below the threshold
	 * @param above_node the new leaf of the other experiments
	 */
	public RegulationNodeSplit(RegulationNode node, int regulator, double threshold, double projected_delta_score,
			RegulationNode below_node, RegulationNode above_node) {
		iNode = node;
		iRegulator = regulator;
		iThreshold = threshold;
		iProjectedDeltaScore = projected_delta_score;
		iBelowThresholdNode = below_node;
		iAboveThresholdNode = above_node;
	}

	public RegulationNode GetNode() {
		return iNode;
	}

	public int GetRegulator() {
		return iRegulator;
	}

	public double GetThreshold() {
		return iThreshold;
	}

	public double GetProjectedDeltaScore() {
		return iProjectedDeltaScore;
	}

	public RegulationNode GetBelowThresholdNode() {
		return iBelowThresholdNode;
	}

	public RegulationNode GetAboveThresholdNode() {
		return iAboveThresholdNode;
	}

	/**
	 * @see Heapable#GreaterThan(Object)
	 */
	public boolean GreaterThan(Object other) {
		return iProjectedDeltaScore > ((RegulationNodeSplit)other).iProjectedDeltaScore;
	}

	/**
	 * @see Heapable#LessThan(Object)
	 */
	public boolean LessThan(Object other) {
		return iProjectedDeltaScore < ((RegulationNodeSplit)other).iProjectedDeltaScore;
	}
}
