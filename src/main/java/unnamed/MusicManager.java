/*
 * Manages one looping music track and a queue of one-shot effects, all SoundPlayer objects moved
 * forward by update, which must be called regularly. play and playEffect only record requests.
 * update swaps pendingTrack into currentTrack, stopping and closing the old player only when its
 * locator differs. It then advances the current player one state per call until it has started.
 * stop and stopForPause tear down the music, and setVolume applies the level to the players in
 * tracks.
 */
package unnamed;

import java.util.Vector;

public final class MusicManager
{
    /**
     * trackFor searches this list for a player with a matching locator, and setVolume applies the
     * volume to every player in it.
     */
    static Vector tracks;
    private static int volume;
    private static boolean musicEnabled;
    private static boolean effectsEnabled;
    private static SoundPlayer currentTrack;
    private static SoundPlayer pendingTrack;
    private static Vector queue;
    private static boolean stoppedForPause;
    /**
     * True once currentTrack has reached the started state; it is cleared whenever a new track is
     * swapped in or the music is stopped.
     */
    private static boolean trackStarted;

    protected static void init() {
        MusicManager.musicEnabled = true;
        MusicManager.stoppedForPause = false;
        MusicManager.tracks = new Vector();
        MusicManager.effectsEnabled = true;
        MusicManager.queue = new Vector();
        MusicManager.volume = 100;
    }

    protected static void update() {
        if (MusicManager.musicEnabled) {
            if (MusicManager.pendingTrack != null) {
                if (MusicManager.currentTrack != null) {
                    // The old player is stopped and closed only when the new request has a
                    // different locator.
                    if (!MusicManager.pendingTrack.locator.equals(MusicManager.currentTrack.locator)) {
                        MusicManager.currentTrack.stop();
                        MusicManager.currentTrack.deallocate();
                        MusicManager.currentTrack.close();
                    }
                }
                MusicManager.currentTrack = MusicManager.pendingTrack;
                MusicManager.pendingTrack = null;
                MusicManager.trackStarted = false;
            }
            // A looping track is checked on every call. A non-looping one is advanced only until
            // it has started.
            if (MusicManager.currentTrack != null && (MusicManager.currentTrack.isLooping() || !MusicManager.trackStarted)) {
                MusicManager.trackStarted = updateTrack(MusicManager.currentTrack);
            }
            // State 3 is the state updateTrack treats as started. A non-looping track that has
            // left it is released and dropped.
            if (MusicManager.currentTrack != null && !MusicManager.currentTrack.isLooping() && MusicManager.trackStarted && MusicManager.currentTrack.getState() != 3) {
                MusicManager.trackStarted = false;
                MusicManager.currentTrack.deallocate();
                MusicManager.currentTrack.close();
                MusicManager.currentTrack = null;
            }
        }
        if (MusicManager.effectsEnabled) {
            // Every queued effect is advanced one state per call. The first one to reach the
            // started state is removed, and the loop stops there so the removal does not shift the
            // remaining indices during the loop.
            for (int i = 0; i < MusicManager.queue.size(); ++i) {
                final SoundPlayer sfx = (SoundPlayer)MusicManager.queue.elementAt(i);
                if (updateTrack(sfx)) {
                    MusicManager.queue.removeElementAt(i);
                    break;
                }
            }
        }
        else {
            // With effects disabled, queued effects are discarded rather than kept for later.
            MusicManager.queue.removeAllElements();
        }
    }

    protected static void stopForPause() {
        // The guard means repeated pause calls stop the music only once, until endPause clears it.
        if (!MusicManager.stoppedForPause) {
            stop();
            MusicManager.stoppedForPause = true;
        }
    }

    /**
     * Clears the flag so the next stopForPause stops music again.
     */
    protected static void endPause() {
        MusicManager.stoppedForPause = false;
    }

    public static void setVolume(final int volume) {
        // Stores the value from BitmapFont.clampPercent with bounds 0 and 100. Players started
        // later get the stored level in updateTrack just before start.
        MusicManager.volume = BitmapFont.clampPercent(volume, 0, 100);
        for (int i = 0; i < MusicManager.tracks.size(); ++i) {
            ((SoundPlayer)MusicManager.tracks.elementAt(i)).setVolume(MusicManager.volume);
        }
    }

    public static void play(final String locator, final boolean looping) {
        // The switch happens on the next update; the looping argument is ignored and music always
        // loops.
        MusicManager.pendingTrack = trackFor(locator);
        MusicManager.pendingTrack.setLooping(true);
    }

    /**
     * Queues a one-shot sound; update starts it without touching the music track.
     */
    public static void playEffect(final String locator) {
        final SoundPlayer effect = trackFor(locator);
        effect.setLooping(false);
        MusicManager.queue.addElement(effect);
    }

    /**
     * The player already made for the locator; tracks not in the list are created fresh.
     */
    private static SoundPlayer trackFor(final String locator) {
        for (int i = 0; i < MusicManager.tracks.size(); ++i) {
            final SoundPlayer track = (SoundPlayer)MusicManager.tracks.elementAt(i);
            if (track.locator.equals(locator)) {
                return track;
            }
        }
        return SoundPlayer.create(locator);
    }

    public static void stop() {
        if (MusicManager.currentTrack != null) {
            MusicManager.currentTrack.stop();
            MusicManager.currentTrack.deallocate();
            MusicManager.currentTrack.close();
        }
        MusicManager.currentTrack = null;
        // Clearing pendingTrack as well drops a play request that update has not yet swapped in.
        MusicManager.pendingTrack = null;
        MusicManager.trackStarted = false;
    }

    // advances the player one state per call; true once it has been started
    private static boolean updateTrack(final SoundPlayer player) {
        // Example: a fresh player in state 0 is realized on one call, prefetched on the next, and
        // on the third gets the volume and is started, returning true. State 4 is realized again
        // like state 0.
        switch (player.getState()) {
            case 0:
            case 4: {
                player.realize();
                return false;
            }
            case 1: {
                player.prefetch();
                return false;
            }
            case 2: {
                player.setVolume(MusicManager.volume);
                player.start();
            }
            // Case 2 has no break and falls into this case, so the call that starts the player
            // already returns true.
            case 3: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
