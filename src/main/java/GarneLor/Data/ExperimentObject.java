package GarneLor.Data;

import org.xml.sax.Attributes;

/**
 * The GeneXPressExperiment object.
 *
 */
public class ExperimentObject extends GeneXPressObject {
	/**
	 * The experiment name token for GeneXPressExperiment objects.
	 */
	public static final String OBJECT_EXPERIMENT_NAME_TOKEN = "name";

	/**
	 * The experiment name.
	 */
	private String iExperimentName;

	/**
	 * Constructor for ExperimentObject.
	 * 
	 * @param atts
	 */
	ExperimentObject(Attributes atts) {
		super(atts);
		// Null when the "name" attribute is absent; GetName and toString then return null.
		iExperimentName = atts.getValue(OBJECT_EXPERIMENT_NAME_TOKEN);
	}

	/**
	 * @see GeneXPressObject#GetType()
	 */
	public int GetType() {
		// Type code 1 separates experiments from GeneObject, which returns 0.
		return 1;
	}

	/**
	 * @see GeneXPressObject#GetName()
	 */
	public String GetName() {
		return iExperimentName;
	}

	/**
	 * @see GeneXPressObject#SetName(String)
	 */
	public void SetName(String name) {
		iExperimentName = name;
	}

	/**
	 * @see GeneXPressObject#toString()
	 */
	public String toString() {
		return iExperimentName;
	}

	/**
	 * @see GeneXPressObject#Print()
	 */
	public void Print() {
	}
}
