/*
 * Reads a bitmap font from a binary stream and draws its glyphs from one shared sheet image. The
 * stream gives a character range and list, offset bounds, one packed source rectangle plus an x
 * offset, y offset and advance per glyph, a zero marker byte, then the sheet. indexOf turns a
 * character into the glyph index that drawGlyph and the advances array use.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class BitmapFont {
    private int firstChar;
    private int lastChar;
    private String chars;
    private int minOffset;
    private int maxOffset;

    int ascent;
    private int glyphCount;
    private int[] glyphs;

    private byte[] offsetX;
    private byte[] offsetY;
    byte[] advances;
    private Bitmap sheet;

    private int[] charIndex;

    private static byte[] buffer;

    private static DataInputStream resourceStream;

    public BitmapFont(String resourceName, String ignored) throws IOException {
        // Arguments to this(...) cannot use instance fields, so a static field keeps the stream so
        // it can be closed afterwards.
        this(resourceStream = new DataInputStream(BitmapFont.class.getResourceAsStream(resourceName)), ignored);
        resourceStream.close();
        resourceStream = null;
    }

    private BitmapFont(DataInput in, String ignored) throws IOException {
        firstChar = in.readUnsignedShort();
        lastChar = in.readUnsignedShort();
        chars = in.readUTF();
        // The table covers firstChar to lastChar minus one, at most 128 entries; with range
        // 32..127, char 127 falls back to the search in indexOf. Absent characters store -1.
        var count = lastChar - firstChar;
        if (count > 128) {
            count = 128;
        }
        charIndex = new int[count];
        for (var i = 0; i < count; i++) {
            charIndex[i] = chars.indexOf((char) (firstChar + i));
        }

        minOffset = in.readByte();
        maxOffset = in.readByte();
        ascent = maxOffset - minOffset;

        glyphCount = in.readUnsignedShort();
        glyphs = new int[glyphCount];
        for (var i = 0; i < glyphCount; i++) {
            glyphs[i] = in.readInt();
        }

        offsetX = new byte[glyphCount];
        in.readFully(offsetX);
        offsetY = new byte[glyphCount];
        in.readFully(offsetY);
        advances = new byte[glyphCount];
        in.readFully(advances);

        if (in.readByte() != 0) {
            throw new IllegalArgumentException();
        }

        var len = in.readUnsignedShort();
        // One buffer is shared by every font and grown to at least 2500 bytes, so later loads
        // reuse it.
        if (buffer == null || buffer.length < len) {
            buffer = new byte[len > 2500 ? len : 2500];
        }
        in.readFully(buffer, 0, len);
        sheet = Bitmap.create(new ByteArrayInputStream(buffer, 0, len));
    }

    public final int indexOf(char ch) {
        var i = ch - firstChar;
        if (i < 0 || i >= charIndex.length) {
            return chars.lastIndexOf(ch);
        }
        return charIndex[i];
    }

    public final void drawGlyph(Painter g, int glyphIndex, int x, int y) {
        // Bits 0-8 and 9-17 give source x and y, and bits 18-24 and 25-31 give width and height; 5
        // | 3<<9 | 8<<18 | 10<<25 cuts an 8 by 10 cell at (5, 3).
        var packed = glyphs[glyphIndex];

        g.setColor(0);
        g.drawImageRegion(
            sheet,
            packed & 0x1FF,
            packed >> 9 & 0x1FF,
            packed >> 18 & 0x7F,
            packed >> 25 & 0x7F,
            0,
            x + offsetX[glyphIndex],
            y + offsetY[glyphIndex],
            20
        );
    }

    public BitmapFont() {
    }

    // Clamps the value to the range 0..100.
    public static int clampPercent(int value, int ignored1, int ignored2) {
        if (value < 0) value = 0;
        if (value > 100) value = 100;
        return value;
    }
}
