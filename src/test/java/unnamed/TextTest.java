/*
 * Checks three text features: paging of a TextPanel driven by single key presses, line wrapping in
 * GameData, and Notice scrolling. Page state is read from the panel's private fields through
 * GameHost.get. GameHost.start and the font setup run once before every test, because the widths
 * used for wrapping come from Painter.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import game.GameData;

/** '$' ends a page early, pages stop at the ends, and a long notice scrolls and starts over. */
public class TextTest {

    @BeforeClass
    public static void start() {
        GameHost.start();
        Painter.initFonts();
    }

    /** Presses the key for exactly one update of the panel. */
    private static void press(TextPanel panel, int key) {
        // Holding this lock makes the press, the single panel update and the release one block for
        // any other code that also locks the game loop.
        synchronized (GameApp.gameLoop) {
            KeyState.press(key);
            KeyState.update();
            panel.update();
            // Releasing and updating again leaves no key held for the next call.
            KeyState.release(key);
            KeyState.update();
        }
    }

    /** The first line on the page shown. */
    private static String top(TextPanel panel) {
        String[] lines = (String[]) GameHost.get(panel, "lines");
        int perPage = (Integer) GameHost.get(panel, "perPage");
        // The page index times lines per page gives the top line, so with two lines a page, page 1
        // shows lines[2].
        return lines[(Integer) GameHost.get(panel, "page") * perPage];
    }

    @Test
    public void pagesEndEarlyAtADollarAndStopAtTheEnds() {
        // two lines a page; '$' ends a page early
        TextPanel panel = new TextPanel("a|b|c$d|e$f|g", 200, 2 * GameData.lineHeight);
        // LEFT on the first page stays there.
        press(panel, GameHost.LEFT);
        assertEquals("a", top(panel));
        String[] seen = new String[4];
        for (int i = 0; i < 4; i++) {
            press(panel, GameHost.RIGHT);
            seen[i] = top(panel);
        }
        // The tops read c, d and f, and the fourth RIGHT leaves the last page shown.
        assertArrayEquals(new String[] {"c", "d", "f", "f"}, seen);
    }

    @Test
    public void wrapCutsAtTheLastMarkerOfTheLineAndKeepsABoldTagWhole() {
        // The width fits five a's, so the line breaks at the second '^', the last marker that
        // fits, and both markers are dropped.
        int width = Painter.stringWidth(0, "aaaaa");
        String[] cut = {"aaaa", "aaaa"};
        assertArrayEquals(cut, GameData.wrapText("aa^aa^aaaa", width));
        assertArrayEquals(cut, GameData.wrapTextColumns("aa^aa^aaaa", width, 1));
        // The whole "<H>" tag stays in the line.
        assertArrayEquals(new String[] {"a<H>b"}, GameData.wrapText("a<H>b", 200));
        assertArrayEquals(new String[] {"a<H>b"}, GameData.wrapTextColumns("a<H>b", 200, 1));
    }

    @Test
    public void longNoticeScrollsToItsLastLineAndStartsOverWhileAShortOneStays() {
        Notice notice = new Notice("a|b|c|d", 200, 2);
        assertEquals(4, notice.getLines().length);
        // The lowest offset puts the last of four lines in a two-line view, so with a line height
        // of 10 this is -20.
        int end = (2 - 4) * GameData.lineHeight;
        int lowest = 0;
        boolean backAtTop = false;
        for (int frame = 0; frame < 1000 && !backAtTop; frame++) {
            int before = notice.getOffsetY();
            notice.update();
            int now = notice.getOffsetY();
            assertTrue("scrolls up a step at a time", now == before || now == before - 1 || now == 0);
            lowest = Math.min(lowest, now);
            // Passes once the scroll has reached the end and returned to the top.
            backAtTop = lowest == end && now == 0;
        }
        assertEquals(end, lowest);
        assertTrue(backAtTop);

        // Two lines fill the two-line view, so the offset stays 0.
        Notice shortOne = new Notice("a|b", 200, 2);
        for (int frame = 0; frame < 300; frame++) {
            shortOne.update();
            assertEquals(0, shortOne.getOffsetY());
        }
    }
}
