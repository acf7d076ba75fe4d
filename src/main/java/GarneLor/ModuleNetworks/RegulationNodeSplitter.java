package GarneLor.ModuleNetworks;

/**
 * Finds the best split of a leaf of a regulation program.
 */
public interface RegulationNodeSplitter {
	/**
	 * @param node the leaf to split
	 * @param check_acyclicity if true, no regulator may close a cycle between modules
	 * @return the best split of the leaf, or null if there is none
	 */
	public RegulationNodeSplit GetBestSplit(RegulationNode node, boolean check_acyclicity);

	/**
	 * @param node the leaf to split
	 * @param known_regulator the only regulator to consider, -1 for any candidate
	 * @param check_acyclicity if true, no regulator may close a cycle between modules
	 * @return the best split of the leaf, or null if there is none
	 */
	public RegulationNodeSplit GetBestSplit(RegulationNode node, int known_regulator, boolean check_acyclicity);
}
