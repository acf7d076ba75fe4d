package GarneLor.Data;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Makes ExperimentObjects for the tests of other packages, as a reader of XML attributes does.
 */
public class Experiments {
	public static ExperimentObject Create(int id) {
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "Id", "Id", "CDATA", String.valueOf(id));
		atts.addAttribute("", "name", "name", "CDATA", "e" + id);
		return new ExperimentObject(atts);
	}
}
