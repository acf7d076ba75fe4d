package GarneLor.Tools;

/**
 * A double value with an object attached, ordered in a Heap by its value.
 */
public class DoubleObjectPair implements Heapable
{
	private double iValue;
	private Object iObject;

	/**
	 * Pairs the value with the object.
	 */
	public DoubleObjectPair(double value, Object object)
	{
		iValue = value;
		iObject = object;
	}

	/**
	 * @return the value
	 */
	public double GetValue()
	{
		return iValue;
	}

	/**
	 * @return the attached object
	 */
	public Object GetObject()
	{
		return iObject;
	}

	/**
	 * @see Heapable#GreaterThan(Object)
	 */
	public boolean GreaterThan(Object other)
	{
		return iValue > ((DoubleObjectPair)other).iValue;
	}

	/**
	 * @see Heapable#LessThan(Object)
	 */
	public boolean LessThan(Object other)
	{
		return iValue < ((DoubleObjectPair)other).iValue;
	}
}
