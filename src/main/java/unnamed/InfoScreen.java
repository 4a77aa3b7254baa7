/*
 * Shows either the about page (page 1) or the help page (any other page value) over a background
 * image, with a quit image drawn near the bottom right. load fetches the two images, paint draws
 * them with a title and a wrapped body text, and unload clears them again. Key code -7 replaces
 * this screen with the main menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import bravadex.GameState;
import bravadex.UiText;

/**
 * 关于(1)与帮助(2)界面
 *
 */
public final class InfoScreen extends Scene {
    private static final String HELP = "方向键或数字键选择: 上 = 2  下 = 8  左 = 4  右 = 6。"
            + "舞蹈中按箭头对应的键, 红色箭头按反方向; 箭头全部按对后, 小球移到HIT时按确定键或5得分。"
            + "道具: *键炸弹, 0键完美节拍, #键儿童餐。左软键暂停/继续, 右软键返回。";
    private int page;
    private Image backgroundImage;
    private Image quitImage;

    public InfoScreen(int page) {
        this.page = page;
    }

    public final void load() {
        try {
            backgroundImage = Image.createImage("/conback.jpg");
            quitImage = Image.createImage("/quit.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void paint(Painter painter) {
        painter.drawImage(backgroundImage);
        painter.setFont(GameState.largeFont);
        painter.setColor(16776960);
        // The anchor 17 equals MIDP's Graphics.HCENTER | Graphics.TOP.
        painter.drawText(page == 1 ? UiText.aboutText : UiText.helpText, 120, 20, 17);
        // Page 1 takes UiText.caption as its body and every other page takes the HELP string.
        GameUtils.drawWrappedText(painter.getGraphics(), page == 1 ? UiText.caption : HELP, 20, 60, 200, GameState.smallFont);
        painter.drawImage(quitImage, 240, 320, 40);
    }

    public final void keyPressed(int keyCode) {
        // Key code -7 is the only key handled here, and every other key is ignored.
        if (keyCode == -7) {
            ScreenManager.setScreen(new MainMenu());
        }
    }

    public final void unload() {
        backgroundImage = null;
        quitImage = null;
    }
}
