package GarneLor.Tools;

import java.util.ArrayList;

/**
 * A binary max-heap of Heapable objects: ExtractMax returns the greatest element by GreaterThan.
 */
public class Heap
{
	private ArrayList iElements;

	/**
	 * Creates an empty heap with room for the given number of elements.
	 */
	public Heap(int initial_capacity)
	{
		iElements = new ArrayList(Math.max(initial_capacity, 1));
	}

	/**
	 * Inserts an element in O(log n).
	 */
	public void Insert(Heapable element)
	{
		iElements.add(element);
		int child = iElements.size() - 1;
		while (child > 0)
		{
			int parent = (child - 1) / 2;
			if (!Get(child).GreaterThan(Get(parent)))
			{
				break;
			}
			Swap(child, parent);
			child = parent;
		}
	}

	/**
	 * Removes and returns the greatest element in O(log n), or null when the heap is empty.
	 */
	public Heapable ExtractMax()
	{
		int size = iElements.size();
		if (size == 0)
		{
			return null;
		}
		Heapable max = Get(0);
		iElements.set(0, iElements.get(size - 1));
		iElements.remove(size - 1);
		size--;
		int parent = 0;
		while (true)
		{
			int largest = parent;
			for (int child = 2 * parent + 1; child <= 2 * parent + 2 && child < size; child++)
			{
				if (Get(child).GreaterThan(Get(largest)))
				{
					largest = child;
				}
			}
			if (largest == parent)
			{
				break;
			}
			Swap(parent, largest);
			parent = largest;
		}
		return max;
	}

	/**
	 * @return the number of elements in the heap
	 */
	public int size()
	{
		return iElements.size();
	}

	/**
	 * @return true if the heap holds no element
	 */
	public boolean isEmpty()
	{
		return iElements.isEmpty();
	}

	private Heapable Get(int index)
	{
		return (Heapable)iElements.get(index);
	}

	private void Swap(int first, int second)
	{
		iElements.set(first, iElements.set(second, iElements.get(first)));
	}
}
