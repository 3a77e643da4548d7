package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen the game loop draws to: frames are drawn into a 320x240 off-screen image through the
 * renderer, and paint shows that image. Keys go to KeyState under the loop's lock.
 */
final class GameCanvas extends Canvas {
    private Image buffer;

    protected void paint(Graphics g) {
        // Made on the first paint, which also hands the buffer's graphics to GameApp as the
        // renderer.
        if (buffer == null) {
            buffer = Image.createImage(320, 240);
            GameApp.setRenderer(Painter.create(buffer.getGraphics(), 0, 0));
        }
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        // The same lock GameHost.hold takes, so key changes from different threads do not
        // interleave.
        synchronized (GameApp.gameLoop) {
            KeyState.press(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        synchronized (GameApp.gameLoop) {
            KeyState.release(keyCode);
        }
    }
}
