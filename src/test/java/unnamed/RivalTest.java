package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rival throws tiles onto the cells its tables name; a throw onto a tile loses the round. */
public class RivalTest {
    /**
     * Upper bound on updates so a rival that never finishes leaves the loop and fails its
     * assertions instead of spinning until the timeout.
     */
    private static final int FRAME_CAP = 200000;

    @BeforeClass
    public static void seed() {
        Paths.init();
        // the rival sounds an alert when it has to aim at a tile
        MusicManager.init();
    }

    /** A 6-byte table, or layout, with the given cells {a, b, a, b, ...} set. */
    static byte[] cells(int... ab) {
        // One byte per row b (1 to 6), one bit per column a (1 to 8), column 1 in the top bit;
        // cells(5, 3) sets t[2] to 0x08.
        byte[] t = new byte[6];
        // Arguments go in (a, b) pairs; an odd count reads past the end and throws.
        for (int i = 0; i < ab.length; i += 2) {
            t[ab[i + 1] - 1] |= (byte) (0x80 >> (ab[i] - 1));
        }
        return t;
    }

    static PairBoard boardWith(int... ab) {
        PairBoard board = new PairBoard(8, 6, 26, 26);
        board.loadLayout(cells(ab));
        return board;
    }

    static void run(Entity rival, int frames) {
        // Stops early once the rival reports finished, so extra frames after the last throw are
        // never run.
        for (int i = 0; i < frames && !rival.isFinished(); i++) {
            rival.update();
        }
    }

    /**
     * Sorted so the check does not depend on the order the throws landed in.
     */
    static List<Integer> patterns(PairBoard board, int... ab) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < ab.length; i += 2) {
            BoardSlot t = board.getTile(ab[i], ab[i + 1]);
            assertFalse("a tile landed at " + ab[i] + "," + ab[i + 1], t.isEmpty());
            found.add(t.getPattern());
        }
        Collections.sort(found);
        return found;
    }

    @Test(timeout = 30000)
    public void throwsLandOnEmptyCellsTableAfterTableAndFinish() {
        PairBoard board = boardWith(1, 1, 2, 1);
        Entity rival = new Entity(board);
        rival.load(new byte[][] {cells(5, 3, 6, 4), cells(8, 6, 1, 6)});
        // Four cells across both tables.
        assertEquals(4, rival.getRemaining());

        run(rival, FRAME_CAP);
        assertTrue(rival.isFinished());
        assertFalse(rival.isFailed());
        assertEquals(0, rival.getRemaining());
        // The two layout tiles plus the four thrown ones.
        assertEquals(6, board.getCount());
        // each table throws one pair of a pattern, counting on from the board's seed
        int s = board.getSeed();
        assertEquals(List.of(s, s, s + 1, s + 1), patterns(board, 5, 3, 6, 4, 8, 6, 1, 6));
        assertEquals(List.of(s, s), patterns(board, 5, 3, 6, 4));
    }

    @Test(timeout = 30000)
    public void throwOntoATileFailsUnlessTheTileIsGoneWhenItLands() {
        // The only table aims at both layout tiles, so the first throw lands on a tile.
        PairBoard board = boardWith(3, 3, 4, 3);
        Entity rival = new Entity(board);
        rival.load(new byte[][] {cells(3, 3, 4, 3)});
        run(rival, FRAME_CAP);
        assertTrue(rival.isFinished());
        assertTrue(rival.isFailed());
        // the next round starts clean
        rival.load(new byte[][] {cells(5, 5, 6, 5)});
        run(rival, FRAME_CAP);
        assertTrue(rival.isFinished());
        assertFalse(rival.isFailed());

        board = boardWith(3, 3, 4, 3);
        rival = new Entity(board);
        rival.load(new byte[][] {cells(3, 3, 4, 3)});
        // the player clears the targets while the first throw is on its way
        board.selectTile(3, 3);
        // The second pick completes the matching pair and returns true, emptying both target
        // cells.
        assertTrue(board.selectTile(4, 3));
        run(rival, FRAME_CAP);
        assertTrue(rival.isFinished());
        assertFalse(rival.isFailed());
        // Only the two thrown tiles remain.
        assertEquals(2, board.getCount());
    }

    @Test(timeout = 30000)
    public void restoredRivalThrowsWhatWasLeft() {
        PairBoard board = boardWith(1, 1, 2, 1);
        int[] targets = {3, 2, 4, 2, 5, 2, 3, 5, 4, 5, 5, 5, 8, 1, 8, 6};
        byte[][] tables = {cells(3, 2, 4, 2, 5, 2, 3, 5, 4, 5, 5, 5), cells(8, 1, 8, 6)};
        Entity rival = new Entity(board);
        rival.load(tables);
        // Two layout tiles plus one landed throw make three.
        for (int i = 0; i < FRAME_CAP && board.getCount() < 3; i++) {
            rival.update();
        }
        // one throw has landed and the next is falling
        for (int i = 0; i < FRAME_CAP && !rival.moving; i++) {
            rival.update();
        }
        assertTrue(rival.moving);
        assertEquals(3, board.getCount());
        byte[] saved = rival.save();

        Entity resumed = new Entity(board);
        resumed.restore(tables, saved);
        run(resumed, FRAME_CAP);
        assertTrue(resumed.isFinished());
        assertFalse(resumed.isFailed());
        // 2 layout tiles plus all 8 targets; a lost or doubled throw would change this.
        assertEquals(10, board.getCount());
        int s = board.getSeed();
        // The six cells of the first table take three patterns in turn and the second table's pair
        // takes the fourth.
        assertEquals(List.of(s, s, s + 1, s + 1, s + 2, s + 2, s + 3, s + 3), patterns(board, targets));
    }
}
