package GarneLor.ModuleNetworks;

import GarneLor.Algorithms.AbstractMatrix;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Splits a leaf by the candidate regulator and threshold that most improve the score: for each
 * regulator, the leaf's experiments are sorted by its value, and each threshold midway between
 * two successive distinct values is tried (below = value < threshold, above = the rest).
 */
public class GreedySplitter implements RegulationNodeSplitter {
	private final int[] iCandidateRegulators;

	/**
	 * @param candidate_regulators the gene ids of the regulators that may split a leaf
	 */
	public GreedySplitter(int[] candidate_regulators) {
		iCandidateRegulators = candidate_regulators;
	}

	/**
	 * @see RegulationNodeSplitter#GetBestSplit(RegulationNode, boolean)
	 */
	public RegulationNodeSplit GetBestSplit(RegulationNode node, boolean check_acyclicity) {
		return GetBestSplit(node, -1, check_acyclicity);
	}

	/**
	 * @see RegulationNodeSplitter#GetBestSplit(RegulationNode, int, boolean)
	 */
	public RegulationNodeSplit GetBestSplit(RegulationNode node, int known_regulator, boolean check_acyclicity) {
		Module module = node.GetProgram().GetModule();
		ModuleNetwork network = module.GetNetwork();
		AbstractMatrix matrix = network.GetMatrix();
		Scorer scorer = network.GetScorer();
		int[] experiments = node.GetExperiments();
		int numExperiments = experiments.length;

		// count, sum and sum of squares of the module genes' values in each experiment
		int[] counts = new int[numExperiments];
		double[] sums = new double[numExperiments];
		double[] squares = new double[numExperiments];
		Iterator geneItr = module.GetGenes().iterator();
		while(geneItr.hasNext()) {
			int gene = ((Integer)geneItr.next()).intValue();
			for(int i=0; i<numExperiments; i++) {
				double value = matrix.GetValue(gene, experiments[i]);
				if(!Double.isNaN(value)) {
					counts[i]++;
					sums[i] += value;
					squares[i] += value*value;
				}
			}
		}

		int totalCount = 0;
		double totalSum = 0, totalSquares = 0;
		for(int i=0; i<numExperiments; i++) {
			totalCount += counts[i];
			totalSum += sums[i];
			totalSquares += squares[i];
		}
		double nodeScore = scorer.GetScore(totalCount, totalSum, totalSquares);
		int[] regulators = (known_regulator >= 0) ? new int[] {known_regulator} : iCandidateRegulators;
		int bestRegulator = -1, bestNumBelow = 0;
		double bestThreshold = 0, bestDeltaScore = Double.NEGATIVE_INFINITY;
		Integer[] bestOrder = null;
		for(int r=0; r<regulators.length; r++) {
			int regulator = regulators[r];
			if(check_acyclicity) {
				Module regulatorModule = network.GetModuleForGene(regulator);
				if((regulatorModule != null) && network.PathExists(module, regulatorModule)) continue;
			}
			final double[] values = new double[numExperiments];
			Integer[] order = new Integer[numExperiments];
			for(int i=0; i<numExperiments; i++) {
				values[i] = matrix.GetValue(regulator, experiments[i]);
				order[i] = Integer.valueOf(i);
			}
			// ascending by the regulator's value, missing values last
			Arrays.sort(order, new Comparator() {
				public int compare(Object first, Object second) {
					return Double.compare(values[((Integer)first).intValue()], values[((Integer)second).intValue()]);
				}
			});

			int belowCount = 0;
			double belowSum = 0, belowSquares = 0;
			for(int k=1; k<numExperiments; k++) {
				int last = order[k-1].intValue();
				belowCount += counts[last];
				belowSum += sums[last];
				belowSquares += squares[last];
				double lower = values[last], upper = values[order[k].intValue()];
				if(Double.isNaN(upper)) break;
				if(!(lower < upper)) continue;
				double deltaScore = scorer.GetScore(belowCount, belowSum, belowSquares)
					+ scorer.GetScore(totalCount-belowCount, totalSum-belowSum, totalSquares-belowSquares) - nodeScore;
				if(deltaScore > bestDeltaScore) {
					bestDeltaScore = deltaScore;
					bestRegulator = regulator;
					bestThreshold = (lower+upper)/2;
					bestNumBelow = k;
					bestOrder = order;
				}
			}
		}
		if(bestOrder == null) {
			return null;
		}

		int[] below = new int[bestNumBelow];
		int[] above = new int[numExperiments-bestNumBelow];
		for(int i=0; i<numExperiments; i++) {
			int experiment = experiments[bestOrder[i].intValue()];
			if(i < bestNumBelow) {
				below[i] = experiment;
			} else {
				above[i-bestNumBelow] = experiment;
			}
		}
		RegulationProgram program = node.GetProgram();
		return new RegulationNodeSplit(node, bestRegulator, bestThreshold, bestDeltaScore,
				new RegulationNode(program, node, below), new RegulationNode(program, node, above));
	}
}
