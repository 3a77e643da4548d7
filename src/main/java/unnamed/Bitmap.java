package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Bitmap
{
	protected Image image;

	private Bitmap()
	{}

	/**
	 * Returns null if the stream cannot be decoded as an image. The error is only printed.
	 */
	public static final Bitmap create(InputStream in)
	{
		Bitmap bitmap = null;
		Image image;
		
		try
		{
			image = Image.createImage(in);
			bitmap = new Bitmap();
			bitmap.image = image;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}

	/**
	 * Returns null if the bytes are missing or cannot be decoded as an image. The error is only
	 * printed.
	 */
	public static final Bitmap fromBytes(byte[] data)
	{
		Bitmap bitmap = null;

		try
		{
			Image image = Image.createImage(data, 0, data.length);
			bitmap = new Bitmap();
			bitmap.image = image;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		return bitmap;
	}

	public final int getWidth()
	{
		return image.getWidth();
	}

	public final int getHeight()
	{
		return image.getHeight();
	}
}
