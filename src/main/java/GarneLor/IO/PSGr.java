package GarneLor.IO;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.PrintStream;

/**
 * Writes a drawing as a PostScript page: the header, a scaling to the page, images as colour
 * images and the page's end.
 */
public class PSGr
{
	private static final int PAGE_WIDTH = 612;
	private static final int PAGE_HEIGHT = 792;
	private static final int PAGE_MARGIN = 36;
	private static final int HEX_BYTES_PER_LINE = 36;

	private PrintStream iOut;
	private Graphics iGraphics;

	/**
	 * Starts a PostScript document on the stream.
	 * @param out the stream that receives the PostScript
	 * @param g the graphics of the drawing, disposed with this object
	 */
	public PSGr(PrintStream out, Graphics g)
	{
		iOut = out;
		iGraphics = g;
		iOut.println("%!PS-Adobe-3.0");
		iOut.println("%%Creator: GarneLor");
		iOut.println("%%BoundingBox: 0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT);
		iOut.println("%%Pages: 1");
		iOut.println("%%EndComments");
		iOut.println("%%Page: 1 1");
	}

	/**
	 * Scales a drawing of the given size to fit the page, with its origin at the top left corner
	 * and y growing downwards as in Java.
	 */
	public void scalePaint(Dimension size)
	{
		double scale = Math.min((PAGE_WIDTH - 2.0*PAGE_MARGIN) / Math.max(size.width, 1),
				(PAGE_HEIGHT - 2.0*PAGE_MARGIN) / Math.max(size.height, 1));
		iOut.println(PAGE_MARGIN + " " + (PAGE_HEIGHT - PAGE_MARGIN) + " translate");
		iOut.println(scale + " " + (-scale) + " scale");
	}

	/**
	 * Draws the image's pixels with its top left corner at (x, y).
	 * @return true once the image is written
	 */
	public boolean drawImage(Image image, int x, int y, ImageObserver observer)
	{
		BufferedImage rgb_image = JpegEncoder.ToRGBImage(image);
		int width = rgb_image.getWidth();
		int height = rgb_image.getHeight();
		iOut.println("gsave");
		iOut.println(x + " " + y + " translate");
		iOut.println(width + " " + height + " scale");
		iOut.println("/picstr " + (3*width) + " string def");
		iOut.println(width + " " + height + " 8 [" + width + " 0 0 " + height + " 0 0]");
		iOut.println("{currentfile picstr readhexstring pop} false 3 colorimage");
		StringBuilder line = new StringBuilder();
		int num_bytes = 0;
		for (int row = 0; row < height; row++)
		{
			for (int column = 0; column < width; column++)
			{
				int rgb = rgb_image.getRGB(column, row);
				line.append(String.format("%06x", rgb & 0xffffff));
				num_bytes += 3;
				if (num_bytes >= HEX_BYTES_PER_LINE)
				{
					iOut.println(line);
					line.setLength(0);
					num_bytes = 0;
				}
			}
		}
		if (line.length() > 0)
		{
			iOut.println(line);
		}
		iOut.println("grestore");
		return true;
	}

	/**
	 * Ends the page.
	 */
	public void showpage()
	{
		iOut.println("showpage");
		iOut.println("%%EOF");
	}

	/**
	 * Releases the drawing's graphics and flushes the stream.
	 */
	public void dispose()
	{
		if (iGraphics != null)
		{
			iGraphics.dispose();
		}
		iOut.flush();
	}
}
