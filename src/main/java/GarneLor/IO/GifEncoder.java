package GarneLor.IO;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image as GIF, through javax.imageio.
 */
public class GifEncoder
{
	private Image iImage;
	private OutputStream iOut;

	/**
	 * @param image the image to encode
	 * @param out the stream that receives the GIF data
	 */
	public GifEncoder(Image image, OutputStream out)
	{
		iImage = image;
		iOut = out;
	}

	/**
	 * Encodes the image and writes it to the stream.
	 */
	public void encode() throws IOException
	{
		ImageIO.write(JpegEncoder.ToRGBImage(iImage), "gif", iOut);
		iOut.flush();
	}
}
