package GarneLor.Tools;

/**
 * Holds the aborted state of one or more jobs; other objects abort the jobs through it.
 */
public class AbortableJobManager
{
	private volatile boolean iAborted;

	/**
	 * Aborts every job that shares this manager.
	 */
	public void AbortJob()
	{
		iAborted = true;
	}

	/**
	 * @return true once AbortJob has been called
	 */
	public boolean IsJobAborted()
	{
		return iAborted;
	}
}
