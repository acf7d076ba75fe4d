package GarneLor.Data;

/**
 * The model for the attributes pane in GeneXPress.
 *
 */
public class AttributesModel {
	/**
	 * The default value for object fields.
	 */
	private static final String iDefaultValue = "no value";

	/**
	 * Column constants for the table.
	 */
	public static final int ATTRIBUTE_NAME_COLUMN = 0, OBJECT_ID_COLUMN = 1, OBJECT_NAME_COLUMN = 2, OBJECT_ATTRIBUTE_VALUE_COLUMN = 3, NUM_COLUMNS = 4;

	/**
	 * Names of the columns.
	 */
	private static final String[] iColumnNames = { "Attribute", "Object Id", "Object Name", "Object Attribute Value" };

	/**
	 * Classes of the columns' data.
	 */
	private static Class[] iColumnClasses;

	/**
	 * All attributes.
	 */
	private GeneXPressAttributes iAttributes;

	/**
	 * All objects.
	 */
	private GeneXPressObjects iObjects;

}
