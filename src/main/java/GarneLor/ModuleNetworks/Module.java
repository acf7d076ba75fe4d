package GarneLor.ModuleNetworks;

import GarneLor.Algorithms.AbstractMatrix;
import GarneLor.Tools.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A module of a module network: a set of genes (row ids of the network's matrix) and the
 * regulation program that models their expression.
 */
public class Module implements Cloneable {
	private final ModuleNetwork iNetwork;
	// the genes of the module (Integers)
	private ArrayList iGenes;
	private RegulationProgram iRegulationProgram;

	/**
	 * Creates a module of the given genes, whose program is one leaf over all experiments.
	 */
	public Module(ModuleNetwork network, int[] genes) {
		iNetwork = network;
		iGenes = new ArrayList(genes.length);
		for(int i=0; i<genes.length; i++) {
			iGenes.add(Utils.NewInteger(genes[i]));
		}
		iRegulationProgram = new RegulationProgram(this);
	}

	/**
	 * Creates a module of the given genes (Integers), whose program is one leaf over all experiments.
	 */
	public Module(ModuleNetwork network, Collection genes) {
		iNetwork = network;
		iGenes = new ArrayList(genes);
		iRegulationProgram = new RegulationProgram(this);
	}

	public ModuleNetwork GetNetwork() {
		return iNetwork;
	}

	/**
	 * @return the genes of the module (Integers)
	 */
	public Collection GetGenes() {
		return iGenes;
	}

	public int GetNumGenes() {
		return iGenes.size();
	}

	/**
	 * Adds the gene to the module and its values to the program's statistics.
	 */
	public void AddGene(int gene) {
		iGenes.add(Utils.NewInteger(gene));
		iRegulationProgram.GetRoot().AddGeneValues(gene, 1);
	}

	/**
	 * Removes the gene from the module and its values from the program's statistics.
	 * @return false if the gene is not in the module
	 */
	public boolean RemoveGene(int gene) {
		if(!iGenes.remove(Utils.NewInteger(gene))) {
			return false;
		}
		iRegulationProgram.GetRoot().AddGeneValues(gene, -1);
		return true;
	}

	public RegulationProgram GetRegulationProgram() {
		return iRegulationProgram;
	}

	public void SetRegulationProgram(RegulationProgram regulationProgram) {
		iRegulationProgram = regulationProgram;
	}

	/**
	 * @return a new set of the regulators (Integers) of the module's program
	 */
	public HashSet GetRegulators() {
		return iRegulationProgram.GetRegulators();
	}

	/**
	 * @return the score of the module: the sum of its program's leaf scores
	 */
	public double GetScore() {
		return iRegulationProgram.GetScore();
	}

	/**
	 * @return the score after adding the gene less the score before; the module is left unchanged
	 */
	public double GetDeltaScoreForAddingGene(int gene) {
		return iRegulationProgram.GetRoot().GetDeltaScore(gene, 1);
	}

	/**
	 * @return the score after removing the gene less the score before; the module is left unchanged
	 */
	public double GetDeltaScoreForRemovingGene(int gene) {
		return iRegulationProgram.GetRoot().GetDeltaScore(gene, -1);
	}

	/**
	 * @return a module of the same network with its own copy of the genes and of the program
	 */
	public Object clone() {
		try {
			Module res = (Module)super.clone();
			res.iGenes = new ArrayList(iGenes);
			res.iRegulationProgram = iRegulationProgram.Copy(res);
			return res;
		} catch(CloneNotSupportedException ex) {
			throw new InternalError(ex.toString());
		}
	}

	/**
	 * Prints the module on stdout: its genes by row name, its score and its program.
	 */
	public void Print() {
		AbstractMatrix matrix = iNetwork.GetMatrix();
		System.out.println("Module of " + iGenes.size() + " genes, score " + Utils.FormatDouble(GetScore()));
		StringBuffer genes = new StringBuffer("  Genes:");
		Iterator geneItr = iGenes.iterator();
		while(geneItr.hasNext()) {
			genes.append(' ').append(matrix.GetRowName(((Integer)geneItr.next()).intValue()));
		}
		System.out.println(genes);
		PrintRegulationProgram();
	}

	/**
	 * Prints the regulation program as a tree: regulator and threshold at inner nodes,
	 * experiment count and mean at leaves.
	 */
	public void PrintRegulationProgram() {
		System.out.println("  Regulation program:");
		iRegulationProgram.GetRoot().Print("    ");
	}
}
