/*
 * Runs a three-step song picker: an intro view, a paged list of song titles read from SongList,
 * and a tempo panel where the player adjusts the BPM while the chosen song plays. Two flags pick
 * the step: musicSelectActive switches from the intro to the list, and tempoMode lays the tempo
 * panel over the list. keyPressed moves between the steps and owns the media Player, creating it
 * when the tempo panel opens and stopping and closing it when the panel is left. The inherited
 * painted flag keeps the list backdrop from being redrawn once the panel's black overlay is down,
 * and clearing it forces a full redraw. Confirming in the panel stores the song index in GameState
 * and opens StageSelectScreen.
 */
package unnamed;

import bravadex.GameState;
import bravadex.SongList;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.TempoControl;

public final class MusicSelectScreen extends Scene {

    /**
     * Starting BPM for each built-in song, indexed by selectedIndex; songs on the memory card take
     * their tempo from the file's TempoControl instead.
     */
    private int[] presetTempos = {122, 135, 120, 134, 136, 153, 135};

    /**
     * Non-null only between opening the tempo panel and leaving it; both exit keys stop, release
     * and null it, and pause and resume act on it only while it exists.
     */
    private Player player = null;

    /**
     * Obtained only for memory-card songs, after realize and prefetch, so their BPM can be read.
     */
    private TempoControl tempoControl;

    private SongList musicLoader;

    private int musicCount;                // 歌曲总数

    private String[] musicNames;         // 歌曲名称数组

    private Image backgroundImage;         // 背景图
    private Image continueButton;           // "继续" 按钮
    private Image cancelButton;             // "取消" 按钮
    private Image blackImage;               // 黑色覆盖
    private Image panelBackground;         // 乐曲列表面板背景
    private Image titleImage;		     // 标题图片

    private Image[] frameImages;	     // 歌曲选择框
    private Image signImage;		     // 当前选中标记
    private int frameX;			     // 框X坐标
    /**
     * Pages count from 1; page p shows list indices (p - 1) * itemsPerPage up to p * itemsPerPage
     * - 1.
     */
    private int pageNumber;                // 当前页码
    private int itemsPerPage;              // 每页显示项数
    private int selectedIndex;             // 当前选中项索引
    /**
     * Advanced once per painted frame of the selected row; values 1 to 4 show the left half of
     * signImage, 5 to 9 the right half, and 10 resets it, giving a ten-frame blink.
     */
    private int signFrame;		     // 标记动画帧

    private boolean musicSelectActive;     // 是否处于音乐选择界面
    private boolean tempoMode;             // 是否进入节奏/BPM 调整界面

    private Image frameImage;              // 我的节奏窗口框
    private int frameOffsetX;		     // 窗口X偏移
    private int frameOffsetY;		     // 窗口Y偏移
    private Image tempoSetImage;	     // "设定BPM" 标题
    private Image tempoUnitImage;	     // "拍" 拉杆滑块
    private Image tempoBarImage;	     // 节奏条底图
    private Image tempoLightImage;	     // 拍子指示灯
    private Image numberImage;		     // 数字字库图片
    private int digitWidth;                // 单个数字宽度
    private int digitHeight;               // 单个数字高度
    /**
     * X offset of the slider on the tempo bar; it moves in steps of 30 between 12 and 132,
     * starting at the middle stop 72.
     */
    private int tempoUnitOffset;           // 拍滑块偏移量
    private int tempoLightFrameWidth;      // 灯帧宽度
    private int tempoLightHeight;          // 灯帧高度
    /**
     * Each step right lowers it by 1 and each step left raises it by 1, so a faster tempo moves
     * the beat light faster.
     */
    private int tempoLightPeriod = 8;      // 灯闪烁周期
    private int tempoLightIndex;           // 当前灯索引
    private int tempoLightTimer;           // 灯周期计时
    private int tempo;                     // 实际BPM

    /**
     * Reads the song titles first so musicCount is known for paging, then loads the images in one
     * try block that prints any failure; the layout values after it are measured from those
     * images.
     */
    public final void load() {
        musicLoader = new SongList();
        musicNames = musicLoader.getTitles();
        musicCount = musicNames.length;

        itemsPerPage = 6;
        pageNumber = 1;

        frameImages = new Image[2];

        try {
            backgroundImage = Image.createImage("/freeDance.jpg");
            continueButton = Image.createImage("/continue01.png");
            cancelButton = Image.createImage("/cancel01.png");
            titleImage = Image.createImage("/selectmusic.png");
            panelBackground = Image.createImage("/conback.jpg");
            signImage = Image.createImage("/musicsign.png");

            frameImages[0] = Image.createImage("/musicframe01.png");
            frameImages[1] = Image.createImage("/musicframe02.png");

            blackImage = Image.createImage("/black.png");
            tempoBarImage = Image.createImage("/tempobar.png");
            tempoUnitImage = Image.createImage("/tempounit.png");
            frameImage = Image.createImage("/frame.png");
            tempoLightImage = Image.createImage("/tempolight.png");
            tempoSetImage = Image.createImage("/temposet.png");
            numberImage = Image.createImage("/number01.png");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Centers the list frames on the 240-pixel-wide screen, e.g. a 200-pixel frame gives x =
        // 20.
        frameX = (240 - frameImages[0].getWidth()) >> 1;
        // tempolight.png holds three equal frames side by side; paintTempoPanel draws the first
        // for an unlit light and the second for a lit one.
        tempoLightFrameWidth = tempoLightImage.getWidth() / 3;
        tempoLightHeight = tempoLightImage.getHeight();
        // Centers the tempo window on the 240 by 320 screen.
        frameOffsetX = (240 - frameImage.getWidth()) >> 1;
        frameOffsetY = (320 - frameImage.getHeight()) >> 1;
        tempoUnitOffset = 72;
        // The digit strip is indexed by digit value, so each digit is a tenth of its width and
        // digit d starts at d * digitWidth.
        digitWidth = numberImage.getWidth() / 10;
        digitHeight = numberImage.getHeight();
    }

    /**
     * Draws up to three layers in order: the intro view or the song list, the tempo panel over the
     * list when tempoMode is set, and the cancel button on top of both.
     */
    public final void paint(Painter gr) {
        if (!musicSelectActive) {
            gr.drawImage(backgroundImage);
            gr.drawImage(continueButton, 0, 320 - continueButton.getHeight(), 0);
        }

        // 渲染音乐选择界面
        if (musicSelectActive) {
            gr.setFont(GameState.largeFont);

            // While painted is set the backdrop, frames and counter stay as earlier frames left
            // them; only the titles and the tempo panel are drawn again.
            if (!painted) {
                // 绘制面板背景
                gr.drawImage(panelBackground, 0, 0, 0);
                // 绘制标题
                gr.drawImage(titleImage, 240 >> 1, 15, Graphics.HCENTER | Graphics.TOP);

                // 绘制本页中的各项背景框
                for (int i = 0; i < itemsPerPage; i++) {
                    // Converts slot i on this page to a list index; slots past the last song stay
                    // empty, e.g. with 14 songs page 3 fills only slots 0 and 1.
                    if ((i + itemsPerPage * (pageNumber - 1)) < musicCount) {
                        if (selectedIndex == (i + itemsPerPage * (pageNumber - 1))) {

                            // Rows sit the frame height plus a 3-pixel gap apart from y = 60; the
                            // selected row's slot is its index minus the page's first index.
                            gr.drawImage(frameImages[0], frameX,
                                    60 + ((selectedIndex - itemsPerPage * (pageNumber - 1)) * (frameImages[0].getHeight() + 3)),
                                    0);

                            // 绘制选中标记 (动画)
                            if ((++signFrame) < 5) {
                                gr.drawRegion(signImage, 0, 0, signImage.getWidth() >> 1, signImage.getHeight(),
                                        Sprite.TRANS_NONE, frameX,
                                        60 + ((selectedIndex - itemsPerPage * (pageNumber - 1)) * (frameImages[0].getHeight() + 3)),
                                        0);
                            } else if (signFrame < 10) {
                                gr.drawRegion(signImage, signImage.getWidth() >> 1, 0, signImage.getWidth() >> 1,
                                        signImage.getHeight(), Sprite.TRANS_NONE, frameX,
                                        60 + ((selectedIndex - itemsPerPage * (pageNumber - 1)) * (frameImages[0].getHeight() + 3)),
                                        0);
                            } else {
                                // On the tenth frame no sign is drawn and the cycle starts over.
                                signFrame = 0; // 重置动画
                            }
                        } else {
                            gr.drawImage(frameImages[1], frameX,
                                    60 + i * (frameImages[0].getHeight() + 3),
                                    0);
                        }
                    }
                }
                // 绘制当前序号 (例如 "1 / 10")
                gr.drawText((selectedIndex + 1) + " / " + musicCount, 240 >> 1, 280,
                        Graphics.HCENTER | Graphics.TOP);
            }
            // 绘制歌曲名称
            drawNames(gr, musicNames, 240 >> 1, 65, 35, itemsPerPage, pageNumber);
        }

        // 渲染节奏(BPM)窗口
        if (tempoMode) {
            paintTempoPanel(gr);
        }

        // 始终渲染 "取消" 按钮 (在所有主要界面)
        gr.drawImage(cancelButton, 240 - cancelButton.getWidth(),
                320 - continueButton.getHeight(),
                0);
    }

    /**
     * Lays the black overlay once per entry into tempo mode, then each call draws the window, the
     * three-digit BPM, the slider and four beat lights.
     */
    private void paintTempoPanel(Painter gr) {
        // 填充黑色覆盖层
        if (!painted) {
            GameUtils.fillTiles(gr.getGraphics(), blackImage);
            // Setting painted here also stops paint from redrawing the list backdrop, so the
            // overlay stays under the window until painted is cleared.
            painted = true;
        }

        // 渲染 "调整节奏" 窗口
        gr.drawImage(frameImage, frameOffsetX, frameOffsetY, 0);
        gr.drawImage(tempoSetImage, frameOffsetX - 6, frameOffsetY - 35, 0);

        gr.setFont(GameState.smallFont);
        gr.setColor(0x000000);
        gr.drawText("请调整节拍速度",
                240 >> 1, frameOffsetY + 5, Graphics.HCENTER | Graphics.TOP);

        // 渲染 BPM 数字
        int[] digits = {tempo / 100, (tempo / 10) % 10, tempo % 10};

        // Draws each digit cut from the strip, e.g. tempo 135 gives 1, 3 and 5 at x = 100, then
        // one digit width plus 1 pixel further each.
        for (int i = 0; i < 3; i++) {
            gr.drawRegion(numberImage, digits[i] * digitWidth, 0, digitWidth, digitHeight,
                    Sprite.TRANS_NONE, 100 + i * (digitWidth + 1), 131, 0);
        }

        // 渲染节奏条
        gr.drawImage(tempoBarImage, frameOffsetX + 25, frameOffsetY + 50, 0);
        // The slider is centered on the point tempoUnitOffset pixels into the bar.
        gr.drawImage(tempoUnitImage, (frameOffsetX + 25 + tempoUnitOffset),
                (frameOffsetY + 51),
                Graphics.HCENTER | Graphics.TOP);

        // 渲染拍子指示灯 (动画效果)
        if ((++tempoLightTimer) > tempoLightPeriod) {
            tempoLightTimer = 0;
            tempoLightIndex++;

            if (tempoLightIndex > 3) {
                tempoLightIndex = 0;
            }
        }

        // Lights are 41 pixels apart and only the one at tempoLightIndex uses the lit frame.
        for (int i = 0; i < 4; i++) {
            if (i == tempoLightIndex) {
                gr.drawRegion(tempoLightImage,
                        tempoLightFrameWidth, 0, tempoLightFrameWidth, tempoLightHeight, // 选中时 (亮)
                        Sprite.TRANS_NONE, frameOffsetX + 25 + i * 41, frameOffsetY + 80, 0);
            } else {
                gr.drawRegion(tempoLightImage,
                        0, 0, tempoLightFrameWidth, tempoLightHeight, // 未选中 (暗)
                        Sprite.TRANS_NONE, frameOffsetX + 25 + i * 41, frameOffsetY + 80, 0);
            }
        }
    }

    /**
     * In tempo mode the keys confirm, return to the list or move the slider; otherwise they open
     * the list, confirm a song, return to the main menu or move the selection.
     */
    public final void keyPressed(int keyCode) {
        if (tempoMode) {
            switch (keyCode) {
                case -6:
                case -5:
                    // The player is stopped only when music is on, as only then was it started; it
                    // is released either way before the scene changes.
                    if (player != null) {
                        try {
                            if (!GameState.musicOff) {
                                player.stop();
                            }
                        } catch (MediaException me) {
                            me.printStackTrace();
                        }

                        player.deallocate();
                        player.close();
                        player = null;
                    }

                    // 完成选择, 进入关卡选择
                    GameState.songIndex = selectedIndex;
                    // StageSelectScreen reads the freeDance flag that was set when this panel
                    // opened.
                    ScreenManager.setScreen(new StageSelectScreen());
                    break;

                case -7:
                    if (player != null) {
                        try {
                            if (!GameState.musicOff) {
                                player.stop();
                            }

                            player.deallocate();
                            player.close();
                        } catch (MediaException me) {
                            me.printStackTrace();
                        }

                        player = null;
                    }

                    // 返回音乐选择界面
                    tempoUnitOffset = 72;
                    // Slider and light speed return to their defaults because the next confirm
                    // resets tempo to the song's own BPM.
                    tempoLightPeriod = 8;
                    tempoMode = false;
                    musicSelectActive = true;

                    // Cleared so the next paint redraws the list backdrop over the black overlay.
                    painted = false;
                    break;

                // The bound allows stops 12, 42, 72, 102 and 132: from 72, two presses right reach
                // 132 with tempo raised by 20 and period 6, and a third is ignored since 162 is
                // not below 135.
                case -4:
                    // 滑块右移, 灯闪烁加快, 每格加10拍
                    if ((tempoUnitOffset + 30) < 135) {
                        tempoLightPeriod--;
                        tempoUnitOffset += 30;
                        tempo += 10;
                    }
                    break;

                // Mirrors the right step: from 72 the offset can fall to 42 and 12, lowering tempo
                // by up to 20 and raising the period to 10; 12 - 30 fails the bound.
                case -3:
                    // 滑块左移, 灯闪烁减慢, 每格减10拍
                    if ((tempoUnitOffset - 30) > 10) {
                        tempoLightPeriod++;
                        tempoUnitOffset -= 30;
                        tempo -= 10;
                    }
                    break;
            }
        } else {
            switch (keyCode) {
                case -5:
                    // 从列表界面 "确认" -> 进入节奏(BPM)界面
                    if (musicSelectActive) {
                        // Clearing painted makes the tempo panel lay its black overlay on the next
                        // paint.
                        tempoMode = true;
                        painted = false;

                        try {
                            // Indices below the number of bundled song files are built-in MIDI
                            // resources; higher indices are memory-card files opened by file URL
                            // from their titles.
                            if (selectedIndex < GameState.songFiles.length) {
                                if (!GameState.musicOff) {
                                    // With music off no player is created, so player stays null
                                    // and nothing is started below.
                                    player = Manager.createPlayer(getClass().getResourceAsStream(GameState.songFiles[selectedIndex]), "audio/midi");
                                }

                                tempo = presetTempos[selectedIndex];
                            } else {
                                // 存储卡上的音乐：
                                GameState.currentSong = musicNames[selectedIndex];
                                // The card file's player is created even with music off so its
                                // tempo can be read; it is started below only when music is on.
                                player = Manager.createPlayer("file:///E:/" + musicNames[selectedIndex]);
                                player.realize();
                                player.prefetch();
                                tempoControl = (TempoControl) player.getControl("TempoControl");
                                // TempoControl reports milli-beats per minute, so dividing by 1000
                                // gives BPM, e.g. 120000 becomes 120.
                                tempo = tempoControl.getTempo() / 1000;

                            }

                            System.out.println("musicIndex = " + selectedIndex + "    musicTempo = " + tempo);

                            if (!GameState.musicOff && player != null) {
                                // A loop count of -1 repeats the song until the player is stopped.
                                player.setLoopCount(-1);
                                player.start();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 关卡选择界面将显示全部关卡
                        GameState.freeDance = true;
                    }
                    break;

                // Only this key leaves the intro; until then confirm does nothing because
                // musicSelectActive is false.
                case -6:
                    // 进入音乐选择列表
                    musicSelectActive = true;

                    break;

                case -7:
                    // 返回主菜单
                    ScreenManager.setScreen(new MainMenu());
                    break;

                case -1:
                case Canvas.KEY_NUM2:
                    // The selection stops at 0; moving above the page's first row shows the
                    // previous page, e.g. from index 6 on page 2 one press gives index 5 on page
                    // 1.
                    if (selectedIndex > 0) {
                        selectedIndex--;
                    }

                    // 翻页
                    if (selectedIndex < ((pageNumber - 1) * itemsPerPage)) {
                        pageNumber--;
                    }
                    break;

                case Canvas.KEY_NUM8:
                case -2: // 方向键下
                    // The selection stops at the last song; reaching the next page's first index
                    // turns the page, e.g. index 5 to 6 moves from page 1 to page 2.
                    if (selectedIndex < (musicCount - 1)) {
                        selectedIndex++;
                    }
                    // 翻页
                    if (selectedIndex >= (pageNumber * itemsPerPage)) {
                        pageNumber++;
                    }
                    break;
            }
        }
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Stops the song while the scene is suspended; resume restarts it under the same conditions.
     */
    public final void pause() {
        try {

            if (GameState.musicOff || player == null) {
            } else {
                player.stop();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void resume() {
        try {
            if (GameState.musicOff || player == null) {
            } else {
                player.start();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops image references and hints the VM to collect garbage before the next scene loads.
     */
    public final void unload() {
        backgroundImage = null;
        continueButton = null;
        cancelButton = null;
        panelBackground = null;
        signImage = null;
        frameImages[0] = null;
        frameImages[1] = null;
        frameImages = null;
        blackImage = null;
        tempoControl = null;
        System.gc();
    }

    /**
     * Draws one page of titles, a row every 35 pixels from y = 65, centered on the screen. The
     * page count rounds up, e.g. 14 titles at 6 per page give 3 pages with 2 on the last, while
     * earlier pages draw all 6. Titles longer than 8 characters are cut to their first 7.
     * Exceptions are printed rather than thrown, so a failing title ends only that frame's
     * remaining titles.
     */
    private static void drawNames(Painter gr, String[] names, int x, int y, int spacing, int perPage, int page) {
        try {
            int maxPage = names.length / perPage;
            int remainder = names.length % perPage;

            if (remainder != 0) {
                maxPage++;
            }

            if (page == maxPage) {
                if (remainder != 0) {
                    for (int i = 0; i < remainder; i++) {
                        // 如果歌曲名太长 (超过8个字符)，截断它
                        if (names[(page - 1) * perPage + i].length() > 8) {
                            gr.drawText(names[(page - 1) * perPage + i].substring(0, 7),
                                    240 >> 1, 65 + i * 35, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            gr.drawText(names[(page - 1) * perPage + i],
                                    240 >> 1, 65 + i * 35, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                }
            } else {
                for (int i = 0; i < perPage; i++) {
                    // 如果歌曲名太长 (超过8个字符)，截断它
                    if (names[(page - 1) * perPage + i].length() > 8) {
                        gr.drawText(names[(page - 1) * perPage + i].substring(0, 7),
                                240 >> 1, 65 + i * 35, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        gr.drawText(names[(page - 1) * perPage + i],
                                240 >> 1, 65 + i * 35, Graphics.HCENTER | Graphics.TOP);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
