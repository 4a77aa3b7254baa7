/*
 * Runs the start-up sequence: logo images swapped at timed points, then after six seconds a prompt
 * where one of two keys decides whether music plays. The choice goes into GameState.musicOff. A
 * further key press hands the theme player's position to MainMenu through musicPosition and
 * switches to the menu. unload releases the images and player.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import bravadex.GameState;

public final class SplashScreen
extends Scene {
    private Image logo;
    private Image ddaLogo;
    private Player player;
    // Playback position handed over to the main menu's music player.
    public static long musicPosition;
    /**
     * Time of load; every phase in paint and keyPressed is measured from it.
     */
    private long loadTime;
    private int blinkTimer;
    /**
     * Set by the first valid key after six seconds; after that any key leaves the screen.
     */
    private boolean choiceMade;
    /**
     * Logo phase: 2 after the first swap, 3 after the second.
     */
    private int stage;

    @Override
    public final void load() {
        try {
            this.logo = Image.createImage("/logo/logo.png");
            this.ddaLogo = Image.createImage("/DDA-Logo.jpg");
            if (!GameState.musicOff) {
                // Created only if music is on at load time.
                this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/Main_Theme.mid"), "audio/midi");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.loadTime = System.currentTimeMillis();
    }

    @Override
    public final void paint(Painter g) {
        g.setColor(16777215);
        g.fillRect(0, 0, 400, 400);
        // 320 - h >> 1 parses as (320 - h) >> 1, centring the logo vertically within a 320-pixel
        // height at x 120.
        g.drawImage(this.logo, 120, 320 - this.logo.getHeight() >> 1, 17);
        // After one second the logo is replaced by logo1.png; stage moves to 2, so this block does
        // not reload it.
        if (!this.choiceMade && System.currentTimeMillis() - this.loadTime > 1000L) {
            this.stage = 1;
            if (this.logo != null && this.stage == 1) {
                this.logo = null;
                this.stage = 2;
                System.gc();
                try {
                    this.logo = Image.createImage("/logo/logo1.png");
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After four seconds, and only from stage 2, the logo becomes IG.png.
        if (!this.choiceMade && System.currentTimeMillis() - this.loadTime > 4000L && this.logo != null && this.stage == 2) {
            this.logo = null;
            System.gc();
            this.stage = 3;
            try {
                this.logo = Image.createImage("/IG.png");
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        // From six seconds on, a black screen with the question and two key labels at the bottom
        // corners covers the logos; once the choice is made, ddaLogo is drawn over it.
        if (System.currentTimeMillis() - this.loadTime > 6000L) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(16777215);
            g.drawText("\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f", 120, 160, 17);
            g.drawText("\u5f00", 0, 320, 36);
            g.drawText("\u5173", 240, 320, 40);
            if (this.choiceMade) {
                g.drawImage(this.ddaLogo, 0, 0, 0);
            }
        }
        if (this.choiceMade) {
            // blinkTimer cycles 0 to 10, and the prompt shows while it is 5 or less, about half of
            // each cycle.
            if (++this.blinkTimer > 10) {
                this.blinkTimer = 0;
            }
            if (this.blinkTimer <= 5) {
                g.setFont(GameState.largeFont);
                g.setColor(0);
                g.drawText("(\u6309\u4efb\u610f\u952e\u7ee7\u7eed)", 120, 266, 17);
            }
        }
    }

    @Override
    public final void keyPressed(int keyCode) {
        // Keys are ignored until six seconds have passed.
        if (System.currentTimeMillis() - this.loadTime > 6000L) {
            // Checked before the key is handled, so the press that records the choice does not
            // also leave the screen; only a later press does.
            if (this.choiceMade) {
                if (this.player != null) {
                    musicPosition = this.player.getMediaTime();
                }
                ScreenManager.setScreen(new MainMenu());
                ScreenManager.setScreen(new MainMenu());
            }
            if (!this.choiceMade) {
                // Key -7 turns music off and -6 turns it on; other keys leave the choice open.
                switch (keyCode) {
                    case -7: {
                        GameState.musicOff = true;
                        this.choiceMade = true;
                        break;
                    }
                    case -6: {
                        GameState.musicOff = false;
                        this.choiceMade = true;
                    }
                }
            }
        }
    }

    @Override
    public final void keyReleased(int keyCode) {
    }

    @Override
    public final void unload() {
        // Stops, deallocates and closes the player, then drops both images.
        if (this.player != null) {
            try {
                this.player.stop();
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
            this.player.deallocate();
            this.player.close();
            this.player = null;
        }
        this.ddaLogo = null;
        this.logo = null;
    }
}
