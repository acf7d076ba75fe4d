package GarneLor.Tools;

/**
 * A text buffer that grows as text is appended.
 */
public class DynamicStringBuffer
{
	private StringBuilder iBuffer;

	/**
	 * Creates an empty buffer with the given initial capacity.
	 */
	public DynamicStringBuffer(int initial_capacity)
	{
		iBuffer = new StringBuilder(initial_capacity);
	}

	/**
	 * Appends the text at the end of the buffer.
	 */
	public void append(String str)
	{
		iBuffer.append(str);
	}

	/**
	 * @return the text held in the buffer
	 */
	public String toString()
	{
		return iBuffer.toString();
	}
}
