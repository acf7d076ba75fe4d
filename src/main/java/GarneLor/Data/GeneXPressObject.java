package GarneLor.Data;

import org.xml.sax.Attributes;

/**
 * An object of the program (a gene, an experiment) read from XML attributes.
 *
 */
public abstract class GeneXPressObject {
	/**
	 * The id attribute token.
	 */
	public static final String OBJECT_ID_TOKEN = "Id";

	/**
	 * The object's id.
	 */
	private int iId;

	/**
	 * Constructor for GeneXPressObject.
	 * 
	 * @param atts attributes holding the integer id under "Id"
	 */
	GeneXPressObject(Attributes atts) {
		iId = Integer.parseInt(atts.getValue(OBJECT_ID_TOKEN));
	}

	/**
	 * @return the object's id
	 */
	public int GetId() {
		return iId;
	}

	/**
	 * @return the type code of the object
	 */
	public abstract int GetType();

	/**
	 * @return the name of the object
	 */
	public abstract String GetName();

	/**
	 * Sets the name of the object.
	 */
	public abstract void SetName(String name);

	/**
	 * Prints the object.
	 */
	public abstract void Print();
}
