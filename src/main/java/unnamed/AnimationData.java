package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Data container for sprite animation definitions.
 */
public final class AnimationData
{
	// Transform code for each combination of the flip flags
	private static final byte[] FLIP_INDEX = { 0, 6, 2, 4, 1, 7, 3, 5 };
	private boolean loaded;
	Object[][] frames;
	private Object[][] imageInfo;
	Bitmap[] images;
	private String[][] strings;

	/**
	 * Reads the whole resource in a fixed order: frame sets, then image entries, then string
	 * tables. Returns true only if every read succeeds. Any exception leaves the fields partly
	 * filled and returns false.
	 */
	public final boolean load(String s, int[] params)
	{
		loaded = false;
		InputStream  inputstream = this.getClass().getResourceAsStream(s);
		
		if (inputstream == null)
		{
			return false;
		}
		DataInputStream  datainputstream = new DataInputStream (inputstream);

		try
		{
			// Counts are single unsigned bytes, so every list in this format holds 0 to 255
			// entries.
			int i = datainputstream.readByte() & 0xff;

			// The previous frame sets are released and a collection is requested before the new
			// array is allocated, so both copies are not held at once.
			this.frames = null;
			System.gc();
			this.frames = new Object[i][];
			
			for (int j = 0; j < i; j++)
			{
				// Each frame set is preceded by an int that is read and discarded. The read keeps
				// the stream aligned with the next set.
				datainputstream.readInt();
				this.readFrame(datainputstream, j);
			}
			
			this.imageInfo = new Object[datainputstream.readByte() & 0xff][2];
			this.images = new Bitmap[this.imageInfo.length];
			
			for (int k = 0; k < this.imageInfo.length; k++)
			{
				// Each image entry lists its source regions first, as four shorts each, and only
				// then its resource name.
				short[][] regions = new short[datainputstream.readByte() & 0xff][4];
				
				for (int l = 0; l < regions.length; l++)
				{
					for (int i1 = 0; i1 < regions[l].length; i1++)
					{
						regions[l][i1] = datainputstream.readShort();
					}
				}
				
				this.imageInfo[k][0] = datainputstream.readUTF();
				this.imageInfo[k][1] = regions;
			}
			
			this.strings = new String[datainputstream.readByte() & 0xff][];
			
			for (int j1 = 0; j1 < this.strings.length; j1++)
			{
				this.strings[j1] = new String[datainputstream.readByte() & 0xff];
				
				for (int k1 = 0; k1 < this.strings[j1].length; k1++)
				{
					this.strings[j1][k1] = datainputstream.readUTF();
				}
			}
			
			// All images are loaded now rather than on first draw, so missing images are only
			// printed, not reported through the return value.
			for (int l1 = 0; l1 < this.imageInfo.length; l1++)
			{
				loadImage(l1);
			}
			
			datainputstream.close();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			try { datainputstream.close(); } catch (Exception e) {}
			return false;
		}
		
		this.loaded = true;
		return this.loaded;
	}

	/**
	 * Returns the cached bitmap, loading it on first use. Returns null for an index out of range
	 * or an image that failed to load. A failed load is retried on the next call.
	 */
	private Bitmap loadImage(int i)
	{
		if ((i >= this.images.length) || (i < 0))
		{
			return null;
		}
		
		if (this.images[i] == null)
		{
			try
			{
				this.images[i] = Bitmap.create(HelpScreen.loadResource((String)this.imageInfo[i][0]));
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		
		return this.images[i];
	}

	/**
	 * Fills frames[i] with {parts, animations}; slot 2 stays null. On a read error the set is left
	 * half built and the exception is only printed, so load() keeps reading from wherever the
	 * stream stopped.
	 */
	private void readFrame(DataInputStream  datainputstream, int i)
	{
		try
		{
			this.frames[i] = new Object[3];
			
			Object[][] parts = new Object[datainputstream.readByte() & 0xff][3];
			
			for (int j = 0; j < parts.length; j++)
			{
				Object[][] elements = new Object[datainputstream.readByte() & 0xff][3];
				
				for (int k = 0; k < elements.length; k++)
				{
					byte[] type = new byte[1];
					
					type[0] = datainputstream.readByte();
					elements[k][0] = type;
					
					byte[] data = null;
					short[] values = null;
					
					// The payload layout depends on the type byte. An unknown type reads nothing,
					// which misaligns every later read.
					if (type[0] == 0)
					{
						data = new byte[3];
						values = new short[2];
						data[0] = datainputstream.readByte();
						data[1] = datainputstream.readByte();
						data[2] = datainputstream.readByte();
						values[0] = datainputstream.readShort();
						values[1] = datainputstream.readShort();
					}
					else if (type[0] == 1)
					{
						values = new short[4];
						data = new byte[3];
						values[0] = datainputstream.readShort();
						values[1] = datainputstream.readShort();
						data[0] = datainputstream.readByte();
						data[1] = datainputstream.readByte();
						data[2] = datainputstream.readByte();
						values[2] = datainputstream.readShort();
						values[3] = datainputstream.readShort();
					}
					else if (type[0] == 2)
					{
						values = new short[4];
						data = new byte[3];
						values[0] = datainputstream.readShort();
						values[1] = datainputstream.readShort();
						data[0] = datainputstream.readByte();
						data[1] = datainputstream.readByte();
						data[2] = datainputstream.readByte();
						values[2] = datainputstream.readShort();
						values[3] = datainputstream.readShort();
					}
					else if (type[0] == 3)
					{
						values = new short[2];
						data = new byte[7];
						data[0] = datainputstream.readByte();
						data[1] = datainputstream.readByte();
						data[2] = datainputstream.readByte();
						data[3] = datainputstream.readByte();
						data[4] = datainputstream.readByte();
						data[5] = datainputstream.readByte();
						data[6] = datainputstream.readByte();
						values[0] = datainputstream.readShort();
						values[1] = datainputstream.readShort();
					}
					else if (type[0] == 4)
					{
						values = new short[4];
						values[0] = datainputstream.readShort();
						values[1] = datainputstream.readShort();
						values[2] = datainputstream.readShort();
						values[3] = datainputstream.readShort();
					}
					else if (type[0] == 5)
					{
						values = new short[2];
						values[0] = datainputstream.readShort();
						values[1] = datainputstream.readShort();
					}
					else if (type[0] == 6)
					{
						values = new short[2];
						data = new byte[2];
						data[0] = datainputstream.readByte();
						data[1] = datainputstream.readByte();
						values[0] = datainputstream.readShort();
						values[1] = datainputstream.readShort();
					}
					
					elements[k][1] = data;
					elements[k][2] = values;
				}
				
				// Each part is {elements, rectangle groups, point groups}.
				parts[j][0] = elements;
				
				Object[] rectGroups = new Object[datainputstream.readByte() & 0xff];
				
				for (int l = 0; l < rectGroups.length; l++)
				{
					Object[] rects = new Object[datainputstream.readByte() & 0xff];
					
					for (int i1 = 0; i1 < rects.length; i1++)
					{
						short[] rect = new short[4];
						
						rect[0] = datainputstream.readShort();
						rect[1] = datainputstream.readShort();
						rect[2] = datainputstream.readShort();
						rect[3] = datainputstream.readShort();
						rects[i1] = rect;
					}
					
					rectGroups[l] = rects;
				}
				
				parts[j][1] = rectGroups;
				
				Object[] pointGroups = new Object[datainputstream.readByte() & 0xff];
				
				for (int j1 = 0; j1 < pointGroups.length; j1++)
				{
					Object[] points = new Object[datainputstream.readByte() & 0xff];
					
					for (int k1 = 0; k1 < points.length; k1++)
					{
						short[] point = new short[2];
						
						point[0] = datainputstream.readShort();
						point[1] = datainputstream.readShort();
						points[k1] = point;
					}
					
					pointGroups[j1] = points;
				}
				
				parts[j][2] = pointGroups;
			}
			
			this.frames[i][0] = parts;
			
			Object[] animations = new Object[datainputstream.readByte() & 0xff];
			
			for (int l1 = 0; l1 < animations.length; l1++)
			{
				// Each animation frame is {byte[2] with the part index first, short[2] offset}.
				Object[][] frameList = new Object[datainputstream.readByte() & 0xff][2];
				
				for (int i2 = 0; i2 < frameList.length; i2++)
				{
					byte[] frameInfo = new byte[2];
					
					frameInfo[0] = datainputstream.readByte();
					frameInfo[1] = datainputstream.readByte();
					frameList[i2][0] = frameInfo;
					
					short[] offset = new short[2];
					
					offset[0] = datainputstream.readShort();
					offset[1] = datainputstream.readShort();
					frameList[i2][1] = offset;
				}
				
				animations[l1] = frameList;
			}
			
			this.frames[i][1] = animations;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Draws one part of a set. Flag bit 0x2 mirrors horizontally and 0x4 vertically, around the
	 * x/y origin. Mirroring maps a span starting at p with size w to -p-w+1. For example, p=5 and
	 * w=10 covers 5..14 and becomes -14..-5.
	 */
	private void drawPart(Painter painter, int x, int y, Bitmap[] bitmaps, int set, int part, int flags, int offsetX, int offsetY)
	{
		Object[][] elements = (Object[][])((Object[][])this.frames[set][0])[part][0];
		
		for (int l1 = 0; l1 < elements.length; l1++)
		{
			switch (((byte[])elements[l1][0])[0])
			{
			case 0:
				int imageIndex = ((byte[])elements[l1][1])[0] & 0xff;
				Bitmap bitmap;
				
				if (bitmaps == null)
				{
					bitmap = loadImage(imageIndex);
				}
				else
				{
					// A caller-supplied array overrides the cached images, entry by entry. Short
					// arrays and null entries fall back to the cache.
					if ((bitmaps.length <= imageIndex) || (bitmaps[imageIndex] == null))
					{
						bitmap = loadImage(imageIndex);
					}
					else
					{
						bitmap = bitmaps[imageIndex];
					}
				}
				
				if (bitmap != null)
				{
					int partFlags = flags;
					int regionIndex = ((byte[])elements[l1][1])[1] & 0xff;
					short[] region = ((short[][])this.imageInfo[imageIndex][1])[regionIndex];
					byte elementFlags = ((byte[])elements[l1][1])[2];
					short dx = ((short[])elements[l1][2])[0];
					short dy = ((short[])elements[l1][2])[1];
					int posX = offsetX + dx;
					int posY = offsetY + dy;
					
					// Element bit 0x1 marks a region drawn with its axes swapped. Its on-screen
					// width is region[3] and its height region[2], and a screen-space flip on one
					// axis becomes a flip on the other axis in source space.
					if ((elementFlags & 0x1) > 0)
					{
						// Mirroring on both axes needs no swap of the flip bits, because a
						// combined flip looks the same either way.
						if (((partFlags & 0x2) > 0) && ((partFlags & 0x4) > 0))
						{
							posX = -posX - region[3] + 1;
							posY = -posY - region[2] + 1;
						}
						else if ((partFlags & 0x2) > 0)
						{
							posX = -posX - region[3] + 1;
							partFlags = partFlags & -3 | 0x4;
						}
						else if ((partFlags & 0x4) > 0)
						{
							posY = -posY - region[2] + 1;
							partFlags = partFlags & -5 | 0x2;
						}
					}
					else
					{
						if ((partFlags & 0x2) > 0) posX = -posX - region[2] + 1;
						if ((partFlags & 0x4) > 0) posY = -posY - region[3] + 1;
					}
					
					short srcX = region[0];
					short srcY = region[1];
					short srcWidth = region[2];
					short srcHeight = region[3];
					
					// The XOR of element and part flags must stay in 0..7 to index FLIP_INDEX.
					// Only the low three bits are meaningful.
					painter.drawImageRegion(bitmap, srcX, srcY, srcWidth, srcHeight, FLIP_INDEX[((elementFlags ^ partFlags))], x + posX, y + posY, 20);
				}
				
				break;
			// References another part, possibly of another set. Offsets accumulate and the same
			// flags and bitmaps are passed down.
			case 6:
				byte subSet = ((byte[])elements[l1][1])[0];
				byte subPart = ((byte[])elements[l1][1])[1];
				short subX = ((short[])elements[l1][2])[0];
				short subY = ((short[])elements[l1][2])[1];
				
				drawPart(painter, x, y, bitmaps, subSet, subPart, flags, offsetX + subX, offsetY + subY);
				break;
			case 1:
				byte[] fillColor = (byte[])elements[l1][1];
				short[] fillBounds = (short[])elements[l1][2];
				
				// For fills and outlines, values[0..1] hold the size and values[2..3] the
				// position, the reverse of the sprite layout.
				int fillX = offsetX + fillBounds[2];
				int fillY = offsetY + fillBounds[3];
				
				if ((flags & 0x2) > 0) fillX = -fillX - fillBounds[0] + 1;
				if ((flags & 0x4) > 0) fillY = -fillY - fillBounds[1] + 1;
				painter.setColorRgb(fillColor[0] & 0xFF, fillColor[1] & 0xFF, fillColor[2] & 0xFF);
				painter.fillRect(x + fillX, y + fillY, fillBounds[0], fillBounds[1]);
				break;
			case 2:
				byte[] lineColor = (byte[])elements[l1][1];
				short[] lineBounds = (short[])elements[l1][2];
				
				int lineX = offsetX + lineBounds[2];
				int lineY = offsetY + lineBounds[3];
				
				if ((flags & 0x2) > 0) lineX = -lineX - lineBounds[0] + 1;
				if ((flags & 0x4) > 0) lineY = -lineY - lineBounds[1] + 1;
				painter.setColorRgb(lineColor[0] & 0xFF, lineColor[1] & 0xFF, lineColor[2] & 0xFF);
				painter.drawRect(x + lineX, y + lineY, lineBounds[0], lineBounds[1]);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Draws a single frame of an animation. The part index and offset are taken from that frame
	 * entry. No index is range checked.
	 */
	public final void draw(Painter painter, int x, int y, Bitmap[] bitmaps, int set, int animation, int frame, int flags)
	{
		Object[][] frameList = (Object[][])((Object[])this.frames[set][1])[animation];
		int part = ((byte[])frameList[frame][0])[0] & 0xff;
		
		drawPart(painter, x, y, bitmaps, set, part, flags, ((short[])frameList[frame][1])[0], ((short[])frameList[frame][1])[1]);
	}
}
