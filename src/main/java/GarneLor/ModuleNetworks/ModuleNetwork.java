package GarneLor.ModuleNetworks;

import GarneLor.Algorithms.AbstractMatrix;
import GarneLor.Algorithms.Clustering;
import GarneLor.Algorithms.ClusteringNode;
import GarneLor.Algorithms.HierarchicalClustering;
import GarneLor.Algorithms.KMeansClustering;
import GarneLor.Tools.AbortableJob;
import GarneLor.Tools.AbortableJobManager;
import GarneLor.Tools.Heap;
import GarneLor.Tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import javax.swing.JProgressBar;

// This class represents a module network, i.e., a non-overlapping partition
// of the genes and the regulation program learned for each partition.
// ModuleNetwork is a view or module-level abstraction of the learning process,
// i.e., it contains a number of modules in a particular assignment and relations
// between such modules. See also the Module and RegulationProgram classes.
public class ModuleNetwork implements AbortableJob {
	/**
	 * No module merging during the learning process.
	 */
	public static final int MERGE_METHOD_NONE = 0;
	
	/**
	 * Fast module merging (no relearning of merged regulation trees).
	 */
	public static final int MERGE_METHOD_FAST = 1;
	
	/**
	 * Exact module merging (relearning of the merged regulation trees).
	 */
	public static final int MERGE_METHOD_PRECISE = 2;

	/**
	 * If the number of genes to cluster exceeds this parameter, we perform first a k-means
	 * clustering with k = 500 and then start hierarchical clustering from the 500 partitions
	 * obtained by the k-means clustering.
	 */
	public static final int MAX_NUM_INITIAL_CLUSTERS = 500;

	// the matrix (gene expression dataset) used for learning
	private final AbstractMatrix iMatrix;

	// the scoring function
	private final Scorer iScorer;
	
	// a vector of the modules in this network
	private ArrayList iModules = new ArrayList(1);

	// maps genes (Integers) to Modules. Helps avoiding searching for a gene
	// in all network's modules.
	private HashMap iGeneModuleMap = new HashMap();
	
	// the below maps regulators to Sets of Modules through which
	// these regulators are inherited. It helps avoiding searching
	// the module hierarchy for cycles
	private HashMap iRegulatorModulesMap;

	// to perform initial clustering into modules (before learning)
	private Clustering iClusterer;

	// set of candidate regulators (genes)
	private int[] iCandidateRegulators;

	// id of the known regulator if such available, -1 otherwise
	private int iKnownRegulator = -1;
	
	// the algorithm used to split the nodes in the regulation trees
	private RegulationNodeSplitter iSplitter;

	// the score of the current assignment. It is NaN before the learning starts.
	//
	// It is volatile, so that other threads always read its current value.
	private volatile double iScore = Double.NaN;

	// a listener that will be informed about progress (can be null if no such listener)
	private LearningListener iListener;

	// a progress bar used (used iff clustering has to be performed)
	private JProgressBar iProgressBar;

	// the abortable job manager tells whether the job has been aborted
	private AbortableJobManager iJobManager;
	
	// settings of the algorithm
	private int iMaxNumModules;
	private int iMaxNumIterations;
	private int iDistanceMetric = ClusteringNode.DISTANCE_METRIC_CORRELATION_CENTERED;
	private int iMergeMethod = MERGE_METHOD_FAST;
	private boolean iLearnRegulatorModuleAssignments = true;
	private boolean iEnforceAcyclicity = true;
	
	// while true, the settings of the algorithm cannot be changed
	private boolean iLearning;


	/** This constructor does nothing apart from setting the matrix and
	 * scorer fields. It is the user's responsibility to set all additional
	 * variables before calling the Run() method, such as the list of candidate
	 * regulators (must not be null) and the splitter (if null, a greedy splitter
	 * over the candidate regulators is used), etc. See the corresponding GetX() methods.
	 * @param matrix the matrix (gene expression dataset) to work on.
	 * @param scorer the scoring function
	 */
	public ModuleNetwork(AbstractMatrix matrix, Scorer scorer) {
		iMatrix = matrix;
		iScorer = scorer;
	}

	/**
	 * @return the matrix used in the learning process.
	 */
	public AbstractMatrix GetMatrix() {
		return iMatrix;
	}

	/**
	 * @return the scoring function used in this instance.
	 */
	public Scorer GetScorer() {
		return iScorer;
	}

	/**
	 * @return the job manager for this learning instance. Maybe null if no such manager exists.
	 */
	public AbortableJobManager GetJobManager() {
		return iJobManager;
	}

	/**
	 * Sets the job manager of this learning instance. This represents an abstraction that 
	 * contains the state (aborted or not) of this job and allows other objects 
	 * to abort the job.
	 *
	 * The job manager object can be shared among several learning instances (meaning that
	 * aborting one job will abort the others as well).
	 * @param manager the job manager to be associated with this learning instance.
	 */
	public void SetJobManager(AbortableJobManager manager) {
		if(!iLearning) {
			iJobManager = manager;
		}
	}

	/** 
	 * @return the listener that gets progress information during learning (it can be null).
	 */
	public LearningListener GetListener() {
		return iListener;
	}

	/**
	 * Sets the listener that gets progress information during learning (it can be null).
	 * @param listener the new listener
	 */
	public void SetListener(LearningListener listener) {
		iListener = listener;
	}

	/**
	 * Sets the progress bar that should be used during learning. The progress
	 * bar is used only in period when clustering (initial creation of modules) 
	 * is performed. To enable progress graphics for the learning phase, 
	 * implement the LearningListener interface.
	 * @param progressBar a progress bar object (can be null, meaning no progress used)
	 */
	public void SetProgressBar(JProgressBar progressBar) {
		iProgressBar = progressBar;
	}

	/**
	 * @return the splitter which will be used (if null before learning, a greedy
	 * splitter over the candidate regulators is created when learning starts).
	 */
	public RegulationNodeSplitter GetSplitter() {
		return iSplitter;
	}

	/**
	 * Sets the splitter which will be used (this cannot be changed while learning is in 
	 * progress). It can be null, meaning that a greedy splitter will be used.
	 * @param splitter the splitter (can be null)
	 */
	public void SetSplitter(RegulationNodeSplitter splitter) {
		if(!iLearning) {
			iSplitter = splitter;
		}
	}

	/**
	 * @return the maximum number of modules. If 0, the maximum number is the number of genes.
	 */
	public int GetMaxNumModules() {
		return iMaxNumModules;
	}

	/**
	 * Sets the maximum number of modules (must be >= 0, default value is 0). If 0, the maximum number is the number of genes.
	 *
	 * If the argument is greater than 1 and less than the number of genes in the matrix,
	 * the genes are clustered into the initial modules; otherwise trivial initial modules are created.
	 * @param maxNumModules the maximum number of modules
	 */
	public void SetMaxNumModules(int maxNumModules) {
		if(!iLearning) {
			iMaxNumModules = maxNumModules;
		}
	}

	/**
	 * @return the maximum number of iterations (default value is 0).
	 */
	public int GetMaxNumIterations() {
		return iMaxNumIterations;
	}

	/**
	 * Sets the maximal number of iterations of the learning algorithm.
	 * The value can be changed only before the learning instance has been started.
	 * Use 0 for no limit.
	 * @param maxNumIterations
	 */
	public void SetMaxNumIterations(int maxNumIterations) {
		if(!iLearning) {
			iMaxNumIterations = maxNumIterations;
		}
	}

	/**
	 * @return the distance metric used for the initial clustering.
	 * @uml.property  name="iDistanceMetric"
	 */
	public int GetDistanceMetric() {
		return iDistanceMetric;
	}

	/**
	 * Sets the distance metric used for the initial clustering of the genes into
	 * modules. Should be one of the values in ClusteringNode.
	 * @param distanceMetric
	 * @uml.property  name="iDistanceMetric"
	 */
	public void SetDistanceMetric(int distanceMetric) {
		if(!iLearning) {
			iDistanceMetric = distanceMetric;
		}
	}

	/**
	 * Returns the type of merges during learning.
	 */
	public int GetMergeMethod() {
		return iMergeMethod;
	}
	
	/**
	 * The MERGE_METHOD_* constants are used as arguments to this method, which specify how modules
	 * are to be merged during the learning process. MERGE_METHOD_PRECISE relearns the regulation
	 * program of the merged module, MERGE_METHOD_FAST (the default) merges without relearning,
	 * and MERGE_METHOD_NONE means that no merges will be performed.
	 * @param mergeMethod one of the MERGE_METHOD_* constants.
	 */
	public void SetMergeMethod(int mergeMethod) {
		if(!iLearning) {
			iMergeMethod = mergeMethod;
		}
	}
	
	/**
	 * If true, learning will include modules for regulator genes (meaning that a 
	 * regulator gene can be assigned to a module). If false, the candidate regulators
	 * are left out of the modules. The default for this is true.
	 */
	public boolean GetLearnRegulatorAssignments() {
		return iLearnRegulatorModuleAssignments;
	}
	
	/**
	 * The value can be changed only before the learning instance has been started.
	 * @param learnRegulatorModuleAssignments
	 */
	public void SetLearnRegulatorAssignments(boolean learnRegulatorModuleAssignments) {
		if(!iLearning) {
			iLearnRegulatorModuleAssignments = learnRegulatorModuleAssignments;
		}
	}
	
	/**
	 * If true, enforces acyclicity of the regulatory programs, i.e., prohibits the creation 
	 * of cycles in learning.
	 */
	public boolean GetEnforceAcyclicity() {
		return iEnforceAcyclicity;
	}
	
	/**
	 * The value can be changed only before the learning instance has been started.
	 * @param enforceAcyclicity
	 */
	public void SetEnforceAcyclicity(boolean enforceAcyclicity) {
		if(!iLearning) {
			iEnforceAcyclicity = enforceAcyclicity;
		}
	}
	
	/**
	 * @return the clusterer object that has been set for this network (can be null).
	 * @uml.property  name="iClusterer"
	 */
	public Clustering GetClusterer() {
		return iClusterer;
	}

	/**
	 * Sets the clusterer object of this network. It must be set before
	 * any learning takes place, otherwise this setter has no effect.
	 * @param clusterer the clusterer (can be null).
	 * @uml.property  name="iClusterer"
	 */
	public void SetClusterer(Clustering clusterer) {
		if(!iLearning) {
			iClusterer = clusterer;
		}
	}

	/**
	 * @return an array of the candidate regulators' gene ids.
	 * @uml.property  name="iCandidateRegulators"
	 */
	public int[] GetCandidateRegulators() {
		return iCandidateRegulators;
	}
	
	/**
	 * Sets the gene ids of all candidate regulator genes. The array must not be null
	 * when learning starts.
	 * @param candidateRegulators an array of integers (gene ids).
	 * @uml.property  name="iCandidateRegulators"
	 */
	public void SetCandidateRegulators(int[] candidateRegulators) {
        if(!iLearning) {
			iCandidateRegulators = candidateRegulators;
		}
	}
	
	/**
	 * @return the id of the known regulator if such is available, -1 otherwise.
	 */
	public int GetKnownRegulator() {
		return iKnownRegulator;
	}
	
	/**
	 * Sets a known regulator, which is passed to the splitter when learning the
	 * regulation programs of the modules.
	 * Note that the candidate regulators are NOT set automatically.
	 * @param knownRegulator the id of the known regulator, -1 if no known regulator is available.
	 */
	public void SetKnownRegulator(int knownRegulator) {
		if(!iLearning) {
			iKnownRegulator = knownRegulator;
		}
	}
	
	/**
	 * Returns the score of this assignment (how good, i.e., likely is the current
	 * assignment given the expression levels and the current regulation programs).
	 * Before the Run() method has been called, it returns Double.NaN.
	 * Getting the score doesn't trigger a recomputation of the module scores and
	 * returns a stored value.
	 * @return the score of the assignment.
	 * @uml.property  name="iScore"
	 */
	public double GetScore() {
		return iScore;
	}

	/**
	 * Adds a module to the network (should be used with caution, seldom). The same module 
	 * cannot be added twice.
	 * Note that the method does not learn the module's regulation program.
	 * @param module the module to be added.
	 * @return true if the module has been added, false otherwise (module has already
	 * been added to the network).
	 */
	public boolean AddModule(Module module) {
		// AddModule registers the genes only. Unlike AddModuleToNetwork, it records no regulators
		// and does not notify the listener.
		if(iModules.contains(module)) {
			return false;
		}
		iModules.add(module);
		MapGenesInModuleToModule(module);
		
		return true;
	}

	/**
	 * Removes the given module from the network (should be used with caution, seldom).
	 * @param module the module to be removed.
	 * @return true when the given module existed in this class and has been removed, false otherwise.
	 */
	public boolean RemoveModule(Module module) {
		int index = iModules.indexOf(module);
		if(index == -1) {
			return false;
		}
		// Only the gene entries are removed here, and the regulator map still holds the module
		// under its regulators.
		iModules.remove(index);
		
		Iterator geneItr = module.GetGenes().iterator();
		while(geneItr.hasNext()) {
			iGeneModuleMap.remove(geneItr.next());
		}
		
		return true;
	}

	/**
	 * Performs the learning process: it initially creates the modules (possibly by
	 * clustering), then iteratively learns the regulation program and assignments, 
	 * and then considers whether some modules should be merged. This process continues
	 * until the assignments have converged and no further merges may be introduced,
	 * or until the maximal number of iterations has been reached.
	 * 
	 * When the learning process is done, a call to the listener's LearningDone method
	 * is performed, which passes the convergence status as an argument.
	 */
	public void Run() {
		// the settings stay locked until Run returns, also after an abort
		iLearning = true;
		try {
			PrepareForLearning();
		
			// Clustering happens only when 1 < iMaxNumModules < number of genes. The values 0 and 1,
			// and values at or above the gene count, give trivial modules.
			if(IsClusteringNecessary()) {
				ClusterGenesIntoInitialModules();
			} else {
				CreateTrivialInitialModules();
			}
		
			// After an abort, Run returns without calling LearningDone. The listener hears of
			// completion only on convergence or at the iteration limit.
			if((iJobManager != null) && iJobManager.IsJobAborted()) return;
		
	        int numIterations = 0;
			boolean converged = false;
			while(!converged) {
				numIterations++;
				if(iListener != null) {
					iListener.IterationChanged(numIterations);
				}
			
				LearnAllRegulationPrograms();			
				if((iJobManager != null) && iJobManager.IsJobAborted()) return;
			
				int numReassignments = ReassignAllGenes();
				if((iJobManager != null) && iJobManager.IsJobAborted()) return;

				int numMerges = ConsiderMergingAllModules();
				if((iJobManager != null) && iJobManager.IsJobAborted()) return;
			
				// An iteration converges only when it neither moved a gene nor merged modules. A
				// change to a regulation program alone does not keep the loop going.
				converged = (numReassignments == 0) && (numMerges == 0);
				// numIterations is at least 1 here, so an iMaxNumIterations of 0 (or a negative value)
				// never matches and the loop runs until convergence.
				if(numIterations == iMaxNumIterations) break;
			}

			if(iListener != null) {
				iListener.LearningDone(converged);
			}
		} finally {
			iLearning = false;
		}
	}
	
	/// Performs some preparation before the learning
	private void PrepareForLearning() {
		int numGenes = iMatrix.GetNumRows();
		
		// a second Run starts again from new initial modules
		iModules.clear();
		iGeneModuleMap = new HashMap(numGenes);
		// iCandidateRegulators must be set before Run, because a null array fails here.
		iRegulatorModulesMap = new HashMap(iCandidateRegulators.length);
		
		// The splitter created here stays in the field, so GetSplitter returns it afterwards and a
		// second Run reuses it.
		if(iSplitter == null) iSplitter = new GreedySplitter(iCandidateRegulators);

		// The initial modules add their scores to iScore, and from then on it is kept as a running
		// sum of accepted deltas.
		iScore = 0;
	}
	
	/// Returns true when the class should perform initial clustering for the genes 
	/// due to user's request.
	private boolean IsClusteringNecessary() {
		int numGenes = iMatrix.GetNumRows();
		if(iMaxNumModules > 1 && iMaxNumModules < numGenes) {
			return true;
		}
		return false;
	}
	
	/// Creates trivial initial modules (no clustering is performed), i.e., one gene per module,
	/// or a single module with all genes.
	private void CreateTrivialInitialModules() {
		int numGenes = iMatrix.GetNumRows();
		int maxNumModules = (iMaxNumModules == 0) ? numGenes : iMaxNumModules;

		// An empty array never matches, so no gene is omitted.
		int[] genesToOmit = iLearnRegulatorModuleAssignments ? new int[0] : iCandidateRegulators.clone();
		Arrays.sort(genesToOmit);
		int[] genesToInclude = new int[numGenes];
		int omitIdx = 0, numGenesIncluded = 0;
		int i;
		for(i=0; i<numGenes; i++) {
			int gene = iMatrix.GetRowId(i);
			// The omission walks genesToOmit with a single index, which is why the array is sorted
			// above into the order of the matrix rows. For row ids 0..4 and candidate regulators
			// {3, 1}, genesToInclude becomes {0, 2, 4}.
			if((omitIdx < genesToOmit.length) && (gene == genesToOmit[omitIdx])) {
				omitIdx++;
			} else {
				genesToInclude[numGenesIncluded++] = gene;
			}
		}
		
		// Any maxNumModules other than 1 that reaches this method (0, or at least the gene count)
		// yields one module per gene.
		if(maxNumModules != 1) {
			// put each gene in its own separate module
			iModules.ensureCapacity(numGenesIncluded);
			for(i=0; i<numGenesIncluded; i++) {
				int gene = genesToInclude[i];
				int [] geneInModule = { gene };
				Module module = new Module(this, geneInModule);
				iModules.add(module);
				iGeneModuleMap.put(Utils.NewInteger(gene), module);
				iScore += module.GetScore();
			}
		} else {
            // put all genes in a single module
			int[] includedGenes = new int[numGenesIncluded];
			System.arraycopy(genesToInclude, 0, includedGenes, 0, numGenesIncluded);
			Module singleModule = new Module(this, includedGenes);
			iModules.add(singleModule);
			MapGenesInModuleToModule(singleModule);
			iScore += singleModule.GetScore();
		}
	}
	
	/// Clusters the genes into modules. See the class field explanation for more details on the parameters.
	private void ClusterGenesIntoInitialModules() {
		int numGenes = iMatrix.GetNumRows();
		// IsClusteringNecessary guarantees iMaxNumModules > 1 here, so the zero case is not
		// reached from Run.
		int maxNumClusters = (iMaxNumModules == 0) ? numGenes : iMaxNumModules;
		// if we learn regulator module assignments, no regulators are omitted
        int[] genesToOmit = iLearnRegulatorModuleAssignments ? null : iCandidateRegulators.clone();
		
		HierarchicalClustering clusterer = null;
		
		int numGenesToCluster = numGenes;
		// numGenesToCluster only chooses between the two clustering paths. The clusterers receive
		// genesToOmit themselves.
		if(genesToOmit != null) numGenesToCluster -= genesToOmit.length;
		// the clusterers walk the omissions in the order of the matrix rows
		if(genesToOmit != null) Arrays.sort(genesToOmit);

		// for many genes, k-means first reduces them to MAX_NUM_INITIAL_CLUSTERS clusters,
		// which are then merged using hierarchical clustering
		if(numGenesToCluster > MAX_NUM_INITIAL_CLUSTERS) {
			if(iListener != null) {
				iListener.TaskChanged(0, 1, 2, 0);
			}
			KMeansClustering clusters = new KMeansClustering(null, iMatrix, iDistanceMetric, iProgressBar, MAX_NUM_INITIAL_CLUSTERS, genesToOmit);
			clusters.SetJobManager(iJobManager);
			clusters.Run();
			if(iListener != null) {
				iListener.TaskChanged(0, 2, 2, 0);
			}
			clusterer = new HierarchicalClustering(null, clusters, iProgressBar, maxNumClusters);
		} else {  // not a long computation, perform directly
			if(iListener != null) {
				iListener.TaskChanged(0, 0);
			}
			clusterer = new HierarchicalClustering(null, iMatrix, iDistanceMetric, iProgressBar, maxNumClusters, genesToOmit);
		}
		
		clusterer.SetJobManager(iJobManager);
		clusterer.Run();

		// On abort no modules are created, and Run's own abort check returns right after.
		if((iJobManager != null) && iJobManager.IsJobAborted()) {
			return;
		}

		ArrayList finalClusters = clusterer.GetFinalClusters();
		double score = 0;
		int numClusters = finalClusters.size();

		// process all clusters and create corresponding modules
		iModules.ensureCapacity(numClusters);
		for(int i=0; i<numClusters; i++) {
			ClusteringNode cluster = (ClusteringNode)finalClusters.get(i);
			int[] genesInCluster = new int[cluster.GetClusterSize()];
			cluster.LDR(genesInCluster, 0);
			Module module = new Module(this, genesInCluster);
			iModules.add(module);
			MapGenesInModuleToModule(module);
			score += module.GetScore();
		}
		iScore = score;
		if(iListener != null) {
			iListener.NumModulesChanged(numClusters);
			iListener.ScoreChanged(score);
		}
	}

	// Learns the regulation program for all modules, simultaneously when regulator
	// assignments are learned under acyclicity, independently otherwise.
	private void LearnAllRegulationPrograms() {
		// Otherwise each module's tree is learned on its own, with no cycle check against other
		// modules.
		if(iLearnRegulatorModuleAssignments && iEnforceAcyclicity) {
			LearnAllRegulationProgramsSimultaneously();
		} else {
			LearnAllRegulationProgramsIndependently();
		}
	}
	
	// Learns the regulation program for all modules independently.
	private void LearnAllRegulationProgramsIndependently() {
		int numModules = iModules.size();
		if(iListener != null) {
			iListener.TaskChanged(1, numModules);
		}
		
		for(int i=0; i<numModules; i++) {
			Module module = (Module)iModules.get(i);
			
			// The tree is learned on a fresh module with the same genes. The old program stays
			// unless the new one scores strictly higher.
			Module newModule = new Module(this, module.GetGenes());
			if(iKnownRegulator == -1) {
			    newModule.GetRegulationProgram().Learn(iSplitter, false);
			} else {
				newModule.GetRegulationProgram().Learn(iSplitter, iKnownRegulator, false);
			}
			double deltaScore = newModule.GetScore() - module.GetScore();
			if(deltaScore > 0) {
				// update the regulator->modules map
				HashSet oldRegulators = module.GetRegulators();
				HashSet newRegulators = newModule.GetRegulators();
				// The map must be updated before the program is replaced, while
				// module.GetRegulators() still returns the old regulators.
				UpdateRegulatorModuleMap(module, oldRegulators, newRegulators);
				RegulationProgram newProgram = newModule.GetRegulationProgram();
				// Reattaching the program to the existing module keeps that module object in
				// place. The gene and regulator maps hold it, so it must not be swapped out.
				newProgram.SetModule(module); // now newProgram is associated with the old module
				module.SetRegulationProgram(newProgram);
				iScore += deltaScore;
				if(iListener != null) {
					iListener.ScoreChanged(iScore);
				}
			}

			if((iJobManager != null) && iJobManager.IsJobAborted()) {
				return;
			}

			if(iListener != null) {
				iListener.StepDone();
			}
		}
	}		
	
	// Learns the regulation program for all modules simultaneously, taking the best
	// split over all modules first.
	private void LearnAllRegulationProgramsSimultaneously() {
		int numModules = iModules.size();
		int numSteps = numModules;
		if(iListener != null) {
			iListener.TaskChanged(1, numModules);
		}

		// reset the regulation program for all modules and put all possible initial
		// splits on the splits heap
		Heap splitsHeap = new Heap(numModules);
		for(int bestSplitModuleIdx = 0; bestSplitModuleIdx < numModules; bestSplitModuleIdx++) {
			Module module = (Module)iModules.get(bestSplitModuleIdx);
			RegulationProgram regulationProgram = module.GetRegulationProgram();
			// Reset discards the program learned in the previous iteration, so the trees are
			// regrown from their roots on every call. The module no longer inherits the old
			// program's regulators, and the score loses what that program gained.
			UpdateRegulatorModuleMap(module, module.GetRegulators(), new HashSet());
			iScore -= module.GetScore();
			regulationProgram.Reset();
			iScore += module.GetScore();
			RegulationNodeSplit initialSplit = iSplitter.GetBestSplit(regulationProgram.GetRoot(), iKnownRegulator, false);
			// A module whose best root split does not improve the score gets no heap entry and
			// keeps a single-leaf program.
			if((initialSplit != null) && (initialSplit.GetProjectedDeltaScore() > 0)) {
				splitsHeap.Insert(initialSplit);
			}
		}

		// process all splits in the heap in a decreasing order of the projected delta score
		// (the first element of the heap has the largest such score)
		while(!splitsHeap.isEmpty()) {
			// ExtractMax yields the largest projected gain, so the best split across all modules
			// is taken first. A later split that would create a cycle loses to it.
			RegulationNodeSplit split = (RegulationNodeSplit)splitsHeap.ExtractMax();
			RegulationNode node = split.GetNode();
			Module nodeModule = node.GetProgram().GetModule();

			Integer bestSplitRegulator = Utils.NewInteger(split.GetRegulator());
			// If the regulator's module is the node's own module or a descendant of it, making it
			// a parent would close a cycle. PathExists(nodeModule, parentModule) below tests
			// exactly that. Regulators outside every module, such as omitted candidate regulators,
			// give no parent, so the split is always accepted.
			Module parentModule = (Module)iGeneModuleMap.get(bestSplitRegulator); // will be null if regulator is not in a module

			// when the regulator is in a module and a path from the current module to
			// that regulator's module exists, the split would create a cycle
			if((parentModule != null) && PathExists(nodeModule, parentModule)) {
				// a root node with a known regulator is not split any further
				if((iKnownRegulator >= 0) && (node.GetParent() == null)) {
					continue;
				}

				// look for another split of the node
				split = iSplitter.GetBestSplit(node, true);
				if(iListener != null) {
					iListener.StepDone();
				}

				if((split != null) && (split.GetProjectedDeltaScore() > 0)) {
					if(iListener != null) {
						numSteps++;
						iListener.NumStepsChanged(numSteps);
					}
					splitsHeap.Insert(split);
				}
				continue;
			}

			// From here the split is accepted without further checks. The map update must follow
			// at once so that later cycle checks in this loop see the new parent edge.
			node.GetProgram().AcceptLeafSplit(split);
			UpdateRegulatorModuleMap(split);
			iScore += split.GetProjectedDeltaScore();
			if(iListener != null) {
				iListener.StepDone();
			}

			RegulationNode[] newLeafs = node.GetChildren();
			for(int i=0; i<newLeafs.length; i++) {
				split = iSplitter.GetBestSplit(newLeafs[i], true);
				if((split != null) && (split.GetProjectedDeltaScore() > 0)) {
					splitsHeap.Insert(split);
					if(iListener != null) {
						numSteps++;
						iListener.NumStepsChanged(numSteps);
					}
				}
			}
		}
	}
	
	// Updates the regulator->module maps so that the given module inherits regulators
	// from newRegulators instead of oldRegulators (existing relationships for the same
	// module that are also in newRegulators will not be destroyed).
	private void UpdateRegulatorModuleMap(Module module, HashSet oldRegulators, HashSet newRegulators) {
		// The set is cloned so that the caller's oldRegulators is left intact.
		HashSet formerRegulators = (HashSet)oldRegulators.clone();
		formerRegulators.removeAll(newRegulators);

		Iterator formerRegulatorItr = formerRegulators.iterator();
		while(formerRegulatorItr.hasNext()) {
			Integer formerRegulator = (Integer)formerRegulatorItr.next();
			// Every former regulator is expected to have an entry, since an entry is only removed
			// once its set is empty.
			HashSet regulatedModules = (HashSet)iRegulatorModulesMap.get(formerRegulator);
			regulatedModules.remove(module);
			// Empty sets are never kept. A null lookup therefore means the regulator regulates no
			// module, which GeneCanJoinModule treats as no constraint.
			if(regulatedModules.isEmpty()) {
				iRegulatorModulesMap.remove(formerRegulator);
			}
		}

		// This also removes entries from the caller's newRegulators set, so a caller must not rely
		// on that set afterwards.
		newRegulators.removeAll(oldRegulators);

		Iterator newRegulatorItr = newRegulators.iterator();
		while(newRegulatorItr.hasNext()) {
			Integer newRegulator = (Integer)newRegulatorItr.next();
			HashSet regulatedModules = (HashSet)iRegulatorModulesMap.get(newRegulator);
			if(regulatedModules == null) {
				regulatedModules = new HashSet(1);
				iRegulatorModulesMap.put(newRegulator, regulatedModules);
			}
			regulatedModules.add(module);
		}
	}

	/// Updates the regulation->modules map when a split occurs.
	private void UpdateRegulatorModuleMap(RegulationNodeSplit split) {
		Integer regulator = Utils.NewInteger(split.GetRegulator());
		HashSet regulatedModules = (HashSet)iRegulatorModulesMap.get(regulator);
		if(regulatedModules == null) {
			regulatedModules = new HashSet(1);
			iRegulatorModulesMap.put(regulator, regulatedModules);
		}
		// A HashSet ignores repeated adds, so a regulator used in several splits of one program is
		// recorded once for that module.
		regulatedModules.add(split.GetNode().GetProgram().GetModule());
	}

	/// Considers reassigning all genes in the network to another module.
	/// @return the number of reassignments on this network.
	private int ReassignAllGenes() {
		// With a single module there is nowhere to move a gene, so this pass reports no
		// reassignments.
		if(iMaxNumModules == 1) {
			return 0;
		}
		
		int numReassignments = 0;
		int numGenes = iMatrix.GetNumRows();
		int numSteps = numGenes;
		if(!iLearnRegulatorModuleAssignments) {
			numSteps -= iCandidateRegulators.length;
		}
		
		if(iListener != null) {
			iListener.TaskChanged(2, numSteps);
		}

		// Gene ids are taken here as 0..numGenes-1, so a gene whose id lies outside that range is
		// never reconsidered. Modules removed along the way do not disturb this loop, because it
		// runs over gene ids rather than module indices.
		for(int gene=0; gene<numGenes; gene++) {
			// skip genes that are not in any module
			if(iGeneModuleMap.get(Utils.NewInteger(gene)) == null) continue;

			double deltaScore = AssignGeneToBestModule(gene);
			if(deltaScore != 0) {
				numReassignments++;
				iScore += deltaScore;
				if(iListener != null) {
					iListener.ScoreChanged(iScore);
				}
			}

			if((iJobManager != null) && iJobManager.IsJobAborted()) {
				return numReassignments;
			}

			if(iListener != null) {
				iListener.StepDone();
			}
		}
		return numReassignments;
	}

	/// Assigns one gene to the best module (perhaps the same existing module).
	/// @param gene a gene that is currently in a module.
	/// @return the delta score of the gene's removal/insertion (0 if the gene
	/// stays in its current module).
	private double AssignGeneToBestModule(int gene) {
		Integer geneInteger = Utils.NewInteger(gene);
		Module currentModule = (Module)iGeneModuleMap.get(geneInteger);
		double removeDelta = currentModule.GetDeltaScoreForRemovingGene(gene);

		Module bestModule = currentModule;
		// Staying put is the baseline, so a gene moves only when removeDelta + addDelta > 0. With
		// removeDelta = -3, bestAddDelta starts at 3. An addDelta of 2 keeps the gene in place. An
		// addDelta of 4 moves it and returns a delta of 1.
		double bestAddDelta = -removeDelta;

		// try all modules except the currently assigned for the gene
		int numModules = iModules.size();
		for(int i=0; i<numModules; i++) {
			Module module = (Module)iModules.get(i);
			if(module == currentModule) continue;

			// in order not to introduce cycles into the network, we allow this
			// gene to join the module only if no module it regulates is an
			// ancestor of that module.
			if(iEnforceAcyclicity && !GeneCanJoinModule(gene, module)) continue;

			double addDelta = module.GetDeltaScoreForAddingGene(gene);
			if(addDelta > bestAddDelta) {
				bestModule = module;
				bestAddDelta = addDelta;
			}
		}
		
		// reassign to the best module only if necessary. Otherwise, do nothing.
		if(bestModule != currentModule) {
			// A singleton module is dropped as a whole rather than left empty.
			// RemoveModuleFromNetwork leaves the gene map alone, and the put below overwrites the
			// gene's entry.
			if(currentModule.GetNumGenes() == 1) {
				RemoveModuleFromNetwork(currentModule);
			} else if(!currentModule.RemoveGene(gene)) {
				System.err.println("Failed removing a gene from a module.");
			}

			bestModule.AddGene(gene);
			iGeneModuleMap.put(geneInteger, bestModule);

			// Any move returns a positive value, so ReassignAllGenes can count moves by testing
			// for a non-zero delta.
			return removeDelta + bestAddDelta;
		} else {
			return 0;
		}
	}

	/// Returns true if no module regulated by the given gene is an ancestor of the given module.
	private boolean GeneCanJoinModule(int gene, Module module) {
		Integer geneKey = Utils.NewInteger(gene);
		// A gene that regulates no module may join any module.
		HashSet regulatedModules = (HashSet)iRegulatorModulesMap.get(geneKey);
		if(regulatedModules == null) {
			return true;
		}

		Iterator regulatedModuleItr = regulatedModules.iterator();
		while(regulatedModuleItr.hasNext()) {
			Module regulatedModule = (Module)regulatedModuleItr.next();
			// Joining would make module a parent of regulatedModule. That closes a cycle when
			// regulatedModule is module itself or one of its ancestors.
			if(PathExists(regulatedModule, module)) {
				return false;
			}
		}
		
		return true;
	}

	/// Maps all genes in the given module to that module.
	private void MapGenesInModuleToModule(Module module) {
		Iterator geneItr = module.GetGenes().iterator();
		while(geneItr.hasNext()) {
			iGeneModuleMap.put(geneItr.next(), module);
		}
	}

	/// Removes the given module from the network (the regulator -> modules map
	/// is affected by this operation, the gene -> module map is not).
	private void RemoveModuleFromNetwork(Module module) {
		// Only the regulator map is cleaned up here. Callers either overwrite the gene entries
		// themselves or let AddModuleToNetwork remap them.
		if(!iModules.remove(module)) {
			System.err.println("Failed removing a module from a network.");
			return;
		}

		Iterator regulatorItr = module.GetRegulators().iterator();
		while(regulatorItr.hasNext()) {
			Integer regulator = (Integer)regulatorItr.next();
			HashSet regulatedModules = (HashSet)iRegulatorModulesMap.get(regulator);
			regulatedModules.remove(module);
			if(regulatedModules.isEmpty()) {
				iRegulatorModulesMap.remove(regulator);
			}
		}
		
		if(iListener != null) {
			iListener.NumModulesChanged(iModules.size());
		}
	}

	/// Adds the given module to the network and updates the gene -> module
	/// and regulator -> modules maps.
	private void AddModuleToNetwork(Module module) {
		iModules.add(module);
		if(iListener != null) {
			iListener.NumModulesChanged(iModules.size());
		}
		
		MapGenesInModuleToModule(module);
		
		// Each regulator of the added module gets an entry pointing to it, mirroring the clean-up
		// in RemoveModuleFromNetwork.
		Iterator regulatorItr = module.GetRegulators().iterator();
		while(regulatorItr.hasNext()) {
			Integer regulator = (Integer)regulatorItr.next();
			HashSet regulatedModules = (HashSet)iRegulatorModulesMap.get(regulator);
			if(regulatedModules == null) {
				regulatedModules = new HashSet(1);
				iRegulatorModulesMap.put(regulator, regulatedModules);
			}
			regulatedModules.add(module);
		}
	}

	/// Considers whether any pair of modules should be merged. If so, merges
	/// them in the network.
	/// @return the number of merges.
	private int ConsiderMergingAllModules() {
		if(iMergeMethod == MERGE_METHOD_NONE) return 0;

		int numMerges = 0;
		int numModules = iModules.size();
		// There is one step per unordered pair, so 5 modules give 10 steps.
		int numSteps = (numModules*(numModules-1))/2;
		
		if(iListener != null) {
			iListener.TaskChanged(3, numSteps);
		}
		
		for(int i=0; i<numModules; i++) {
			for(int j=i+1; j<numModules; j++) {
				double deltaScore = ConsiderMergingModules(i, j);
				// ConsiderMergingModules returns 0 for no merge and a strictly positive delta for
				// a merge, so testing for zero decides whether the module list changed.
				if(deltaScore == 0) {
					if(iListener != null) {
						iListener.StepDone();
					}
				} else {
					iScore += deltaScore;
					numMerges++;
					numModules--;

					if(iListener != null) {
						iListener.ScoreChanged(iScore);
						// After a merge, the pairs that will no longer be visited are taken out of
						// the step total. With 5 modules, merging pair (0, 2) makes numModules 4
						// and subtracts 3 + 2 = 5 steps, leaving 5.
						numSteps -= (numModules-i-1) + (numModules-j);
						iListener.NumStepsChanged(numSteps);
						iListener.StepDone();
					}

					// Both merged modules are removed and the merged one is appended at the end,
					// so indices shift. The inner loop stops and the outer loop continues with the
					// next i.
					break;
				}
			}
			
			// Abort is checked once per outer index, so one full row of pair comparisons can still
			// run after an abort.
			if((iJobManager != null) && iJobManager.IsJobAborted()) {
				return numMerges;
			}
		}

		return numMerges;
	}

	/// Considers whether the modules on the given positions in the iModules array should
	/// be merged into a new common module. If so, does that in the network.
	/// @return the delta score of the merge, or 0 if no merge was done.
	private double ConsiderMergingModules(int moduleIdx1, int moduleIdx2) {
		Module module1 = (Module)iModules.get(moduleIdx1);
		Module module2 = (Module)iModules.get(moduleIdx2);

		Collection module1Genes = module1.GetGenes();
		Collection module2Genes = module2.GetGenes();

		int totalNumGenes = module1Genes.size()+module2Genes.size();
		ArrayList mergedGenes = new ArrayList(totalNumGenes);
		mergedGenes.addAll(module1Genes);
		mergedGenes.addAll(module2Genes);

		// now create a temporary module to see how good the merge will be.
		// Note that we do not destroy the real modules in this process.
		// -- the precise method fully learns a tree for the module with all genes included
		Module mergedModule = null;
		if(iMergeMethod == MERGE_METHOD_PRECISE) {
			// The precise method regrows the merged tree from scratch and does not use the path
			// checks of the fast method.
			mergedModule = new Module(this, mergedGenes);
			mergedModule.GetRegulationProgram().Learn(iSplitter, false);
		} else {
			// create merged modules, the parent should precede the child
			// so that we guarantee acyclicity
			if(!iEnforceAcyclicity || !PathExists(module2, module1)) {
				// This orientation keeps module1's program for the genes of both modules. It is
				// allowed only when module2 is neither module1 nor one of its ancestors.
				mergedModule = CreateQuickMergedModule(module1, module2);
			}
			if(!iEnforceAcyclicity || !PathExists(module1, module2)) {
				// The reverse orientation keeps module2's program. When both orientations are
				// allowed, the higher-scoring one wins.
				Module otherMergedModule = CreateQuickMergedModule(module2, module1);
				if(mergedModule == null) {
					mergedModule = otherMergedModule;
				} else if(otherMergedModule.GetScore() > mergedModule.GetScore()) {
					mergedModule = otherMergedModule;
				}
			}
			
			// Both orientations are rejected only when each module reaches the other.
			if(mergedModule == null) {
				return 0;
			}
		}
		
		// measure delta score (the old score is the simple sum of the modules' scores)
		double deltaScore = mergedModule.GetScore() - module1.GetScore() - module2.GetScore();
		if(deltaScore > 0) {
			// Both originals leave the regulator map before the merged module registers its
			// regulators. AddModuleToNetwork then remaps every gene to the merged module.
			RemoveModuleFromNetwork(module1);
			RemoveModuleFromNetwork(module2);
			AddModuleToNetwork(mergedModule);
			return deltaScore;
		} else {
			return 0;
		}
	}
	
	/**
	 * Merges two modules using the MERGE_METHOD_FAST, i.e.,
	 * without relearning the regulation trees. No module in the current network is affected
	 * and the method does not add the resulting merged module to the network.
	 * @param module1 the first module (its clone receives the genes of module2).
	 * @param module2 the second module.
	 * @return a merged module of the given two.
	 */
	private Module CreateQuickMergedModule(Module module1, Module module2) {
		// Genes are added to the clone. module1 and module2 stay in the network unchanged until a
		// merge is accepted.
		Module mergedModule = (Module)module1.clone();
		Iterator geneItr = module2.GetGenes().iterator();
		while(geneItr.hasNext()) {
			mergedModule.AddGene((Integer)geneItr.next());
		}
		return mergedModule;
	}

	/**
	 * Returns true if a path from origModule to destModule exists in the current state of the network.
	 * @param origModule the origin of the path to be formed.
	 * @param destModule the destination of the path to be formed.
	 * @return true if a path from origModule to destModule exists in the current state of the network.
	 */
	public boolean PathExists(Module origModule, Module destModule) {
		// A module counts as reaching itself. This is what makes a split on a regulator from the
		// node's own module, or a gene joining a module it regulates, count as a cycle.
		if(destModule == origModule) return true;

		HashSet visitedModules = new HashSet();
		Stack fringeModules = new Stack();
		// The search walks upward from destModule through parent modules. The result is true
		// exactly when origModule is destModule or one of its transitive parents. For parents A ->
		// B -> C, PathExists(A, C) is true and PathExists(C, A) is false.
		visitedModules.add(destModule);
		fringeModules.push(destModule);

		// depth-first search from the destination through the parent modules
		while(!fringeModules.isEmpty()) {
			Module module = (Module)fringeModules.pop();

			Iterator parentItr = GetParentModules(module).iterator();
			while(parentItr.hasNext()) {
				module = (Module)parentItr.next();
				// The visited set keeps the search finite even when the graph already has cycles,
				// which can happen when acyclicity is not enforced.
				if( !visitedModules.contains(module)) {
					if(module == origModule) {
						return true;
					}
					visitedModules.add(module);
					fringeModules.push(module);
				}
			}
		}

		return false;
	}

	/**
	 * @return the number of modules in the network.
	 */
	public int GetNumModules() {
		return iModules.size();
	}
	
	/**
	 * @return the module with the given sequence number.
	 */
	public Module GetModule(int index) {
		return (Module)iModules.get(index);
	}

	/**
	 * @param gene a gene id.
	 * @return the module to which the given gene belongs or null if the gene does not currently belong to any module.
	 */
	public Module GetModuleForGene(int gene) {
		return (Module)iGeneModuleMap.get(Utils.NewInteger(gene));
	}

	/**
	 * @return all regulators in the current version of the module network.
	 */
	public TreeSet GetRegulators() {
		// The TreeSet returns regulator ids in ascending order, with a regulator shared by several
		// modules listed once.
		TreeSet regulators = new TreeSet();
		int numModules = iModules.size();
		for(int i=0; i<numModules; i++) {
			Module module = (Module)iModules.get(i);
			regulators.addAll(module.GetRegulators());
		}
		return regulators;
	}
	
	/**
	 * @return a collection containing the parent modules of the given module. A parent
	 * module is one with at least one gene that the given module has as a regulator.
	 * @param module the module for which the parents are to be found.
	 */
	public Set GetParentModules(Module module) {
		HashSet parentModules = new HashSet();
		Iterator regulatorItr = module.GetRegulators().iterator();
		while(regulatorItr.hasNext()) {
			// A regulator outside every module contributes no parent, so it can never take part in
			// a cycle.
			Module parentModule = (Module)iGeneModuleMap.get(regulatorItr.next());
			if(parentModule != null) {
				parentModules.add(parentModule);
			}
		}
		return parentModules;
	}
	
	/**
	 * Prints the current state of the network on stdout (for debugging purposes).
	 */
	public void Print() {
		int numModules = iModules.size();
		System.out.println("------------------------------------");
		System.out.println("---------- Module Network ----------");
		System.out.println("            (" + numModules + " modules)");
		for(int i=0; i<numModules; i++) {
			if(i!=0) System.out.println("-------- (module separator) --------");
			((Module)iModules.get(i)).Print();
		}
		System.out.println("------- (end module network) -------");
		System.out.println("------------------------------------");
	}
	public List getGenes(){
		// There is one entry per module, each a collection of that module's genes, in module
		// order.
		List moduleGenes = new ArrayList();
		int numModules = iModules.size();
		for(int i=0; i<numModules; i++) {
			Collection genes = ((Module)iModules.get(i)).GetGenes();
			moduleGenes.add(genes);
		}
		return moduleGenes;
	}
}
