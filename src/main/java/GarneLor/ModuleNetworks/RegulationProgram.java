package GarneLor.ModuleNetworks;

import GarneLor.Tools.Utils;

import java.util.HashSet;

/**
 * The regulation program of a module: a tree of RegulationNodes over the experiments. The
 * module's score is the sum of the scores of the program's leaves.
 */
public class RegulationProgram {
	private Module iModule;
	private RegulationNode iRoot;

	/**
	 * Creates a program of one leaf over all experiments for the module's genes.
	 */
	public RegulationProgram(Module module) {
		iModule = module;
		Reset();
	}

	/// Creates a copy of the given program for the given module.
	private RegulationProgram(Module module, RegulationProgram program) {
		iModule = module;
		iRoot = program.iRoot.Copy(this);
	}

	/**
	 * @return a copy of this program (its own tree) that belongs to the given module
	 */
	RegulationProgram Copy(Module module) {
		return new RegulationProgram(module, this);
	}

	public Module GetModule() {
		return iModule;
	}

	/**
	 * Associates the program with a module that holds the same genes.
	 */
	public void SetModule(Module module) {
		iModule = module;
	}

	public RegulationNode GetRoot() {
		return iRoot;
	}

	/**
	 * Makes the program one leaf over all experiments, with the statistics of the module's
	 * current genes.
	 */
	public void Reset() {
		int numExperiments = iModule.GetNetwork().GetMatrix().GetNumColumns();
		int[] experiments = new int[numExperiments];
		for(int i=0; i<numExperiments; i++) {
			experiments[i] = i;
		}
		iRoot = new RegulationNode(this, null, experiments);
	}

	/**
	 * Learns the program anew: leaves are split while a leaf's best split has a positive
	 * projected delta score.
	 */
	public void Learn(RegulationNodeSplitter splitter, boolean check_acyclicity) {
		Learn(splitter, -1, check_acyclicity);
	}

	/**
	 * Learns the program anew, with the known regulator's split at the root (if it improves the
	 * score), then leaves split while a leaf's best split has a positive projected delta score.
	 * @param known_regulator the regulator of the root, -1 if any candidate may split it
	 */
	public void Learn(RegulationNodeSplitter splitter, int known_regulator, boolean check_acyclicity) {
		Reset();
		LearnSubtree(splitter, splitter.GetBestSplit(iRoot, known_regulator, check_acyclicity), check_acyclicity);
	}

	/// Accepts the split if it improves the score, then learns the subtrees of its new leaves.
	private void LearnSubtree(RegulationNodeSplitter splitter, RegulationNodeSplit split, boolean check_acyclicity) {
		if((split == null) || (split.GetProjectedDeltaScore() <= 0)) {
			return;
		}
		AcceptLeafSplit(split);
		RegulationNode[] leaves = split.GetNode().GetChildren();
		for(int i=0; i<leaves.length; i++) {
			LearnSubtree(splitter, splitter.GetBestSplit(leaves[i], check_acyclicity), check_acyclicity);
		}
	}

	/**
	 * The split's leaf gets the split's regulator, threshold and two nodes as its children.
	 */
	public void AcceptLeafSplit(RegulationNodeSplit split) {
		split.GetNode().SetSplit(split);
	}

	/**
	 * @return the sum of the scores of the program's leaves
	 */
	public double GetScore() {
		return iRoot.GetSubtreeScore();
	}

	/**
	 * @return a new set of the regulators (Integers) of the program's inner nodes
	 */
	public HashSet GetRegulators() {
		HashSet regulators = new HashSet();
		AddRegulators(iRoot, regulators);
		return regulators;
	}

	private void AddRegulators(RegulationNode node, HashSet regulators) {
		if(node.IsLeaf()) {
			return;
		}
		regulators.add(Utils.NewInteger(node.GetRegulator()));
		AddRegulators(node.GetChildren()[0], regulators);
		AddRegulators(node.GetChildren()[1], regulators);
	}
}
