/*
 * Shows the stage list in one of two modes picked from GameState.freeDance when load runs. In
 * story mode the list is a tutorial entry followed by the stages unlocked for the boy or girl
 * character, and confirming opens the tutorial or the stage intro. In free-dance mode all six
 * stages are selectable, the background follows the selection, and confirming shows a wait prompt
 * until the counter kept by getFrameInterval reaches 50, when the dance starts. paint recomputes
 * the number of visible entries each frame, and keyPressed wraps the selection with that count.
 */
package unnamed;

import bravadex.GameState;
import bravadex.UiText;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageSelectScreen extends Scene {

    // ----- 常量 -----
    private static final int START_Y = 80;

    // ----- 成员 -----
    private Image backgroundImage;
    private Image continueButton;
    private Image cancelButton;
    private Image blackOverlay;
    private Image stageHeader;
    private Image optionNormal;
    private Image optionSelected;

    private String[] stageNames;
    private String[] levelNames;
    private String[] levelBackgrounds;

    private int selectedIndex;  // 当前选中关卡
    private int stageCount;     // 可选关卡总数
    private int optionX;        // 选项列表 X 坐标
    private int cancelWidth, cancelHeight;
    private int optionWidth, optionHeight;

    private boolean showingPrompt = false; // 是否正在显示加载提示
    private int frameCounter;

    /**
     * Loads only the current mode's data: stageNames in story mode, or levelNames,
     * levelBackgrounds and blackOverlay in free dance; paint and keyPressed test the same flag, so
     * each reads only the loaded set.
     */
    public final void load() {
        // 检查是否为自由热舞模式
        if (!GameState.freeDance) {
            // 默认进入：显示男生/女生版本的“舞台”
            if (GameState.isBoy) {
                backgroundImage = GameUtils.loadImage("/boydream.jpg");
                stageNames = new String[]{
                    "教学模式",
                    "第一关  街头舞台",
                    "第二关  海滩大赛",
                    "第三关  圣诞演出",
                    "第四关  香港跨年",
                    "第五关  新春晚会"
                };
            } else {
                backgroundImage = GameUtils.loadImage("/girldream.jpg");
                stageNames = new String[]{
                    "教学模式",
                    "第一关  星光舞台",
                    "第二关  海滩大赛",
                    "第三关  圣诞演出",
                    "第四关  香港跨年",
                    "第五关  新春晚会"
                };
            }
        } else {
            // 自由热舞模式：显示通用“关卡背景”
            levelBackgrounds = new String[]{
                "/levelbg01.jpg",
                "/levelbg04.jpg",
                "/levelbg02.jpg",
                "/levelbg03.jpg",
                "/levelbg05.jpg",
                "/levelbg06.jpg"
            };
            backgroundImage = GameUtils.loadImage("/levelbg01.jpg");
            blackOverlay = GameUtils.loadImage("/black.png");
            levelNames = new String[]{
                "星光舞台",
                "街头舞台",
                "海滩大赛",
                "圣诞演出",
                "香港跨年",
                "新春晚会"
            };
        }

        // 公共资源
        continueButton = GameUtils.loadImage("/continue01.png");
        cancelButton = GameUtils.loadImage("/cancel01.png");
        optionNormal = GameUtils.loadImage("/option01.png");
        optionSelected = GameUtils.loadImage("/option02.png");

        cancelWidth = cancelButton.getWidth();
        cancelHeight = cancelButton.getHeight();
        optionWidth = optionNormal.getWidth();
        optionHeight = optionNormal.getHeight();
        // Centers the option images on the 240-pixel-wide screen.
        optionX = (240 - optionWidth) >> 1;
    }

    public final void paint(Painter gr) {
        // 1. 绘制背景
        gr.drawImage(backgroundImage);

        // 2. 绘制标题 “选择关卡”
        if (stageHeader == null && GameState.freeDance) {
            // The header is loaded on the first free-dance paint and drawn from the second paint
            // on, over the black tiles; in story mode it stays null and neither is drawn.
            stageHeader = GameUtils.loadImage("/selectStage.png");
        } else if (stageHeader != null) {
            // 填充黑色覆盖层
            GameUtils.fillTiles(gr.getGraphics(), blackOverlay);
            gr.drawImage(stageHeader, 240 >> 1, 25, Graphics.HCENTER | Graphics.TOP);
        }

        // 3. 设置字体和颜色
        gr.setFont(GameState.tinyFont);
        gr.setColor(0x000000);

        // 4. 决定可见的关卡数量
        //    教学模式(0) + 已解锁关卡
        if (GameState.freeDance) {
            stageCount = 6;
        } else if (GameState.isBoy) {
            // Entry 0 is the tutorial and one stage past the cleared count is open, capped at six
            // entries, e.g. 0 stages cleared show 2 entries and 4 or more show 6.
            stageCount = Math.min(GameState.boyStagesCleared + 1 + 1, 6);
        } else {
            stageCount = Math.min(GameState.girlStagesCleared + 1 + 1, 6);
        }

        // 5. 绘制所有可用的关卡选项
        for (int i = 0; i < stageCount; i++) {
            // 绘制选项背景(普通/选中)
            if (i != selectedIndex) {
                // Each option sits directly under the previous one, starting at START_Y.
                gr.drawImage(optionNormal, optionX, START_Y + optionHeight * i, 0);
            } else {
                gr.drawImage(optionSelected, optionX, START_Y + optionHeight * i, 0);
            }

            // 绘制关卡名称
            if (!GameState.freeDance) {
                gr.drawText(stageNames[i], 240 >> 1, START_Y + 3 + optionHeight * i,
                        Graphics.HCENTER | Graphics.TOP);
            } else {
                gr.drawText(levelNames[i], 240 >> 1, START_Y + 3 + optionHeight * i,
                        Graphics.HCENTER | Graphics.TOP);
            }
        }

        // 6. 绘制确定/取消按钮
        gr.drawImage(continueButton, 0, 320 - cancelHeight, 0);
        gr.drawImage(cancelButton, 240 - cancelWidth - 2, 320 - cancelHeight, 0);

        // 7. 显示等待提示
        if (showingPrompt) {
            gr.setColor(0xFFFF00);
            gr.setFont(GameState.tinyFont);
            gr.drawText(UiText.waitText, 85, 285, 0);

            // 计数到 50 时开始跳舞
            if (frameCounter == 50) {
                // Reached only while the prompt shows; frameCounter hits 50 once every 51
                // getFrameInterval calls, so the wait after confirming lasts up to 51 of them.
                GameState.passed = false;
                MainMenu.startDance();
            }
        }
    }

    // 场景更新
    public final int getFrameInterval() {
        // Counts 0 to 50 and wraps, timing the prompt's wait; the returned interval is a fixed 30.
        frameCounter++;

        if (frameCounter > 50) {
            frameCounter = 0;
        }

        return 30;
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // Up stops at the first entry while down wraps from the last to the first, using the
            // stageCount set by the latest paint.
            case Canvas.KEY_NUM2:
            case -1:
                // 选项上移
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                // 在自由热舞模式下，同步更新背景
                if (GameState.freeDance) {
                    // The old background reference is dropped before the new one loads, so it need
                    // not be held during the load.
                    backgroundImage = null;
                    backgroundImage = GameUtils.loadImage(levelBackgrounds[selectedIndex]);
                }
                break;

            case Canvas.KEY_NUM8:
            case -2:
                // 选项下移
                selectedIndex++;
                if (selectedIndex > stageCount - 1) {
                    selectedIndex = 0;
                }
                // 在自由热舞模式下，同步更新背景
                if (GameState.freeDance) {
                    backgroundImage = null;
                    backgroundImage = GameUtils.loadImage(levelBackgrounds[selectedIndex]);
                }
                break;

            case -5:
            case -6:
                if (GameState.freeDance) {
                    // 自由热舞模式下：确认选择，准备开始游戏
                    GameState.stage = selectedIndex;
                    // Returning here skips the story-mode scene change; the dance starts later
                    // from paint once the prompt has waited.
                    showingPrompt = true; // 等待加载
                    return;
                }
                // 默认模式：
                if (selectedIndex == 0) {
                    // 进入教学模式
                    ScreenManager.setScreen(new TutorialScreen());
                } else {
                    // 进入所选关卡
                    GameState.stage = selectedIndex - 1;
                    // Story entries are shifted by the tutorial, e.g. entry 2 sets stage 1.
                    ScreenManager.setScreen(new StageIntroScreen());
                }
                break;

            case -7:
                // 返回主菜单
                ScreenManager.setScreen(new MainMenu());
                break;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Drops the images and name arrays and hints the VM to collect garbage.
     */
    public final void unload() {
        backgroundImage = null;
        continueButton = null;
        cancelButton = null;
        blackOverlay = null;
        optionNormal = null;
        optionSelected = null;
        levelBackgrounds = null;
        stageNames = null;
        levelNames = null;
        System.gc(); // 提示垃圾回收
    }
}
