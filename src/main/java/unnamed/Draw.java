/*
 * Static drawing helpers for a 320 by 240 screen on top of Painter: shadowed, outlined, flashing
 * and typewriter text, digit strips cut from images, mirrored image pairs, clipped scrolling
 * notices and BitmapFont text. Most helpers pass coordinates through the scale fields, set font 0
 * and a color, and finish by resetting the color to 0 so the next caller starts from black.
 * Line-based helpers space rows by GameData.lineHeight, and several read a one-character marker at
 * the start of a line to pick its color or placement.
 */
package unnamed;

import game.GameData;

public final class Draw {
    /**
     * Each coordinate becomes (num * value) / den; these fields are private and stay 1 here, so
     * coordinates pass through unchanged.
     */
    private static int scaleNumX = 1;
    private static int scaleDenX = 1;
    private static int scaleNumY = 1;
    private static int scaleDenY = 1;

    public static void fillScreen(Painter g, int color) {
        // Fills the area from (0, 0), sized 320 by 240, with color 0 through fillBox.
        fillBox(g, 0, 0, 0, 320, 240);
    }

    private static void drawText(Painter g, String text, int x, int y, int anchor) {
        g.drawText(text, (scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY, anchor);
    }

    public static void drawTextAt(Painter g, int color, String text, int x, int y, int anchor) {
        g.setFont(0);
        g.setColor(color);
        if ((2 & anchor) == 2) {
            anchor &= ~2;
            anchor |= 2;
        }
        g.drawText(text, (scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY, anchor);
        g.setColor(0);
    }

    public static void drawTextLines(Painter g, int color, String[] lines, int x, int y, int anchor) {
        g.setFont(0);
        g.setColor(color);
        if ((2 & anchor) == 2) {
            anchor &= ~2;
            anchor |= 2;
        }
        for (int i = 0; i < lines.length; i++) {
            // The line spacing is GameData.lineHeight, so each line i is drawn lineHeight * i
            // below y.
            drawText(g, lines[i], x, y + GameData.lineHeight * i, anchor);
        }
        g.setColor(0);
    }

    public static void drawLinesPlain(Painter g, int color, String[] lines, int ignored, int startY, int spacing) {
        g.setFont(0);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int y = startY + GameData.lineHeight * i;
            int anchor = 3;
            int xMid = 160;
            // A leading r draws the rest in red; a leading f flashes it between gold and white,
            // switching every 500 ms as currentTimeMillis / 500 turns even or odd; other lines are
            // drawn whole in white, each centered on x 160.
            if (line.startsWith("r")) {
                drawTextShadow(g, line.substring(1), 0xFF0000, xMid, y, anchor);
            } else if (line.startsWith("f")) {
                long t = System.currentTimeMillis();
                if ((t / 500) % 2 == 0) {
                    drawTextShadow(g, line.substring(1), 0xF6C722, xMid, y, anchor);
                } else {
                    drawTextShadow(g, line.substring(1), 0xFFFFFF, xMid, y, anchor);
                }
            } else {
                drawTextShadow(g, line, 0xFFFFFF, xMid, y, anchor);
            }
        }
        g.setColor(0);
    }

    /**
     * Draws a grey copy one pixel right and down first, then the text over it; the color stays set
     * to the text color, so callers reset it.
     */
    private static void drawTextShadow(Painter g, String text, int color, int x, int y, int anchor) {
        g.setFont(0);
        g.setColor(0xB0B0B0);
        drawText(g, text, x + 1, y + 1, anchor);
        g.setColor(color);
        drawText(g, text, x, y, anchor);
    }

    public static void drawColoredLines(Painter g, int color, String[] lines, int ignored1, int ignored2, int ignored3, int highlightLen) {
        g.setFont(0);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Rows start at y 144 whatever the other arguments.
            int y = 144 + GameData.lineHeight * i;
            int anchor = 3;
            int textW = 0;
            int xMid = 160;
            if (line.startsWith("r")) {
                drawTextShadow(g, line.substring(1), 0xFF0000, xMid, y, anchor);
            } else if (line.startsWith("f")) {
                // Typewriter reveal: x is fixed from the full text width, so the shown prefix
                // grows rightward without shifting; for fHELLO with highlightLen 3 the text HEL is
                // drawn, and with 10 the Math.min bound keeps it to the whole HELLO.
                textW = g.textWidth(line.substring(1)) / 2;
                int x = 160 - textW;
                anchor = 6;
                long t = System.currentTimeMillis();
                if ((t / 500) % 2 == 0) {
                    drawTextShadow(g, line.substring(1, Math.min(1 + highlightLen, line.length())), 0xF6C722, x, y, anchor);
                } else {
                    drawTextShadow(g, line.substring(1, Math.min(1 + highlightLen, line.length())), 0xFFFFFF, x, y, anchor);
                }
            } else {
                drawTextShadow(g, line, 0xFFFFFF, xMid, y, anchor);
            }
        }
        g.setColor(0);
    }

    public static void drawOutlinedLines(Painter g, int color, int ignored1, String[] lines, int x, int startY, int spacing) {
        g.setFont(0);
        for (int i = 0; i < lines.length; i++) {
            g.setFont(0);
            String line = lines[i];
            int y = startY + GameData.lineHeight * i;
            int align = 6;

            g.setColor(0xFFFFFF);
            if ((2 & align) == 2) {
                align &= ~2;
                align |= 2;
            }
            // Eight white copies at every one-pixel neighbour, then the black text on top, leave a
            // white outline around the line.
            drawText(g, line, x + 1, y - 1, align);
            drawText(g, line, x + 1, y, align);
            drawText(g, line, x + 1, y + 1, align);
            drawText(g, line, x, y - 1, align);
            drawText(g, line, x, y + 1, align);
            drawText(g, line, x - 1, y - 1, align);
            drawText(g, line, x - 1, y, align);
            drawText(g, line, x - 1, y + 1, align);

            g.setColor(0);
            drawText(g, line, x, y, align);
            g.setColor(0);
        }
        g.setColor(0);
    }

    public static void drawRankLines(Painter g, int color, String[] lines, int start, int count, int ignored1, int ignored2, int anchor) {
        g.setFont(0);
        g.setColor(0x987B4A);
        if ((anchor & 2) == 2) {
            anchor &= ~2;
            anchor |= 2;
        }
        // Only lines start to start + count - 1 that exist are drawn, and row i - start puts the
        // first shown line at y 60. A # prefix or anchor bit 1 centers the line at x 160;
        // otherwise it is placed at x 78 with the given anchor.
        for (int i = start; i < start + count; i++) {
            if (i < lines.length) {
                if (lines[i].startsWith("#")) {
                    drawText(g, lines[i].substring(1), 160, 60 + GameData.lineHeight * (i - start), 3);
                } else if ((anchor & 1) == 1) {
                    drawText(g, lines[i], 160, 60 + GameData.lineHeight * (i - start), 3);
                } else {
                    drawText(g, lines[i], 78, 60 + GameData.lineHeight * (i - start), anchor);
                }
            }
        }
        g.setColor(0);
    }

    public static void drawImage(Painter g, Bitmap img, int x, int y, int anchor) {
        g.drawImage(img, (scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY, anchor);
    }

    private static void drawImageFlipped(Painter g, Bitmap img, int x, int y, int anchor, int transform) {
        g.drawImageRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, (scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY, anchor);
    }

    public static void drawImageMirrored(Painter g, Bitmap img, int x, int y, int anchor) {
        g.drawImageRegion(img, 0, 0, img.getWidth(), img.getHeight(), 2, (scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY, anchor);
    }

    public static void drawImageRotated(Painter g, Bitmap img, int x, int y, int ignored) {
        g.drawImageRegion(img, 0, 0, img.getWidth(), img.getHeight(), 3, (scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY, 3);
    }

    public static void drawRegion(Painter g, Bitmap img, int srcX, int srcY, int w, int h, int ignored, int x, int y, int anchor) {
        g.drawImageRegion(img, srcX, srcY, w, h, 0, (scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY, anchor);
    }

    /**
     * The transform is passed through to drawImageRegion. The drawing anchor is always 3.
     */
    public static void drawImageTransformed(Painter g, Bitmap img, int transform, int x, int y, int ignored) {
        g.drawImageRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, (scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY, 3);
    }

    public static void drawRegionGrid(Painter g, Bitmap img, int col, int row, int cols, int rows, int transform, int x, int y, int anchor) {
        // Splits the image into cols by rows equal cells and draws cell (col, row); a 64-pixel
        // width with 2 columns gives 32-pixel cells with column 1 starting at 32, and any
        // remainder pixels are dropped.
        g.drawImageRegion(img, img.getWidth() / cols * col, img.getHeight() / rows * row, img.getWidth() / cols, img.getHeight() / rows, transform, (scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY, anchor);
    }

    public static void drawBox(Painter g, int x, int y, int w, int h, int color) {
        g.setColor(0);
        g.drawRect((scaleNumX * 320) / scaleDenX, (scaleNumY * 240) / scaleDenY, (scaleNumX * 0) / scaleDenX, (scaleNumY * 0) / scaleDenY);
        g.setColor(0);
    }

    public static void fillBox(Painter g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.fillRect((scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY, (scaleNumX * w) / scaleDenX, (scaleNumY * h) / scaleDenY);
        g.setColor(0);
    }

    public static void drawImageCentered(Painter g, Bitmap img, int ignored1, int y, int ignored2) {
        // Draws the image once and a transform-2 copy one image width further right, centering the
        // pair on x 160; a width of 40 puts them at x 140 and 180.
        int half = img.getWidth() / 2;
        drawImage(g, img, 160 - half, y, 3);
        drawImageFlipped(g, img, 160 + img.getWidth() - half, y, 3, 2);
    }

    public static void drawImageCenteredY(Painter g, Bitmap img, int x, int ignored1, int ignored2) {
        // Same pairing, vertically around y 118, with transform 1.
        int half = img.getHeight() / 2;
        drawImage(g, img, x, 118 - half, 3);
        drawImageFlipped(g, img, x, 118 + img.getHeight() - half, 3, 1);
    }

    public static void drawDrawable(Painter g, SpriteAnimation drawable, PlayerState2 sprites, int x, int y) {
        drawable.drawFrame(g, sprites, (scaleNumX * x) / scaleDenX, (scaleNumY * y) / scaleDenY);
    }

    public static void drawDrawableFull(Painter g, SpriteAnimation drawable, PlayerState2 sprites) {
        drawable.draw(g, sprites);
    }

    public static void drawNumber(Painter g, Bitmap img, String text, int x, int y, int digits) {
        int h = img.getHeight();
        // The image holds ten equal digit cells, cell d for digit d, so text must contain only
        // 0-9. The offset centers the run on x: three digits with 10-pixel cells land at x - 10, x
        // and x + 10.
        int w = img.getWidth() / 10;
        int localX = 0;
        int totalW = (text.length() - 1) * w;
        int off = totalW / 2;
        for (int i = 0; i < text.length(); i++) {
            int d = text.charAt(i) - '0';
            drawRegion(g, img, d * w, 0, w, h, 0, x + localX - off, y, 3);
            localX += w;
        }
    }

    public static void drawScore(Painter g, Bitmap img, String text, int ignored1, int ignored2, int ignored3) {
        int h = img.getHeight();
        int w = img.getWidth() / 10;
        int localY = 0;
        // Digits stack downward at x 309 in 16-pixel steps; starting at 175 minus (length - 1)
        // times the height puts the last digit at y 175 when cells are 16 high, e.g. three digits
        // at 143, 159 and 175.
        int totalH = (text.length() - 1) * h;
        for (int i = 0; i < text.length(); i++) {
            int d = text.charAt(i) - '0';
            drawRegion(g, img, d * w, 0, w, h, 0, 309, localY + 175 - totalH, 33);
            localY += 16;
        }
    }

    public static void drawTime(Painter g, Bitmap img, String text, int ignored1, int ignored2, int ignored3) {
        int h = img.getHeight();
        // Eleven cells: ten digits, then a colon in cell 10, drawn left to right from x 2 at y
        // 100.
        int w = img.getWidth() / 11;
        int localX = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ':') {
                drawRegion(g, img, 10 * w, 0, w, h, 0, localX + 2, 100, 20);
            } else {
                int d = text.charAt(i) - '0';
                drawRegion(g, img, d * w, 0, w, h, 0, localX + 2, 100, 20);
            }
            localX += w;
        }
    }

    public static void drawCountdown(Painter g, Bitmap img, String text, int x, int y, int ignored) {
        int h = img.getHeight();
        int w = img.getWidth() / 10;
        int localX = 0;
        // The width includes number image 4 so the digits and that trailing image are centered
        // together on x; with two digits, 10-pixel cells and a 20-pixel image, off is 15, the
        // digits go at x - 15 and x - 5, and after a half-cell gap the image goes at x + 10.
        int totalW = (text.length() - 1) * w + ImageRepository.getNumberImage(4).getWidth();
        int off = totalW / 2;
        for (int i = 0; i < text.length(); i++) {
            int d = text.charAt(i) - '0';
            drawRegion(g, img, d * w, 0, w, h, 0, x + localX - off, y, 3);
            localX += w;
        }
        localX += w / 2;
        drawImage(g, ImageRepository.getNumberImage(4), x + localX - off, y, 3);
    }

    public static void drawRating(Painter g, Bitmap img, int rank, int ignored, int y, int ignored2) {
        int h = img.getHeight();
        int w = img.getWidth() / 10;
        // Ranks below 4 draw cell 0, cell rank + 2 and cell 1 at 160 - w, 160 and 160 + w. Ranks 4
        // and 5 draw the double-width cells 6-7 or 8-9 at 160 - w / 2, with cell 1 after; other
        // ranks draw nothing.
        if (rank < 4) {
            drawRegion(g, img, 0, 0, w, h, 0, 160 - w, y, 3);
            drawRegion(g, img, w * (rank + 2), 0, w, h, 0, 160 - w + w, y, 3);
            drawRegion(g, img, w, 0, w, h, 0, 160 + 2 * w - w, y, 3);
            return;
        }
        if (rank == 4) {
            drawRegion(g, img, 6 * w, 0, 2 * w, h, 0, 160 + w / 2 - w, y, 3);
            drawRegion(g, img, w, 0, w, h, 0, 160 + 2 * w - w, y, 3);
            return;
        }
        if (rank == 5) {
            drawRegion(g, img, 8 * w, 0, 2 * w, h, 0, 160 + w / 2 - w, y, 3);
            drawRegion(g, img, w, 0, w, h, 0, 160 + 2 * w - w, y, 3);
        }
    }

    public static void drawStrip(Painter g, Bitmap img, int index, int x, int ignored, int anchor) {
        // The image holds seven equal horizontal bands; band index is drawn at y 232.
        int h = img.getHeight() / 7;
        drawRegion(g, img, 0, h * index, img.getWidth(), h, 0, x, 232, anchor);
    }

    public static void drawNoticeBox(Painter g, int textColor, Notice notice, int ignored1, int ignored2, int ignored3) {
        g.setColor(0x987B4A);
        // Clips to the box band from y 150 so lines shifted by the notice's y offset are cut at
        // its edges, then restores the full 320 by 240 clip.
        g.setClip(0, 150, 320, Notice.getBoxHeight());
        drawTextLines(g, 0x987B4A, notice.getLines(), 160, 150 + notice.getOffsetY(), 17);
        g.setClip(0, 0, 320, 240);
        g.setColor(0);
    }

    public static void drawBitmapText(Painter g, BitmapFont font, String text, int x, int y, int anchor) {
        // The first pass sums the advances of characters the font knows, skipping ones that map to
        // -1, to align the text before drawing.
        int width = 0;
        int left = x;

        int len = text.length();
        char[] buf = text.toCharArray();

        for (int i = 0; i < len; i++) {
            int idx = font.indexOf(buf[i]);
            if (idx != -1) {
                width += font.advances[idx];
            }
        }

        // Anchor bit 0x10 moves y down by the ascent and bit 2 by half of it; bit 1 centers on x
        // and bit 8 moves left by the full width, so a 30-pixel text with bit 1 starts at x - 15.
        if ((anchor & 0x10) != 0) {
            y += font.ascent;
        }
        if ((anchor & 1) != 0) {
            left = x - (width >> 1);
        }
        if ((anchor & 8) != 0) {
            left -= width;
        }
        if ((anchor & 2) != 0) {
            y += font.ascent >> 1;
        }

        for (int i = 0; i < len; i++) {
            int idx = font.indexOf(buf[i]);
            if (idx != -1) {
                font.drawGlyph(g, idx, (scaleNumX * left) / scaleDenX, (scaleNumY * y) / scaleDenY);
                left += font.advances[idx];
            }
        }
    }
}
