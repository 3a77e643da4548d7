/*
 * Runs a start-up splash and a closing info screen as static state machines driven by per-frame
 * calls. onConfirm and onCancel only raise flags; update reads them for one frame and clears them
 * at its end, and render draws whatever state update left. update loads the soft-key sheet, logo
 * and reel images a step at a time and prepares MIDI music. It then waits for a sound yes/no
 * choice, spins three reel columns to a stop, frees everything and reports 3. updateMenu and
 * renderMenu form a separate two-step pair for the closing screen, sharing softImage, the key
 * flags and drawFrame.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AppContext
{
    private static boolean initialized = false;

    private static boolean confirmFlag;
    private static boolean cancelFlag;

    private static Bitmap softImage;
    private static Bitmap lastImage;

    private static Bitmap logoImage;
    private static Bitmap[] images;
    /**
     * Flipped on every render call during the reel phases, so the spin flicker follows the render
     * rate, not elapsed time.
     */
    private static boolean blink = false;

    /**
     * Base unit in ms: the reels start at 1500, 1000 and 2000 ms, and the final hold lasts until a
     * timer passes 3000 ms.
     */
    private static final int countdownDuration = 1000;
    private static final int startDelay = 0;
    /**
     * Minimum time in state 1, counted from its first frame, so the loading frames count toward
     * it.
     */
    private static final int endDelay = 2000;

    private static int timeAccum;
    private static Bitmap soundImage;
    /**
     * Time left in ms before each reel column stops; set in state 0 and counted down in phase 1 of
     * state 3.
     */
    private static int[] countdowns = new int[3];
    /**
     * Final image index shown by reel column k once its countdown is 200 ms or less.
     */
    private static int[] columnOrder = new int[]{2, 0, 1};
    /**
     * Next entry of imagePaths to load; the value imagePaths.length means the music is next, and
     * one past it means loading is done.
     */
    private static int loadIndex;
    /**
     * 0 first load, 1 remaining loads under the logo, 2 sound prompt, 3 reel animation; render
     * switches on the same values.
     */
    private static int state = 0;
    private static int subState = 0;
    private static long lastFrameTime;
    private static long nowTime;
    private static long deltaTime;

    /**
     * Milliseconds spent in phase 0 of state 3, starting from startDelay.
     */
    private static int phaseTime;
    /**
     * Step of state 3: 0 slide-in and music start, 1 reels counting down, 2 final hold.
     */
    private static int phase;
    /**
     * Used in different units: ms in state 1, a frame count in phase 0 that drives the slide
     * offset, and ms again in phase 2, where it continues from the phase 0 count.
     */
    private static int frameTimer;
    private static Player midiPlayer;
    /**
     * Set by the sound choice and cleared once the start is attempted, so the player is started at
     * most once.
     */
    private static boolean playMusic;
    /**
     * Label rows for the left and right soft key, read by drawFrame.
     */
    private static int[] offsets = new int[2];

    private static final String[] imagePaths = new String[]{
        "/standard/cmcc.png",
        "/standard/sp.png",
        "/standard/cp.png",
        "/standard/bg.png",
        "/standard/des0.png",
        "/standard/des1.png",
        "/standard/roll0.png",
        "/standard/roll1.png",
        "/standard/roll2.png"
    };

    public static void onConfirm()
    {
        confirmFlag = true;
    }

    public static void onCancel()
    {
        cancelFlag = true;
    }

    // Splash sequence: load images and music, ask about sound, then run the reel animation.
    // Returns 1 or 2 when sound was switched on or off, 3 when the sequence has finished.
    public static int update()
    {
        nowTime = System.currentTimeMillis();
        // Caps the step at 100 ms, so a stall, or the first call while lastFrameTime is still 0,
        // advances timers by at most one step.
        if((deltaTime = nowTime - lastFrameTime) > 100L)
            deltaTime = 100L;
        int result = 0;
        switch(state)
        {
        case 0:
            // A fresh array each time the sequence starts; slots 1 onward stay null until state 1
            // fills them.
            images = new Bitmap[imagePaths.length];
            setOffsets(0, 0);
            // One try covers all five loads, so a failure leaves that image and every later one in
            // this block null; the sequence still moves on to state 1.
            try
            {
                String path = "/standard/soft.png";
                byte data[] = GameProgress.loadBytes(path);
                softImage = Bitmap.fromBytes(data);
                path = "/standard/gamelogo.png";
                data = GameProgress.loadBytes(path);
                logoImage = Bitmap.fromBytes(data);
                path = "/standard/sound.png";
                data = GameProgress.loadBytes(path);
                soundImage = Bitmap.fromBytes(data);
                path = "/standard/star.png";
                data = GameProgress.loadBytes(path);
                Bitmap.fromBytes(data);
                path = imagePaths[0];
                data = GameProgress.loadBytes(path);
                images[0] = Bitmap.fromBytes(data);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            phaseTime = startDelay;
            phase = 0;
            // Reels stop in the order middle (1000), left (1500), right (2000); the right one
            // reaching 0 also ends phase 1.
            countdowns[0] = 3 * countdownDuration / 2;
            countdowns[1] = countdownDuration;
            countdowns[2] = 2 * countdownDuration;
            loadIndex = 1;
            state = 1;
            break;

        case 1:
            // Counts from the first frame of state 1, so time spent loading counts toward
            // endDelay.
            frameTimer += deltaTime;
            // one image per frame, then the music, then wait out the logo time
            if(loadIndex < imagePaths.length)
            {
                String path;
                try
                {
                    path = imagePaths[loadIndex];
                    byte data[] = GameProgress.loadBytes(path);
                    images[loadIndex] = Bitmap.fromBytes(data);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                // Advanced even when the load failed, so a missing file is skipped rather than
                // retried.
                loadIndex++;
            } else
            if(loadIndex == imagePaths.length)
            {
                // The music is tried once; without a player the splash goes on silent.
                loadIndex++;
                try
                {
                    InputStream midiStream = AppContext.class.getResourceAsStream("/standard/sound.mid");
                    midiPlayer = Manager.createPlayer(midiStream, "audio/midi");
                    midiPlayer.realize();
                    midiPlayer.prefetch();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            } else
            if(frameTimer >= endDelay)
            {
                loadIndex = 0;
                // Reset so phase 0 of state 3 counts its frames from zero.
                frameTimer = 0;
                state = 2;
                setOffsets(1, 2);
            }
            break;

        case 2:
            // If both keys arrive in the same frame, confirm wins.
            if(confirmFlag)
            {
                playMusic = true;
                state = 3;
                setOffsets(0, 0);
                result = 1;
            } else
            if(cancelFlag)
            {
                playMusic = false;
                state = 3;
                setOffsets(0, 0);
                result = 2;
            }
            break;

        case 3:
            int j;
            switch(phase)
            {
            case 0:
                phaseTime += deltaTime;
                frameTimer++;
                // phaseTime starts at 0 and must exceed 100 while each step is at most 100, so
                // this takes at least two frames, e.g. 60 then 120.
                if(phaseTime > 100)
                {
                    if(playMusic)
                    {
                        try
                        {
                            // Levels run 0 to 100; a missing player or control throws here, is
                            // printed, and the animation goes on silent.
                            VolumeControl volumeControl = (VolumeControl)midiPlayer.getControl("VolumeControl");
                            volumeControl.setLevel(38);
                            midiPlayer.start();
                        }
                        catch(Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        playMusic = false;
                    }
                    phase = 1;
                }
                break;

            case 1:
                // A countdown that drops below zero is set to 0 on the next frame; e.g. 40 left
                // and a 100 ms step gives -60, then 0.
                for(j = 0; j < 3; j++)
                    if(countdowns[j] > 0)
                        countdowns[j] -= deltaTime;
                    else
                        countdowns[j] = 0;

                // The right reel starts highest, so by the time it reads 0 the other two have
                // already been clamped to 0.
                if(countdowns[2] == 0)
                    phase = 2;
                break;

            case 2:
                frameTimer += deltaTime;
                // The hold starts from the few frames counted in phase 0, so it ends slightly
                // before 3000 ms of real time.
                if(frameTimer > 3 * countdownDuration)
                {
                    // Drops every reference so the images and player can be collected, and puts
                    // state back to 0, so a further update call starts the whole sequence again.
                    softImage = null;
                    logoImage = null;
                    soundImage = null;
                    for(j = 0; j < images.length; j++)
                        images[j] = null;

                    images = null;
                    if(midiPlayer != null)
                        midiPlayer.close();
                    midiPlayer = null;
                    state = 0;
                    System.gc();
                    result = 3;
                }
                break;

            default:
                break;
            }
            break;
        }
        // Stored after the switch so the next frame's delta is measured from this one.
        lastFrameTime = nowTime;
        // Key flags last one frame: a press that this update did not act on is dropped.
        resetInput();
        return result;
    }

    public static void render(Painter canvas, int width, int height)
    {
        canvas.setColor(0);
        canvas.fillRect(0, 0, 320, 240);
        switch(state)
        {
        case 0:
        default:
            break;

        case 1:
            // images[0] was loaded in state 0, so it is ready before state 1 draws it.
            canvas.drawImage(logoImage, 160, 110, 33);
            canvas.drawImage(images[0], 160, 120, 17);
            break;

        case 2:
            canvas.drawImage(soundImage, 160, 223, 33);
            canvas.drawImage(logoImage, 160, 110, 33);
            canvas.drawImage(images[0], 160, 120, 17);
            break;

        case 3:
            // images[3] is the backdrop behind the reels in every phase.
            canvas.drawImage(images[3], 160, 120, 3);
            switch(phase)
            {
            default:
                break;

            case 0:
                // The three images sit at x 108, 160 and 212, the same columns as the reels, and
                // slide down 5 px per frame counted in phase 0.
                canvas.drawImage(images[0], 120 - 12, 120 + frameTimer * 5, 3);
                canvas.drawImage(images[4], 120 + 40, 120 + frameTimer * 5, 3);
                canvas.drawImage(images[5], 120 + 92, 120 + frameTimer * 5, 3);
                break;

            case 1:
            case 2:
                blink = !blink;
                // Each reel has three looks by time left: above 800 ms it alternates images 6 and
                // 7, from 201 to 800 image 8 shows only on every other frame, and at 200 or less
                // it shows its final image.
                for(int k = 0; k < 3; k++)
                    if(countdowns[k] > 800)
                    {
                        if(blink)
                            canvas.drawImage(images[6], 120 + 40 + 52 * (k - 1), 111, 3);
                        else
                            canvas.drawImage(images[7], 120 + 40 + 52 * (k - 1), 111, 3);
                    } else
                    if(countdowns[k] > 200)
                    {
                        if(blink)
                            canvas.drawImage(images[8], 120 + 40 + 52 * (k - 1), 111, 3);
                    } else
                    {
                        // small bounce as the reel settles
                        int bounce;
                        // countdown/50 maps 200..0 ms to 4..0, giving offsets 8, 6, -2, 2, 0; e.g.
                        // 120 ms gives 2, so the image sits 2 px above its rest row at 113.
                        if(countdowns[k] / 50 == 2)
                            bounce = -2;
                        else
                            bounce = (countdowns[k] / 50) << 1;
                        // x = 160 + 52*(k-1) puts the reels at 108, 160 and 212.
                        canvas.drawImage(images[columnOrder[k]], 120 + 40 + 52 * (k - 1), bounce + 113, 3);
                    }

                break;
            }
            break;
        }
        // Soft-key labels are drawn over every state, including state 0 when nothing else is.
        drawFrame(canvas, 320, 240);
    }

    private static void setOffsets(int left, int right)
    {
        offsets[0] = left;
        offsets[1] = right;
    }

    // draws the soft key labels; offsets pick the label row for the left and right key
    private static void drawFrame(Painter canvas, int w, int h)
    {
        // softImage is null before the first load and after the sequence ends, so no labels are
        // drawn then.
        if(softImage != null)
        {
            int rowHeight = 17;
            // Only the bottom 17-px strip is drawable, and each offset step lifts the sheet by one
            // 17-px row, so a different band of soft.png shows in it.
            canvas.setClip(0, h - rowHeight, w, rowHeight);
            canvas.drawImage(softImage, 0, h - offsets[0] * rowHeight, 20);
            canvas.drawImage(softImage, w, h - offsets[1] * rowHeight, 24);
            // Restores the full-screen clip so later drawing is not confined to the strip.
            canvas.setClip(0, 0, w, h);
        }
    }

    /**
     * Returns 1 while the closing screen should stay and 0 once either key is pressed; the first
     * call loads soft.png and last.png and sets label rows 3 and 4.
     */
    public static int updateMenu(boolean flag)
    {
        switch(subState)
        {
        case 0:
            try
            {
                String path = "/standard/soft.png";
                byte data[] = GameProgress.loadBytes(path);
                softImage = Bitmap.fromBytes(data);
                path = "/standard/last.png";
                data = GameProgress.loadBytes(path);
                lastImage = Bitmap.fromBytes(data);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            subState = 1;
            setOffsets(3, 4);
            break;

        case 1:
            if(confirmFlag)
            {
                // Confirm and cancel both release the two images and end the screen the same way.
                clearImages();
                return 0;
            }
            if(cancelFlag)
            {
                clearImages();
                return 0;
            }
            break;
        }
        resetInput();
        return 1;
    }

    public static void renderMenu(Painter canvas, int width, int height)
    {
        canvas.setColor(0);
        canvas.fillRect(0, 0, 320, 240);
        if(lastImage != null)
            canvas.drawImage(lastImage, 320 >> 1, 0, 17);
        drawFrame(canvas, 320, 240);
        // The text is drawn only once loading has finished, in subState 1.
        switch(subState)
        {
        case 1:
            // '|' separates the lines of the text
            String text = "更多精彩游戏|尽在游戏频道||wap.portal.example";
            int lineIndex = 0;
            canvas.setFont(0);
            canvas.setColor(0xffffff);
            int centerX = 320 >> 1;
            // Starts three line heights above the centre so the four lines sit around the middle.
            int top = (240 >> 1) - 3 * canvas.lineHeight();
            // Each pass draws the part before the next '|' and drops it; an empty part from '||'
            // becomes a blank line, and the part after the last '|' is drawn after the loop,
            // giving four lines here.
            do
            {
                if(text.indexOf("|") == -1)
                    break;
                String line;
                if(text.indexOf("|") == 0)
                {
                    line = "";
                    text = text.substring(1);
                } else
                {
                    int separator = text.indexOf("|");
                    line = text.substring(0, separator);
                    text = text.substring(separator + 1);
                }
                canvas.drawText(line, centerX, top + lineIndex * canvas.lineHeight(), 17);
                lineIndex++;
            } while(true);
            canvas.drawText(text, centerX, top + lineIndex * canvas.lineHeight(), 17);
            break;

        default:
            break;
        }
    }

    public static String getServerUrl() {
        return "http://games.example/gamecms/go/jpgd";
    }

    /**
     * Releases only the two closing-screen images; the splash images are released by update.
     */
    private static void clearImages()
    {
        lastImage = null;
        softImage = null;
    }

    private static void resetInput()
    {
        confirmFlag = false;
        cancelFlag = false;
    }
}
