/*
 * Wraps a Mobile Media API Player for one sound resource and tracks its lifecycle in state, using
 * 0 to 4 for unrealized, realized, prefetched, started and closed, the same order as STATE_NAMES.
 * create picks the media type from the file extension and adds each new instance to
 * MusicManager.tracks. Callers must go realize, then prefetch, then start; stop and deallocate
 * step back, and close works from any state. A call from the wrong state only prints a message
 * through logInvalidState and leaves state alone. As its own PlayerListener, it stops a looping
 * track when the audio device is taken and restarts it when the device returns.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
    private static final String[] EXTENSIONS = {".mid", ".wav"};            // 文件名后缀
    /**
     * Parallel to EXTENSIONS, and each id indexes MIME_TYPES, so ".wav" gives 1 and then
     * "audio/x-wav"; the three arrays must stay aligned.
     */
    private static final int[] TYPE_IDS = {0, 1};        // media类型
    private static final String[] MIME_TYPES = {"audio/midi", "audio/x-wav"};// Mobile Media API Specification中定义的MIME类型
    private static final String[] STATE_NAMES = {"UNREALIZED", "REALIZED", "PREFETCHED", "STARTED", "CLOSED"};
    protected String locator;    //文件名
    /**
     * Holds 0 to 4 and indexes STATE_NAMES in logInvalidState, so it must stay in that range.
     */
    private int state;            //  UNREALIZED
    private Player player;
    /**
     * Non-null only from a successful prefetch until deallocate or close.
     */
    private VolumeControl volumeControl;
    private int volume;            //  100%
    private int typeIndex;
    private boolean looping;
    /**
     * Set only when a looping track loses the device, so an interrupted one-shot sound is not
     * restarted when the device returns.
     */
    private boolean resumePending;// 音乐被暂停标识

    public final void playerUpdate(Player player, String event, Object eventData) {
        /*
         * 当有更高优先级的任务需要使用硬件声道时,
         * 音乐暂停。event会收到 deviceUnavailable 事件通知, eventData 为 null.
         *
         */
        if (event.equals("deviceUnavailable")) {
            if (looping) {
                resumePending = true;
            }
            if (state == 3) {
                stop();
            }

        } /*
         * 当更高优先级的任务播放完毕后,
         * 音乐重新开始播放。 event会收到 deviceAvailable 事件通知, eventData 为 null.
         *
         */ else if (event.equals("deviceAvailable")) {
            if (looping && resumePending) {
                // Only a prefetched track is restarted; if it was deallocated or closed in the
                // meantime, the flag is still cleared and nothing plays.
                if (state == 2) {
                    start();
                }
                resumePending = false;
            }
            return;

        }
        /*
         * 当any non looping音乐播放结束, event会收到 endOfMedia 事件通知, eventData 为音乐时长.
         *
         */ else if (event.equals("endOfMedia")) {
            if (!looping) {
                // A track that played to its end is marked prefetched, so start can play it again
                // without a new prefetch.
                state = 2;
            }
            return;

        }

    }
    
    public static SoundPlayer create(String locator) {
        int typeIndex = -1;
        // The extension runs from the last dot, e.g. "bgm.a.mid" gives ".mid"; matching is
        // case-sensitive, so ".MID" finds no type and create returns null.
        String ext = locator.substring(locator.lastIndexOf('.'));// get extension
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (ext.equals(EXTENSIONS[i])) {
                typeIndex = TYPE_IDS[i];
                break;
            }
        }
        if (typeIndex != -1) {
            return new SoundPlayer(locator, typeIndex);
        } else {
            System.out.println(new StringBuffer("error: type not support ").append(locator).toString());
            return null;
        }
    }

    private SoundPlayer(String locator, int typeIndex) {
        this.locator = locator;
        this.typeIndex = typeIndex;
        this.state = 0;
        this.resumePending = false;
        this.volume = 100;
        // Every instance is registered here, before it has been realized.
        MusicManager.tracks.addElement(this);
    }

    // 设置重复模式
    public final void setLooping(boolean looping) {
        this.looping = looping;
    }

    public final boolean isLooping() {
        return looping;
    }

    // 设置音量
    public final void setVolume(int volume) {
        if (this.volume != volume) {
            this.volume = BitmapFont.clampPercent(volume, 0, 100);
            // Before prefetch there is no control, so the stored level is applied when prefetch
            // obtains the control.
            if (volumeControl != null) {
                volumeControl.setLevel(this.volume);
            }
        }
    }

    public final int getState() {
        return state;
    }
    
    /*
     * UNREALIZED -> REALIZED
     */
    public final void realize() {
        switch (state) {
            case 1: // REALIZED
            case 2: // PREFETCHED
            case 3: // STARTED
                logInvalidState("realize", STATE_NAMES[state]);
                break;
            // Realizing from closed builds a fresh Player, because close sets player to null.
            case 0: // UNREALIZED
            case 4: // CLOSED
                try {
                    // On an exception state keeps its old value, so getState still reports the
                    // earlier state and realize can be called again.
                    player = Manager.createPlayer(HelpScreen.loadResource(locator), MIME_TYPES[typeIndex]);
                    player.realize();
                    player.getDuration(); // after realize, before prefetch
                    player.addPlayerListener(this);
                    state = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }

    /*
     * REALIZED -> PREFETCHED
     */
    public final void prefetch() {
        switch (state) {
            case 0: // UNREALIZED
            case 2: // PREFETCHED
            case 3: // STARTED
            case 4: // CLOSED
                logInvalidState("prefetch", STATE_NAMES[state]);
                break;
            case 1: // REALIZED
                try {
                    player.prefetch();
                    volumeControl = (VolumeControl) player.getControl("VolumeControl");
                    volumeControl.setLevel(volume);
                    state = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }

    /*
     * PREFETCHED -> STARTED
     */
    public final void start() {
        switch (state) {
            case 0:
            case 1:
            case 3:
            case 4:
                logInvalidState("start", STATE_NAMES[state]);
                break;
            case 2:
                try {
                    // The loop count is set on every start, so a setLooping change takes effect on
                    // the next start; -1 repeats without end and 1 plays once.
                    player.setLoopCount(looping ? -1 : 1);
                    player.start();
                    state = 3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    /*
     * STARTED -> PREFETCHED
     */
    public final void stop() {
        switch (state) {
            case 0: // UNREALIZED
            case 1: // REALIZED
            case 4: // CLOSED
                logInvalidState("stop", STATE_NAMES[state]);
                return;
            case 2: // PREFETCHED
                break;
            case 3:
                try {
                    player.stop();
                    state = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /*
     * PREFETCHED -> REALIZED
     */
    public final void deallocate() {
        switch (state) {
            case 0: // UNREALIZED
            case 1: // REALIZED
            case 4: // CLOSED
                logInvalidState("deallocate", STATE_NAMES[state]);
                break;
            case 3:
                // Falls through into case 2 after stop has set state to 2, so a started track is
                // stopped and then deallocated in one call.
                stop();
            case 2:
                try {
                    player.deallocate();
                    volumeControl = null;
                    state = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                return;
        }
    }

    public final void close() {
        switch (state) {
            // The cases fall through in a chain: stop, then deallocate, then release and close, so
            // close works from any state and does nothing once closed.
            case 3:
                stop();
            case 2:
                deallocate();
            case 0:
            case 1:
                if (player != null) {
                    player.removePlayerListener(this);
                    player.close();
                    volumeControl = null;
                }
                player = null;
                state = 4;
            case 4:
            default:
        }
    }

    private void logInvalidState(String action, String stateName) {
        // Prints two lines: the locator first, then the refused action and the state name.
        System.out.println(new StringBuffer("error: ").append(locator).toString());
        System.out.println(new StringBuffer("can not call ").append(action).append(" at ").append(stateName).append(" state").toString());
       
    }
}
