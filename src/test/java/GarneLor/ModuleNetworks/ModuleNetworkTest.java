/*
 * Exercises ModuleNetwork learning end to end. Small matrices from RegulatedValues or built by
 * hand go into a network set up by Network, and Run learns modules and their regulation programs.
 * The assertions then inspect the modules, scores, regulators and printed report. Recorder hears
 * the run and counts merge tasks, merges and moves by the task number last reported, and it can
 * abort the job at the first iteration callback. Printed swaps System.out for a buffer so that
 * PrintedGenes can parse the report of main and Print.
 */
package GarneLor.ModuleNetworks;

import static org.junit.jupiter.api.Assertions.*;

import GarneLor.Algorithms.ClusteringNode;
import GarneLor.Algorithms.TestMatrix;
import GarneLor.Tools.AbortableJobManager;
import GarneLor.Tools.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModuleNetworkTest {
	@BeforeAll
	static void Init() {
		Utils.Init();
	}

	/// Records what a learning network tells its listener.
	static class Recorder implements LearningListener {
		/**
		 * task starts at -1 so that nothing counts before the first TaskChanged; under task 3
		 * merges are counted, and under task 2 score changes are counted as moves.
		 */
		int task = -1, mergeTasks, merges, moves;
		boolean done;
		AbortableJobManager abortAtIteration;
		/**
		 * Aborting at the first iteration callback lets AnAbortedJobStopsBeforeLearningDone check
		 * that LearningDone is then never called.
		 */
		public void IterationChanged(int iteration) { if(abortAtIteration != null) abortAtIteration.AbortJob(); }
		/**
		 * Only this two-argument form counts merge tasks; the subtask form just records the task.
		 */
		public void TaskChanged(int task, int num_steps) { this.task = task; if(task == 3) mergeTasks++; }
		public void TaskChanged(int task, int subtask, int num_subtasks, int num_steps) { this.task = task; }
		/**
		 * Each change of the step count during task 3 counts as one merge.
		 */
		public void NumStepsChanged(int num_steps) { if(task == 3) merges++; }
		public void StepDone() {}
		public void ScoreChanged(double score) { if(task == 2) moves++; }
		public void NumModulesChanged(int num_modules) {}
		public void LearningDone(boolean converged) { done = true; }
	}

	/// Genes 0-9 are high (2) in experiments 0-5 and low (-2) in 6-11, following regulator 10, a ramp
	/// from -3 to 3; regulator 11 steps from 0 to 1 after experiment 3; genes 12-15 are noise.
	static double[][] RegulatedValues() {
		// The fixed seed makes the noise, and so the learned network, the same on every run.
		Random random = new Random(1);
		double[][] values = new double[16][12];
		for(int e=0; e<12; e++) {
			// The module genes sit at +2 for the first six experiments and at -2 for the last six,
			// with Gaussian noise scaled by 0.2.
			for(int g=0; g<10; g++) values[g][e] = (e < 6 ? 2 : -2) + 0.2*random.nextGaussian();
			// The ramp crosses zero between experiment 5 (-3 + 30/11 = -0.27) and experiment 6
			// (+0.27), just where the genes change level.
			values[10][e] = -3 + 6.0*e/11;
			// Regulator 11 changes at experiment 4, two experiments before the genes, so it does
			// not line up with them.
			values[11][e] = e < 4 ? 0 : 1;
			for(int g=12; g<16; g++) values[g][e] = random.nextGaussian();
		}
		return values;
	}

	/// @return what the action prints on stdout
	static String Printed(Runnable action) {
		// The real stream is kept so the finally block restores it even when the action throws.
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			action.run();
		} finally {
			System.setOut(stdout);
		}
		// The buffer is decoded with the platform's default charset.
		return out.toString();
	}

	/**
	 * Returns an unstarted network with the Bayesian scorer, at most 30 iterations, the given
	 * candidate regulators and the listener; several tests pass a null recorder.
	 */
	static ModuleNetwork Network(double[][] values, int[] regulators, int max_num_modules, Recorder recorder) {
		ModuleNetwork network = new ModuleNetwork(new TestMatrix(values), new BayesianScorer());
		network.SetMaxNumModules(max_num_modules);
		network.SetMaxNumIterations(30);
		network.SetCandidateRegulators(regulators);
		network.SetListener(recorder);
		return network;
	}

	/// @return the genes of the printed modules, sorted, after checking that there are at most 5
	static List PrintedGenes(String printed) {
		// The header gives the module count, as in "(3 modules)", and only its first match is
		// read.
		Matcher numModules = Pattern.compile("\\((\\d+) modules\\)").matcher(printed);
		assertTrue(numModules.find());
		assertTrue(Integer.parseInt(numModules.group(1)) <= 5);
		List genes = new ArrayList();
		// Each "Genes:" line lists one module's genes, separated by single spaces; trim drops the
		// space after the colon.
		Matcher geneLines = Pattern.compile("Genes:(.*)").matcher(printed);
		int numGeneLines = 0;
		while(geneLines.find()) {
			numGeneLines++;
			Collections.addAll(genes, geneLines.group(1).trim().split(" "));
		}
		// There must be exactly one Genes line for each module counted in the header.
		assertEquals(Integer.parseInt(numModules.group(1)), numGeneLines);
		// The genes are sorted as strings, so callers compare them with an expected list sorted
		// the same way.
		Collections.sort(genes);
		return genes;
	}

	@Test
	void MainLearnsTheSampleFileIntoAtMostFiveModules() {
		// With a file argument main learns that tab file, whose path is resolved against the
		// working directory.
		String printed = Printed(() -> GarneLor.ModuleNetworks.Test.main(new String[] {"samples/expression.tab"}));
		// no correct modules are known for a file
		assertTrue(printed.contains("##### Correct Modules\n\n"));
		List expected = new ArrayList();
		// The sample holds G00 to G29, and each of them must be printed exactly once, in some
		// module.
		for(int g=0; g<30; g++) expected.add(String.format("G%02d", g));
		assertEquals(expected, PrintedGenes(printed));

		// without a file, main learns the synthetic data that the correct modules describe, with the
		// 124 regulators that follow the module genes as candidates
		printed = Printed(() -> GarneLor.ModuleNetworks.Test.main(new String[0]));
		// The correct modules are the numbers between the 21-character header and the first line
		// of dashes, and together they must be exactly 0 to numModuleGenes-1.
		String[] correct = printed.substring(printed.indexOf("##### Correct Modules") + 21, printed.indexOf("-----")).trim().split("\\s+");
		int numModuleGenes = correct.length;
		List correctGenes = new ArrayList();
		for(int i=0; i<numModuleGenes; i++) correctGenes.add(Integer.valueOf(correct[i]));
		Collections.sort(correctGenes);
		expected.clear();
		for(int g=0; g<numModuleGenes; g++) expected.add(Integer.valueOf(g));
		assertEquals(expected, correctGenes);
		expected.clear();
		// Every module gene and every one of the 124 regulators after them is clustered, each
		// once.
		for(int g=0; g<numModuleGenes + 124; g++) expected.add("gene_" + g);
		// As strings, gene_10 sorts before gene_2, the same order PrintedGenes produces.
		Collections.sort(expected);
		assertEquals(expected, PrintedGenes(printed));
		// A split prints its regulator as "gene_N < "; at least one N must be a regulator,
		// numbered numModuleGenes or higher.
		Matcher split = Pattern.compile("gene_(\\d+) < ").matcher(printed);
		boolean regulatorSplits = false;
		while(split.find()) regulatorSplits |= Integer.parseInt(split.group(1)) >= numModuleGenes;
		assertTrue(regulatorSplits);
	}

	@Test
	void LearnModuleNetworkSplitsTheModuleByItsRegulatorWithoutCycles() {
		// With candidates 10 and 11, the program of gene 0's module must split first on the ramp
		// regulator 10.
		ModuleNetwork network = GarneLor.ModuleNetworks.Test.LearnModuleNetwork(new TestMatrix(RegulatedValues()), new int[] {10, 11}, 2);
		assertEquals(10, network.GetModuleForGene(0).GetRegulationProgram().GetRoot().GetRegulator());
		for(int i=0; i<network.GetNumModules(); i++) {
			for(int j=0; j<network.GetNumModules(); j++) {
				Module a = network.GetModule(i), b = network.GetModule(j);
				// No module may be its own parent, and no two distinct modules may each reach the
				// other, since that would be a cycle.
				assertFalse(network.GetParentModules(a).contains(a));
				assertFalse(a != b && network.PathExists(a, b) && network.PathExists(b, a));
			}
		}
	}

	@Test
	void MergeMethodNoneMergesNothingAndTheListenerHearsTheEnd() {
		// The two runs differ only in the merge method: none sets MERGE_METHOD_NONE and fast
		// leaves it unset.
		Recorder none = new Recorder(), fast = new Recorder();
		ModuleNetwork network = Network(RegulatedValues(), new int[] {10, 11}, 4, none);
		network.SetMergeMethod(ModuleNetwork.MERGE_METHOD_NONE);
		network.Run();
		Network(RegulatedValues(), new int[] {10, 11}, 4, fast).Run();
		// Without merging the listener never hears task 3, while the other run does; both still
		// end with LearningDone.
		assertEquals(0, none.mergeTasks);
		assertTrue(fast.mergeTasks > 0);
		assertTrue(none.done && fast.done);
	}

	@Test
	void KnownRegulatorSplitsTheRootAndRegulatorsStayOutOfModules() {
		int[] roots = new int[2];
		// known takes -1 and then 11, and roots stores the root regulator at index 0 for -1 and at
		// index 1 for 11.
		for(int known=-1; known<=11; known+=12) {
			// The candidates come as 11 then 10, so a root of 10 is not just the first candidate.
			ModuleNetwork network = Network(RegulatedValues(), new int[] {11, 10}, 1, null);
			network.SetLearnRegulatorAssignments(false);
			network.SetKnownRegulator(known);
			network.Run();
			// There is one module, and neither candidate regulator is placed in it.
			assertEquals(1, network.GetNumModules());
			assertNull(network.GetModuleForGene(10));
			assertNull(network.GetModuleForGene(11));
			roots[known < 0 ? 0 : 1] = network.GetModule(0).GetRegulationProgram().GetRoot().GetRegulator();
		}
		// Left to learn, the root splits on the ramp 10; with 11 known, 11 takes the root.
		assertArrayEquals(new int[] {10, 11}, roots);
		// the candidate regulators stay out of the clustered modules too, in any order
		ModuleNetwork network = Network(RegulatedValues(), new int[] {11, 10}, 2, null);
		network.SetLearnRegulatorAssignments(false);
		network.Run();
		assertNull(network.GetModuleForGene(10));
		assertNull(network.GetModuleForGene(11));
	}

	@Test
	void TheScoreIsTheSumOfTheModuleScoresAlsoAfterASecondRun() {
		// max_num_modules takes 1 and then 3.
		for(int max_num_modules=1; max_num_modules<=3; max_num_modules+=2) {
			ModuleNetwork network = Network(RegulatedValues(), new int[] {10, 11}, max_num_modules, null);
			// A second Run on the same network must hold the same invariants as the first.
			for(int run=0; run<2; run++) {
				network.Run();
				double sum = 0;
				int numGenes = 0;
				for(int i=0; i<network.GetNumModules(); i++) {
					sum += network.GetModule(i).GetScore();
					numGenes += network.GetModule(i).GetNumGenes();
				}
				// The tolerance is relative, a millionth of the sum's size.
				assertEquals(sum, network.GetScore(), 1e-6 * Math.abs(sum));
				// With regulator assignments learned, all 16 genes, regulators included, end up in
				// modules.
				assertEquals(16, numGenes);
			}
		}
	}

	@Test
	void AcyclicityRefusesARegulatorOfTheModuleItself() {
		// enforce is 0 and then 1, which turns SetEnforceAcyclicity off and then on.
		for(int enforce=0; enforce<2; enforce++) {
			ModuleNetwork network = Network(RegulatedValues(), new int[] {10, 11}, 1, null);
			network.SetEnforceAcyclicity(enforce == 1);
			network.Run();
			Module module = network.GetModule(0);
			// With one module only, any split makes it its own parent; without enforcement that
			// happens, and with enforcement the program stays a single leaf.
			assertEquals(enforce == 0, network.GetParentModules(module).contains(module));
			assertEquals(enforce == 1, module.GetRegulationProgram().GetRoot().IsLeaf());
		}
	}

	@Test
	void AnAbortedJobStopsBeforeLearningDone() {
		Recorder recorder = new Recorder();
		// The same manager is the network's job manager and is the one the listener aborts.
		recorder.abortAtIteration = new AbortableJobManager();
		ModuleNetwork network = Network(RegulatedValues(), new int[] {10, 11}, 2, recorder);
		network.SetJobManager(recorder.abortAtIteration);
		network.Run();
		assertTrue(recorder.abortAtIteration.IsJobAborted());
		// An aborted run returns without calling LearningDone.
		assertFalse(recorder.done);
	}

	@Test
	void NetworkIsInspectedAndEdited() {
		double[][] values = new double[6][4];
		// values[g][e] = g + e, so every gene is the same ramp shifted by its index.
		for(int g=0; g<6; g++) for(int e=0; e<4; e++) values[g][e] = g + e;
		ModuleNetwork network = new ModuleNetwork(new TestMatrix(values), new BayesianScorer());
		// Modules built by hand: a holds genes 0-1, b holds 2-3 and c holds 4-5.
		Module a = new Module(network, new int[] {0, 1});
		Module b = new Module(network, new int[] {2, 3});
		Module c = new Module(network, new int[] {4, 5});
		// a regulates b (by gene 0) and b regulates c (by gene 2)
		b.GetRegulationProgram().AcceptLeafSplit(new GreedySplitter(null).GetBestSplit(b.GetRegulationProgram().GetRoot(), 0, false));
		c.GetRegulationProgram().AcceptLeafSplit(new GreedySplitter(null).GetBestSplit(c.GetRegulationProgram().GetRoot(), 2, false));
		// AddModule returns true for a new module and false for one already in the network.
		assertTrue(network.AddModule(a) && network.AddModule(b) && network.AddModule(c));
		assertFalse(network.AddModule(a));
		assertSame(b, network.GetModuleForGene(3));
		// Element 1 of getGenes holds b's genes 2 and 3.
		assertEquals(List.of(2, 3), new ArrayList((java.util.Collection)network.getGenes().get(1)));
		// The regulators are the split genes 0 and 2.
		assertEquals(List.of(0, 2), new ArrayList(network.GetRegulators()));
		assertEquals(java.util.Set.of(b), network.GetParentModules(c));
		// PathExists follows parent links through b, so a reaches c, but nothing leads back.
		assertTrue(network.PathExists(a, c));
		assertFalse(network.PathExists(c, a));

		String printed = Printed(network::Print);
		assertTrue(printed.contains("(3 modules)"));
		assertTrue(printed.contains("Genes: gene_4 gene_5"));
		assertTrue(printed.contains("gene_2 < "));

		// Removing c frees its genes, so gene 4 then has no module, and a second removal returns
		// false.
		assertTrue(network.RemoveModule(c));
		assertFalse(network.RemoveModule(c));
		assertNull(network.GetModuleForGene(4));
		assertEquals(2, network.GetNumModules());
	}

	@Test
	void AGeneMovesToTheModuleItFits() {
		// genes 0-4: level 3 with pattern p, genes 5-9: level -3 with pattern q, gene 10: level 3
		// with pattern q, so the initial clustering (by shape) puts it with genes 5-9
		Random random = new Random(2);
		double[][] values = new double[11][8];
		for(int e=0; e<8; e++) {
			// p changes sign every experiment and q changes once, after experiment 3; both swing
			// by 0.5 around their level.
			double p = (e % 2 == 0) ? 1 : -1, q = (e < 4) ? 1 : -1;
			for(int g=0; g<11; g++) {
				values[g][e] = (g < 5 ? 3 + 0.5*p : g < 10 ? -3 + 0.5*q : 3 + 0.5*q) + 0.05*random.nextGaussian();
			}
		}
		Recorder recorder = new Recorder();
		// No candidate regulators are given and merging is off.
		ModuleNetwork network = Network(values, new int[0], 2, recorder);
		network.SetMergeMethod(ModuleNetwork.MERGE_METHOD_NONE);
		network.Run();
		// Exactly one score change is heard during task 2, and it is gene 10 joining genes 0-4.
		assertEquals(1, recorder.moves);
		assertSame(network.GetModuleForGene(0), network.GetModuleForGene(10));
		assertNotSame(network.GetModuleForGene(5), network.GetModuleForGene(10));

		// in the first iteration the program of genes 0-3 splits on regulator 5, and gene 0 leaves
		// them for the module of genes 4 and 5; in the second their program no longer splits, so
		// gene 5 may join them
		values = new double[][] {{0.7, 1.4, -0.6, -0.8}, {-0.8, -0.1, -0.8, -2.3}, {-1.0, -0.6, -0.6, -0.9},
			{0.0, 0.0, -0.3, -2.2}, {1.4, 1.6, 0.6, 2.3}, {-1.3, -1.2, -0.6, -0.7}};
		network = Network(values, new int[] {5}, 2, null);
		network.SetMergeMethod(ModuleNetwork.MERGE_METHOD_NONE);
		network.Run();
		assertSame(network.GetModuleForGene(1), network.GetModuleForGene(5));
		assertSame(network.GetModuleForGene(4), network.GetModuleForGene(0));
	}

	@Test
	void FastAndPreciseMergesJoinModulesThatBelongTogether() {
		// two groups of identical genes, 0.2 apart, both 0.3 higher in experiments 0-5 than in 6-11,
		// where regulator 10, a ramp, splits them: the split pays over both groups, not over one
		double[][] values = new double[11][12];
		for(int e=0; e<12; e++) {
			// Gene 0 is 0.25 then -0.05, and gene 5 is 0.05 then -0.25.
			for(int g=0; g<10; g++) values[g][e] = (e < 6 ? 0.15 : -0.15) + (g < 5 ? 0.1 : -0.1);
			values[10][e] = e;
		}
		// Each merge method constant from FAST through PRECISE is tried in turn.
		for(int method=ModuleNetwork.MERGE_METHOD_FAST; method<=ModuleNetwork.MERGE_METHOD_PRECISE; method++) {
			Recorder recorder = new Recorder();
			ModuleNetwork network = Network(values, new int[] {10}, 2, recorder);
			// Absolute difference sees the 0.2 gap between the groups, whose shapes are the same.
			network.SetDistanceMetric(ClusteringNode.DISTANCE_METRIC_ABSOLUTE_DIFFERENCE);
			network.SetLearnRegulatorAssignments(false);
			// A single iteration, so the listener hears exactly the one merge.
			network.SetMaxNumIterations(1);
			network.SetMergeMethod(method);
			network.Run();
			assertEquals(0, recorder.moves);
			assertEquals(1, recorder.merges);
			// The result is one module of the ten genes; regulator 10 stays out because regulator
			// assignments are not learned.
			assertEquals(1, network.GetNumModules());
			assertEquals(10, network.GetModule(0).GetNumGenes());
			// FAST keeps a module's one-leaf program; PRECISE learns the program anew over all genes
			int root = network.GetModule(0).GetRegulationProgram().GetRoot().GetRegulator();
			// -1 is the regulator of a root that is a leaf.
			assertEquals(method == ModuleNetwork.MERGE_METHOD_PRECISE ? 10 : -1, root);
		}
	}
}
