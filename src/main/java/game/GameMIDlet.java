/*
 * Concrete MIDlet that gives the framework one GameLoop, built with this MIDlet, as entry state
 * and replaces the suspend logic and suspend screen.
 */
package game;

import com.calvotor.mobile.framework.GameState;
import com.calvotor.mobile.framework.MFMain;

import unnamed.Draw;
import unnamed.Painter;

public class GameMIDlet extends MFMain {
   private GameLoop entryState = new GameLoop(this);

   public GameState getEntryGameState() {
      return entryState;
   }

   public boolean logicDeviceSuspend() {
      // Unlike the base class, which checks a key press, this returns true on every call.
      return true;
   }

   public void drawDeviceSuspend(Painter painter) {
      Draw.drawBox(painter, 0, 320, 240, 0, 0);
   }
}
