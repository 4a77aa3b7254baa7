/*
 * Full-screen exit confirmation scene: paint blacks out the screen and draws the prompt plus two
 * soft-key labels, and keyPressed either ends the game on key -6 or returns to a new MainMenu on
 * key -7, ignoring other keys.
 */
package unnamed;

import bravadex.AngelMIDlet_G_N73;

/**
 * 模拟退出界面
 *
 */
public final class ExitDialog extends Scene {
	private String message = "\u60a8\u786e\u5b9a\u9000\u51fa\u6e38\u620f\u5417\uff1f";
	private int anchor = 17;

	public void load() {
	}

	public void paint(Painter pnter) {
		pnter.setFont(bravadex.GameState.tinyFont);
		pnter.setColor(0);
		// The fixed 240 by 320 fill matches the text positions below, which centre the prompt at
		// 120,160.
		pnter.fillRect(0, 0, 240, 320);
		pnter.setColor(16777215);
		pnter.drawText(this.message, 120, 160, this.anchor);
		pnter.drawText(bravadex.UiText.okText, 0, 320, 36);
		pnter.drawText(bravadex.UiText.backText, 240, 320, 40);
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
			case -6://确定出程序
				AngelMIDlet_G_N73.exitGame();
				break;

			case -7:
				ScreenManager.setScreen(new MainMenu());
				break;
		}
	}

	public void unload() {
	}
}
