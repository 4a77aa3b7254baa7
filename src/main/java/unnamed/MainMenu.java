/*
 * Shows a nine-entry menu, five rows at a time, with an animated icon beside the selected row and
 * looping theme music that picks up the splash screen's position. Key presses move the selection
 * or open the chosen entry's screen through ScreenManager.setScreen. startDance builds the dancer
 * lineup and starts the rhythm game. Selection and scroll position are static, so a new MainMenu
 * reopens at the last chosen entry. unload releases the player and images.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import bravadex.Dancer;
import bravadex.GameState;

public final class MainMenu
extends Scene {
    /**
     * Created only when music is on; null otherwise, which paint and unload check.
     */
    private Player musicPlayer;
    private boolean musicStarted;
    private Image background;
    private int itemSpacing;
    private Image itemBackground;
    private Image selectedBackground;
    private String[] menuLabels = new String[]{"\u6211\u7684\u9020\u578b", "\u5173\u5361\u6545\u4e8b", "\u81ea\u7531\u70ed\u821e", "\u70ed\u821e\u5546\u5e97", "\u6392\u884c\u699c", "\u5173\u4e8e", "\u5e2e\u52a9", "\u6e38\u620f\u8bbe\u7f6e", "\u9000\u51fa\u6e38\u620f"};
    /**
     * Kept within 0 to 8 by keyPressed.
     */
    private static int selectedIndex = 0;
    // Index of the last visible menu entry; five entries are shown at a time.
    private static int scrollBottom = 4;
    private int menuY = 115;
    private int menuX = 110;
    private Image arrowImage;
    /**
     * Steps once per paint from 0 to 10 and then wraps; it picks the icon frame.
     */
    private int animFrame = 5;
    private Image[] optionIcons;
    /**
     * Set once the selected icon has shown its last frame on four paints; it holds the icon still
     * until the selection changes.
     */
    private boolean animFinished;
    private int finishCounter;
    /**
     * Number of dancers in the next game, set by startDance.
     */
    private static int slotCount;
    // Per-stage outfit choice for the opponent dancer.
    private static int[] slotFlags = {-1, 0, 1, 0, 1};

    public MainMenu() {
        try {
            if (!GameState.musicOff) {
                this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Main_Theme.mid"), "audio/midi");
                this.musicPlayer.realize();
                this.musicPlayer.prefetch();
                // A loop count of -1 repeats the theme indefinitely.
                this.musicPlayer.setLoopCount(-1);
                // Continues from the splash screen player's position; the field is zeroed so only
                // this menu uses it.
                if (SplashScreen.musicPosition > 0L) {
                    this.musicPlayer.setMediaTime(SplashScreen.musicPosition);
                    SplashScreen.musicPosition = 0L;
                }
                VolumeControl v = (VolumeControl)this.musicPlayer.getControl("VolumeControl");
                v.setLevel(50);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.background = Image.createImage("/back.jpg");
            this.itemBackground = Image.createImage("/option_01.png");
            this.selectedBackground = Image.createImage("/option_02.png");
            this.arrowImage = Image.createImage("/optionArrow.png");
            // The two lists differ only in the third icon: option2.png in full mode, option_2.png
            // otherwise.
            String[] imagePaths = GameState.fullMode ? new String[]{"/option0.png", "/option1.png", "/option2.png", "/option3.png", "/option4.png", "/option5.png", "/option6.png", "/option7.png", "/option8.png", "/option9.png"} : new String[]{"/option0.png", "/option1.png", "/option_2.png", "/option3.png", "/option4.png", "/option5.png", "/option6.png", "/option7.png", "/option8.png", "/option9.png"};
            this.optionIcons = new Image[10];
            for (int i = 0; i < imagePaths.length; ++i) {
                this.optionIcons[i] = GameUtils.loadImage(imagePaths[i]);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Row pitch is the item background height plus a 2-pixel gap; paint uses it for every
        // row's y offset.
        this.itemSpacing = this.itemBackground.getHeight() + 2;
    }

    @Override
    public final void paint(Painter g) {
        // Playback starts on the first paint, not in the constructor, and only once.
        if (!this.musicStarted && this.musicPlayer != null) {
            try {
                this.musicPlayer.start();
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
            this.musicStarted = true;
        }
        g.setColor(0);
        g.setFont(GameState.smallFont);
        g.drawImage(this.background, 0, 0, 20);
        // The visible window is itemIndex to scrollBottom, five rows; with scrollBottom 6, rows 2
        // to 6 are drawn.
        int itemIndex = scrollBottom - 4;
        // This arrow appears above the list when entries above the window are hidden.
        if (scrollBottom > 4) {
            g.drawImage(this.arrowImage, this.menuX, this.menuY - this.arrowImage.getHeight() - 5, 17);
        }
        // While entries below are hidden (scrollBottom under the last index 8), the arrow is drawn
        // again with transform 1 just under the fifth row.
        if (scrollBottom < 8) {
            g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 1, this.menuX, this.menuY + this.itemSpacing * 5, 17);
        }
        // animFrame runs 0 to 10 and back to 0, an 11-paint cycle.
        if (++this.animFrame > 10) {
            this.animFrame = 0;
        }
        for (int i = itemIndex; i <= scrollBottom; ++i) {
            if (i == selectedIndex) {
                g.drawImage(this.selectedBackground, this.menuX, this.menuY + this.itemSpacing * (i - itemIndex), 17);
                if (this.animFinished || this.animFrame >= 10) {
                    // Show the icon's last frame once the animation has played out.
                    g.drawRegion(this.optionIcons[selectedIndex], this.optionIcons[selectedIndex].getWidth() - 30, 0, 30, 30, 0, this.menuX - 81, this.menuY - 2 + this.itemSpacing * (i - itemIndex), 17);
                    // finishCounter rises only on paints that show the last frame, which happens
                    // once per cycle, so the icon settles on its fourth pass.
                    if (++this.finishCounter > 3) {
                        this.animFinished = true;
                    }
                } else {
                    // Each icon image is a strip of 30-by-30 frames. Entries 3 and 8 use three
                    // frames (x 0, 30, 60) that switch at animFrame 3 and 6; the others use two
                    // frames (x 0, 30) that switch at 5.
                    if (selectedIndex == 3 || selectedIndex == 8) {
                        if (this.animFrame < 3) {
                            g.drawRegion(this.optionIcons[selectedIndex], 0, 0, 30, 30, 0, this.menuX - 81, this.menuY - 2 + this.itemSpacing * (i - itemIndex), 17);
                        } else if (this.animFrame < 6) {
                            g.drawRegion(this.optionIcons[selectedIndex], 30, 0, 30, 30, 0, this.menuX - 81, this.menuY - 2 + this.itemSpacing * (i - itemIndex), 17);
                        } else {
                            g.drawRegion(this.optionIcons[selectedIndex], 60, 0, 30, 30, 0, this.menuX - 81, this.menuY - 2 + this.itemSpacing * (i - itemIndex), 17);
                        }
                    } else if (this.animFrame < 5) {
                        g.drawRegion(this.optionIcons[selectedIndex], 0, 0, 30, 30, 0, this.menuX - 81, this.menuY - 2 + this.itemSpacing * (i - itemIndex), 17);
                    } else {
                        g.drawRegion(this.optionIcons[selectedIndex], 30, 0, 30, 30, 0, this.menuX - 81, this.menuY - 2 + this.itemSpacing * (i - itemIndex), 17);
                    }
                }
            } else {
                g.drawImage(this.itemBackground, this.menuX, this.menuY + this.itemSpacing * (i - itemIndex), 17);
            }
            // Outside full mode entry 2 is drawn in a different colour, and selecting it does
            // nothing.
            if (i == 2 && !GameState.fullMode) {
                g.setColor(10066329);
                g.drawText(this.menuLabels[i], this.menuX, this.menuY + 1 + this.itemSpacing * (i - itemIndex), 17);
                g.setColor(0);
                continue;
            }
            g.drawText(this.menuLabels[i], this.menuX, this.menuY + 1 + this.itemSpacing * (i - itemIndex), 17);
        }
    }

    @Override
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1: 
            case Canvas.KEY_NUM2: {
                // Clamped at 0; the window scrolls up by one when the selection passes its top
                // row, e.g. selection 4 with scrollBottom 8 becomes 3, so scrollBottom becomes 7
                // and rows 3 to 7 show.
                --selectedIndex;
                // Resetting animFrame, finishCounter and animFinished restarts the icon animation
                // for the new entry.
                this.animFrame = 0;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                if (selectedIndex < scrollBottom - 4) {
                    --scrollBottom;
                }
                this.finishCounter = 0;
                this.animFinished = false;
                break;
            }
            case -2: 
            case Canvas.KEY_NUM8: {
                // Clamped at 8; from selection 4 with scrollBottom 4, one press gives 5 > 4, so
                // scrollBottom becomes 5 and rows 1 to 5 show.
                ++selectedIndex;
                this.animFrame = 0;
                if (selectedIndex > 8) {
                    selectedIndex = 8;
                }
                if (selectedIndex > scrollBottom) {
                    ++scrollBottom;
                }
                this.finishCounter = 0;
                this.animFinished = false;
                break;
            }
            case -5: 
            case Canvas.KEY_NUM5: {
                // Entries 5 and 6 open the same InfoScreen class with arguments 1 and 2.
                switch (selectedIndex) {
                    case 0: {
                        ScreenManager.setScreen(new DressingScreen());
                        break;
                    }
                    case 1: {
                        GameState.freeDance = false;
                        ScreenManager.setScreen(new StageSelectScreen());
                        break;
                    }
                    case 2: {
                        if (GameState.fullMode) {
                            ScreenManager.setScreen(new MusicSelectScreen());
                            break;
                        }
                        break;
                    }
                    case 3: {
                        ScreenManager.setScreen(new ShopPanel());
                        break;
                    }
                    case 4: {
                        ScreenManager.setScreen(new RankPanel());
                        break;
                    }
                    case 5: {
                        ScreenManager.setScreen(new InfoScreen(1));
                        break;
                    }
                    case 6: {
                        ScreenManager.setScreen(new InfoScreen(2));
                        break;
                    }
                    case 7: {
                        ScreenManager.setScreen(new SettingsScreen());
                        break;
                    }
                    case 8: {
                        ScreenManager.setScreen(new ExitDialog());
                        break;
                    }
                }
            }
        }
    }

    // Builds the dancer list (the player first, plus an opponent after the first stage or in free dance) and starts the game.
    public static void startDance() {
        // Stage 0 gives only the player; any later stage, or free dance, adds one opponent.
        slotCount = GameState.stage == 0 ? 1 : 2;
        if (GameState.freeDance) {
            slotCount = 2;
        }
        Dancer[] dancers = new Dancer[slotCount];
        dancers[0] = GameState.dancer;
        Random rnd = new Random();
        // In story play the opponent's outfit follows slotFlags for the stage: flag 0 passes true
        // to chooseOutfit, any other flag passes false (stage 2 has flag 1, so false).
        // slotFlags[0] is never read, since stage 0 has no opponent outside free dance.
        for (int i = 1; i < dancers.length; ++i) {
            dancers[i] = new Dancer();
            if (!GameState.freeDance) {
                if (slotFlags[GameState.stage] == 0) {
                    dancers[i].chooseOutfit(true);
                    continue;
                }
                dancers[i].chooseOutfit(false);
                continue;
            }
            // In free dance the loop only creates the opponent and stops; its outfit is chosen
            // below.
            break;
        }
        if (GameState.freeDance) {
            // Free dance picks the outfit flag at random, true or false with equal odds.
            if (rnd.nextInt(2) == 0) {
                dancers[1].chooseOutfit(true);
            } else {
                dancers[1].chooseOutfit(false);
            }
        }
        RhythmGameScreen gameScreen = new RhythmGameScreen(dancers);
        ScreenManager.setScreen(gameScreen);
    }

    @Override
    public final void unload() {
        // Stops, deallocates and closes the player, then drops the image references and requests
        // garbage collection.
        if (this.musicPlayer != null) {
            try {
                this.musicPlayer.stop();
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
            this.musicPlayer.deallocate();
            this.musicPlayer.close();
            this.musicPlayer = null;
        }
        this.background = null;
        this.itemBackground = null;
        this.selectedBackground = null;
        this.optionIcons = null;
        this.arrowImage = null;
        System.gc();
    }
}
