package GarneLor.Tools;

/**
 * A job that a manager can abort while it runs.
 */
public interface AbortableJob
{
	/**
	 * Runs the job until it is done or its manager aborts it.
	 */
	void Run();

	/**
	 * Sets the manager that tells the job whether it has been aborted.
	 */
	void SetJobManager(AbortableJobManager manager);
}
