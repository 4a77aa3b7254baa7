// Stand-in for the ad service that ExtendTorpedoMidlet wraps (not rebuilt): it never has an ad to show,
// so isStartScreen() answers false and the game starts at once.
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdvertTorpedoLi extends Canvas {
	private static AdvertTorpedoLi instance;

	public static AdvertTorpedoLi Instance(MIDlet midlet) {
		if (instance == null) {
			instance = new AdvertTorpedoLi();
		}
		return instance;
	}

	public boolean isStartScreen() {
		return false;
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
