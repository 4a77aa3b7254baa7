/*
 * Runs a three-item settings menu: scanning storage for audio files, toggling music, and resetting
 * all progress. keyPressed only changes state flags and paint reads them each frame, drawing the
 * menu plus either a scan result box or a reset confirmation; while a dialog flag is set, keys go
 * to that dialog first. Confirming a reset sets resetting, and paint counts frames before calling
 * resetGame, which clears GameState and rewrites SaveStore, HighScores and MediaStore. load must
 * run before paint, and unload drops the images.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import bravadex.FileList;
import bravadex.GameState;

public final class SettingsScreen extends WorldScene {
    private Image backgroundImage;               // 背景大图
    private Image gameSetImage;
    private Image[] optionImages;       //  选项按钮背景
    private String[] menuItems;

    private int itemHeight;          // 选项条目高度
    private int menuOffset;                //菜单位置修正
    private int menuY;                   // 菜单坐标
    private int selectedIndex;               //选中条目的编号
    private Image quitImage;

    private Image frameImage;
    private Image yesImage;
    private Image noImage;
    private Image shadeImage;
    private StringBuffer textBuffer;
    /**
     * Counts paint calls while resetting; the reset runs once it passes 10.
     */
    private int resetCounter;
    /**
     * Set after a scan and cleared by the next key press.
     */
    private boolean showScanResult;
    private boolean showResetConfirm;
    /**
     * Number of scanned entries that matched an audio extension.
     */
    private int foundCount;
    /**
     * Set when the scan throws SecurityException, switching the result box to a permission
     * message.
     */
    private boolean accessDenied;
    private boolean resetting;

    public SettingsScreen() {
        menuItems = new String[]{"搜索存储音乐", "音乐开启", "重置游戏"};
    }

    public final void load() {
        try {
            gameSetImage = Image.createImage("/gameset.png");
            backgroundImage = Image.createImage("/conback.jpg");
            optionImages = new Image[2];
            optionImages[0] = Image.createImage("/option01.png");
            optionImages[1] = Image.createImage("/option02.png");

            // Rows are spaced by the option image height plus 20 pixels; if an image fails to
            // load, the int fields set after it stay 0.
            itemHeight = optionImages[0].getHeight() + 20;
            quitImage = Image.createImage("/quit.png");
            //  菜单起始 Y 坐标修正
            menuOffset = 20;
            // 菜单 起始的 Y 坐标
            menuY = 70;
            // 选中的条目
            selectedIndex = 0;
        } catch (IOException ex) {
            System.out.println("LOAD IMAGE ERROR:  /gameset.jpg");
            ex.printStackTrace();
        }
    }

    // 显示函数
    public final void paint(Painter painter) {
        //设置字体
        painter.setFont(GameState.smallFont);
        // 画背景
        painter.drawImage(backgroundImage);
        painter.drawImage(gameSetImage, 120, 20, 17);
        painter.drawImage(quitImage, 240, 320, 40);
        try {
            for (int index = 0; index < menuItems.length; ++index) {
                // The selected row gets the second option image and the others get the first.
                if (index == selectedIndex) {
                    // The last row uses (index-1)*itemHeight shifted left once; with three items
                    // that is (2-1)*h*2 = 2h, equal to index*h, so rows sit at 90, 90+h and 90+2h
                    // given menuY 70 and menuOffset 20.
                    if (index == menuItems.length - 1) {
                        painter.drawImage(optionImages[1], 120, menuY + ((selectedIndex - 1) * itemHeight << 1) + menuOffset, 17);
                    } else {
                        painter.drawImage(optionImages[1], 120, menuY + (selectedIndex * itemHeight) + menuOffset, 17);
                    }
                } else {
                    if (index == menuItems.length - 1) {
                        painter.drawImage(optionImages[0], 120, menuY + ((index - 1) * itemHeight << 1) + menuOffset, 17);
                    } else {
                        painter.drawImage(optionImages[0], 120, menuY + (index * itemHeight) + menuOffset, 17);
                    }
                }
                if (index == menuItems.length - 1) {
                    painter.drawText(menuItems[index], 120, menuY + ((index - 1) * itemHeight << 1) + menuOffset, 17);
                } else {
                    // Row 1's label follows GameState.musicOff, so the text flips as soon as the
                    // option is toggled.
                    if (index == 1) {
                        if (GameState.musicOff) {
                            painter.drawText("音乐关闭", 120, menuY + (index * itemHeight) + menuOffset, 17);
                        } else {
                            painter.drawText(menuItems[index], 120, menuY + (index * itemHeight) + menuOffset, 17);
                        }
                    } else {
                        painter.drawText(menuItems[index], 120, menuY + (index * itemHeight) + menuOffset, 17);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Dialog text is drawn in black.
        painter.setColor(0);
        if (showScanResult) {
            if (textBuffer == null) {
                textBuffer = new StringBuffer(10);
            }
            // The frame is loaded lazily; on the paint that loads it the result box is not drawn,
            // so it appears from the next frame.
            if (frameImage == null) {
                frameImage = GameUtils.loadImage("/frame.png");
            } else if (!accessDenied) {
                textBuffer.delete(0, textBuffer.length());
                painter.drawImage(frameImage, 120, 100, 17);
                painter.drawText(
                        textBuffer.append("搜索到").append(foundCount).append("首音乐").toString(),
                        120, 140, 17);
            } else {
                painter.drawImage(frameImage, 120, 100, 17);
                // drawWrappedText sets its own font and white colour on the raw Graphics,
                // replacing the black set above.
                GameUtils.drawWrappedText(painter.getGraphics(), "此应用软件被设为不允许访问用户数据,请修改设置", 30, 135, 180, GameState.tinyFont);
            }
        } else if (showResetConfirm) {
            if (frameImage == null) {
                frameImage = GameUtils.loadImage("/frame.png");
            }
            // Shade, yes and no images are loaded together on first use, keyed off yesImage being
            // null.
            if (yesImage == null) {
                try {
                    shadeImage = Image.createImage("/black.png");
                    yesImage = Image.createImage("/yn01.png");
                    noImage = Image.createImage("/yn02.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // The shade image is tiled over the 30 by 40 grid of 8-pixel steps behind the dialog.
            GameUtils.fillTiles(painter.getGraphics(), shadeImage);
            painter.drawImage(frameImage, 120, 100, 17);
            painter.setFont(GameState.tinyFont);
            if (!resetting) {
                painter.drawText("是否重置?如果重置,则", 120, 120, 17);
                painter.drawText("所有数据将重新初始化", 120, 140, 17);
                painter.drawImage(yesImage, 0, 320, 36);
                painter.drawImage(noImage, 240, 320, 40);
            } else {
                painter.drawText("重置中,请稍候", 120, 130, 17);
                // Each paint while resetting adds one; on the 11th such paint the counter exceeds
                // 10, resetGame runs and the dialog closes, so the waiting message shows for about
                // ten frames.
                resetCounter++;
                if (resetCounter > 10) {
                    this.resetGame();
                    resetCounter = 0;
                    showResetConfirm = false;
                    resetting = false;
                    System.out.println("游戏已重置");
                }
            }
        }
    }

    // 将所有游戏数据恢复为初始值并写回存储
    private void resetGame() {
        // In-memory state is reset first so the writes below store the fresh arrays; both
        // stage-level arrays start with -1 in all five entries.
        GameState.stage = 0;
        GameState.boyStagesCleared = 0;
        GameState.girlStagesCleared = 0;
        GameState.outfit = null;
        GameState.outfit = new int[6];
        GameState.fullMode = false;
        GameState.girlStageLevels = null;
        GameState.girlStageLevels = new int[]{-1, -1, -1, -1, -1};
        GameState.boyStageLevels = null;
        GameState.boyStageLevels = new int[]{-1, -1, -1, -1, -1};
        GameState.coins = 0;
        GameState.toolCounts = null;
        GameState.toolCounts = new int[3];
        GameState.isBoy = false;
        GameState.musicOff = false;
        GameState.prizesWon = null;
        GameState.prizesWon = new int[10];
        GameState.prizesClaimed = null;
        GameState.prizesClaimed = new int[10];
        GameState.goodsBought = null;
        GameState.goodsBought = new int[5];
        GameState.clothes = GameState.girlClothes;
        GameState.dancer.outfitParts[5] = null;
        GameState.dancer.loadDefaultParts(0, 0, 0, 0, 0, 0);
        // Saved records are rewritten only if the store opens; record 15 gets coins as the text 0,
        // and records 22 and 13 are zeroed.
        if (SaveStore.openStore()) {
            System.out.println("不正常1");
            SaveStore.writeRecord22(0);
            System.out.println("不正常2");
            SaveStore.writeRecord6(GameState.outfit);
            SaveStore.writeRecord17(GameState.girlStageLevels);
            SaveStore.writeRecord16(GameState.boyStageLevels);
            SaveStore.writeRecord15(0);
            SaveStore.writeRecord20(GameState.goodsBought);
            SaveStore.writeRecord18(GameState.prizesWon);
            SaveStore.writeRecord19(GameState.prizesClaimed);
            SaveStore.writeRecord13(0);
            SaveStore.writeRecord21(GameState.toolCounts);
            SaveStore.closeStore();
        }
        if (HighScores.openStore()) {
            HighScores.initRecords();
            HighScores.closeStore();
        }
        // deleteStore is reached only when MediaStore could be opened, and the store is closed
        // first.
        if (MediaStore.openStore()) {
            MediaStore.closeStore();
            MediaStore.deleteStore();
        }
    }

    public final void keyPressed(int key) {
        // While the scan result is shown, any key just closes it.
        if (showScanResult) {
            showScanResult = false;
            return;
        }
        // While the reset dialog is up, only -7 (closes it) and -6 (starts the reset finished in
        // paint) act; other keys are swallowed.
        if (showResetConfirm) {
            switch (key) {
                case -7: {
                    showResetConfirm = false;
                    break;
                }
                case -6: {
                    resetting = true;
                    break;
                }
            }
            return;
        }
        // -5 and KEY_NUM5 activate the selected row, -1/KEY_NUM2 and -2/KEY_NUM8 move the
        // selection with wrap-around, and -7 returns to MainMenu.
        switch (key) {
            case -5:
            case Canvas.KEY_NUM5: {
                switch (selectedIndex) {
                    case 0: {
                        try {
                            accessDenied = false;
                            final String root = "E:/";
                            // The media list is rebuilt from scratch: the store is deleted, the
                            // seven built-in titles are written first, then matching entries found
                            // under root are appended.
                            MediaStore.deleteStore();
                            if (MediaStore.openStore()) {
                                MediaStore.writeRecord("Fly Up");
                                MediaStore.writeRecord("Canon Rock");
                                MediaStore.writeRecord("星空许愿");
                                MediaStore.writeRecord("花蝴蝶");
                                MediaStore.writeRecord("雪地冒险");
                                MediaStore.writeRecord("Para Para");
                                MediaStore.writeRecord("爱无止尽");
                                MediaStore.closeStore();
                            }
                            FileList files;
                            final int count = (files = new FileList(root)).getCount();
                            int found = 0;
                            for (int fileIndex = 0; fileIndex < count; ++fileIndex) {
                                final String name;
                                final int length;
                                // Names shorter than four characters are skipped; the last four
                                // characters are lower-cased before comparison, so "Track.MID"
                                // matches ".mid".
                                if ((length = (name = files.getEntry(fileIndex)).length()) > 3) {
                                    final String ext = name.substring(length - 4, length).toLowerCase();
                                    for (int extIndex = 0; extIndex < GameUtils.audioExtensions.length; ++extIndex) {
                                        // The store is opened and closed around each single write;
                                        // since the extensions are distinct, a name is counted at
                                        // most once.
                                        if (ext.equals(GameUtils.audioExtensions[extIndex]) && MediaStore.openStore()) {
                                            MediaStore.writeRecord(name);
                                            MediaStore.closeStore();
                                            ++found;
                                        }
                                    }
                                }
                            }
                            foundCount = found;
                        } catch (IOException ex) {
                            foundCount = 0;
                            ex.printStackTrace();
                        } catch (SecurityException ex2) {
                            accessDenied = true;
                            ex2.printStackTrace();
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                        }
                        // The result box opens whatever the outcome of the scan.
                        showScanResult = true;
                        break;
                    }
                    case 1: {
                        GameState.musicOff = !GameState.musicOff;
                        break;
                    }
                    case 2: {
                        showResetConfirm = true;
                        break;
                    }
                }
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                // Moving up from row 0 wraps to the last row, 2.
                --selectedIndex;
                if (selectedIndex < 0) {
                    selectedIndex = menuItems.length - 1;
                    break;
                }
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                // Moving down from row 2 wraps to row 0.
                ++selectedIndex;
                if (selectedIndex > menuItems.length - 1) {
                    selectedIndex = 0;
                    break;
                }
                break;
            }
            case -7: {
                // Leaves settings by installing a new MainMenu as the current screen.
                ScreenManager.setScreen(new MainMenu());
                break;
            }
        }
    }

    public final void keyReleased(int key) {
    }

    // 释放图片
    public final void unload() {
        // Requires optionImages to have been created by load, or the element assignments below
        // throw; ends with a hint to run garbage collection.
        frameImage = null;
        textBuffer = null;
        gameSetImage = null;
        backgroundImage = null;
        optionImages[0] = null;
        optionImages[1] = null;
        optionImages = null;
        shadeImage = null;
        System.gc();
    }
}
