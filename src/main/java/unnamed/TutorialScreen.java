/*
 * Runs a step-by-step tutorial that alternates between text pages and practice rounds. The `step`
 * counter drives everything. Even values show message page `step / 2`, and any key advances past
 * them. Odd values render the 3D dancer scene with a ball sliding along a bar and, from step 3 on,
 * a row of three arrows that must be keyed in order. `paint` moves the ball and, when it wraps,
 * can advance `step` or draw new arrows through `resetArrows`. `keyPressed` checks the keys
 * against the arrows and moves `step` forward, and `getFrameInterval` animates the dancer only
 * during practice steps.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import bravadex.Dancer;
import bravadex.GameState;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.World;

public final class TutorialScreen extends Scene {
    private Image conBackImage;
    private Image ballImage;
    private Image[] barImages;
    private Image hitImage1;
    private Image hitImage2;
    private Image quitImage;
    private Image blackImage;
    private Image frameImage;

    /**
     * One page per even step: page `i` is shown while `step` is `2 * i`, so the five pages cover
     * steps 0 to 8.
     */
    private String[][] messages;
    /**
     * Runs 0 to 8. Step 1 is ball only, step 3 has blue arrows 0..3, step 5 has red arrows 4..7,
     * and step 7 mixes both and needs the HIT confirmation.
     */
    private int step;
    private Dancer dancer;
    private World world;
    private int ballX;
    private int ballY;
    private int ballWidth;
    private int ballStartX;
    private int hitFrame;
    /**
     * Counts ball wraps; it only has an effect while `step` is 1, where the third wrap moves on.
     */
    private int passCount;
    private Image backImage;
    private Image backImage2;
    private Image arrowImage;
    private Image[] arrowColorImages;
    private int arrowStartX;
    private int arrowWidth;
    /**
     * Number of leading arrows already matched; it equals `arrowDirections.length` once the whole
     * row is correct.
     */
    private int matchIndex;
    /**
     * Counts `resetArrows` calls made during step 7, including the one made on entering that step.
     */
    private int stage7Count;
    /**
     * Paint frames the highlight has blinked since a confirmed hit; the arrow panel is hidden once
     * this reaches 5.
     */
    private int blinkCount;
    private Random random;
    private int arrowFrame;
    private int backX;
    private int backY;
    private boolean finished;
    private boolean confirmPressed;
    private boolean hitShown;
    /**
     * Values 0..3 are blue arrows for up, down, left, right. Values 4..7 are red arrows whose
     * required key is `value - 4`.
     */
    private int[] arrowDirections;

    public TutorialScreen() {
        messages = new String[][]{
                {"欢迎来到教学模式.", "下面您将看到一个移", "动的小球,小球的移", "动速度决定了游戏的", "难度,请按任意键继续"},
                {"在小球的移动过程中,小", "球上方会出现一些方向", "随机的箭头,当箭头的", "颜色为蓝色时,您要在", "小球移动一圈或两圈的", "时间内按下箭头方向对", "应的导航键或数字键:", "上 = 2    下 = 8", "左 = 4    右 = 6", "按任意键继续"},
                {"当出现红色的箭头时,您", "要按下其对应的反方向", "的键.", "请按任意键继续"},
                {"您学得好快啊!下面将", "在小球运动轴的右下方", "会出现一个闪烁的HIT", "图标,在方向键全都按", "对之后,您只需要在小", "球移到HIT附近(上方)", "时按下确定键或数字5", "即可得分", "请按任意键继续"},
                {"恭喜您已完成教学模式", "按任意键退出"}
        };
    }

    /**
     * Must run before painting or animating, because `paint` and `getFrameInterval` use `world`
     * and `dancer`.
     */
    public final void load() {
        dancer = GameState.dancer;
        dancer.setTrack(GameState.skeletonData);

        Background background = new Background();
        world = SceneUtils.loadWorld("/sce0.m3g");
        world.setBackground(background);
        world.addChild(dancer.root);
        // The background does not clear colour, so the 2D backdrop drawn before `renderWorld`
        // stays visible behind the 3D scene.
        background.setColorClearEnable(false);

        dancer.root.translate(1.0f, -0.3f, -0.8f);

        dancer.setLooping(false);

        resetTimer();
    }

    public final void paint(Painter graphics2) {
        graphics2.setColor(0X00FF00);
        graphics2.setFont(GameState.tinyFont);

        // Shared images are loaded lazily on the first paint; if loading throws, the exception is
        // only printed and later draws use null images.
        if (conBackImage == null) {
            try {
                conBackImage = Image.createImage("/conback.jpg");
                quitImage = Image.createImage("/quit.png");
                arrowColorImages = new Image[3];
                arrowColorImages[0] = Image.createImage("/blue.png");
                arrowColorImages[1] = Image.createImage("/green.png");
                arrowColorImages[2] = Image.createImage("/red.png");
                arrowWidth = arrowColorImages[0].getWidth();
                blackImage = Image.createImage("/black.png");
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        graphics2.drawImage(conBackImage);

        // Even steps are text pages; the 3D scene is rendered only on odd steps.
        if (step % 2 == 0) {
            GameUtils.fillTiles(graphics2.getGraphics(), blackImage);
            if (frameImage == null) {
                try {
                    frameImage = Image.createImage("/frame.png");
                } catch (IOException exception) {
                    exception.printStackTrace();
                }

            } else {
                // Text appears only after `frameImage` has loaded, so the first paint of a text
                // page shows just the tiled background.
                for (int index = 0; index < messages[step / 2].length; index++) {
                    // Anchor 17 is `HCENTER | TOP`, so each line is centred at x = 120 with a
                    // 20-pixel line spacing.
                    graphics2.drawText(messages[step / 2][index], 120, 35 + index * 20, 17);
                }
            }
        } else {
            graphics2.beginFrame();
            graphics2.renderWorld(world);
            graphics2.endFrame();

            // The first practice paint only loads the ball images and sets its start position; the
            // ball is drawn from the next frame onward.
            if (ballImage == null) {
                try {
                    ballImage = Image.createImage("/ball_1.png");
                    barImages = new Image[3];
                    barImages[0] = Image.createImage("/bar_1.png");
                    barImages[1] = Image.createImage("/bar_2.png");
                    barImages[2] = Image.createImage("/bar_4.png");
                    hitImage1 = Image.createImage("/hit01.png");
                    hitImage2 = Image.createImage("/hit02.png");
                    ballX = ballStartX = 53;
                    ballY = 240;
                    ballWidth = ballImage.getWidth();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }

            } else {
                graphics2.drawImage(barImages[0], ballStartX, ballY, 0);
                // The ball moves 3 pixels on every frame whatever the step, because the `+=` is
                // evaluated before `&&`. Past x = 110 at step 7 or later, the HIT icon is shown.
                if ((ballX += 3) > 110 && step >= 7) {

                    // Six-frame blink cycle: frames 0 and 1 draw `hit01` plus the lit bar, frames
                    // 2 and 3 draw `hit02`, and frames 4 and 5 draw nothing.
                    if ((++hitFrame) >= 6) {
                        hitFrame = 0;
                    }

                    if (hitFrame < 2) {
                        graphics2.drawImage(hitImage1, 130, 260, 0);
                        graphics2.drawImage(barImages[1], ballStartX + 78, ballY, 0);
                    } else {

                        if (hitFrame < 4) {
                            graphics2.drawImage(hitImage2, 130, 260, 0);
                        }
                    }
                }
                // The ball wraps once its right edge passes x = 53 + 134 = 187 and restarts at x =
                // 53.
                if (ballX + ballWidth > ballStartX + 134) {
                    passCount++;
                    if (passCount >= 3 && step == 1) {
                        step++;
                    }

                    // A confirmed hit only takes effect at the wrap. At that point a new arrow row
                    // is drawn, or step 7 finishes.
                    if (finished) {
                        System.out.println("小球到头后刷新箭头");
                        resetArrows();
                    }
                    ballX = ballStartX;
                }


                graphics2.drawImage(ballImage, ballX, ballY + 9, 0);
            }

            // The arrow panel shows from step 2 on, so the blue arrows from step 3 are still
            // visible on later pages' practice rounds until the blink count reaches 5.
            if (step >= 2 && blinkCount < 5) {
                if (backImage != null) {
                    graphics2.drawImage(backImage, backX, backY, 0);
                    int index = 0;
                    while (index < arrowDirections.length) {
                        // The direction codes are paired as 0/5, 1/4, 2/7 and 3/6, and each pair
                        // shares a drawing frame. A red arrow therefore looks like the opposite of
                        // the key it needs: value 5 looks like up (0) but needs down (5 − 4 = 1).
                        switch (arrowDirections[index]) {
                            case 0:
                            case 5:
                                arrowFrame = 0;
                                break;
                            case 1:
                            case 4:
                                arrowFrame = 3;
                                break;
                            case 2:
                            case 7:
                                arrowFrame = 6;
                                break;
                            case 3:
                            case 6:
                                arrowFrame = 5;
                                break;
                        }

                        // Matched arrows are drawn green; unmatched ones are blue below 4 and red
                        // from 4 up.
                        if (index < matchIndex) {
                            graphics2.drawImage(arrowColorImages[1], arrowStartX + index * arrowWidth, backY + 1, 0);
                        } else {
                            if (arrowDirections[index] < 4) {
                                graphics2.drawImage(arrowColorImages[0], arrowStartX + index * arrowWidth, backY + 1, 0);
                            } else {
                                graphics2.drawImage(arrowColorImages[2], arrowStartX + index * arrowWidth, backY + 1, 0);
                            }
                        }


                        graphics2.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), arrowFrame, arrowStartX + 9 + arrowWidth * index, backY + 9, 0);
                        index++;
                    }

                } else {
                    try {
                        backImage = Image.createImage("/back01.png");
                        arrowImage = Image.createImage("/arrow.png");
                        // Subtraction binds tighter than `>>`, so this is `(240 - width) / 2`,
                        // which centres the panel on the 240-pixel width.
                        backX = 240 - backImage.getWidth() >> 1;
                        backY = 205;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
                // After a confirmed hit, the highlight frame and the third bar image are drawn for
                // four frames, until `blinkCount` reaches 5.
                if (hitShown) {
                    // 闪烁效果

                    if ((++blinkCount) < 5) {
                        if (backImage2 == null) {
                            backImage2 = GameUtils.loadImage("/back02.png");
                        } else {
                            graphics2.drawImage(backImage2, backX - 4, backY - 4, 0);
                            graphics2.drawImage(barImages[2], ballStartX - 2, ballY, 0);
                        }

                    }
                }
            }
        }
        // Shows the quit hint on practice steps, which is when key -7 leaves the tutorial.
        if (step % 2 != 0) {
            graphics2.drawImage(quitImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        }


    }

    /**
     * Text pages return 0 without touching the dancer. In practice steps the dancer starts dancing
     * once the elapsed value is between 100 and 80000, and is stopped from 80000 on.
     */
    public final int getFrameInterval() {
        int elapsedTime;
        if (step % 2 == 0) {
            return 0;
        }

        if ((elapsedTime = getElapsedTime()) >= 100 && elapsedTime < 80000) {
            dancer.startDance(elapsedTime);
        }
        if (elapsedTime >= 80000) {
            dancer.stopDance(elapsedTime);
        }


        dancer.advance(1, elapsedTime);
        return world.animate(elapsedTime);
    }

    /**
     * Step 7 counts its calls here. The call on entering step 7 makes the count 1, and the wraps
     * after the first two confirmed rounds make it 2 and 3, so the third call moves to the final
     * page and draws no new arrows.
     */
    private void resetArrows() {

        if (step == 7) {
            if ((++stage7Count) >= 3) {
                step++;
                return;
            }
        }

        if (random == null) {
            random = new Random();
            arrowDirections = new int[3];
        }
        // Same centring as the panel: `(240 - 3 * arrowWidth) / 2`.
        arrowStartX = 240 - (arrowWidth * arrowDirections.length) >> 1;
        for (int index = 0; index < (arrowDirections).length; index++) {
            if (step == 3) {
                arrowDirections[index] = random.nextInt(4);
            } else if (step == 5) {
                arrowDirections[index] = random.nextInt(4) + 4;
            } else {
                arrowDirections[index] = random.nextInt(8);
            }
        }
        // Clears all per-round progress so the new row starts unmatched and unconfirmed.
        matchIndex = 0;
        blinkCount = 0;
        hitShown = false;
        finished = false;
        confirmPressed = false;
    }

    /**
     * On a text page any key advances; page 8 exits to stage select instead. Entering steps 3, 5
     * and 7 draws a fresh arrow row.
     */
    public final void keyPressed(int key) {

        if (step % 2 == 0) {
            if (step == 8) {
                ScreenManager.setScreen(new StageSelectScreen());
            } else {
                step++;
                if (step == 3 || step == 5 || step == 7) {
                    resetArrows();
                }
            }
            return;
        }

        int direction = -1;
        int arrowType = 0;

        if (key == -7) {
            ScreenManager.setScreen(new StageSelectScreen());
            return;
        }

        if (arrowDirections == null) {
            return; // 未初始化时不处理
        }

        // 根据匹配状态决定要求方向
        int expected;
        // Once the row is complete, the last arrow stands in for `expected`, so later key presses
        // are checked against it.
        if (matchIndex == arrowDirections.length) {
            expected = arrowDirections[arrowDirections.length - 1];
        } else {
            expected = arrowDirections[matchIndex];
        }

        // Red arrows need the key `value - 4`; for example, 6 expects left (2).
        if (expected > 3) {
            expected -= 4;
        }

        switch (key) {
            case -7:
                System.out.println("按下右软键");
                ScreenManager.setScreen(new StageSelectScreen());
                break;
            case -5:
            // The confirm key produces no direction. It counts only when the row is complete and
            // the ball is past x = 110, where the HIT icon appears.
            case Canvas.KEY_NUM5:
                // 方向键全都按对、小球在HIT上方(HIT显示)时按下才算数
                confirmPressed = matchIndex == arrowDirections.length && ballX > 110;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                direction = 3;
                break;
            case -3:
            case Canvas.KEY_NUM4:
                direction = 2;
                break;
            case -2:
            case Canvas.KEY_NUM8:
                direction = 1;
                break;
            case -1:
            case Canvas.KEY_NUM2:
                direction = 0;
                break;
        }

        // A correct key advances `matchIndex`, capped at the row length. Any other key, the
        // confirm key included, resets it to 0 if the row is not yet complete. For example, with
        // the row {2, 5, 0}, the key sequence left, down, up completes it.
        if (direction == expected) {
            matchIndex = Math.min(matchIndex + 1, arrowDirections.length);
        } else if (matchIndex != arrowDirections.length) {
            matchIndex = 0;
        }

        // Before step 7, a completed row moves straight on to the next text page. At step 7 a
        // confirmed hit is also needed, and the round then closes at the ball's next wrap.
        if (matchIndex == arrowDirections.length) {
            if (step < 7) {
                step++;
            } else {
                if (confirmPressed) {
                    hitShown = true;
                    finished = true;
                }
            }
        }
    }

    /**
     * Resets the dancer's time, translation and orientation, and detaches it from the world so it
     * can be reused elsewhere. The images are released so `System.gc` can reclaim them.
     */
    public final void unload() {
        GameState.dancer.resetTime();
        dancer.root.setTranslation(0.0f, 0.0f, 0.0f);
        dancer.root.setOrientation(0.0f, 0.0f, 0.0f, 0.0f);
        world.removeChild(dancer.root);
        world = null;

        conBackImage = null;
        quitImage = null;
        blackImage = null;
        frameImage = null;
        ballImage = null;
        barImages = null;
        hitImage1 = null;
        hitImage2 = null;
        backImage = null;
        arrowImage = null;
        arrowColorImages = null;

        random = null;
        System.gc();

    }

}
