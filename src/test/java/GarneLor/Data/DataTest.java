/*
 * Tests that Data parses tab-separated expression text, where the first three columns are id, name
 * and description and empty fields become missing (NaN) values. The first test reads RAW and
 * writes it to a temporary file. It reads the file back, compares every gene, checks that CRLF
 * endings parse the same way, and then queries ranks, three-level codes, display names and
 * lookups. The second test builds gene, experiment and analysis objects from SAX attribute sets
 * made by Attributes.
 */
package GarneLor.Data;

import static org.junit.jupiter.api.Assertions.*;

import GarneLor.Settings.GeneXPressSettings;
import GarneLor.Tools.Utils;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.helpers.AttributesImpl;

class DataTest {
	/**
	 * Row g2 leaves its description and E1 empty, and row g3 ends with a tab so its E3 is empty;
	 * these blanks are the missing values checked below.
	 */
	static final String RAW = "GENE\tNAME\tDESCRIPTION\tE1\tE2\tE3\n"
		+ "g1\tabc\tdesc one\t2.0\t1.0\t-1.0\n"
		+ "g2\tdef\t\t\t0.3\t1.5\n"
		+ "g3\tghi\tthird\t5.0\t-2\t\n";

	@BeforeAll
	static void Init() {
		Utils.Init();
	}

	@Test
	void DataIsReadWrittenBackAndQueried(@TempDir Path dir) throws Exception {
		Data data = new Data(RAW);
		assertEquals(3, data.GetNumGenes());
		assertEquals(3, data.GetNumExperiments());
		assertTrue(Double.isNaN(data.GetExpressionValue(1, 0)));
		assertTrue(Double.isNaN(data.GetExpressionValue(2, 2)));

		File file = dir.resolve("written.tab").toFile();
		FileWriter writer = new FileWriter(file);
		data.WriteRawDataGXPFormat(writer);
		writer.close();
		Data read = new Data(Utils.LoadFileIntoString(file.getPath()));
		for(int g=0; g<3; g++) {
			assertArrayEquals(data.GetExpressionValues()[g], read.GetExpressionValues()[g]);
			assertEquals(data.GetGeneUID(g), read.GetGeneUID(g));
			assertEquals(data.GetGeneName(g), read.GetGeneName(g));
			assertEquals(data.GetGeneDescription(g), read.GetGeneDescription(g));
		}
		assertArrayEquals(data.GetExperimentNames(), read.GetExperimentNames());

		// CRLF line endings and a blank last line read the same
		Data crlf = new Data(RAW.replace("\n", "\r\n") + "\r\n");
		assertEquals(3, crlf.GetNumGenes());
		assertArrayEquals(data.GetExperimentNames(), crlf.GetExperimentNames());
		for(int g=0; g<3; g++) assertArrayEquals(data.GetExpressionValues()[g], crlf.GetExpressionValues()[g]);

		// values 2.0, missing, 5.0
		int[] ranks = new int[3];
		// 5.0 gets rank 0 and 2.0 gets rank 1, so ranks count down from the highest value; the
		// missing value gets -1, and the return value counts the two present values.
		assertEquals(2, data.ComputeGeneRanks(0, ranks));
		assertArrayEquals(new int[] {1, -1, 0}, ranks);

		int[] codes = new int[3];
		// Column E2 holds 1.0, 0.3 and -2; with bounds 1.0 and -1.0, a value equal to a bound
		// already counts as up or down, and the returned counts read up, neutral, down, missing.
		assertArrayEquals(new int[] {1, 1, 1, 0}, data.DiscretizeExpression(1, codes, 1.0, -1.0));
		assertArrayEquals(new int[] {1, 0, -1}, codes);
		// E3 holds -1.0, 1.5 and a missing value, which is coded -2.
		assertArrayEquals(new int[] {1, 0, 1, 1}, data.DiscretizeExpression(2, codes, 1.0, -1.0));
		assertArrayEquals(new int[] {-1, 1, -2}, codes);

		assertEquals("[g1] abc - desc one", data.GetGeneDisplayName(0, GeneXPressSettings.GENE_DISPLAY_ID_THEN_DESCRIPTION, false));
		assertEquals("abc [g1]", data.GetGeneDisplayName(0, GeneXPressSettings.GENE_DISPLAY_DESCRIPTION_THEN_ID, true));
		assertEquals("def", data.GetGeneDisplayName(1, GeneXPressSettings.GENE_DISPLAY_DESCRIPTION_ONLY, false));
		assertEquals("g3", data.GetGeneDisplayName(2, GeneXPressSettings.GENE_DISPLAY_ID_ONLY, false));
		assertEquals(2, data.GetGeneRow("g3"));

		assertEquals(1, data.GetExperimentColumn("E2"));
		assertEquals(-1, data.GetExperimentColumn("E9"));
		// Unknown names are dropped and the others keep the order they were asked in.
		assertArrayEquals(new int[] {2, 0}, data.GetExperimentColumns(new Object[] {"E3", "E9", "E1"}));
	}

	static AttributesImpl Attributes(String... names_and_values) {
		AttributesImpl atts = new AttributesImpl();
		// Arguments alternate name then value, and each name serves as both local and qualified
		// name.
		for(int i=0; i<names_and_values.length; i+=2) {
			atts.addAttribute("", names_and_values[i], names_and_values[i], "CDATA", names_and_values[i+1]);
		}
		return atts;
	}

	@Test
	void ObjectsAndAnalysesAreMadeFromAttributes() {
		GeneObject gene = new GeneObject(Attributes("Id", "3", "ORF", "g1"), new Data(RAW));
		assertEquals(3, gene.GetId());
		assertEquals(0, gene.GetType());
		assertEquals("g1", gene.GetName());
		assertEquals("[g1] abc - desc one", gene.toString());

		ExperimentObject experiment = new ExperimentObject(Attributes("Id", "5", "name", "E2"));
		assertEquals(5, experiment.GetId());
		assertEquals(1, experiment.GetType());
		assertEquals("E2", experiment.toString());

		GeneXPressAnalysis analysis = new GeneXPressAnalysis(Attributes("Type", "Clusters", "Class", "Genes"));
		assertEquals("Clusters", analysis.GetAnalysisType());
		assertEquals("Genes", analysis.GetClassToken());
		// The data settings stay null until SetData; a data attribute that is never given, such as
		// the minimum up regulation, reads as NaN.
		assertNull(analysis.GetData());
		analysis.SetData(Attributes("Transposed", "true"));
		assertTrue(analysis.GetDataIsTransposed());
		assertTrue(analysis.GetDataAbstractMatrixRowMode());
		assertTrue(Double.isNaN(analysis.GetDataMinUpRegulation()));
	}
}
