package GarneLor.ModuleNetworks;

/**
 * Receives progress information from a learning ModuleNetwork. The tasks are numbered 0 (initial
 * clustering), 1 (regulation programs), 2 (gene reassignment) and 3 (merging).
 */
public interface LearningListener {
	/**
	 * A new iteration (counted from 1) has started.
	 */
	public void IterationChanged(int iteration);

	/**
	 * A task of the given number of steps has started.
	 */
	public void TaskChanged(int task, int num_steps);

	/**
	 * A subtask (counted from 0 or 1 as the network reports it) of a task has started.
	 */
	public void TaskChanged(int task, int subtask, int num_subtasks, int num_steps);

	/**
	 * The number of steps of the current task has changed.
	 */
	public void NumStepsChanged(int num_steps);

	/**
	 * One step of the current task is done.
	 */
	public void StepDone();

	/**
	 * The score of the network has changed.
	 */
	public void ScoreChanged(double score);

	/**
	 * The number of modules has changed.
	 */
	public void NumModulesChanged(int num_modules);

	/**
	 * Learning has ended without an abort.
	 * @param converged true if the assignments converged, false at the iteration limit
	 */
	public void LearningDone(boolean converged);
}
