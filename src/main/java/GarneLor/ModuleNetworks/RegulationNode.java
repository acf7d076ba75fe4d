package GarneLor.ModuleNetworks;

import GarneLor.Algorithms.AbstractMatrix;
import GarneLor.Tools.Utils;

import java.util.Arrays;
import java.util.Iterator;

/**
 * A node of a regulation program. It holds a set of experiments (matrix columns) and the
 * statistics (count, sum, sum of squares) of the module genes' values in them. An inner node
 * sends its experiments below or above its regulator's threshold; a leaf models its values as
 * one normal distribution.
 */
public class RegulationNode {
	private final RegulationProgram iProgram;
	private final RegulationNode iParent;
	// the experiments of this node, in ascending order
	private final int[] iExperiments;
	// below, then above the threshold; null at a leaf
	private RegulationNode[] iChildren;
	private int iRegulator = -1;
	private double iThreshold;
	private int iNumValues;
	private double iSum;
	private double iSumOfSquares;

	/**
	 * Creates a leaf over the given experiments with the statistics of the module's genes.
	 * @param program the program that the node belongs to
	 * @param parent the parent node, null for the root
	 * @param experiments the experiments of the node (column positions)
	 */
	public RegulationNode(RegulationProgram program, RegulationNode parent, int[] experiments) {
		iProgram = program;
		iParent = parent;
		iExperiments = (int[])experiments.clone();
		Arrays.sort(iExperiments);
		Iterator geneItr = program.GetModule().GetGenes().iterator();
		while(geneItr.hasNext()) {
			AddGeneValues(((Integer)geneItr.next()).intValue(), 1);
		}
	}

	/// Copies the subtree of the given node into the given program.
	private RegulationNode(RegulationProgram program, RegulationNode parent, RegulationNode node) {
		iProgram = program;
		iParent = parent;
		iExperiments = node.iExperiments;
		iRegulator = node.iRegulator;
		iThreshold = node.iThreshold;
		iNumValues = node.iNumValues;
		iSum = node.iSum;
		iSumOfSquares = node.iSumOfSquares;
		if(node.iChildren != null) {
			iChildren = new RegulationNode[] {new RegulationNode(program, this, node.iChildren[0]),
				new RegulationNode(program, this, node.iChildren[1])};
		}
	}

	/**
	 * @return a copy of this subtree that belongs to the given program
	 */
	RegulationNode Copy(RegulationProgram program) {
		return new RegulationNode(program, null, this);
	}

	public RegulationProgram GetProgram() {
		return iProgram;
	}

	/**
	 * @return the parent node, null at the root
	 */
	public RegulationNode GetParent() {
		return iParent;
	}

	/**
	 * @return the node below the threshold and the node above it, null at a leaf
	 */
	public RegulationNode[] GetChildren() {
		return iChildren;
	}

	public boolean IsLeaf() {
		return iChildren == null;
	}

	/**
	 * @return the regulator of an inner node, -1 at a leaf
	 */
	public int GetRegulator() {
		return iRegulator;
	}

	public double GetThreshold() {
		return iThreshold;
	}

	/**
	 * @return the experiments of the node, in ascending order
	 */
	public int[] GetExperiments() {
		return iExperiments;
	}

	/**
	 * @return true if the experiment (column position) belongs to this node
	 */
	public boolean HasExperiment(int experiment) {
		return Arrays.binarySearch(iExperiments, experiment) >= 0;
	}

	/**
	 * @return the score of the node's values as one leaf
	 */
	public double GetScore() {
		return iProgram.GetModule().GetNetwork().GetScorer().GetScore(iNumValues, iSum, iSumOfSquares);
	}

	/**
	 * @return the sum of the scores of the leaves of this subtree
	 */
	public double GetSubtreeScore() {
		if(iChildren == null) {
			return GetScore();
		}
		return iChildren[0].GetSubtreeScore() + iChildren[1].GetSubtreeScore();
	}

	/// Makes the leaf an inner node with the split's regulator, threshold and nodes.
	void SetSplit(RegulationNodeSplit split) {
		iRegulator = split.GetRegulator();
		iThreshold = split.GetThreshold();
		iChildren = new RegulationNode[] {split.GetBelowThresholdNode(), split.GetAboveThresholdNode()};
	}

	/**
	 * Adds (sign 1) or removes (sign -1) a gene's values in the statistics of this subtree.
	 */
	void AddGeneValues(int gene, int sign) {
		double[] statistics = GetGeneStatistics(gene);
		iNumValues += sign*(int)statistics[0];
		iSum += sign*statistics[1];
		iSumOfSquares += sign*statistics[2];
		if(iChildren != null) {
			iChildren[0].AddGeneValues(gene, sign);
			iChildren[1].AddGeneValues(gene, sign);
		}
	}

	/**
	 * @return the change of the subtree's score if the gene's values are added (sign 1) or removed
	 * (sign -1); the node is left unchanged.
	 */
	double GetDeltaScore(int gene, int sign) {
		if(iChildren != null) {
			return iChildren[0].GetDeltaScore(gene, sign) + iChildren[1].GetDeltaScore(gene, sign);
		}
		double[] statistics = GetGeneStatistics(gene);
		Scorer scorer = iProgram.GetModule().GetNetwork().GetScorer();
		return scorer.GetScore(iNumValues + sign*(int)statistics[0], iSum + sign*statistics[1],
				iSumOfSquares + sign*statistics[2]) - GetScore();
	}

	/// @return count, sum and sum of squares of the gene's values in this node's experiments.
	private double[] GetGeneStatistics(int gene) {
		AbstractMatrix matrix = iProgram.GetModule().GetNetwork().GetMatrix();
		double[] res = new double[3];
		for(int i=0; i<iExperiments.length; i++) {
			double value = matrix.GetValue(gene, iExperiments[i]);
			if(!Double.isNaN(value)) {
				res[0]++;
				res[1] += value;
				res[2] += value*value;
			}
		}
		return res;
	}

	/**
	 * Prints the subtree, one node a line, children indented below their parent.
	 */
	void Print(String indent) {
		AbstractMatrix matrix = iProgram.GetModule().GetNetwork().GetMatrix();
		if(iChildren == null) {
			String mean = iNumValues == 0 ? "-" : Utils.FormatDouble(iSum/iNumValues);
			System.out.println(indent + "leaf: " + iExperiments.length + " experiments, mean " + mean);
			return;
		}
		String regulator = matrix.GetRowName(iRegulator);
		System.out.println(indent + regulator + " < " + Utils.FormatDouble(iThreshold) + ":");
		iChildren[0].Print(indent + "    ");
		System.out.println(indent + regulator + " >= " + Utils.FormatDouble(iThreshold) + ":");
		iChildren[1].Print(indent + "    ");
	}
}
