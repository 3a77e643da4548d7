/*
 * Round-trips saved state through the record store. Settings, unlocks, story and free ranks, the
 * quit-game record and a mid-stage save are written, the in-memory copies are overwritten, and
 * load() must bring them back. resetRecord() must restore default unlocks and rank rows and drop
 * the quit record.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import game.GameData;
import game.SaveData;
import game.ServiceRegistry;

/** Settings, unlocks, rankings and saves are kept in the record store and read back at start. */
public class RecordsTest {
    /**
     * Starts the host once for the class, before any test reads or writes the store through
     * SaveData.
     */
    @BeforeClass
    public static void start() {
        GameHost.start();
    }

    /** Writes settings, ranks and a quit-game record that differ from the defaults. */
    private static void keepNonDefaults() {
        // Resetting first puts the default rank rows back, so the insert positions asserted later
        // are fixed.
        SaveData.resetRecord();
        GameData.volumeLevel = 2;
        GameData.unlockedRoles = new boolean[] {true, false, true, false, false, true};
        GameData.reachedLevel = 7;
        GameData.topDifficulty = 2;
        GameData.tutorialSeen = true;
        SaveData.saveSystem();
        // Score 10000 falls between the default rows of 12000 and 9000, so it enters at row 1 and
        // pushes the rows below it down one.
        assertTrue(SaveData.addRank(0, 3, 12, 10000));
        // an equal score with a smaller combo goes below
        assertTrue(SaveData.addRank(0, 3, 5, 9000));
        assertTrue(SaveData.addRank(1, 2, 300, 150000));
        // A refused row must leave the table as it was, which the five rows checked after loading
        // rely on.
        assertFalse("below the last entry", SaveData.addRank(0, 3, 1, 1000));
        // as the game writes it when the player quits mid-stage: moves + 1, level, role, rival
        Storage.write("record", new byte[] {4, 5, 2, 3});
    }

    /** Overwrites what load() should bring back. */
    private static void forget() {
        // Each value set here differs from what the first test expects after loading, so a passing
        // check can only come from load().
        GameData.volumeLevel = 0;
        GameData.unlockedRoles = new boolean[6];
        GameData.reachedLevel = GameData.storyLevel = GameData.topDifficulty = 0;
        GameData.tutorialSeen = false;
        GameData.hasSave = false;
        GameData.savedMode = GameData.savedLevel = GameData.savedPlayerRole = GameData.savedRivalRole = 0;
    }

    @Test
    public void settingsRanksAndTheQuitRecordSurviveALoad() {
        keepNonDefaults();
        forget();
        // The store now holds the non-default values, and load() must replace everything forget()
        // cleared.
        SaveData.load();

        assertEquals(2, GameData.volumeLevel);
        assertArrayEquals(new boolean[] {true, false, true, false, false, true}, GameData.unlockedRoles);
        assertEquals(7, GameData.reachedLevel);
        // storyLevel was not set before saving, yet load() must bring it back as 7, the reached
        // level.
        assertEquals(7, GameData.storyLevel);
        assertEquals(2, GameData.topDifficulty);
        assertTrue(GameData.tutorialSeen);

        int[][] story = SaveData.getStoryRank()[3];
        // After the two inserts, 10000 sits below the default 12000. The new 9000 row, with combo
        // 5, sits below the default 9000 row with combo 10, and 6000 is last.
        assertArrayEquals(new int[][] {{10, 12000}, {12, 10000}, {10, 9000}, {5, 9000}, {10, 6000}}, story);
        assertArrayEquals(new int[] {300, 150000}, SaveData.getFreeRank()[2][1]);
        // Inserting at row 1 of free table 2 moves the former row 1, {10, 120000}, down to row 2.
        assertArrayEquals(new int[] {10, 120000}, SaveData.getFreeRank()[2][2]);

        assertTrue(GameData.hasSave);
        // The first byte of the record, 4, reads back as mode 3, one less; the next three bytes
        // give the level and the two roles unchanged.
        assertEquals(3, GameData.savedMode);
        assertEquals(5, GameData.savedLevel);
        assertEquals(2, GameData.savedPlayerRole);
        assertEquals(3, GameData.savedRivalRole);
    }

    @Test
    public void resetRecordClearsUnlocksRanksAndRecord() {
        keepNonDefaults();
        // The reset runs after the non-default save, so it must clear what is already in the
        // store, not only the fields in memory.
        SaveData.resetRecord();
        forget();
        SaveData.load();

        // Only the first role stays unlocked, and topDifficulty comes back as 1 rather than the 0
        // that forget() left.
        assertArrayEquals(new boolean[] {true, false, false, false, false, false}, GameData.unlockedRoles);
        assertEquals(0, GameData.reachedLevel);
        assertEquals(1, GameData.topDifficulty);
        assertFalse(GameData.tutorialSeen);
        assertArrayEquals(new int[] {10, 9000}, SaveData.getStoryRank()[3][1]);
        assertArrayEquals(new int[] {10, 120000}, SaveData.getFreeRank()[2][1]);
        // The quit record written by keepNonDefaults is gone after the reset, so load() leaves
        // hasSave false.
        assertFalse(GameData.hasSave);
        assertEquals(0, GameData.savedLevel);
    }

    @Test
    public void savedStageReadsBackFromTheStore() {
        ImageRepository.loadCoreImages();
        Sprites board = new Sprites(8, 6);
        PlayScreen rival = new PlayScreen(board);
        PlayerState player = new PlayerState();
        // The board, rival and player are registered before init, and the stage save below is
        // compared against data taken from these same objects.
        ServiceRegistry.setBoard(board);
        ServiceRegistry.setRival(rival);
        ServiceRegistry.setStats(player);
        player.init(board, rival);
        board.loadLayout(new byte[] {-1, -1, -1, 0x0F, -1, -1});
        rival.load(new byte[][] {RivalTest.cells(1, 4, 2, 4)});
        player.setPower(37);
        player.addScore(70000);

        // The expected arrays are taken from the rival and the player right after saving, before
        // load() and loadStage() read the store back.
        SaveData.saveStage();
        byte[] thrower = rival.save();
        int[] state = player.toSaveArray();
        SaveData.load();
        SaveData.loadStage();

        assertArrayEquals(thrower, SaveData.getThrowerData());
        assertArrayEquals(state, SaveData.getStatsData());
        // Index 4 of the saved stats array must carry the 70000 score added above.
        assertEquals(70000, SaveData.getStatsData()[4]);
    }
}
