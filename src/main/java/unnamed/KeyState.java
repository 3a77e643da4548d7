/*
 * Tracks held keys as a bit mask and, once per update, works out which keys went down since the
 * previous update. press and release change only the live mask down. update copies it into current
 * and sets pressed to the bits that are set now but were not set at the last update. So isPressed
 * reports a held key only until the next update, and clear resets all four masks.
 */
package unnamed;

public final class KeyState
{
    private static int down;
    private static int previous;
    private static int current;
    private static int pressed;

    public static final void clear() {
        KeyState.down = 0;
        KeyState.previous = 0;
        KeyState.current = 0;
        KeyState.pressed = 0;
    }

    /**
     * bit may combine several flags; the result is true if any of them was newly pressed at the
     * last update.
     */
    public static final boolean isPressed(final int bit) {
        return (KeyState.pressed & bit) != 0x0;
    }

    protected static final void update() {
        KeyState.current = KeyState.down;
        // keys that went down since the previous update
        KeyState.pressed = (~KeyState.previous & KeyState.current);
        // Example: previous 0b0100 and down 0b0110 give pressed 0b0010; a following update with
        // down unchanged gives pressed 0.
        KeyState.previous = KeyState.current;
    }

    protected static final void press(final int key) {
        // Codes keyBit does not list map to 0, so pressing or releasing them leaves down
        // unchanged.
        final int bit = keyBit(key);
        KeyState.down |= bit;
    }

    protected static final void release(final int key) {
        final int bit = keyBit(key);
        KeyState.down &= ~bit;
    }

    /**
     * Each listed key code maps to its own distinct power of two, so codes can be combined in one
     * mask; any other code gets 0.
     */
    private static final int keyBit(final int key) {
        switch (key) {
            case -1: {
                return 4;
            }
            case -2: {
                return 8;
            }
            case -3: {
                return 16;
            }
            case -4: {
                return 32;
            }
            case -5: {
                return 64;
            }
            case -6: {
                return 1;
            }
            case -7: {
                return 2;
            }
            case 110: {
                return 32768;
            }
            case 109: {
                return 131072;
            }
            case 121: {
                return 512;
            }
            case 117: {
                return 262144;
            }
            case 118: {
                return 8192;
            }
            case 98: {
                return 16384;
            }
            case 106: {
                return 65536;
            }
            case 102: {
                return 1024;
            }
            case 104: {
                return 4096;
            }
            case 103: {
                return 2048;
            }
            case 114: {
                return 128;
            }
            case 116: {
                return 256;
            }
            default: {
                return 0;
            }
        }
    }
}
