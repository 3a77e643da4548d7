package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The linking rule: at most three straight segments through free cells, the border ring free. */
public class LinkRuleTest {
    /**
     * The two ends, A at 0..1 and B at 2..3; each grid() call overwrites them.
     */
    private int[] ends;

    @BeforeClass
    public static void seed() {
        // Paths is set up once before any search.
        Paths.init();
    }

    /**
     * Rows y = 0..7 of the 10 x 8 grid, one character per x: '#' a tile, 'A' and 'B' the two tiles
     * to link, anything else free. The outer ring must stay free, as on the board.
     */
    private boolean[][] grid(String... rows) {
        // Indexed [x][y], while the strings are read by row: the 8 by 6 board inside a free ring.
        boolean[][] occupied = new boolean[10][8];
        ends = new int[4];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 10; x++) {
                char c = rows[y].charAt(x);
                // The ends count as occupied, as on the board; a path may enter an occupied cell
                // only at its final end.
                occupied[x][y] = c == '#' || c == 'A' || c == 'B';
                if (c == 'A' || c == 'B') {
                    int k = c == 'A' ? 0 : 2;
                    ends[k] = x;
                    ends[k + 1] = y;
                }
            }
        }
        return occupied;
    }

    /** Finds the path both ways; each must run from its first tile to its second along free cells. */
    private int[] link(boolean[][] occupied) {
        int[] there = Paths.findPath(ends[0], ends[1], ends[2], ends[3], occupied);
        int[] back = Paths.findPath(ends[2], ends[3], ends[0], ends[1], occupied);
        // Both directions must agree on whether a link exists and on its length, though not on the
        // route taken.
        assertEquals(there == null, back == null);
        if (there != null) {
            checkPath(there, ends[0], ends[1], ends[2], ends[3], occupied);
            checkPath(back, ends[2], ends[3], ends[0], ends[1], occupied);
            assertEquals(length(there), length(back));
        }
        return there;
    }

    private static void checkPath(int[] p, int x1, int y1, int x2, int y2, boolean[][] occupied) {
        int n = p.length;
        // One to three segments means two to four points, so 4 to 8 ints with x and y alternating.
        assertTrue("2 to 4 points", n >= 4 && n <= 8 && n % 2 == 0);
        assertArrayEquals(new int[] {x1, y1}, new int[] {p[0], p[1]});
        assertArrayEquals(new int[] {x2, y2}, new int[] {p[n - 2], p[n - 1]});
        for (int i = 0; i + 3 < n; i += 2) {
            assertTrue("a straight segment", p[i] == p[i + 2] || p[i + 1] == p[i + 3]);
            int dx = Integer.signum(p[i + 2] - p[i]);
            int dy = Integer.signum(p[i + 3] - p[i + 1]);
            // Walks each segment cell by cell past its start; turn points must be free, and only
            // the final end may be occupied.
            for (int x = p[i], y = p[i + 1]; x != p[i + 2] || y != p[i + 3];) {
                x += dx;
                y += dy;
                boolean end = x == x2 && y == y2;
                assertFalse("free cell " + x + "," + y, occupied[x][y] && !end);
            }
        }
    }

    private static int length(int[] p) {
        int sum = 0;
        for (int i = 0; i + 3 < p.length; i += 2) {
            // Manhattan length over the segments; {2, 2, 5, 2, 5, 5} gives 3 + 3 = 6.
            sum += Math.abs(p[i + 2] - p[i]) + Math.abs(p[i + 3] - p[i + 1]);
        }
        return sum;
    }

    /**
     * The straight link runs up column 2, just left of the tiles at x = 3..5 in row 3.
     */
    @Test
    public void straightAndOneTurnLinks() {
        // a straight line across a gap
        assertArrayEquals(new int[] {2, 5, 2, 1}, link(grid(
            "..........",
            "..B.......",
            "..........",
            "...###....",
            "..........",
            "..A.......",
            "..........",
            "..........")));
        // one turn, at the only free corner
        assertArrayEquals(new int[] {2, 2, 5, 2, 5, 5}, link(grid(
            "..........",
            "..........",
            "..A.......",
            "..........",
            "..........",
            "..#..B....",
            "..........",
            "..........")));
    }

    /**
     * In the detour case the tile at (5,3) splits A at (2,3) from B at (6,3); going one row off
     * costs 1 + 4 + 1 = 6. The U leaves the full board through row 0 of the ring.
     */
    @Test
    public void twoTurnsTakeTheShortestWayAndMayRunAlongTheBorder() {
        // Z: the only way is down the free column x = 4
        assertArrayEquals(new int[] {2, 2, 4, 2, 4, 5, 6, 5}, link(grid(
            "..........",
            ".########.",
            ".#A..####.",
            ".###.####.",
            ".###.####.",
            ".###..B##.",
            ".########.",
            "..........")));
        // straight line blocked next to a tile: a detour one row off beats the ones further out
        assertEquals(6, length(link(grid(
            "..........",
            "..........",
            "..........",
            "..A..#B...",
            "..........",
            "..........",
            "..........",
            ".........."))));
        // U round the outside of a full board, through the border ring
        assertArrayEquals(new int[] {2, 1, 2, 0, 6, 0, 6, 1}, link(grid(
            "..........",
            ".#A###B##.",
            ".########.",
            ".########.",
            ".########.",
            ".########.",
            ".########.",
            "..........")));
    }

    /**
     * The staircase is free but needs four segments, one more than allowed.
     */
    @Test
    public void blockedAndThreeTurnPathsAreRefused() {
        // Both ends are walled in by tiles on every side.
        assertNull(link(grid(
            "..........",
            ".########.",
            ".########.",
            ".##A#####.",
            ".#####B##.",
            ".########.",
            ".########.",
            "..........")));
        // a free staircase of four segments: right, down, right, down
        assertNull(link(grid(
            "..........",
            ".########.",
            ".#A..####.",
            ".###.####.",
            ".###...##.",
            ".#####B##.",
            ".########.",
            "..........")));
        // a tile never links to itself
        assertNull(Paths.findPath(3, 3, 3, 3, new boolean[10][8]));
    }
}
