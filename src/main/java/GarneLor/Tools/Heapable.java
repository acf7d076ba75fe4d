package GarneLor.Tools;

/**
 * An object that can be ordered in a Heap.
 */
public interface Heapable
{
	/**
	 * @return true if this object comes before the other one in a max-heap
	 */
	boolean GreaterThan(Object other);

	/**
	 * @return true if this object comes after the other one in a max-heap
	 */
	boolean LessThan(Object other);
}
