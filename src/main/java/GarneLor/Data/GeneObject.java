package GarneLor.Data;

import GarneLor.Settings.GeneXPressSettings;

import org.xml.sax.Attributes;

/**
 * The GeneXPressGene object.
 *
 */
public class GeneObject extends GeneXPressObject {
	/**
	 * The ORF token for GeneXPressGene objects.
	 */
	public static final String OBJECT_ORF_TOKEN = "ORF";
	/**
	 * Gene data.
	 */
	private Data iData;

	/**
	 * The ORF.
	 */
	private String iOrf;

	/**
	 * Constructor for GeneObject.
	 * 
	 * @param atts
	 * @param data
	 */
	GeneObject(Attributes atts, Data data) {
		super(atts);
		iOrf = atts.getValue(OBJECT_ORF_TOKEN);
		iData = data;
	}

	/*
	 * Print.
	 */
	public void Print() {
	}

	public int GetType() {
		// Type code 0, versus 1 for ExperimentObject.
		return 0;
	}

	public String GetName() {
		return iOrf;
	}

	public void SetName(String name) {
		iOrf = name;
	}

	public String toString() {
		// Looks the row up by ORF on every call and gives "[uid] name - description".
		return iData.GetGeneDisplayName(iData.GetGeneRow(iOrf), GeneXPressSettings.GENE_DISPLAY_ID_THEN_DESCRIPTION,
				false);
	}
}
