package unnamed;

import com.calvotor.mobile.framework.MFMain;

/**
 * Main game thread loop.
 * Initializes all subsystems, runs the game loop with a 30 ms frame interval,
 * and handles pause/exit states.
 */
final class GameLoop implements Runnable {
    public final void run() {
        GameApp.clearDirty();
        GameApp.clearReady();
        GameApp.clearExitRequested();
        GameApp.resetCounter();
        // Seeds the frame timestamp before the first frame is drawn.
        GameApp.setTimestamp(System.currentTimeMillis());
        GameApp.canvas.repaint();
        GameApp.canvas.serviceRepaints();
        Painter.initFonts();
        MusicManager.init();
        KeyState.clear();
        GameApp.clearPaused();

        // Each pass is one frame. The body sits inside a try so that a failing frame is logged and
        // the loop keeps running.
        while (!GameApp.isExitRequested()) {
            try {
                // Synchronized input update
                synchronized(GameApp.gameLoop) {
                    // KeyState is updated while holding gameLoop, so it cannot interleave with
                    // other code that locks the same object.
                    KeyState.update();
                }

                // Audio
                MusicManager.update();

                // Pause handling
                if (GameApp.isPaused()) {
                    // A timeout of zero or less turns off automatic expiry of the pause.
                    if (GameApp.getTimeOffset() > 0 &&
                        System.currentTimeMillis() - GameApp.getTimestamp() > GameApp.getTimeOffset()) {
                        GameApp.markEnded();
                        GameApp.clearPaused();
                    }
                    if (GameApp.isVibrating()) {
                        GameApp.vibrate();
                    }
                }

                // Renderer setup
                if (GameApp.getRenderer() != null) {
                    GameApp.getRenderer().flushOffset(0, 0);
                    // Resets the offset and clips to the 320x240 screen, so drawing state from the
                    // previous frame does not carry over.
                    GameApp.getRenderer().setClip(0, 0, 320, 240);
                }

                // Render current screen or device suspend
                if (GameApp.isSuspended()) {
                    // While suspended, screens are neither updated nor painted; only the suspend
                    // view is drawn.
                    if (MFMain.getInstance().logicDeviceSuspend()) {
                        GameApp.resume();
                    }
                    MFMain.getInstance().drawDeviceSuspend(GameApp.getRenderer());
                } else {
                    if (GameApp.getPendingState() != null) {
                        GameApp.setActiveState(GameApp.getPendingState());
                        GameApp.getActiveState().enter();
                        GameApp.clearPendingState();
                    }

                    // While loading, the screen is still painted but not updated.
                    if (!GameApp.isBlocked()) {
                        GameApp.getActiveState().update();
                    }

                    if (GameApp.getRenderer() != null) {
                        GameApp.getActiveState().draw(GameApp.getRenderer());
                    }
                }

                // Repaint
                if (!GameApp.isExitRequested()) {
                    GameApp.canvas.repaint();
                    GameApp.canvas.serviceRepaints();
                }
            } catch (Throwable t) {
                // Catching Throwable keeps the loop alive after Errors as well as Exceptions.
                t.printStackTrace();
                GameApp.noop(t.toString());
            }

            // Frame rate limiting (~30 FPS)
            do {
                // The do-while always sleeps at least once, in 10 ms steps, until 30 ms have
                // passed since the frame timestamp.
                try { Thread.sleep(10L); } catch (Exception e) {}
            } while (System.currentTimeMillis() - GameApp.getTimestamp() < 30L);
            GameApp.setTimestamp(System.currentTimeMillis());
        }

        // Cleanup
        if (GameApp.getPendingUrl() != null) {
            // A pending URL is opened only after the loop ends, just before the app is destroyed.
            GameApp.openUrl(GameApp.getPendingUrl(), false);
        }
        MFMain.getInstance().notifyDestroyed();
    }
}
