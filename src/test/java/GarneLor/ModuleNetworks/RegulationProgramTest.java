/*
 * Tests the regulation program machinery at a small scale: the Bayesian score of a leaf's
 * statistics, the best split GreedySplitter finds, the refusal of splits that would close a cycle,
 * learned programs, the layout of Test's synthetic data sets, and TimeCourseConstraint. Each test
 * builds a ModuleNetwork over a TestMatrix, makes a Module of chosen genes and works on its
 * program's root. AcceptLeafSplit turns a leaf into an inner node and changes the module's score
 * by the split's projected delta.
 */
package GarneLor.ModuleNetworks;

import static org.junit.jupiter.api.Assertions.*;

import GarneLor.Algorithms.TestMatrix;
import GarneLor.Data.Data;
import GarneLor.Data.Experiments;
import GarneLor.Tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegulationProgramTest {
	@BeforeAll
	static void Init() {
		Utils.Init();
	}

	@Test
	void BayesianScoreOfTwoValuesMatchesTheHandWorkedValue() {
		// values 1 and 3: n=2, mean 2, scatter 2; lambdaN=2.1, alphaN=2,
		// betaN = 1 + 2/2 + 0.1*2*2^2/(2*2.1) = 2.190476;
		// lgamma(2) - lgamma(1) + 1*ln(1) - 2*ln(2.190476) + 0.5*ln(0.1/2.1) - ln(2*pi) = -4.928376
		BayesianScorer scorer = new BayesianScorer();
		// GetScore takes the count, the sum and the sum of squares: 2, 1+3 = 4 and 1+9 = 10.
		assertEquals(-4.928376, scorer.GetScore(2, 4, 10), 1e-6);
		// An empty leaf scores exactly zero.
		assertEquals(0, scorer.GetScore(0, 0, 0));
	}

	@Test
	void BestSplitIsMidwayBetweenTheValuesWhereTheLevelChanges() {
		// regulator (gene 2) values 3, 0, missing, 1, 4; the module's genes are 5 where it is low
		double[][] values = {{-5, 5, -5, 5, -5}, {-5, 5, -5, 5, -5}, {3, 0, Double.NaN, 1, 4}};
		ModuleNetwork network = new ModuleNetwork(new TestMatrix(values), new BayesianScorer());
		Module module = new Module(network, new int[] {0, 1});
		RegulationNode root = module.GetRegulationProgram().GetRoot();
		// Without an explicit regulator, GetBestSplit tries the candidates given to the splitter,
		// here only gene 2.
		RegulationNodeSplit split = new GreedySplitter(new int[] {2}).GetBestSplit(root, false);
		// The known regulator values sorted are 0, 1, 3 and 4, and the level changes between 1 and
		// 3, so the threshold is their midpoint 2; the missing experiment 2 goes above.
		assertEquals(2.0, split.GetThreshold());
		assertArrayEquals(new int[] {1, 3}, split.GetBelowThresholdNode().GetExperiments());
		assertArrayEquals(new int[] {0, 2, 4}, split.GetAboveThresholdNode().GetExperiments());
		Scorer scorer = network.GetScorer();
		// Below, experiments 1 and 3 over both genes give four values of 5 (n 4, sum 20, squares
		// 100). Above gives six values of -5 (-30, 150), and the whole leaf gives 10, -10 and 250.
		// The delta is the two children's scores minus the parent's.
		assertEquals(scorer.GetScore(4, 20, 100) + scorer.GetScore(6, -30, 150) - scorer.GetScore(10, -10, 250),
				split.GetProjectedDeltaScore(), 1e-9);
		double before = module.GetScore();
		module.GetRegulationProgram().AcceptLeafSplit(split);
		// Accepting the split raises the module score by exactly the projected delta.
		assertEquals(before + split.GetProjectedDeltaScore(), module.GetScore(), 1e-9);
	}

	@Test
	void ASplitThatClosesACycleIsRefused() {
		double[][] values = new double[4][6];
		// Gene g is +(g+1) in experiments 0-2 and -(g+1) in 3-5, so any gene splits the others
		// perfectly.
		for(int g=0; g<4; g++) for(int e=0; e<6; e++) values[g][e] = (e < 3 ? 1 : -1) * (g + 1);
		ModuleNetwork network = new ModuleNetwork(new TestMatrix(values), new BayesianScorer());
		Module m = new Module(network, new int[] {0, 1});
		Module r = new Module(network, new int[] {2, 3});
		// m regulates r through gene 0, so r's gene 2 may not regulate m
		r.GetRegulationProgram().AcceptLeafSplit(new GreedySplitter(null).GetBestSplit(r.GetRegulationProgram().GetRoot(), 0, false));
		network.AddModule(m);
		network.AddModule(r);
		GreedySplitter splitter = new GreedySplitter(new int[] {2});
		// The flag decides whether acyclicity is checked: without it the split on gene 2 is found,
		// and with it null is returned.
		assertNotNull(splitter.GetBestSplit(m.GetRegulationProgram().GetRoot(), false));
		assertNull(splitter.GetBestSplit(m.GetRegulationProgram().GetRoot(), true));
	}

	@Test
	void LearnedProgramSeparatesTheRegulatorsLevels() {
		// 51 genes over 30 experiments; experiment e is drawn around -4, 2 or 6 for e % 3 = 0, 1, 2
		Data data = GarneLor.ModuleNetworks.Test.CreateIIDDataSet(new double[] {-4, 2, 6}, new double[] {0.25, 0.25, 0.25}, 51, 10);
		TestMatrix matrix = new TestMatrix(data.GetExpressionValues());
		int[] genes = new int[50];
		for(int g=0; g<50; g++) genes[g] = g;
		Module module = new Module(new ModuleNetwork(matrix, new BayesianScorer()), genes);
		// Genes 0-49 form the module, and gene 50, outside it, is the only candidate regulator.
		module.GetRegulationProgram().Learn(new GreedySplitter(new int[] {50}), false);

		RegulationNode root = module.GetRegulationProgram().GetRoot();
		assertEquals(50, root.GetRegulator());
		List thresholds = new ArrayList();
		CollectThresholds(root, thresholds);
		// At each of the two boundaries, some threshold must lie strictly between the highest
		// regulator value of the lower level and the lowest value of the next.
		for(int level=0; level<2; level++) {
			double highest = Double.NEGATIVE_INFINITY, lowest = Double.POSITIVE_INFINITY;
			for(int e=0; e<30; e++) {
				if(e % 3 == level) highest = Math.max(highest, matrix.GetValue(50, e));
				if(e % 3 == level + 1) lowest = Math.min(lowest, matrix.GetValue(50, e));
			}
			boolean separated = false;
			for(int i=0; i<thresholds.size(); i++) {
				double threshold = ((Double)thresholds.get(i)).doubleValue();
				separated |= highest < threshold && threshold < lowest;
			}
			assertTrue(separated);
		}

		String printed = ModuleNetworkTest.Printed(module::PrintRegulationProgram);
		assertTrue(printed.contains("gene_50 < "));
		// Each level has 10 experiments, so a leaf for a level prints "leaf: 10 experiments".
		assertTrue(printed.contains("leaf: 10 experiments"));
	}

	/**
	 * Walks the tree in pre-order and collects each inner node's threshold; leaves add nothing.
	 */
	private static void CollectThresholds(RegulationNode node, List thresholds) {
		if(node.IsLeaf()) return;
		thresholds.add(Double.valueOf(node.GetThreshold()));
		CollectThresholds(node.GetChildren()[0], thresholds);
		CollectThresholds(node.GetChildren()[1], thresholds);
	}

	@Test
	void SyntheticDataSetsHaveTheirLayout() {
		// A spread of zero gives the exact means, so each gene is the three means repeated twice.
		Data iid = GarneLor.ModuleNetworks.Test.CreateIIDDataSet(new double[] {-1, 0, 7}, new double[] {0, 0, 0}, 4, 2);
		assertEquals(4, iid.GetNumGenes());
		assertEquals(6, iid.GetNumExperiments());
		assertArrayEquals(new double[] {-1, 0, 7, -1, 0, 7}, iid.GetExpressionValues()[3]);

		// Two modules of 3 genes over 10 experiments without noise: the first goes from 1 to -1,
		// the second the other way; a single experiment gives null.
		Data two = GarneLor.ModuleNetworks.Test.CreateTwoModuleDataSet(3, 10, 0);
		assertEquals(6, two.GetNumGenes());
		assertEquals(1, two.GetExpressionValue(0, 0), 1e-9);
		assertEquals(-1, two.GetExpressionValue(2, 9), 1e-9);
		assertEquals(-1, two.GetExpressionValue(3, 0), 1e-9);
		assertEquals(1, two.GetExpressionValue(5, 9), 1e-9);
		assertNull(GarneLor.ModuleNetworks.Test.CreateTwoModuleDataSet(3, 1, 0));

		double[][] values = new double[5][4];
		// The call fills modules of 2 and 3 genes with periods 4 and 8 and phases 0 and 1, and
		// returns each module's genes.
		int[][] members = GarneLor.ModuleNetworks.Test.InitSinusoidalValues(new int[] {2, 3}, new double[] {4, 8}, new double[] {0, 1}, 4, 0, values);
		boolean[] seen = new boolean[5];
		for(int m=0; m<2; m++) {
			for(int j=0; j<members[m].length; j++) {
				int gene = members[m][j];
				// No gene may belong to two modules.
				assertFalse(seen[gene]);
				seen[gene] = true;
				// At experiment 1 a gene of module m equals sin(2π/period·(1 − m)), since the
				// phase is m here.
				assertEquals(Math.sin(2*Math.PI/(m == 0 ? 4 : 8)*(1 - m)), values[gene][1], 1e-9);
			}
		}
		assertEquals(3, members[1].length);
	}

	@Test
	void TimeCourseConstraintsJudgeASplit() {
		// genes 0-1 form the module; gene 2 splits experiments {0-3} from {4,5}, gene 3 then splits
		// {0,3} from {1,2} below it; experiment 4 is not in that node
		double[][] values = {{1, 2, 3, 4, 5, 6}, {2, 3, 4, 5, 6, 7}, {0, 0, 0, 0, 1, 1}, {0, 1, 1, 0, 0, 0}};
		ModuleNetwork network = new ModuleNetwork(new TestMatrix(values), new BayesianScorer());
		RegulationProgram program = new Module(network, new int[] {0, 1}).GetRegulationProgram();
		GreedySplitter splitter = new GreedySplitter(null);
		// Regulator 2 (0,0,0,0,1,1) separates experiments 0-3 from 4-5.
		RegulationNodeSplit rootSplit = splitter.GetBestSplit(program.GetRoot(), 2, false);
		program.AcceptLeafSplit(rootSplit);
		// Regulator 3 on {0,1,2,3} has values 0,1,1,0, so 0 and 3 go below.
		RegulationNodeSplit split = splitter.GetBestSplit(rootSplit.GetBelowThresholdNode(), 3, false);
		assertArrayEquals(new int[] {0, 3}, split.GetBelowThresholdNode().GetExperiments());

		// Experiments 0 and 1 form an unordered pair that the split puts on different sides.
		Object[] pair = {Experiments.Create(0), Experiments.Create(1)};
		assertFalse(new TimeCourseConstraint("u", pair, TimeCourseConstraint.UNORDERED, 0).DoesSplitSatisfyConstraint(split));
		// The same pair fails with 0 as the last argument and passes with 1.
		assertTrue(new TimeCourseConstraint("u", pair, TimeCourseConstraint.UNORDERED, 1).DoesSplitSatisfyConstraint(split));
		// in the order 0, 1, 4, 2, 3 the below side {0, 3} is two runs, one run when it wraps around;
		// the above side {1, 2} is two runs, with experiment 4 between them
		Object[] course = {Experiments.Create(0), Experiments.Create(1), Experiments.Create(4), Experiments.Create(2), Experiments.Create(3)};
		assertFalse(new TimeCourseConstraint("l", course, TimeCourseConstraint.ORDERED_LINEAR, 0).DoesSplitSatisfyConstraint(split));
		assertTrue(new TimeCourseConstraint("l", course, TimeCourseConstraint.ORDERED_LINEAR, 1).DoesSplitSatisfyConstraint(split));
		// Read cyclically, the below side {3, 0} is one run, so even 0 passes.
		assertTrue(new TimeCourseConstraint("c", course, TimeCourseConstraint.ORDERED_CYCLIC, 0).DoesSplitSatisfyConstraint(split));
	}
}
