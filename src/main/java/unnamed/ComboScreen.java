package unnamed;

import game.GameData;
import game.GameInput;
import game.SaveData;

public class ComboScreen extends Screen{

    private int tabIndex;
    private int songIndex;
    private int storyIndex;
    /**
     * Up and down move tabIndex while this is 0 and the active list while it is 1.
     */
    private int focusMode; // 左栏焦点 | 右栏焦点
    /**
     * Set to 8 on a left press and counted down once per update; drawn nonzero it shows the
     * highlighted left arrow.
     */
    private int leftFlashTimer;  // 变小
    /**
     * Set to 8 on a right press and counted down the same way, for the right arrow.
     */
    private int rightFlashTimer; // 变大
    
    public ComboScreen(){
    	reset();
    }
    
    public void reset(){
    	this.tabIndex = 0;
        this.songIndex = 0; //当前选择游戏项
        this.focusMode = 0; //0:左 1:右
        // Runs from the constructor as well, so the screen always opens on tab 0 with the left
        // column focused. storyIndex is not reset here.
        GameData.setSoftKeys(-1, 3);
    }
    
    public final boolean loadStep(int step){ return true; }
    
    public void handleInput(){
        if (GameInput.isUpPressed()) {
            this.focusMode = 0;
        } else if (GameInput.isDownPressed()) {
            this.focusMode = 1;
        } else if (GameInput.isLeftPressed()) {
            this.leftFlashTimer = 8;
            if (this.focusMode == 0) {
                this.tabIndex--;
                if (this.tabIndex == -1) {
                    // Only two tabs exist, so tabIndex wraps from -1 to 1 and from 2 to 0.
                    this.tabIndex = 1; // 娱乐 | 剧情
                }
            } else {
                if (this.tabIndex == 1) {
                    this.songIndex--;
                    if (this.songIndex == -1) {
                        // songIndex ranges over 0..topDifficulty inclusive, which is topDifficulty+1
                        // entries; it wraps to the last entry from -1 and back to 0 past it.
                        this.songIndex = GameData.topDifficulty;
                    }
                } else {
                    this.storyIndex--;
                    if (this.storyIndex == -1) {
                        // The upper bound rounds reachedLevel down to even and adds one, e.g.
                        // reachedLevel 5 gives 5 and reachedLevel 4 gives 5, so the range is 0..5.
                        this.storyIndex = (GameData.reachedLevel / 2 << 1) + 1; // last story entry
                    }
                }
            }
        } else if (GameInput.isRightPressed()) {
            this.rightFlashTimer = 8;
            if (this.focusMode == 0) {
                this.tabIndex++;
                if (this.tabIndex == 2) {
                    this.tabIndex = 0;
                }
            } else {
                if (this.tabIndex == 1) {
                    this.songIndex++;
                    if (this.songIndex == GameData.topDifficulty + 1) {
                        this.songIndex = 0;
                    }
                } else {
                    this.storyIndex++;
                    // Must stay one above the bound used on the up wrap so both directions cover
                    // the same range.
                    if (this.storyIndex == (GameData.reachedLevel / 2 << 1) + 2) { // entry count
                        this.storyIndex = 0;
                    }
                }
            }
        }
        if (GameInput.isBackPressed()) { // 回退到主菜单
            // A nonzero value of 2 makes update return true, which hands control to nextScreen.
            this.exitCode = 2;
        }
    }
    public boolean update() {
        handleInput();
        // The shared animation advances every frame whatever the input.
        GameData.advanceAnimation();
        if (leftFlashTimer > 0) {
            leftFlashTimer--;
        }
        if (rightFlashTimer > 0) {
            rightFlashTimer--;
        }
        if (this.exitCode == 2) {
            return true;
        } else {
            return false;
        }
    }

    public Screen nextScreen(){
        return new MainMenu(3);
    }
    
    public void render(Painter painter){

        Draw.drawImage(painter, ImageRepository.getMenuBackground(2), 0, 0, 0); 
        GameData.drawBackground(painter);

        Draw.drawImage(painter, ImageRepository.getUiFrame(4), 160, 132, 3);
        Draw.drawImage(painter, ImageRepository.getMenuBackground(8), 160, 20, 3);

        Draw.drawRegionGrid(painter, ImageRepository.getUiFrame(7), 0, tabIndex, 1, 2, 0, 160, 68, 3);
        if (this.tabIndex == 0) { // 剧情
            // storyIndex is split into a row chosen by storyIndex/2 and a cell chosen by
            // storyIndex%2; e.g. 3 draws frame 1 of the first strip and frame 1 of the second.
            Draw.drawRegionGrid(painter, ImageRepository.getUiFrame(8), 0, storyIndex / 2,1, 6, 0, 169, 91, 10);
            Draw.drawRegionGrid(painter, ImageRepository.getUiFrame(10), 0, storyIndex % 2,1, 2, 0, 171, 91, 6);
        } else {
            Draw.drawRegionGrid(painter, ImageRepository.getUiFrame(9), 0, songIndex, 1, 3, 0, 160, 91, 3); // 娱乐
        }
        for (int i = 0; i < 5; i++) { // 5种难度
            Draw.drawRegionGrid(painter, ImageRepository.getMenuBackground(13), 0, i, 1, 5, 0, 66, 116 + i * 20, 20); // 难度
            if (this.tabIndex == 0) { // 剧情
                // Both rank tables are indexed by the current list position and then difficulty
                // 0..4, so every index has to stay inside the table bounds.
                Draw.drawBitmapText(painter, ImageRepository.getFont(),
                    new StringBuffer().append(SaveData.getStoryRank()[storyIndex][i][0]).append("\u8fde\u51fb").toString(),
                    186, 116 + i * 20, 24);
                Draw.drawBitmapText(painter, ImageRepository.getFont(), new StringBuffer().append("").append(SaveData.getStoryRank()[storyIndex][i][1]).toString(), 256, 116 + i * 20, 24);
            } else { // 娱乐
                Draw.drawBitmapText(painter, ImageRepository.getFont(),
                    new StringBuffer().append(SaveData.getFreeRank()[songIndex][i][0]).append("\u8fde\u51fb").toString(),
                    186, 116 + i * 20, 24);
                Draw.drawBitmapText(painter, ImageRepository.getFont(),
                    new StringBuffer().append("").append(SaveData.getFreeRank()[songIndex][i][1]).toString(),
                    256, 116 + i * 20, 24);
            }
        }
        Draw.drawImage(painter, ImageRepository.getMenuBackground(9), 112, 114, 3);
        // The arrow pair sits at y 70 beside the tab and at y 92 beside the list, which shows
        // where focus is.
        if (this.focusMode == 0) { // 左栏焦点
            if (leftFlashTimer > 0) {
                Draw.drawImage(painter, ImageRepository.getUiFrame(11), 108, 70, 3);
            } else {
                Draw.drawImage(painter, ImageRepository.getUiFrame(12), 108, 70, 3);
            }
            if (rightFlashTimer > 0) {
                Draw.drawImageMirrored(painter, ImageRepository.getUiFrame(11), 212, 70, 3);
            } else {
                Draw.drawImageMirrored(painter, ImageRepository.getUiFrame(12), 212, 70, 3);
            }
        } else { // 右栏焦点
            if (leftFlashTimer > 0) {
                Draw.drawImage(painter, ImageRepository.getUiFrame(11), 108, 92, 3);
            } else {
                Draw.drawImage(painter, ImageRepository.getUiFrame(12), 108, 92, 3);
            }
            if (rightFlashTimer > 0) {
                Draw.drawImageMirrored(painter, ImageRepository.getUiFrame(11), 212, 92, 3);
            } else {
                Draw.drawImageMirrored(painter, ImageRepository.getUiFrame(12), 212, 92, 3);
            }
        }
    }
  
}
