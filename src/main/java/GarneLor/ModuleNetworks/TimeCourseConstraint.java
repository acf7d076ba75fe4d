/*
 * Decides whether a regulation split keeps a named group of experiments together. A split is
 * accepted as soon as either its below-threshold or above-threshold node passes, and only
 * constraint types 0, 1 and 2 are checked. Unordered groups count members missing from a side.
 * Ordered groups count how many separate runs of consecutive members a side holds, with cyclic
 * order letting a run wrap from the last member to the first.
 */
package GarneLor.ModuleNetworks;

import GarneLor.Data.ExperimentObject;

public class TimeCourseConstraint
{
    public static int UNORDERED = 0;
    public static int ORDERED_LINEAR = 1;
    public static int ORDERED_CYCLIC = 2;

    private String iName;
    private Object[] iExperiments;
    private int iType;
    /**
     * How far a side may break the group before the split is rejected: missing members for
     * UNORDERED, extra runs beyond the first for the ordered types.
     */
    private int iNumAllowedErrors;

    public TimeCourseConstraint(String name, Object[] experiments, int constraint_type, int num_allowed_errors)
    {
        iName = name;
        iType = constraint_type;
        iExperiments = experiments;
        iNumAllowedErrors = num_allowed_errors;
    }

    public void SetName(String name) { iName = name; }
    public String GetName() { return iName; }
    public void SetExperiments(Object[] experiments) { iExperiments = experiments; }
    /**
     * Gives 0 for null experiments, but DoesSplitSatisfyConstraint reads iExperiments.length
     * directly and needs a non-null array. Each element must be an ExperimentObject.
     */
    public int GetNumExperiments() { return (iExperiments == null ? 0 : iExperiments.length); }
    public Object[] GetExperiments() { return iExperiments; }
    public void SetType(int constraint_type) { iType = constraint_type; }
    public int GetType() { return iType; }
    public void SetNumAllowedErrors(int num_allowed_errors) { iNumAllowedErrors = num_allowed_errors; }
    public int GetNumAllowedErrors() { return iNumAllowedErrors; }

    public boolean DoesSplitSatisfyConstraint(RegulationNodeSplit split)
    {
        int num_experiments = iExperiments.length;
        RegulationNode[] partitions = {split.GetBelowThresholdNode(), split.GetAboveThresholdNode(), };
        int i, j;

        for(i = 0; i < partitions.length; i++)
        {
            int num_errors = 0;
            RegulationNode node = partitions[i];

            if(iType == UNORDERED)
            {
                for(j = 0; j < num_experiments; j++)
                    if(node.HasExperiment(((ExperimentObject)iExperiments[j]).GetId()) == false)
                        num_errors++;

                // With 5 experiments and 1 allowed error, a side holding 4 of them passes, and a
                // side holding none passes because the whole group sits on the other side.
                if((num_errors == num_experiments) ||  //all experiments are on the other side of the split
                   (num_errors <= iNumAllowedErrors))
                    return true;
            }
            else if((iType == ORDERED_LINEAR) || (iType == ORDERED_CYCLIC))
            {
                int num_opened_gaps = 0;
                boolean inside = false;

                // Starting inside when the last member is present means a run that wraps from the
                // end to the start is counted once. Pattern present, absent, present gives 2 runs
                // when linear but 1 when cyclic.
                if(iType == ORDERED_CYCLIC)
                    inside = node.HasExperiment(((ExperimentObject)iExperiments[num_experiments-1]).GetId());

                for(j = 0; j < num_experiments; j++)
                {
                    boolean partition_has_experiment = node.HasExperiment(((ExperimentObject)iExperiments[j]).GetId());

                    if((inside == false) && (partition_has_experiment == true))
                    {
                        inside = true;
                        num_opened_gaps++;
                    }
                    else if((inside == true) && (partition_has_experiment == false))
                        inside = false;
                }

                // A side holding no members has 0 runs, so -1 never exceeds a non-negative
                // allowance and that side passes.
                if(num_opened_gaps-1 <= iNumAllowedErrors)
                    return true;
            }
        }

        return false;
    }
}
