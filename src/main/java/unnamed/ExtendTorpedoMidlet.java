/*
 * Shows the advert screen advSlip ahead of the inherited MIDlet's screen. startApp records the
 * first screen found on the display and shows advSlip when isStartScreen() is true; startOriginApp
 * later restores the recorded screen, first running the inherited start if none was recorded.
 */
package unnamed;

import bravadex.AngelMIDlet_G_N73;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

public class ExtendTorpedoMidlet extends AngelMIDlet_G_N73 {
	AdvertTorpedoLi advSlip = AdvertTorpedoLi.Instance(this);
	/**
	 * Read while the fields are initialized, so it may be null; startApp fills it in later.
	 */
	Displayable originCanvas = Display.getDisplay(this).getCurrent();// 拷贝原始画面
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		super.destroyApp(unconditional);
	}
	public void pauseApp() {
		super.pauseApp();
	}
	public void startApp() {
		Displayable currentCanvas = Display.getDisplay(this).getCurrent();
		if(originCanvas == advSlip) {
			super.startApp();
			return;
		} else if(currentCanvas != null && originCanvas == null) {
			originCanvas = currentCanvas;
		}
        if(advSlip.isStartScreen()){
        	Display.getDisplay(this).setCurrent(advSlip);
        }
        else
        	super.startApp();
	}
	public void startOriginApp(){
		if(originCanvas == null) {
			super.startApp();
			originCanvas = Display.getDisplay(this).getCurrent();
			// Rereads the display until advSlip is no longer current, so the screen restored below
			// is the app's own.
			while(originCanvas == advSlip) {
				originCanvas = Display.getDisplay(this).getCurrent();
			}
		}
		Display.getDisplay(this).setCurrent(originCanvas);
		// If setCurrent left the screen hidden, the inherited start runs again.
		if(!originCanvas.isShown())
			super.startApp();
	}
	public void destroyOriginApp() throws MIDletStateChangeException {
		destroyApp(true);
	}
}
