/*
 * Lifecycle contract for a game state: enter, leave, update and draw.
 */
package com.calvotor.mobile.framework;

import unnamed.Painter;

public interface GameState {
   void enter();

   void leave();

   void update();

   void draw(Painter painter);
}
