package unnamed;

public final class IntroPanel extends Screen {
    private Screen next;
    private int frame;
    private int spacing;

    public IntroPanel(Screen next) {
        this.next = next;

        ImageRepository.loadCoreImages();
        frame = 0;
        spacing = 30;
    }

    public final boolean loadStep(int step) {
        return false;
    }

    /**
     * Steps the animation one frame per call and passes the frame number to the next screen. It
     * finishes after the 11th call.
     */
    public final boolean update() {
        next.loadStep(frame);
        frame++;
        return frame == 11;
    }

    public final void render(Painter g) {
        // Each frame adds one more tile per row, spaced 30 apart. The top row goes rightward from
        // 30, and the bottom row goes leftward from 290, offset vertically in alternate steps.
        Draw.fillScreen(g, 0);

        // Top row, y alternates with (i % 2)
        for (var i = 0; i < frame; i++) {
            Draw.drawRegionGrid(
                g,
                ImageRepository.getUiFrame(0),
                0,  // col
                0,  // row
                2,  // cols
                1,  // rows
                0,  // transform
                spacing * (i + 1),           // x
                86 - 20 * (i % 2),           // y
                3
            );
        }

        // Bottom row, laid out from the right, y alternates with ((i+1) % 2)
        for (var i = 0; i < frame; i++) {
            Draw.drawRegionGrid(
                g,
                ImageRepository.getUiFrame(0),
                1,  // col
                0,  // row
                2,  // cols
                1,  // rows
                0,  // transform
                320 - spacing * (i + 1),     // x
                154 + 20 * ((i + 1) % 2),    // y
                3
            );
        }
    }

    public final Screen nextScreen() {
        return next;
    }
}
