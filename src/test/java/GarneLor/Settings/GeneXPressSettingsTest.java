/*
 * Checks that GeneXPressSettings uses defaults when its file is missing. It writes changed
 * settings of each kind, and the recent-file list, with WriteSettings, then reads them back in a
 * new instance over the same file. The loaded colours and intensity then drive GetExpressionColor.
 */
package GarneLor.Settings;

import static org.junit.jupiter.api.Assertions.*;

import GarneLor.Tools.Utils;

import java.awt.Color;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneXPressSettingsTest {
	@BeforeAll
	static void Init() {
		Utils.Init();
	}

	@Test
	void SettingsAreWrittenAndLoadedBackAndDefaultWithoutAFile(@TempDir Path dir) {
		// The file lies in a fresh temporary directory, so the first instance finds none and uses
		// the defaults.
		String file = dir.resolve("settings.txt").toString();
		GeneXPressSettings settings = new GeneXPressSettings(file);
		assertEquals(1200, settings.GetIntSetting(GeneXPressSettings.WINDOW_WIDTH));
		assertEquals(Color.red, settings.GetColorSetting(GeneXPressSettings.OVEREXPRESSED_COLOR));
		assertTrue(settings.DisplayGeneName() && settings.DisplayGeneId());

		settings.SetSetting(GeneXPressSettings.WINDOW_WIDTH, 640);
		settings.SetSetting(GeneXPressSettings.MAX_OVEREXPRESSED_INTENSITY, 2.0);
		settings.SetSetting(GeneXPressSettings.ACTIVE_SEQ_VIEW, true);
		settings.SetSetting(GeneXPressSettings.ZERO_COLOR, new Color(10, 20, 30));
		// Showing gene ids only turns gene name display off after loading.
		settings.SetSetting(GeneXPressSettings.GENE_NAMES_DISPLAY, GeneXPressSettings.GENE_NAMES_DISPLAY_GENE_ID);
		settings.OpenedFile("first.tab");
		settings.OpenedFile("second.tab");
		// Reopening first.tab leaves one entry for it, which loads after second.tab.
		settings.OpenedFile("first.tab");
		settings.WriteSettings();

		GeneXPressSettings loaded = new GeneXPressSettings(file);
		assertEquals(640, loaded.GetIntSetting(GeneXPressSettings.WINDOW_WIDTH));
		assertEquals(2.0, loaded.GetDoubleSetting(GeneXPressSettings.MAX_OVEREXPRESSED_INTENSITY));
		assertTrue(loaded.GetBooleanSetting(GeneXPressSettings.ACTIVE_SEQ_VIEW));
		assertEquals(new Color(10, 20, 30), loaded.GetColorSetting(GeneXPressSettings.ZERO_COLOR));
		assertFalse(loaded.DisplayGeneName());
		assertTrue(loaded.DisplayGeneId());
		assertEquals("second.tab", loaded.GetLastOpenedFiles().Get(0));
		assertEquals("first.tab", loaded.GetLastOpenedFiles().Get(1));

		// the expression colours: missing, zero, at the bounds, and on the gradient
		assertEquals(Color.white, loaded.GetExpressionColor(Double.NaN));
		assertEquals(new Color(10, 20, 30), loaded.GetExpressionColor(0));
		// At the saved maximum 2.0 the colour is full red, and -1.0 already gives full green.
		assertEquals(Color.red, loaded.GetExpressionColor(2.0));
		assertEquals(Color.green, loaded.GetExpressionColor(-1.0));
		Color half = loaded.GetExpressionColor(1.0);
		// 1.0 lies on the gradient, so red falls between the zero colour's 10 and red's 255.
		assertTrue(half.getRed() > 10 && half.getRed() < 255);
	}
}
