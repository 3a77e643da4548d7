package unnamed;

import java.util.Vector;

import game.ServiceRegistry;

/**
 * Holds the link animations (Tracks) between a removal and their payout to the score and the rival.
 */
public final class Cursor {
    private final Vector tracks = new Vector();

    /** Drops every track without paying it out. */
    public void reset() {
        tracks.removeAllElements();
    }

    public void addLink(int[] coords, BoardSlot[] slots, int chain, int total) {
        tracks.addElement(new Track(coords, slots, chain, total));
    }

    /** Steps each track toward the rival and drops the completed ones. */
    public void update() {
        // The rival is looked up every frame, so tracks head for where its piece is now.
        PlayScreen rival = ServiceRegistry.getRival();
        for (int i = 0; i < tracks.size(); i++) {
            Track track = (Track) tracks.elementAt(i);
            track.update(rival.getPieceX(), rival.getPieceY());
            if (track.isComplete()) {
                // Stepping i back keeps the track that slid into slot i from being skipped.
                tracks.removeElementAt(i--);
            }
        }
    }

    public boolean isDone() {
        return tracks.isEmpty();
    }

    public void draw(Painter painter) {
        for (int i = 0; i < tracks.size(); i++) {
            ((Track) tracks.elementAt(i)).draw(painter);
        }
    }

    /** Pays out every unfinished track at once and drops them, as before a save. */
    public void collectAll() {
        for (int i = 0; i < tracks.size(); i++) {
            ((Track) tracks.elementAt(i)).collectRemaining();
        }
        // reset comes after the payout, since it drops tracks unpaid.
        reset();
    }
}
