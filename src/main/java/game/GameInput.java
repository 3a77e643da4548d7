package game;

import unnamed.KeyState;
import unnamed.TripleFlags;

public final class GameInput {
   private static TripleFlags leftButton;
   private static TripleFlags rightButton;

   public static final void initButtons() {
      // Touch areas are 48 by 46 at y 274, one at the left edge and one at x 192; initButtons must
      // run before any press or touch query.
      leftButton = new TripleFlags(0, 274, 48, 46);
      rightButton = new TripleFlags(192, 274, 48, 46);
   }

   public static final boolean isConfirmPressed() {
      // Confirm also answers to key code 1, the left soft key, while back is bound only to key
      // code 2, the right soft key, and its touch area.
      return KeyState.isPressed(2112) || KeyState.isPressed(1) || leftButton.isTouched();
   }

   public static final boolean isBackPressed() {
      return KeyState.isPressed(2) || rightButton.isTouched();
   }

   public static final boolean isLeftPressed() {
      return KeyState.isPressed(1040);
   }

   public static final boolean isRightPressed() {
      return KeyState.isPressed(4128);
   }

   public static final boolean isUpPressed() {
      return KeyState.isPressed(260);
   }

   public static final boolean isDownPressed() {
      return KeyState.isPressed(16392);
   }

   public static final boolean isLeftTouched() {
      return leftButton.isTouched();
   }

   public static final boolean isRightTouched() {
      return rightButton.isTouched();
   }
}
