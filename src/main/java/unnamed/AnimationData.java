/*
 * Loads a binary resource of animation sets, image entries and string tables, then builds the
 * images, and draws animation frames from that data. load reads everything in one fixed order and
 * must succeed before draw, because draw indexes sets and imageInfo directly. draw looks up a
 * frame's part index and offset, and drawPart walks that part's elements. Image elements cut a
 * region from a bitmap and mirror it by the flag bits, fill and outline elements draw coloured
 * rectangles, and type 6 recurses into another part. Bitmaps come from the caller's array when it
 * holds a non-null entry; otherwise they come from the lazily filled images cache.
 */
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
	/**
	 * Set false at the start of every load and true only after the whole resource and image pass
	 * complete.
	 */
	private boolean loaded;
	/**
	 * sets[i][0] holds the parts, each {elements, rectGroups, pointGroups}. sets[i][1] holds the
	 * animations, each a list of frames {byte[2] frameInfo, short[2] offset}.
	 */
	Object[][] sets;
	/**
	 * Each entry is {resource path String, short[n][4] regions}. drawPart uses each region as x,
	 * y, width, height within the image.
	 */
	private Object[][] imageInfo;
	/**
	 * Cache parallel to imageInfo, filled by loadImage. A null entry means not yet loaded or
	 * failed, and it is retried on the next use.
	 */
	Bitmap[] images;
	/**
	 * Filled by load but not read by any method in this class.
	 */
	private String[][] strings;

	/**
	 * Reads the whole resource in a fixed order: animation sets, then image entries, then string
	 * tables. Returns true only if every read succeeds. Any exception leaves the fields partly
	 * filled and returns false.
	 */
	public final boolean load(String path, int[] params)
	{
		// Reset first so that a load that fails part way reports false.
		loaded = false;
		InputStream  stream = this.getClass().getResourceAsStream(path);
		
		if (stream == null)
		{
			return false;
		}
		DataInputStream  in = new DataInputStream (stream);

		try
		{
			// Every count in the format is one byte masked with 0xff, so it is unsigned and ranges
			// from 0 to 255; a stored byte of -1 gives 255.
			int setCount = in.readByte() & 0xff;

			// The previous animation sets are released and a collection is requested before the new
			// array is allocated, so both copies are not held at once.
			this.sets = null;
			System.gc();
			this.sets = new Object[setCount][];
			
			for (int j = 0; j < setCount; j++)
			{
				// Each animation set is preceded by an int that is read and discarded. The read keeps
				// the stream aligned with the next set.
				in.readInt();
				this.readSet(in, j);
			}
			
			this.imageInfo = new Object[in.readByte() & 0xff][2];
			this.images = new Bitmap[this.imageInfo.length];
			
			for (int k = 0; k < this.imageInfo.length; k++)
			{
				// Each image entry stores its region count, then count × 4 shorts, then the path
				// as UTF. That is the reverse of how the entry is stored in imageInfo.
				short[][] regions = new short[in.readByte() & 0xff][4];
				
				for (int r = 0; r < regions.length; r++)
				{
					for (int c = 0; c < regions[r].length; c++)
					{
						regions[r][c] = in.readShort();
					}
				}
				
				this.imageInfo[k][0] = in.readUTF();
				this.imageInfo[k][1] = regions;
			}
			
			// Each table is a count byte followed by that many UTF strings.
			this.strings = new String[in.readByte() & 0xff][];
			
			for (int j = 0; j < this.strings.length; j++)
			{
				this.strings[j] = new String[in.readByte() & 0xff];
				
				for (int k = 0; k < this.strings[j].length; k++)
				{
					this.strings[j][k] = in.readUTF();
				}
			}
			
			// Images are built only after all records are read. loadImage catches its own
			// failures, so a bad image leaves a null entry rather than failing load.
			for (int k = 0; k < this.imageInfo.length; k++)
			{
				loadImage(k);
			}
			
			in.close();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			// Closes the stream on the error path too; an exception from close itself is ignored.
			try { in.close(); } catch (Exception e) {}
			return false;
		}
		
		this.loaded = true;
		return this.loaded;
	}

	/**
	 * Returns null for an index outside images. Otherwise it returns the cached bitmap, creating
	 * it on first use from the stream that HelpScreen.loadResource gives for the stored path.
	 * Bitmap.create returns null on an IOException, and any other exception is printed, so the
	 * entry may stay null and be retried.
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
	 * Fills sets[set] with {parts, animations}; slot 2 stays null. On a read error the set is left
	 * half built and the exception is only printed, so load() keeps reading from wherever the
	 * stream stopped.
	 */
	private void readSet(DataInputStream  in, int set)
	{
		try
		{
			this.sets[set] = new Object[3];
			
			// Each part is stored as {elements, rectGroups, pointGroups}, read in that order.
			Object[][] parts = new Object[in.readByte() & 0xff][3];
			
			for (int j = 0; j < parts.length; j++)
			{
				Object[][] elements = new Object[in.readByte() & 0xff][3];
				
				for (int k = 0; k < elements.length; k++)
				{
					// The type is boxed in a one-element array so it fits an Object slot. drawPart
					// reads it back with ((byte[]) e[0])[0].
					byte[] type = new byte[1];
					
					type[0] = in.readByte();
					elements[k][0] = type;
					
					byte[] data = null;
					short[] values = null;
					
					// The byte layout differs per type. Type 0 reads data = image index, region
					// index, flags and values = dx, dy. Types 1 and 2 read values[0..1] = width,
					// height, then data = RGB, then values[2..3] = x, y offset. Type 6 reads data
					// = set, part and values = offset. Types 3, 4 and 5 are read but not drawn.
					if (type[0] == 0)
					{
						data = new byte[3];
						values = new short[2];
						data[0] = in.readByte();
						data[1] = in.readByte();
						data[2] = in.readByte();
						values[0] = in.readShort();
						values[1] = in.readShort();
					}
					else if (type[0] == 1)
					{
						values = new short[4];
						data = new byte[3];
						values[0] = in.readShort();
						values[1] = in.readShort();
						data[0] = in.readByte();
						data[1] = in.readByte();
						data[2] = in.readByte();
						values[2] = in.readShort();
						values[3] = in.readShort();
					}
					else if (type[0] == 2)
					{
						values = new short[4];
						data = new byte[3];
						values[0] = in.readShort();
						values[1] = in.readShort();
						data[0] = in.readByte();
						data[1] = in.readByte();
						data[2] = in.readByte();
						values[2] = in.readShort();
						values[3] = in.readShort();
					}
					else if (type[0] == 3)
					{
						values = new short[2];
						data = new byte[7];
						data[0] = in.readByte();
						data[1] = in.readByte();
						data[2] = in.readByte();
						data[3] = in.readByte();
						data[4] = in.readByte();
						data[5] = in.readByte();
						data[6] = in.readByte();
						values[0] = in.readShort();
						values[1] = in.readShort();
					}
					else if (type[0] == 4)
					{
						values = new short[4];
						values[0] = in.readShort();
						values[1] = in.readShort();
						values[2] = in.readShort();
						values[3] = in.readShort();
					}
					else if (type[0] == 5)
					{
						values = new short[2];
						values[0] = in.readShort();
						values[1] = in.readShort();
					}
					else if (type[0] == 6)
					{
						values = new short[2];
						data = new byte[2];
						data[0] = in.readByte();
						data[1] = in.readByte();
						values[0] = in.readShort();
						values[1] = in.readShort();
					}
					
					// For a type outside 0–6, both slots stay null and no further bytes are read
					// for the element.
					elements[k][1] = data;
					elements[k][2] = values;
				}
				
				parts[j][0] = elements;
				
				// Rect groups are a count byte, then for each group a count byte and that many
				// rects of four shorts.
				Object[] rectGroups = new Object[in.readByte() & 0xff];
				
				for (int g = 0; g < rectGroups.length; g++)
				{
					Object[] rects = new Object[in.readByte() & 0xff];
					
					for (int r = 0; r < rects.length; r++)
					{
						short[] rect = new short[4];
						
						rect[0] = in.readShort();
						rect[1] = in.readShort();
						rect[2] = in.readShort();
						rect[3] = in.readShort();
						rects[r] = rect;
					}
					
					rectGroups[g] = rects;
				}
				
				parts[j][1] = rectGroups;
				
				// Point groups use the same layout with two shorts per point.
				Object[] pointGroups = new Object[in.readByte() & 0xff];
				
				for (int g = 0; g < pointGroups.length; g++)
				{
					Object[] points = new Object[in.readByte() & 0xff];
					
					for (int p = 0; p < points.length; p++)
					{
						short[] point = new short[2];
						
						point[0] = in.readShort();
						point[1] = in.readShort();
						points[p] = point;
					}
					
					pointGroups[g] = points;
				}
				
				parts[j][2] = pointGroups;
			}
			
			this.sets[set][0] = parts;
			
			Object[] animations = new Object[in.readByte() & 0xff];
			
			for (int a = 0; a < animations.length; a++)
			{
				Object[][] frameList = new Object[in.readByte() & 0xff][2];
				
				for (int f = 0; f < frameList.length; f++)
				{
					// frameInfo[0] is the part index that draw uses; frameInfo[1] is not read in
					// this class.
					byte[] frameInfo = new byte[2];
					
					frameInfo[0] = in.readByte();
					frameInfo[1] = in.readByte();
					frameList[f][0] = frameInfo;
					
					short[] offset = new short[2];
					
					offset[0] = in.readShort();
					offset[1] = in.readShort();
					frameList[f][1] = offset;
				}
				
				animations[a] = frameList;
			}
			
			this.sets[set][1] = animations;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * offsetX/offsetY are the position of the part relative to x, y. They grow as type-6 elements
	 * recurse, while flags pass through unchanged.
	 */
	private void drawPart(Painter painter, int x, int y, Bitmap[] bitmaps, int set, int part, int flags, int offsetX, int offsetY)
	{
		Object[][] elements = (Object[][])((Object[][])this.sets[set][0])[part][0];
		
		for (int i = 0; i < elements.length; i++)
		{
			switch (((byte[])elements[i][0])[0])
			{
			case 0:
				int imageIndex = ((byte[])elements[i][1])[0] & 0xff;
				Bitmap bitmap;
				
				// A caller-supplied bitmap wins only when the array is long enough and its slot is
				// non-null; otherwise the shared cache is used.
				if (bitmaps == null)
				{
					bitmap = loadImage(imageIndex);
				}
				else
				{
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
					int regionIndex = ((byte[])elements[i][1])[1] & 0xff;
					short[] region = ((short[][])this.imageInfo[imageIndex][1])[regionIndex];
					byte elementFlags = ((byte[])elements[i][1])[2];
					short dx = ((short[])elements[i][2])[0];
					short dy = ((short[])elements[i][2])[1];
					int posX = offsetX + dx;
					int posY = offsetY + dy;
					
					// When element bit 0x1 is set, mirroring uses region[3] horizontally and
					// region[2] vertically. When only one mirror bit is set, that bit is swapped
					// for the other before the transform lookup. Example: dx 10, region[3] 16 and
					// flag 0x2 give posX = -10 - 16 + 1 = -25, and the flags become 0x4.
					if ((elementFlags & 0x1) > 0)
					{
						if (((partFlags & 0x2) > 0) && ((partFlags & 0x4) > 0))
						{
							posX = -posX - region[3] + 1;
							posY = -posY - region[2] + 1;
						}
						else if ((partFlags & 0x2) > 0)
						{
							posX = -posX - region[3] + 1;
							// & -3 clears bit 0x2 and | 0x4 sets bit 0x4.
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
						// Mirrors about the origin. Example: posX 5 with width 20 gives -5 - 20 +
						// 1 = -24, so pixels 5..24 map to -24..-5.
						if ((partFlags & 0x2) > 0) posX = -posX - region[2] + 1;
						if ((partFlags & 0x4) > 0) posY = -posY - region[3] + 1;
					}
					
					short srcX = region[0];
					short srcY = region[1];
					short srcWidth = region[2];
					short srcHeight = region[3];
					
					// The transform code is looked up from the XOR of the element flags and the
					// part flags.
					painter.drawImageRegion(bitmap, srcX, srcY, srcWidth, srcHeight, FLIP_INDEX[((elementFlags ^ partFlags))], x + posX, y + posY, 20);
				}
				
				break;
			case 6:
				// Set and part are taken as signed bytes here, unlike the image index.
				byte subSet = ((byte[])elements[i][1])[0];
				byte subPart = ((byte[])elements[i][1])[1];
				short subX = ((short[])elements[i][2])[0];
				short subY = ((short[])elements[i][2])[1];
				
				drawPart(painter, x, y, bitmaps, subSet, subPart, flags, offsetX + subX, offsetY + subY);
				break;
			case 1:
				byte[] fillColor = (byte[])elements[i][1];
				short[] fillBounds = (short[])elements[i][2];
				
				// Offsets and the mirroring match the image case, with fillBounds[0] as width and
				// fillBounds[1] as height.
				int fillX = offsetX + fillBounds[2];
				int fillY = offsetY + fillBounds[3];
				
				if ((flags & 0x2) > 0) fillX = -fillX - fillBounds[0] + 1;
				if ((flags & 0x4) > 0) fillY = -fillY - fillBounds[1] + 1;
				painter.setColorRgb(fillColor[0] & 0xFF, fillColor[1] & 0xFF, fillColor[2] & 0xFF);
				painter.fillRect(x + fillX, y + fillY, fillBounds[0], fillBounds[1]);
				break;
			case 2:
				byte[] lineColor = (byte[])elements[i][1];
				short[] lineBounds = (short[])elements[i][2];
				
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

	public final void draw(Painter painter, int x, int y, Bitmap[] bitmaps, int set, int animation, int frame, int flags)
	{
		Object[][] frameList = (Object[][])((Object[])this.sets[set][1])[animation];
		// The frame's part index is unsigned, and its stored offset becomes the starting offset
		// for drawPart.
		int part = ((byte[])frameList[frame][0])[0] & 0xff;
		
		drawPart(painter, x, y, bitmaps, set, part, flags, ((short[])frameList[frame][1])[0], ((short[])frameList[frame][1])[1]);
	}
}
