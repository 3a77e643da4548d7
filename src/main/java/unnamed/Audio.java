package unnamed;

import game.GameData;

/**
 * The game's sounds by id. Music ids loop on MusicManager's track; the other ids play once through
 * its effect queue.
 */
public final class Audio {
    public static final int MUSIC_TITLE = 0;
    public static final int MUSIC_STAGE = 1;
    public static final int MUSIC_ENDING = 2;
    public static final int MUSIC_CREDITS = 3;
    /** The dialogue tracks, MUSIC_TALK + 0 and MUSIC_TALK + 1. */
    public static final int MUSIC_TALK = 4;
    /** Ids from SOUND_ALERT on are one-shot sounds. */
    public static final int SOUND_ALERT = 6;
    public static final int SOUND_CLEAR = 7;
    public static final int SOUND_PUZZLE_START = 8;

    /**
     * Indexed by id, so the order must follow the constants above: talk0 and talk1 sit at
     * MUSIC_TALK and MUSIC_TALK + 1.
     */
    private static final String[] locators = {
        "/sound/title.mid", "/sound/stage.mid", "/sound/ending.mid", "/sound/credits.mid",
        "/sound/talk0.mid", "/sound/talk1.mid", "/sound/alert.mid", "/sound/clear.mid",
        "/sound/puzzle.mid"
    };

    /** The music id playing or paused, -1 for none. */
    public static int currentTrack;

    public static void init() {
        currentTrack = -1;
    }

    /**
     * Negative ids are ignored. The volume level is applied first, since it is loaded after init.
     */
    public static void play(int id) {
        if (id < 0) {
            return;
        }
        setVolumeLevel(GameData.volumeLevel);
        // Only music ids are kept in currentTrack, so a one-shot sound never replaces the track
        // resumeAll restarts.
        if (id < SOUND_ALERT) {
            currentTrack = id;
            MusicManager.play(locators[id], true);
        } else {
            MusicManager.playEffect(locators[id]);
        }
    }

    public static void stop() {
        MusicManager.stop();
        currentTrack = -1;
    }

    /** Stops the music but keeps currentTrack, so resumeAll can start it again. */
    public static void pauseAll() {
        MusicManager.stop();
    }

    public static void resumeAll() {
        // With no track, currentTrack is -1, which play ignores.
        play(currentTrack);
    }

    /** Level 0..3 (off, low, medium, high) gives volume 0, 33, 66 or 100. */
    public static void setVolumeLevel(int level) {
        // Multiplying before dividing keeps levels 1 and 2 at 33 and 66; level / 3 * 100 would
        // give 0 for both.
        MusicManager.setVolume(level * 100 / 3);
    }
}
