package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import game.GameData;
import game.ServiceRegistry;

/**
 * The five items: a cursor item is charged its cost when its selection takes, and then removes
 * exactly the tiles it marked.
 */
public class ItemsTest {
    private static GameScreen play;
    private Sprites board;
    private PlayerState player;

    @BeforeClass
    public static void start() {
        GameHost.start();
        ImageRepository.loadCoreImages();
        Painter.initFonts();
        // the play screen the items report to, without a stage of its own
        play = new GameScreen() {
            public void createView() {
            }
        };
    }

    @Before
    public void freshStage() {
        // Each test gets a fresh 8 by 6 board, rival, player and cursor registered with the
        // services, so no test sees another's state.
        board = new Sprites(8, 6);
        PlayScreen rival = new PlayScreen(board);
        player = new PlayerState();
        ServiceRegistry.setBoard(board);
        ServiceRegistry.setRival(rival);
        ServiceRegistry.setStats(player);
        ServiceRegistry.setCursor(new Cursor());
        player.init(board, rival);
    }

    /** Rows y = 1..6 of x = 1..8: '.' empty, '*' marked by an item, else the pattern. */
    private String tiles() {
        StringBuilder s = new StringBuilder();
        for (int b = 1; b <= 6; b++) {
            for (int a = 1; a <= 8; a++) {
                BoardSlot t = board.getTile(a, b);
                // Patterns print as one hex digit, so they must stay below 16; a marked tile shows
                // '*' whatever its pattern.
                s.append(t.isEmpty() ? '.' : t.isSelected() ? '*' : Character.forDigit(t.getPattern(), 16));
            }
            // No newline after the last row, to match rows().
            s.append(b < 6 ? "\n" : "");
        }
        return s.toString();
    }

    private static String rows(String... rows) {
        return String.join("\n", rows);
    }

    /**
     * Takes item i with full momentum at the cursor cell (a, b) and confirms it; returns whether
     * the selection took, checking that exactly then the item's cost was charged.
     */
    private boolean use(int item, int a, int b) {
        // Every call starts at state 1 with full power, so the charge checked below is exactly the
        // item's cost.
        play.setState(1);
        player.setPower(100);
        ((PairBoard) board).cursorX = a;
        ((PairBoard) board).cursorY = b;
        board.selectTool(item);
        board.pressSelect();
        board.update();
        // The board back in mode 0 after the update is what counts as the selection having taken.
        boolean took = (Integer) GameHost.get(board, "mode") == 0;
        // With a cost of 30, for example, a taken item leaves 70 and a refused one leaves 100.
        assertEquals("charged", took ? 100 - GameData.itemCosts[item] : 100, player.powerBarWidth(100));
        // Only a taken item moves the play screen to state 11; a refused one leaves it at 1.
        assertEquals("the play screen applies a taken item", took ? 11 : 1, (int) (Integer) GameHost.get(play, "state"));
        return took;
    }

    /** Applies the item; the marked tiles, and only they, leave the board. */
    private void apply() {
        // Snapshot before applying: afterwards every '*' must read '.' and every other cell be
        // unchanged.
        String marked = tiles();
        int count = board.getCount();
        board.applyTool();
        assertEquals(marked.replace('*', '.'), tiles());
        // The number of '*' in the snapshot; two marked tiles make the string 2 shorter, and the
        // count must fall by exactly that.
        int gone = marked.length() - marked.replace("*", "").length();
        assertEquals(count - gone, board.getCount());
    }

    @Test
    public void lockIsChargedAtOnceAndShowsALinkablePairForAWhile() {
        board.loadLevel(BoardTest.level(
            "1.2.....",
            "........",
            "........",
            "........",
            "........",
            "2.1....."));
        // The lock, item 0, is charged on selection itself, with no cursor step.
        player.setPower(100);
        board.selectTool(0);
        assertEquals(100 - GameData.itemCosts[0], player.powerBarWidth(100));
        board.applyTool();
        assertTrue(board.hintShown);

        // Two hinted tiles fill all four x,y slots; a third hinted tile would overrun the array.
        int[] shown = new int[4];
        int n = 0;
        for (int a = 1; a <= 8; a++) {
            for (int b = 1; b <= 6; b++) {
                if (board.getTile(a, b).isHinted()) {
                    shown[n++] = a;
                    shown[n++] = b;
                }
            }
        }
        assertEquals("two tiles shown", 4, n);
        assertEquals(board.getTile(shown[0], shown[1]).getPattern(), board.getTile(shown[2], shown[3]).getPattern());
        // The hinted pair must be a legal link: the same pattern and a path under the link rule.
        assertTrue(Paths.hasPath(shown[0], shown[1], shown[2], shown[3], BoardTest.occupied(board)));

        // The hint lasts exactly 100 ticks: still shown after 99, gone after the 100th.
        for (int i = 0; i < 99; i++) {
            board.tick();
        }
        assertTrue(board.hintShown);
        board.tick();
        assertFalse(board.hintShown);
    }

    @Test
    public void nearbyRemovesThePairsInsideTheThreeByThree() {
        board.loadLevel(BoardTest.level(
            "2.......",
            "..1.3...",
            "...24..4",
            "..3.1...",
            "........",
            "........"));
        // nothing pairs around the far corner: no charge
        assertFalse(use(1, 8, 6));
        // Around (4,3) both 1s and both 3s fall inside the square; the 2 and the 4 there have
        // their partners outside, so they stay.
        assertTrue(use(1, 4, 3));
        assertEquals(rows(
            "2.......",
            "..*.*...",
            "...24..4",
            "..*.*...",
            "........",
            "........"), tiles());
        apply();
    }

    @Test(timeout = 30000)
    public void matchesRemoveTheTileAndOneOrThreeEqualOnes() {
        board.loadLevel(BoardTest.level(
            "1.1.1.1.",
            "........",
            "2.2.2.2.",
            "2.2.....",
            "3......3",
            ".......4"));
        // an empty cell, or a tile with no equal, takes nothing
        assertFalse(use(2, 2, 2));
        assertFalse(use(3, 8, 6));

        // Item 2 takes the tile and one equal: four 1s leave two.
        assertTrue(use(2, 3, 1));
        apply();
        assertTrue(board.getTile(3, 1).isEmpty());
        assertEquals(2, board.countTilesOfType(1));

        // Item 3 takes the tile and three equals: six 2s leave two.
        assertTrue(use(3, 3, 3));
        apply();
        assertTrue(board.getTile(3, 3).isEmpty());
        assertEquals(2, board.countTilesOfType(2));

        // with fewer than four alike the four-tile item takes the pair
        assertTrue(use(3, 1, 5));
        apply();
        assertEquals(0, board.countTilesOfType(3));

        // asking for more alike than remain takes those that remain
        board.loadLevel(BoardTest.level(
            "1.1.1.1.",
            "........",
            "........",
            "........",
            "........",
            "2......2"));
        // Six asked of four 1s: all four go, and only the two 2s remain.
        assertTrue(board.removeMatches(1, 1, 6));
        assertEquals(0, board.countTilesOfType(1));
        assertEquals(2, board.getCount());
    }

    @Test
    public void lineRemovesThePairsOnTheCursorsRowAndColumn() {
        board.loadLevel(BoardTest.level(
            "...2....",
            "........",
            "13.5.4.1",
            "........",
            "...3.4..",
            "...2...."));
        // neither the bottom row nor the right column holds a pair: no charge
        assertFalse(use(4, 8, 6));
        // The cross through (4,3) holds both 1s, both 2s and both 3s, one 3 on each line; the 4's
        // partner at (6,5) lies off it, and the lone 5 under the cursor stays.
        assertTrue(use(4, 4, 3));
        assertEquals(rows(
            "...*....",
            "........",
            "**.5.4.*",
            "........",
            "...*.4..",
            "...*...."), tiles());
        apply();
    }
}
