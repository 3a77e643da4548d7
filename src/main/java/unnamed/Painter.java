/*
 * Wraps an MIDP Graphics to draw images, image regions, rectangles and text on a 320x240 area,
 * adding a stored offset to every coordinate and keeping the clip inside that area. Anchored calls
 * first run computeAlign, which writes the shared static shift fields, then add those shifts and
 * draw with TOP|LEFT. initFonts must run before create, because create copies mediumFont into
 * currentFont.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Painter {


  private static Font smallFont; // small font
  private static Font mediumFont; // normal font
  private static Font largeFont; // large font
  private int fontIndex; // current font index
  private Font currentFont; // current font

  /**
   * Shared by every Painter instance: computeAlign writes them and the calling draw method reads
   * them straight away.
   */
  private static int alignShiftX = 0; // alignment x offset
  private static int alignShiftY = 0; // alignment y offset

  private int offsetX; // current offset x
  private int offsetY; // current offset y

  protected Graphics graphics; // internal graphics context
  private int maxX; // maximum x coordinate
  private int maxY; // maximum y coordinate

  private int clipX; // internal clip x
  private int clipY; // internal clip y
  private int clipW; // internal clip width
  private int clipH; // internal clip height

  private boolean clipSet; // whether clip is set


  private Painter() {
  }

  protected static final void initFonts() {
    // Fonts are created once; the null check on smallFont keeps later calls from replacing them.
    if (smallFont == null) {
      smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }
  }

  /**
   * The clip fields start at full screen, but the Graphics clip itself is left unchanged until
   * setClip is called.
   */
  protected static final Painter create(Graphics g, int offx, int offy) {
    Painter painter = new Painter();

    painter.graphics = g;
    painter.maxX = 320;
    painter.maxY = 240;

    painter.clipX = 0;
    painter.clipY = 0;
    painter.clipW = 320;
    painter.clipH = 240;

    painter.currentFont = mediumFont;

    painter.offsetX = 0;
    painter.offsetY = 0;
    painter.clipSet = false;

    return painter;
  }

  public final void flushOffset(int extraX, int extraY) {
    int oldOffsetX = this.offsetX;
    int oldOffsetY = this.offsetY;
    this.offsetX = 0;
    this.offsetY = 0;

    // setClip runs after the offset is zeroed, so the old offset is folded into the clip once:
    // offset (10,5) and clipX 20 give a new clipX of 30.
    this.setClip(this.clipX + oldOffsetX, this.clipY + oldOffsetY,
        this.clipW, this.clipH);
  }

  public final void setClip(int x, int y, int width, int height) {
    this.clipX = x + this.offsetX;
    this.clipY = y + this.offsetY;
    x = x + this.offsetX + width;
    y = y + this.offsetY + height;

    // Left and top are clamped to 0, and right and bottom to maxX and maxY. The right edge is
    // never allowed below clipX, so width is never negative: x 300 and width 50 give right edge
    // 350, clamped to 320, so width is 20.
    this.clipX = this.clipX < 0 ? 0 : this.clipX;
    this.clipY = this.clipY < 0 ? 0 : this.clipY;
    x = x > this.maxX ? this.maxX : x;
    y = y > this.maxY ? this.maxY : y;
    x = x < this.clipX ? this.clipX : x;
    y = y < this.clipY ? this.clipY : y;

    this.clipW = x - this.clipX;
    this.clipH = y - this.clipY;

    this.graphics.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
  }

  public final void drawImage(Bitmap image, int x, int y, int anchor) {
    computeAlign(image.getWidth(), image.getHeight(), anchor);

    x += Painter.alignShiftX;
    y += Painter.alignShiftY;

    this.graphics.drawImage(image.image, x + this.offsetX, y + this.offsetY,
        Graphics.TOP | Graphics.LEFT);
  }

  public final void drawImageRegion(Bitmap image, int srcX, int srcY, int width,
      int height, int flip, int destX, int destY, int anchor) {

    // Transforms after TRANS_ROT180 rotate by 90 or 270 degrees, so width and height swap and the
    // anchor is computed on the drawn size.
    if (flip <= Sprite.TRANS_ROT180) {
      computeAlign(width, height, anchor);
    } else {
      computeAlign(height, width, anchor);
    }

    destX += Painter.alignShiftX;
    destY += Painter.alignShiftY;

    this.graphics.drawRegion(image.image, srcX, srcY, width, height, flip,
        destX + this.offsetX, destY + this.offsetY, Graphics.TOP | Graphics.LEFT);
  }

  // === Alignment helper ===
  private static void computeAlign(int width, int height, int anchor) {
    // HCENTER wins over RIGHT and VCENTER over BOTTOM, while LEFT and TOP add no shift. Halving
    // rounds down, so width 31 gives a shift of -15.
    Painter.alignShiftX = 0;
    Painter.alignShiftY = 0;

    if ((anchor & Graphics.HCENTER) != 0) {
      Painter.alignShiftX -= width >> 1;
    } else if ((anchor & Graphics.RIGHT) != 0) {
      Painter.alignShiftX -= width;
    }

    if ((anchor & Graphics.VCENTER) != 0) {
      Painter.alignShiftY -= height >> 1;
    } else if ((anchor & Graphics.BOTTOM) != 0) {
      Painter.alignShiftY -= height;
    }
  }

  public final void setColor(int color) {
    this.graphics.setColor(color);
  }

  public final void setColorRgb(int r, int green, int b) {
    // Each component must be within 0..255, because they are combined by shifts and ORs without
    // masking.
    this.graphics.setColor(r << 16 | green << 8 | b);
  }

  public final void drawRect(int x, int y, int width, int height) {
    // A negative width or height draws nothing; fillRect makes no such check.
    if (width >= 0 && height >= 0) {
      this.graphics.drawRect(x + this.offsetX, y + this.offsetY, width, height);
    }
  }

  public final void fillRect(int x, int y, int width, int height) {
    this.graphics.fillRect(x + this.offsetX, y + this.offsetY, width, height);
  }

  private static final Font fontFor(int index) {
    switch (index) {
      case 0:
        return Painter.smallFont;
      case 1:
        return Painter.mediumFont;
      case 2:
        return Painter.largeFont;
      default:
        return null;
    }
  }

  public final void setFont(int index) {
    this.currentFont = fontFor(0);
    if (this.currentFont != null) {
      this.fontIndex = 0;
      this.graphics.setFont(this.currentFont);
    }
  }

  public final void drawText(String text, int x, int y, int anchor) {
    int textWidth = textWidth(text);
    // The height used for alignment is the fixed value from fontHeight, not the Font's own height.
    computeAlign(textWidth, fontHeight(this.fontIndex), anchor);

    int drawX = x + Painter.alignShiftX + this.offsetX;
    int drawY = y + Painter.alignShiftY;

    int extraY = 0;
    switch (this.fontIndex) {
      case 0:
        extraY = 1;
        break;
      case 1:
        extraY = 1;
        break;
      case 2:
        extraY = 1;
        break;
    }

    // offsetY is added only here, together with a 1-pixel downward shift for font indexes 0 to 2.
    this.graphics.drawString(text, drawX, drawY + extraY + this.offsetY,
        Graphics.TOP | Graphics.LEFT);
  }

  public static final int fontHeight(int index) {
    switch (index) {
      case 0:
        return 18;
      case 1:
        return 20;
      case 2:
        return 24;
      default:
        return 0;
    }
  }

  public static final int stringWidth(int fontIndex, String text) {
    // The index must be 0 to 2 and initFonts must already have run, otherwise fontFor gives null
    // and this call throws a NullPointerException.
    return fontFor(fontIndex).stringWidth(text);
  }

  public final int lineHeight() {
    return fontHeight(this.fontIndex);
  }

  public final int textWidth(String text) {
    return Painter.stringWidth(this.fontIndex, text);
  }
}
