/*
 * Tests PairBoard through its public calls and, by reflection, its occupied grid, which spans x
 * 0..9 and y 0..7 so that a free ring surrounds the 8 x 6 tiles. The test's own search, firstPair,
 * applies the linking rule with Paths.hasPath. It checks hasPair and also sets the order in which
 * pairs are removed. Boards come from a bit mask per row (loadLayout), which the board fills with
 * patterns, or from exact patterns (loadLevel).
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Dealing, linking, shuffling and saving the 8 x 6 board; tiles[a][b], a = x 1..8, b = y 1..6. */
public class BoardTest {

    @BeforeClass
    public static void seed() {
        // Paths.randomInt reads a static Random that stays null until init, so it is seeded once
        // before any test.
        Paths.init();
    }

    /** Six rows y = 1..6 of eight cells x = 1..8: '.' no tile, a hex digit the tile's pattern. */
    static byte[][] level(String... rows) {
        // Packs each row of eight cells into four bytes, two nibbles per byte, with the left cell
        // of each pair in the high nibble; 0 means no tile and pattern p is stored as p + 1, so
        // "21......" starts with 3 << 4 | 2 = 0x32.
        byte[][] layout = new byte[6][4];
        for (int b = 0; b < 6; b++) {
            for (int a = 0; a < 8; a++) {
                char c = rows[b].charAt(a);
                int nibble = c == '.' ? 0 : Character.digit(c, 16) + 1;
                layout[b][a / 2] |= (byte) (a % 2 == 0 ? nibble << 4 : nibble);
            }
        }
        return layout;
    }

    static PairBoard board() {
        return new PairBoard(8, 6, 26, 26);
    }

    static boolean[][] occupied(PairBoard board) {
        return (boolean[][]) GameHost.get(board, "occupied");
    }

    /** True when some two equal tiles on the board link. */
    static boolean anyPair(PairBoard board) {
        return firstPair(board) != null;
    }

    /**
     * The first linkable pair, looking through the patterns in order and each pattern's tiles by y
     * then x: the order in which the deal tries its greedy clear.
     */
    static int[] firstPair(PairBoard board) {
        // Patterns are tried in order, and within one pattern each pair i < j is tried once, so
        // the result is the earliest linkable pair in that order.
        for (int p = 0; p < 16; p++) {
            List<int[]> cells = new ArrayList<>();
            for (int b = 1; b <= 6; b++) {
                for (int a = 1; a <= 8; a++) {
                    BoardSlot t = board.getTile(a, b);
                    if (!t.isEmpty() && t.getPattern() == p) {
                        cells.add(new int[] {a, b});
                    }
                }
            }
            for (int i = 0; i < cells.size(); i++) {
                for (int j = i + 1; j < cells.size(); j++) {
                    int[] c = cells.get(i);
                    int[] d = cells.get(j);
                    if (Paths.hasPath(c[0], c[1], d[0], d[1], occupied(board))) {
                        return new int[] {c[0], c[1], d[0], d[1]};
                    }
                }
            }
        }
        return null;
    }

    @Test(timeout = 30000)
    public void dealtLayoutFollowsTheBitsInEqualPairsAndClears() {
        // Row masks with x = 1 at the high bit: 0xF0 fills x 1..4 and 0x81 only x 1 and 8, giving
        // 4 + 4 + 8 + 2 + 4 + 8 = 30 tiles.
        byte[] layout = {(byte) 0xF0, 0x0F, (byte) 0xFF, (byte) 0x81, 0x3C, (byte) 0xFF};
        PairBoard board = board();
        board.loadLayout(layout);

        int tiles = 0;
        int[] perPattern = new int[16];
        for (int b = 1; b <= 6; b++) {
            for (int a = 1; a <= 8; a++) {
                // Cell x = a is bit 8 - a, so for 0x81, a = 1 reads bit 7 and a = 8 reads bit 0,
                // and both are set.
                boolean bit = (layout[b - 1] >> (8 - a) & 1) == 1;
                BoardSlot t = board.getTile(a, b);
                assertEquals("tile at " + a + "," + b, bit, !t.isEmpty());
                assertEquals(bit, occupied(board)[a][b]);
                if (bit) {
                    tiles++;
                    perPattern[t.getPattern()]++;
                }
            }
        }
        assertEquals(30, tiles);
        assertEquals(tiles, board.getCount());
        for (int n : perPattern) {
            assertEquals("patterns come in pairs", 0, n % 2);
        }
        clearsGreedily(board);

        // a pair beside a 2 x 2 block: one deal in 15 has a first pair yet sticks, the block
        // holding two patterns each across a diagonal
        for (int deal = 0; deal < 100; deal++) {
            board.loadLayout(new byte[] {(byte) 0xC0, 0, 0x18, 0x18, 0, 0});
            assertEquals(6, board.getCount());
            clearsGreedily(board);
        }
    }

    /** The greedy clear the deal promises. */
    private static void clearsGreedily(PairBoard board) {
        // The deal must leave a pair to start from. firstPair's order must then empty the board:
        // the first pick of each pair removes nothing and the second removes both.
        assertTrue(board.hasPair());
        for (int[] p; (p = firstPair(board)) != null;) {
            assertFalse(board.selectTile(p[0], p[1]));
            assertTrue(board.selectTile(p[2], p[3]));
        }
        assertTrue(board.isCleared());
        assertFalse(board.hasPair());
    }

    @Test
    public void onlyAnEqualLinkablePairIsRemoved() {
        PairBoard board = board();
        // Pattern 2 sits at (1, 1) and (8, 6), pattern 1 alone at (2, 1), and the block holds
        // pattern 3 on one diagonal and pattern 4 on the other.
        board.loadLevel(level(
            "21......",
            "........",
            "...34...",
            "...43...",
            "........",
            ".......2"));
        assertEquals(7, board.getCount());

        // unequal neighbours stay
        assertFalse(board.selectTile(1, 1));
        assertFalse(board.selectTile(2, 1));
        // equal tiles shut in by the other pattern stay
        assertFalse(board.selectTile(4, 3));
        assertFalse(board.selectTile(5, 4));
        for (int[] c : new int[][] {{1, 1}, {2, 1}, {4, 3}, {5, 4}}) {
            assertFalse(board.getTile(c[0], c[1]).isEmpty());
        }
        assertEquals(7, board.getCount());

        // equal tiles that link go, and free their cells
        assertFalse(board.selectTile(1, 1));
        // The pair links with one turn at the free corner (1, 6), down column 1 and along row 6.
        assertTrue(board.selectTile(8, 6));
        assertTrue(board.getTile(1, 1).isEmpty());
        assertTrue(board.getTile(8, 6).isEmpty());
        assertFalse(occupied(board)[1][1] || occupied(board)[8][6]);
        assertEquals(5, board.getCount());
        // what is left has no linkable pair
        assertFalse(board.hasPair());
    }

    @Test
    public void boardWithoutPairReportsItAndShuffleKeepsItsTiles() {
        PairBoard board = board();
        assertFalse(board.loadLevel(level(
            "........",
            "........",
            "...01...",
            "...10...",
            "........",
            "........")));
        assertFalse(board.hasPair());
        // Copied because the grid read by reflection is the board's own array, which a shuffle may
        // change in place.
        boolean[][] before = copy(occupied(board));

        for (int round = 0; round < 20; round++) {
            // A shuffle may only move patterns between the tiles. Over the whole 10 x 8 grid, the
            // filled cells, each tile's indices and the two-of-each pattern count must hold, and
            // the result must match both hasPair and the test's own search.
            boolean found = board.shuffle();
            assertEquals(4, board.getCount());
            assertEquals(found, board.hasPair());
            assertEquals(anyPair(board), board.hasPair());
            int[] perPattern = new int[2];
            for (int a = 0; a < 10; a++) {
                for (int b = 0; b < 8; b++) {
                    BoardSlot t = board.getTile(a, b);
                    assertEquals(before[a][b], occupied(board)[a][b]);
                    assertEquals(before[a][b], !t.isEmpty());
                    assertEquals("tile knows its cell", a, t.getIndexX());
                    assertEquals("tile knows its cell", b, t.getIndexY());
                    if (!t.isEmpty()) {
                        perPattern[t.getPattern()]++;
                    }
                }
            }
            assertArrayEquals(new int[] {2, 2}, perPattern);
        }
    }

    @Test(timeout = 30000)
    public void savedLayoutLoadsBackAsTheSameBoard() {
        PairBoard board = board();
        board.loadLayout(new byte[] {-1, -1, -1, -1, -1, -1});
        int[] p = firstPair(board);
        board.selectTile(p[0], p[1]);
        assertTrue(board.selectTile(p[2], p[3]));

        // The saved rows go back in through loadLevel, so the copy must match cell by cell,
        // including the border, each tile's pattern and its group.
        byte[][] saved = board.saveLayout();
        PairBoard copy = board();
        copy.loadLevel(saved);
        assertEquals(46, copy.getCount());
        for (int a = 0; a <= 9; a++) {
            for (int b = 0; b <= 7; b++) {
                BoardSlot t = board.getTile(a, b);
                BoardSlot u = copy.getTile(a, b);
                assertEquals(t.isEmpty(), u.isEmpty());
                assertEquals(occupied(board)[a][b], occupied(copy)[a][b]);
                if (!t.isEmpty()) {
                    assertEquals(t.getPattern(), u.getPattern());
                    assertTrue("same group", t.sameGroup(u));
                }
            }
        }
        assertEquals(board.hasPair(), copy.hasPair());
    }

    private static boolean[][] copy(boolean[][] grid) {
        boolean[][] c = new boolean[grid.length][];
        for (int i = 0; i < grid.length; i++) {
            c[i] = grid[i].clone();
        }
        return c;
    }
}
