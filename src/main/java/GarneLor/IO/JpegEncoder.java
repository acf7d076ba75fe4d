package GarneLor.IO;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as JPEG at a given quality, through javax.imageio.
 */
public class JpegEncoder
{
	private Image iImage;
	private int iQuality;
	private OutputStream iOut;

	/**
	 * @param image the image to encode
	 * @param quality the JPEG quality, 0 (smallest) to 100 (best)
	 * @param out the stream that receives the JPEG data
	 */
	public JpegEncoder(Image image, int quality, OutputStream out)
	{
		iImage = image;
		iQuality = quality;
		iOut = out;
	}

	/**
	 * Encodes the image and writes it to the stream.
	 */
	public void Compress() throws IOException
	{
		ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(Math.max(0, Math.min(100, iQuality)) / 100f);
		ImageOutputStream image_out = ImageIO.createImageOutputStream(iOut);
		writer.setOutput(image_out);
		writer.write(null, new IIOImage(ToRGBImage(iImage), null, null), param);
		image_out.flush();
		writer.dispose();
	}

	/**
	 * @return the image drawn on an opaque RGB image of its size (the image itself if it is one)
	 */
	static BufferedImage ToRGBImage(Image image)
	{
		if (image instanceof BufferedImage && ((BufferedImage)image).getType() == BufferedImage.TYPE_INT_RGB)
		{
			return (BufferedImage)image;
		}
		BufferedImage res = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = res.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return res;
	}
}
