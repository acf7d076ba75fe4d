/*
 * Tests the GarneLor.Tools helpers: Heap order, PrintImage output as JPEG, GIF and PostScript,
 * Utils' text, number, colour, font, bit set and file helpers, and VectorHash, a list of objects
 * that can also be looked up by name. Each test builds its own data, and files go to a JUnit
 * temporary directory.
 */
package GarneLor.Tools;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {
	@BeforeAll
	static void Init() {
		Utils.Init();
	}

	@Test
	void HeapExtractsTheGreatestFirst() {
		Heap heap = new Heap(2);
		// The values include a repeated 1 and a negative number.
		double[] values = {5, 1, 4, 1, 9, 2, 6, -3};
		// Pairs are ordered by their double; the object is null here.
		for(int i=0; i<values.length; i++) heap.Insert(new DoubleObjectPair(values[i], null));
		double[] extracted = new double[values.length];
		for(int i=0; i<values.length; i++) extracted[i] = ((DoubleObjectPair)heap.ExtractMax()).GetValue();
		assertArrayEquals(new double[] {9, 6, 5, 4, 2, 1, 1, -3}, extracted);
		assertTrue(heap.isEmpty());
	}

	@Test
	void ImagesArePrintedAsPostScriptJpegAndGif(@TempDir Path dir) throws Exception {
		// red in rows 0-9, blue in rows 10-29; neither hex code shows up across two pixels
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(0xee1122));
		g.fillRect(0, 0, 40, 10);
		g.setColor(new Color(0x3344dd));
		g.fillRect(0, 10, 40, 20);
		g.dispose();
		String[] kinds = {Utils.JPG, Utils.GIF};
		// A JPEG begins with the bytes FF D8 FF and a GIF with "GIF8"; ISO-8859-1 turns each byte
		// into the char of the same value.
		String[] signatures = {"\u00ff\u00d8\u00ff", "GIF8"};
		for(int i=0; i<kinds.length; i++) {
			File file = dir.resolve("image." + kinds[i]).toFile();
			Utils.PrintImage(image, file, kinds[i]);
			assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith(signatures[i]));
			BufferedImage read = ImageIO.read(file);
			assertEquals(40, read.getWidth());
			assertEquals(30, read.getHeight());
			// JPEG is lossy, so only the strongest channel in the middle of each band is checked.
			assertTrue(new Color(read.getRGB(20, 5)).getRed() > 200);
			assertTrue(new Color(read.getRGB(20, 20)).getBlue() > 200);
		}
		File ps = dir.resolve("image.ps").toFile();
		Utils.PrintImage(image, ps, Utils.POSTSCRIPT);
		String text = Files.readString(ps.toPath());
		assertTrue(text.startsWith("%!PS-Adobe-3.0"));
		// The image operands are 40 by 30 samples, 8 bits each, and the matrix that maps the image
		// onto the unit square.
		assertTrue(text.contains("40 30 8 [40 0 0 30 0 0]"));
		assertTrue(text.contains("colorimage"));
		// the rows are written from the top, as the page's y axis grows downwards
		assertEquals(40*10, text.split("ee1122", -1).length - 1);
		assertEquals(40*20, text.split("3344dd", -1).length - 1);
		assertTrue(text.lastIndexOf("ee1122") < text.indexOf("3344dd"));
		assertTrue(text.contains("showpage"));
	}

	@Test
	void TextAndNumberHelpersFollowTheirExamples(@TempDir Path dir) throws Exception {
		// All five XML special characters are escaped.
		assertEquals("a&lt;b &amp; &apos;c&apos; &quot;d&quot;&gt;", Utils.XMLEscape("a<b & 'c' \"d\">"));
		String plain = "plain";
		// A string with nothing to escape comes back as the same object.
		assertSame(plain, Utils.XMLEscape(plain));
		// With 10 tests at level 0.1, the sorted values 0.001 and 0.02 are within 1/10 and 2/10 of
		// 0.1, but 0.04 exceeds 0.03, so the result is 0.02.
		assertEquals(0.02, Utils.FDR(new Double[] {0.04, 0.001, 0.02}, 10, 0.1));
		assertEquals(0, Utils.ComputeNormalInverse(0.5), 1e-9);
		assertEquals(1.959964, Utils.ComputeNormalInverse(0.975), 1e-5);
		assertEquals(-2.326348, Utils.ComputeNormalInverse(0.01), 1e-5);
		assertEquals(2.326348, Utils.ComputeNormalInverse(0.99), 1e-5);
		// An argument of 1 gives -1, not infinity.
		assertEquals(-1, Utils.ComputeNormalInverse(1), 0);
		assertEquals("0", Utils.FormatDouble(0));
		// Small values use two-decimal scientific notation, whole numbers drop their decimals and
		// the rest keep two.
		assertEquals("1.20E-03", Utils.FormatDouble(0.0012));
		assertEquals("2", Utils.FormatDouble(2.0));
		assertEquals("2.50", Utils.FormatDouble(2.5));
		// Two significant digits are kept by truncating, so 12999 becomes 12000.
		assertEquals(12000, Utils.FormatNumber(12999, 2));
		assertEquals(new Color(1, 2, 3), Utils.StringToColor(Utils.ColorToString(new Color(1, 2, 3)), null));
		// "1,2,3" is not in ColorToString's format, so the given default comes back.
		assertEquals(Color.black, Utils.StringToColor("1,2,3", Color.black));
		Font font = Utils.StringToFont("Dialog,1,12", null);
		// A font string is its name, style and size.
		assertEquals("Dialog,1,12", font.getName() + "," + font.getStyle() + "," + font.getSize());
		assertEquals(-5, Utils.String2Int("x", -5));
		// The round trip returns the ids in ascending order.
		assertArrayEquals(new int[] {1, 3, 5}, Utils.BitSet2Array(Utils.Array2BitSet(new int[] {5, 1, 3}, 2)));
		// The set holds only 1: {1,2} lacks one id and passes with 1, while {1,2,3} lacks two and
		// fails.
		assertTrue(Utils.BitSetHasIds(Utils.Array2BitSet(new int[] {1}, 4), new int[] {1, 2}, 1));
		assertFalse(Utils.BitSetHasIds(Utils.Array2BitSet(new int[] {1}, 4), new int[] {1, 2, 3}, 1));

		File file = dir.resolve("lines.txt").toFile();
		Files.writeString(file.toPath(), "one\r\n\r\ntwo\n");
		// LoadFileIntoString keeps the text exactly, CRLF and blank line included.
		assertEquals("one\r\n\r\ntwo\n", Utils.LoadFileIntoString(file.getPath()));
		// LoadFileIntoVector gives the non-empty lines without their line endings.
		assertEquals(java.util.List.of("one", "two"), Utils.LoadFileIntoVector(file));
	}

	@Test
	void VectorHashFindsObjectsByNameAndPosition() {
		// The pieces alternate key and value, so a maps to 1 and b to 2.
		VectorHash hash = Utils.String2String2StringMap("a,1,b,2", ",");
		assertEquals("2", hash.Get("b"));
		// Get with an int reads by position and with a string by name.
		assertEquals("1", hash.Get(0));
		assertEquals(1, hash.GetId("b"));
		// The name a is taken, so the unique name appends -1.
		assertEquals("a-1", Utils.GenerateUniqueName("a", hash));
		hash.AddLast("c", "3");
		// ToArray gives the values in position order.
		assertArrayEquals(new Object[] {"1", "2", "3"}, hash.ToArray());
		hash.Remove("a");
		// After removing a, c can still be found by name.
		assertNull(hash.Get("a"));
		assertEquals("3", hash.Get("c"));
	}

	@Test
	void VectorHashKeepsObjectsWithoutANameAndNamesOfEqualObjects() {
		// a repeated name leaves "y" without one
		VectorHash hash = new VectorHash();
		hash.AddLast("b", "y");
		hash.AddLast("a", "x");
		hash.AddLast("b", "z");
		// A null argument copies everything, and the repeated name b then points to its latest
		// object, z.
		VectorHash copy = hash.Copy((VectorHash)null);
		assertArrayEquals(new Object[] {"y", "x", "z"}, copy.ToArray());
		assertEquals("z", copy.Get("b"));
		// A VectorHash of names keeps only the objects stored under those names.
		assertArrayEquals(new Object[] {"z"}, hash.Copy(new VectorHash(new Object[] {"b"})).ToArray());
		hash.SortByKeys();
		// Sorting by keys gives a (x), then b (z), then y, which has no name, last; b moves to 1.
		assertArrayEquals(new Object[] {"x", "z", "y"}, hash.ToArray());
		assertEquals(1, hash.GetId("b"));
		// Sorting by value moves z, and its name b with it, to position 2.
		hash.Sort();
		assertArrayEquals(new Object[] {"x", "y", "z"}, hash.ToArray());
		assertEquals(2, hash.GetId("b"));

		VectorHash equal = new VectorHash();
		// new String makes two equal but distinct objects, and each keeps its own name through the
		// sort.
		equal.AddLast("p", new String("v"));
		equal.AddLast("q", new String("v"));
		equal.AddLast("r", "u");
		equal.Sort();
		assertEquals(0, equal.GetId("r"));
		// The equal objects take positions 1 and 2 in either order.
		assertEquals(java.util.Set.of(1, 2), java.util.Set.of(equal.GetId("p"), equal.GetId("q")));

		// two names of one object
		equal.SetAt(0, "s", "u");
		// Storing u under s at position 0 adds s while r keeps it too, so three objects have four
		// keys.
		assertEquals(4, equal.GetKeysArray().length);
	}
}
