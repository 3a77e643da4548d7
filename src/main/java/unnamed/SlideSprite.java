/*
 * Moves a 12-pixel dot from its start toward x 328 and the shared y target, finishing once x
 * reaches 308. Each update first waits three ticks, then closes about a sixteenth of each gap plus
 * 3 pixels; draw shows cell 0 before the first update and cell 1 after.
 */
package unnamed;

public final class SlideSprite {
    /**
     * Static, so all sprites share it, and each new sprite resets it to 170.
     */
    public static int target;
    private int x;
    private int y;
    private boolean started;
    private int delay;
    private boolean finished;

    public SlideSprite(int startX, int startY) {
        x = startX;
        y = startY;
        target = 170;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean update() {
        if (finished) {
            return false;
        }

        if (!started) {
            delay = 3;
            started = true;
        }

        if (delay > 0) {
            delay--;
        } else {
            if (y < target) {
                // E.g. y 100 moving toward 170 steps by 70 / 16 + 3 = 7, to 107.
                y += ((target - y) / 16) + 3;
            } else if (y > target) {
                y += ((target - y) / 16) - 3;
            }

            x += ((328 - x) / 16) + 3;
        }

        // Returns true only on the tick that finishes; later calls return false.
        if (x >= 308) {
            finished = true;
            return true;
        }

        return false;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void draw(Painter g) {
        if (finished) {
            return;
        }

        if (!started) {

            g.drawImageRegion(
                ImageRepository.getEffectDot(0),
                0, 0,
                12, 12,
                0,
                x, y,
                3
            );

        } else {

            g.drawImageRegion(
                ImageRepository.getEffectDot(0),
                12, 0,
                12, 12,
                0,
                x, y,
                3
            );
        }
    }
}
