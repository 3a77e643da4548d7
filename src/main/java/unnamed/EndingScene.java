/*
 * Shows the credits text in a TextPanel over the menu backdrop, advancing the panel and the shared
 * background animation on each update until back is pressed. The next screen is then MainMenu(5).
 */
package unnamed;

import game.GameData;
import game.GameInput;

/**
 * Credits scene showing the about text.
 */
public final class EndingScene extends Screen {
    private TextPanel credits;

    public EndingScene() {
        // The '|' and '$' separators are read by TextPanel, so keep them when editing the text.
        credits = new TextPanel(
            "喜羊羊连连看||Ver1.0.0|© 示例工作室||示例发行方授权|示例运营商在中国|大陆从事本游戏的|商业运营。$示例运营商同时负|责处理本游戏运营|的相关客户服务及|技术支持。$开发商：|示例工作室||客服电话：|000-0000-0000||客服邮箱：|service@support.example||非常感谢您的使用！$本软件使用|DynaFont。|DynaFont是|DynaComware|Taiwan Inc.|的注册商标。",
            170, 105);
    }

    /**
     * No assets need loading, so every step reports done.
     */
    public final boolean loadStep(int step) { return true; }

    /**
     * Back only sets exitCode, so the panel and the animation still advance once on that same
     * update before true is returned.
     */
    public final boolean update() {
        if (GameInput.isBackPressed()) exitCode = 2;
        credits.update();
        GameData.advanceAnimation();
        if (exitCode == 2) return true;
        return false;
    }

    public final Screen nextScreen() { return new MainMenu(5); }

    public final void render(Painter painter) {
        Draw.drawImage(painter, ImageRepository.getMenuBackground(1), 0, 0, 0);
        GameData.drawBackground(painter);
        Draw.drawImage(painter, ImageRepository.getUiFrame(3), 160, 124, 3);
        Draw.drawImage(painter, ImageRepository.getMenuBackground(7), 160, 26, 3);
        Draw.drawRegionGrid(painter, ImageRepository.getMenuBackground(10), 0, 5, 1, 7, 0, 160, 22, 3);
        credits.render(painter);
    }
}
