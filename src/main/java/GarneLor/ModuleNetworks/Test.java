/*
 * Builds small expression datasets, runs the clustering and learning code on them, and prints what
 * they find. Synthetic values are written as tab-separated text and parsed into Data, then wrapped
 * as an AbstractMatrix for HierarchicalClustering, a single Module's regulation program, or a
 * ModuleNetwork. main records an optional file path in cExpressionFile and then runs only
 * TestLearningModuleNetwork, which reads that field to swap the synthetic data for the file.
 * cRandom is unseeded, so module sizes, sine shapes and gene placement change on every run.
 */
package GarneLor.ModuleNetworks;

import GarneLor.Algorithms.AbstractMatrix;
import GarneLor.Algorithms.ClusteringNode;
import GarneLor.Algorithms.HierarchicalClustering;
import GarneLor.Data.Data;
import GarneLor.Stats.NormalDistribution;
import GarneLor.Tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Stack;

public class Test
{
    private static Random cRandom = new Random();
    // the expression file that main learns from in place of the synthetic data: its first
    // argument, if any
    private static String cExpressionFile = null;

    /**
     * Reads the whole file into one string before parsing, so the entire file is held in memory at
     * once.
     */
    private static Data LoadRawData(String filename)
    {
        String raw_data;
        Data data;

        System.out.println("Loading file...");
        raw_data = Utils.LoadFileIntoString(filename);
        System.out.println("Constructing Data object...");
        data = new Data(raw_data);
        
        return data;
    }

    /**
     * Uses the same scorer and the same 30-iteration limit as TestLearningModuleNetwork. The
     * caller chooses the module cap and the row indices allowed as regulators. The network is
     * returned after Run has finished.
     */
    public static ModuleNetwork LearnModuleNetwork(AbstractMatrix elm, int[] regulators, int max_num_modules)
    {
        ModuleNetwork module_network = new ModuleNetwork(elm, new BayesianScorer());

        module_network.SetMaxNumModules(max_num_modules);
        module_network.SetMaxNumIterations(30);
        module_network.SetCandidateRegulators(regulators);
        module_network.Run();

        return module_network;
    }

    /**
     * Each row of values becomes one gene line named gene_<row>, with a placeholder description
     * and weight 1. The first row's length sets how many Exp_ columns the header declares, so
     * every row should be at least that long.
     */
    private static Data CreateDataSet(double[][] values)
    {
        int num_genes, num_experiments;
        int gene, experiment;
        StringBuffer data = new StringBuffer();

        num_genes = values.length;
        // Reading values[0] means an empty array fails here.
        num_experiments = values[0].length;

        // Every header and data line ends with a tab before its newline, so all lines share the
        // same layout.
        data.append("GENE\tNAME\tGWEIGHT\t");
        for(experiment = 0; experiment < num_experiments; experiment++)
        {
            data.append("Exp_"); data.append(experiment); data.append('\t');
        }
        data.append('\n');

        for(gene = 0; gene < num_genes; gene++)
        {
            data.append("gene_"); data.append(gene); data.append("\tdesc\t1\t");
            for(experiment = 0; experiment < num_experiments; experiment++)
            {
                data.append(values[gene][experiment]);
                data.append('\t');
            }
            data.append('\n');
        }

        return new Data(data.toString());
    }

    /**
     * Every gene gets num_experiments_per_dist samples from each normal distribution. vars[i] is
     * passed as the second NormalDistribution argument, so vars must be at least as long as means.
     */
    public static Data CreateIIDDataSet(double[] means, double[] vars, int num_genes, int num_experiments_per_dist)
    {
        int i;
        int num_dists, num_experiments;
        NormalDistribution[] dists;
        double[][] values;
        int gene, experiment;

        num_dists = means.length;

        dists = new NormalDistribution[num_dists];
        for(i = 0; i < num_dists; i++)
            dists[i] = new NormalDistribution(means[i], vars[i]);

        num_experiments = num_dists * num_experiments_per_dist;
        values = new double[num_genes][num_experiments];

        for(gene = 0; gene < num_genes; gene++)
        {
            experiment = 0;
            // The distributions are interleaved rather than grouped. With 3 distributions, columns
            // 0, 3, 6 and so on come from dists[0], and columns 1, 4, 7 and so on come from
            // dists[1].
            for(int j = 0; j < num_experiments_per_dist; j++)
                for(i = 0; i < num_dists; i++)
                    values[gene][experiment++] = dists[i].simulate();
        }

        return CreateDataSet(values);
    }

    /**
     * Produces two groups of num_genes_per_module genes, each following a noisy straight line
     * across the experiments. Genes 0 to n-1 form the falling group and genes n to 2n-1 form the
     * rising group.
     */
    public static Data CreateTwoModuleDataSet(int num_genes_per_module, int num_experiments, double variance)
    {
        int gene;
        double slope, delta_y, intercept, y;
        double[][] values;
        NormalDistribution dist;
        int module, i, experiment;
        double noise;
        int num_genes;
        int num_modules = 2;

        // delta_y divides by num_experiments-1, so one or zero experiments returns null instead of
        // dividing by zero.
        if(num_experiments <= 1)
            return null;

        dist = new NormalDistribution(0, variance);

        num_genes = num_modules * num_genes_per_module;
        values = new double[num_genes][num_experiments];
        
        gene = 0;
        for(module = 0; module < num_modules; module++)
        {
            // Module 0 gets slope -1 and starts at 1, and module 1 gets slope 1 and starts at -1.
            // With 10 experiments, delta_y is ±2/9, so the lines run from 1 to -1 and from -1 to
            // 1.
            slope = 2*module-1;
            intercept = -slope;
            delta_y = 2*slope/(num_experiments-1);
            for(i = 0; i < num_genes_per_module; i++)
            {
                y = intercept;
                for(experiment = 0; experiment < num_experiments; experiment++)
                {
                    noise = dist.simulate();
                    values[gene][experiment] = y + noise;
                    y += delta_y;
                }
                gene++;
            }
        }

        return CreateDataSet(values);
    }


    /**
     * Fills rows of the caller's values array in place. values must have at least
     * sum(module_sizes) rows and num_experiments columns. Returns, for each module, the rows it
     * was given. sine_periods and sine_phases must be at least as long as module_sizes.
     */
    public static int[][] InitSinusoidalValues(int[] module_sizes, double[] sine_periods, double[] sine_phases, int num_experiments, double variance, double[][] values)
    {
        int gene, experiment;
        double C;
        int num_genes;
        NormalDistribution dist;
        int i, j;
        double phase;
        int[][] module_members;
        int module_size;
        boolean[] gene_indices_taken;
        int num_modules = module_sizes.length;

        num_genes = 0;
        for(i = 0; i < num_modules; i++)
            num_genes += module_sizes[i];

        dist = new NormalDistribution(0, variance);
        gene_indices_taken = new boolean[num_genes];
        Arrays.fill(gene_indices_taken, false);
        module_members = new int[num_modules][];

        for(i = 0; i < num_modules; i++)
        {
            module_size = module_sizes[i];
            module_members[i] = new int[module_size];
            C = 2*Math.PI/sine_periods[i];
            phase = sine_phases[i];

            for(j = 0; j < module_size; j++)
            {
                // Starts at a random row and steps forward, wrapping round, to the next free one.
                // The total of the sizes equals num_genes, so a free row always exists and each
                // row is used exactly once.
                gene = cRandom.nextInt(num_genes);
                while(gene_indices_taken[gene] == true)
                    gene = (gene+1) % num_genes;
                gene_indices_taken[gene] = true;
                module_members[i][j] = gene;

                // Phase shifts the wave right by that many experiments. With period 4 and phase 1,
                // experiment 1 gives sin(0)=0 and experiment 2 gives sin(π/2)=1, before noise.
                for(experiment = 0; experiment < num_experiments; experiment++)
                    values[gene][experiment] = Math.sin(C*(experiment-phase)) + dist.simulate();
            }
        }

        return module_members;
    }

    /**
     * data is captured by the anonymous class, so each call reads the current Data contents
     * without copying them.
     */
    private static AbstractMatrix ConvertDataToMatrix(Data data)
    {
        AbstractMatrix elm = 
            new AbstractMatrix()
            {
                public int GetNumRows() { return data.GetNumGenes(); }
                public int GetNumColumns() { return data.GetNumExperiments(); }
                // Ids are plain indices, so GetValue's row_id and column_id index directly into
                // the Data arrays.
                public int GetRowId(int row) { return row; }
                public int GetColumnId(int column) { return column; }
                public String GetRowName(int row) { return data.GetGeneUID(row); }
                public String GetColumnName(int column) { return data.GetExperimentName(column); }
                public double GetValue(int row_id, int column_id) { return data.GetExpressionValue(row_id, column_id); }
                public Object[] GetRowNames() { return data.GetGeneUIDs(); }
                public Object[] GetColumnNames() { return data.GetExperimentNames(); }
                public double[][] GetValues() { return data.GetExpressionValues(); }
            };

            return elm;
    }

    /**
     * Clusters the two-line dataset into at most 2 clusters by centered correlation. For each
     * final cluster it prints the ids of the leaves under it.
     */
    private static void TestClustering()
    {
        Data data;
        double expression_value_noise_variance;
        AbstractMatrix elm;
        int max_num_clusters;
        ClusteringNode cluster;
        Stack stack;
        ClusteringNode node;
        int num_clusters, num_children;
        int num_genes_per_module=10, num_experiments=10;

        expression_value_noise_variance = 1.0;
        data = CreateTwoModuleDataSet(num_genes_per_module, num_experiments, expression_value_noise_variance);

        elm = ConvertDataToMatrix(data);

        max_num_clusters=2;
        int distance_metric = ClusteringNode.DISTANCE_METRIC_CORRELATION_CENTERED;
        HierarchicalClustering clustering_methods = new HierarchicalClustering(null, elm, distance_metric, null, max_num_clusters, null);
        clustering_methods.Run();

        ArrayList clusters = clustering_methods.GetFinalClusters();
        num_clusters = clusters.size();
        for(int i = 0; i < num_clusters; i++)
        {
            cluster = (ClusteringNode) clusters.get(i);
            System.out.print("Cluster:");
            // An explicit stack walks each cluster's subtree depth-first. Only leaves are printed,
            // and they come out in stack order, not sorted.
            stack = new Stack();
            stack.push(cluster);
            while(stack.empty() == false)
            {
                node = (ClusteringNode) stack.pop();
                if(node.IsLeaf() == false)
                {
                    num_children = node.GetNumChildren();
                    for(int j = 0; j < num_children; j++)
                    {
                        stack.push(node.GetChild(j));
                    }
                }
                else
                {
                    System.out.print(' ');
                    System.out.print(node.GetId());
                }
            }
            System.out.println();
        }

        System.out.println("TestClustering finished.");
    }


    /**
     * Learns one regulation program for a module of genes 0 to 49, with gene 50 as the only
     * candidate regulator. All 51 rows are drawn from the same three interleaved distributions.
     */
    private static void TestLearningRegulationProgram()
    {
        Data data;
        AbstractMatrix elm;
        ModuleNetwork module_network;
        Module module;
        int num_genes, exps_per_dist;
        BayesianScorer scorer;
        double[] means, variances;

        num_genes = 50;
        exps_per_dist = 10;
        means = new double[]{-4, 2, 6, };
        variances = new double[]{1.0, 1.0, 1.0};
        // The extra row beyond num_genes is the one that becomes the regulator at index num_genes.
        data = CreateIIDDataSet(means, variances, num_genes+1, exps_per_dist);

        elm = ConvertDataToMatrix(data);
        scorer = new BayesianScorer();

        module_network = new ModuleNetwork(elm, scorer);
        int[] genes = new int[num_genes];
        for(int i = 0; i < num_genes; i++)
            genes[i] = i;
        module = new Module(module_network, genes);

        int[] regulators = new int[]{num_genes};
        GreedySplitter splitter = new GreedySplitter(regulators);

        module.GetRegulationProgram().Learn(splitter, false);
        module.PrintRegulationProgram();

        System.out.println("TestLearningRegulationProgram finished.");
    }

    private static void TestLearningModuleNetwork()
    {
        Data data;
        int num_modules;
        int num_genes_per_module_avg;
        int num_experiments_across_module;
        double expression_value_noise_variance;
        double[][] module_values;
        int num_genes_per_module_max_noise;
        int num_experiments;
        int[] module_sizes;
        double[] sine_periods;
        double[] sine_phases;
        int num_genes;
        int g;
        int[][] correct_modules;
        int k, r;
        double[][] regulator_values;
        int num_initial_clusters;
        ModuleNetwork module_network;
        double[][] all_values;
        int num_regulators; 
        int module_size_noise;

        num_experiments = 64;
        num_modules = 10;
        num_initial_clusters = 36;
        num_genes_per_module_avg = 5;
        num_genes_per_module_max_noise = 2;
        expression_value_noise_variance = 0.1;

        module_sizes = new int[num_modules];
        sine_periods = new double[num_modules];
        sine_phases = new double[num_modules];
        num_genes = 0;
        for(g = 0; g < num_modules; g++)
        {
            // nextInt(5)-2 lies in [-2, 2], so each module has between 3 and 7 genes.
            module_size_noise = cRandom.nextInt(2*num_genes_per_module_max_noise+1) - num_genes_per_module_max_noise;
            module_sizes[g] = num_genes_per_module_avg + module_size_noise;
            // Periods lie in [2, 129] and phases in [0, period-1].
            sine_periods[g] = 2 + cRandom.nextInt(2*num_experiments);
            sine_phases[g] = cRandom.nextInt((int)sine_periods[g]);
            num_genes += module_sizes[g];
        }

        module_values = new double[num_genes][num_experiments];
        correct_modules = InitSinusoidalValues(module_sizes, sine_periods, sine_phases, num_experiments, expression_value_noise_variance, module_values);

        // The smallest power of two not below 64 is 64, so num_regulators = 2*64-4 = 124.
        num_regulators=1;
        while(num_regulators < num_experiments)
            num_regulators *= 2;
        num_regulators = 2*num_regulators - 4;

        module_sizes = new int[num_regulators];
        sine_periods = new double[num_regulators];
        sine_phases = new double[num_regulators];
        Arrays.fill(module_sizes, 1);

        num_experiments_across_module=4;
        k=0;
        // Blocks of regulators with periods 4, 8, 16, 32 and 64 are filled, with phases 0 to
        // period-1 in each block. That gives 4+8+16+32+64 = 124 regulators, exactly filling the
        // arrays. Each block doubles, so the total always matches 2*power-4.
        while(k < num_regulators)
        {
            r=0;
            while(r < num_experiments_across_module)
            {
                sine_periods[k] = num_experiments_across_module;
                sine_phases[k] = r;
                r++;
                k++;
            }
            num_experiments_across_module *= 2;
        }

        regulator_values = new double[num_regulators][num_experiments];
        // Each regulator is a one-gene module placed at a random row, and is passed zero variance.
        // The returned membership is discarded.
        InitSinusoidalValues(module_sizes, sine_periods, sine_phases, num_experiments, 0, regulator_values);

        all_values = new double[num_genes + num_regulators][];
        // Copies row references, not values, so all_values shares rows with module_values and
        // regulator_values. Gene rows come first and regulator rows follow.
        System.arraycopy(module_values, 0, all_values, 0, num_genes);
        System.arraycopy(regulator_values, 0, all_values, num_genes, num_regulators);
        data = CreateDataSet(all_values);

        // Regulator indices point at the rows after the module genes, matching the copy order
        // above.
        int[] regulators = new int[num_regulators];
        for(int i = 0; i < num_regulators; i++)
            regulators[i] = num_genes + i;

        if(cExpressionFile != null)
        {
            // the file names no candidate regulators, and the correct modules do not describe it
            data = LoadRawData(cExpressionFile);
            regulators = new int[0];
            correct_modules = new int[0][];
        }
        AbstractMatrix am = ConvertDataToMatrix(data);
        module_network = new ModuleNetwork(am, new BayesianScorer());
        module_network.SetMaxNumModules(5);
        module_network.SetMaxNumIterations(30);
        module_network.SetCandidateRegulators(regulators);
        module_network.Run();

        System.out.println("##### Correct Modules");
        for(int i = 0; i < correct_modules.length; i++)
        {
            System.out.print("  ");
            // Sorting happens in place on correct_modules before printing.
            Arrays.sort(correct_modules[i]);
            for(int j = 0; j < correct_modules[i].length; j++)
                System.out.print(" " + correct_modules[i][j]);
            System.out.println();
        }
        System.out.println();
        module_network.Print();
    }

    public static void main(String[] args) 
    {
        Utils.Init();
        // Only the first argument is used. With no arguments, the synthetic data is learned.
        cExpressionFile = (args.length > 0) ? args[0] : null;
        TestLearningModuleNetwork();
    }
}
