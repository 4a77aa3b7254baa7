/*
 * Runs one round of a rhythm dance game on a 240×320 screen. The constructor loads images and an
 * M3G world holding the dancers, and load() starts looping music and creates the ball timer.
 * getFrameInterval drives a countdown from elapsed time, starts patterns at 8 s and ends the round
 * at 200 s. paint draws each frame and also advances the ball-wrap, miss, feedback and result
 * state. keyPressed matches direction keys against the current pattern, and judgeHit scores the
 * timing when the judge key is hit; unload cancels the timer, saves tool counts and drops
 * resources.
 */
package unnamed;

import bravadex.AngelMIDlet_G_N73;
import bravadex.Dancer;
import bravadex.GameState;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.TempoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * 节奏游戏主场景，负责加载游戏资源、处理按键、更新动画与判定逻辑。
 */
public final class RhythmGameScreen extends WorldScene implements PlayerListener {

	// 背景图片
	private Image backgroundImage;

	// M3G舞者数组
	private Dancer[] dancers;

	// 每个音源的BPM数组
	private int[] songBpms = { 122, 135, 120, 134, 136, 153, 135 };

	private Image arrowImage;
	private Image[] barImages;
	private Image ballImage;
	private int ballWidth;

	// 工具相关图片
	private Image[] toolImages = new Image[3];

	/////////////////////////////////////////////////
	// 游戏逻辑相关变量

	// 当前按键序列
	private int[] beatPattern;
	private int arrowStartX;
	private int arrowY;
	/**
	 * Direction 0 to 3 that the next key must give; pattern values 4 to 7 are reduced by 4 before
	 * they are stored here.
	 */
	private int expectedKey;
	/**
	 * Number of leading arrows matched so far, from 0 up to the pattern length.
	 */
	private int beatIndex;

	// 当前序列长度
	private int beatCount;

	// 本轮是否已按下判定键
	private boolean keyPressed;
	private Random random = new Random();
	private int barX, barY;

	// positions
	private int ballX, ballY;
	private int ballSize;

	// CPU头像and用户头像图片
	private Image cpuImage;
	private Image playerImage;

	// 游戏是否处于运行状态标志位
	private static boolean running;

	// 背景音乐
	private Player musicPlayer;

	// 是否处于更新状态
	private boolean updating = true;

	private StringBuffer countBuffer = new StringBuffer(5);
	// 继续提示图片
	private Image continueImage;
	private int continueY;
	// 节拍条首次闪烁后置位
	private boolean flashOn;
	// 游戏是否已开始
	private boolean started;
	// 有没有结束
	private boolean ended;
	// 321开始动画
	private Image countdownImage;
	private int countdownFrameWidth;
	private int countdownFrameHeight;
	// 倒计时阶段，0表示倒计时结束
	private int countdownStage = 4;

	// 是否使用第一种技能
	private boolean bonusUsed;
	// 是否显示噪点特效
	private boolean noiseShown;
	// 噪点特效结束后隐藏箭头面板
	private boolean noiseDone;
	// 道具二是否生效
	private boolean freezeActive;
	// 简单模式（道具三）
	private boolean easyMode;
	// 道具二已生效的轮数
    private int freezeCount;
    // 简单模式已生效的轮数
	private int easyTimer;
	// 暂停时的播放位置
	private int musicPosition;

	// 是否播放按键动画
	private boolean arrowFlash;
	// 0 1 动画图标
	private Image[] keyCartoonImages;
	// 游戏结束标志
	private boolean gameOver;
	// 当前序列是否有效
	private boolean beatActive; 

	// 背景
	private Image backImage1;
	private Image backImage2;

	// 绿 蓝 红色块
	private Image[] noteImages; 

	private int arrowSpacing;
	private int panelX;
	private int keyFrame;

	// bpm图标
	private Image bpmImage;
	private int bpmWidth;

	// hit字样
	private Image[] hitImages;
	private int hitWidth;

	// 小球当前所在的半程
	private boolean barMovingRight;

	/**
	 * Armed when a new pattern is generated and cleared once a miss is recorded, so each pattern
	 * can be missed at most once.
	 */
	private boolean canHit; 
	/**
	 * Gates pattern generation at a wrap; it is cleared after a pattern is generated and set again
	 * while a judgement is being shown.
	 */
	private boolean canPress = true;

	private int blinkFrame;

	// CPU得分
	private int cpuScore;
	private Image[] feedbackImages;
	private int feedbackWidth, feedbackHeight, feedbackX, feedbackY;
	/**
	 * Index into feedbackPaths and GameState.judgementCounts: 0 miss, 1 bad, 2 cool, 3 good, 4
	 * perfect.
	 */
	private int judgement;
	private boolean judging;
	private int feedbackFrame;
	/**
	 * Count of consecutive perfects; any other judgement resets it.
	 */
	private int comboCount;
	private Image comboImage;
	private Image digitImage, smallDigitImage;
	private int smallDigitWidth, smallDigitHeight;

	private int digitWidth, digitHeight;
	private int score;
	/**
	 * Points per score unit, set to 10 per arrow by generateBeats; it is static, so it is shared
	 * across instances.
	 */
	private static int scoreUnit;
	// 判定点X坐标
	private int targetX;
	private Image resultImageWin, resultImageLose; 

	private int resultHeight; 
	private int resultHalfWidth;
	/**
	 * 0 means the result animation has not started.
	 */
	private int resultStartTime;

	private int[] maxBeatsPerLevel = { 4, 5, 6, 6, 6 };

	private int beatCounter;
	/**
	 * Used only for the BPM readout.
	 */
	private int songBpm = 0;

	// 音量控制
	private VolumeControl volumeControl;

	// 移动小球的计时器及其任务
	private Timer timer;
	private TimerTask timerTask;

	// 等级标识图片
	private Image levelImage;

	// 判定反馈图片路径
	private String[] feedbackPaths;

	// 模拟噪声
	private int[] noiseYs;
	private int noiseFrame;
	private Image blackImage;

	/**
	 * 构造方法，加载图片与场景资源。
	 *
	 * @param dancers 舞者数组
	 */
	public RhythmGameScreen(Dancer[] dancers) {
		// Level stays -1 unless a stage-mode round passes, when paint sets it to 0, 1 or 2.
		GameState.gameScore = 0;
		GameState.level = -1;
		this.dancers = dancers;
		// 背景资源名称
		String[] bgNames;
		// Free dance has six backgrounds and story mode five, indexed by GameState.stage; the boy
		// and girl lists differ only in their first entry.
		if (GameState.freeDance) {
			bgNames = new String[] { "/levelbg01.jpg", "/levelbg04.jpg", "/levelbg02.jpg", "/levelbg03.jpg", "/levelbg05.jpg", "/levelbg06.jpg" };
		} else if (GameState.isBoy) {
			bgNames = new String[] { "/levelbg04.jpg", "/levelbg02.jpg", "/levelbg03.jpg", "/levelbg05.jpg", "/levelbg06.jpg" };
		} else {
			bgNames = new String[] { "/levelbg01.jpg", "/levelbg02.jpg", "/levelbg03.jpg", "/levelbg05.jpg", "/levelbg06.jpg" };
		}
		noteImages = new Image[3];
		keyCartoonImages = new Image[2];
		barImages = new Image[3];
		hitImages = new Image[2];

		feedbackPaths = new String[] { "/miss.png", "/bad.png", "/cool.png", "/good.png", "/perfect.png" };

		this.world = SceneUtils.loadWorld("/sce0.m3g"); // 加载游戏世界模型

		// 预加载各种游戏资源
		backgroundImage = GameUtils.loadImage(bgNames[GameState.stage]);
		backImage1 = GameUtils.loadImage("/back01.png");
		backImage2 = GameUtils.loadImage("/back02.png");

		// The CPU avatar, and with it the CPU score, is drawn only when this image is loaded: in
		// free dance, or from stage 1 on.
		if (GameState.stage != 0 || GameState.freeDance) {
			cpuImage = GameUtils.loadImage("/cpu.png");
		}

		playerImage = GameUtils.loadImage("/player.png");

		noteImages[0] = GameUtils.loadImage("/green.png");
		noteImages[1] = GameUtils.loadImage("/blue.png");

		// Pattern values 4 to 7, which are drawn with the red note, come only from stages 3 and 4.
		if (GameState.stage > 2) {
			noteImages[2] = GameUtils.loadImage("/red.png");
		}

		keyCartoonImages[0] = GameUtils.loadImage("/keyCartoon_1.png");
		keyCartoonImages[1] = GameUtils.loadImage("/keyCartoon_2.png");
		arrowImage = GameUtils.loadImage("/arrow.png");
		barImages[0] = GameUtils.loadImage("/bar_1.png");
		barImages[1] = GameUtils.loadImage("/bar_2.png");
		barImages[2] = GameUtils.loadImage("/bar_4.png");
		ballImage = GameUtils.loadImage("/ball_1.png");
		hitImages[0] = GameUtils.loadImage("/hit01.png");
		hitImages[1] = GameUtils.loadImage("/hit02.png");
		bpmImage = GameUtils.loadImage("/bpm.png");
		smallDigitImage = GameUtils.loadImage("/number01.png");
		digitImage = GameUtils.loadImage("/number02.png");

		feedbackImages = new Image[feedbackPaths.length];
		continueImage = GameUtils.loadImage("/continue01.png");
		levelImage = GameUtils.loadImage("/level.png");

		// Digit sheets hold ten equal-width glyphs, 0 to 9, side by side, so glyph n starts at n ×
		// width.
		digitWidth = digitImage.getWidth() / 10;
		digitHeight = digitImage.getHeight();
		// Bottom-aligns the continue prompt on a 320-pixel-high screen.
		continueY = 320 - continueImage.getHeight();

		// 尺寸相关参数
		feedbackWidth = 80;
		feedbackHeight = 80;
		feedbackX = 80;
		feedbackY = 110;

		arrowSpacing = 34;
		arrowY = 205;
		// Subtraction binds tighter than >>, so this is (240 − width) / 2, which centres the arrow
		// panel.
		panelX = 240 - backImage1.getWidth() >> 1;
		ballWidth = ballImage.getWidth();
		ballSize = ballImage.getWidth();
		smallDigitWidth = smallDigitImage.getWidth() / 10;
		smallDigitHeight = smallDigitImage.getHeight();
		bpmWidth = bpmImage.getWidth();
		hitWidth = hitImages[0].getWidth();
		barX = 240 - barImages[0].getWidth();
		barY = arrowY + arrowSpacing + 2;
		// The bar is right-aligned and the judge point sits 102 px into it; judgeHit measures the
		// ball centre's distance from this point.
		targetX = barX + 102;
		ballX = barX;
		ballY = barY + 9;

		// 不清除颜色缓冲，保留先绘制的背景图
		Background background = new Background();
		background.setColorClearEnable(false);
		this.world.setBackground(background);

		// 初始化舞者
		int count = dancers.length;
		for (int i = 0; i < count; i++) {
			dancers[i].setTrack(GameState.skeletonData);
			this.world.addChild(dancers[i].root); // 加入世界
			dancers[i].setLooping(true); // 设置循环播放
		}

		// 有两个舞者时分左右站位
		if (dancers.length > 1) { 
			dancers[0].root.translate(-0.3f, -0.3f, -0.8f);
			dancers[1].root.translate(1.7f, -0.3f, -0.8f);
		} else {
			dancers[0].root.translate(1.00f, -0.3f, -0.8f);
		}
		resetTimer(); // 重置时间
		// running is static, so every instance of this screen shares it.
		running = true; // 标记游戏开始

	}

	/**
	 * 渲染游戏画面，包括背景、舞者动画、UI等。
	 *
	 * @param g 图形绘制对象
	 */
	public final void paint(Painter g) {
		if (running) {
			// 移动音条
			if (started) {
				// Once patterns have started, each painted frame moves the ball one pixel to the
				// right.
				ballX++;
			}
			g.drawImageRegion(backgroundImage, 0, 0, 0, 0);

			g.beginFrame();
			g.renderWorld(this.world);
			g.endFrame();

			// Tool icons are loaded on the first painted frame; if loading throws, the icons not
			// yet loaded stay null.
			if (toolImages[0] == null) {
				try {
					toolImages[0] = Image.createImage("/toolsmall01.png");
					toolImages[1] = Image.createImage("/toolsmall02.png");
					toolImages[2] = Image.createImage("/toolsmall03.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			g.setColor(0xFFFF00);

			// Three tool slots are drawn 50 px apart, each with its remaining count; the buffer is
			// cleared and refilled rather than allocated anew each frame.
			for (int i = 0; i < 3; i++) {
				g.drawImage(toolImages[i], 45 + i * 50, 298, 0);
				int count = GameState.toolCounts[i];
				countBuffer.delete(0, countBuffer.length());
				countBuffer.append(count);
				// 工具格子里面的数字
				g.drawText(countBuffer.toString(), 70 + i * 50, 298, 0);
			}

			if (countdownStage != 0) {
				// Stage 3 shows the first frame of the 321 sheet, stage 2 the middle one and stage
				// 1 the last (offset 2 × frame width); 0x11 is HCENTER | TOP, which centres the
				// frame on x = 120.
				switch (this.countdownStage) {
				case 1:
					g.drawRegion(this.countdownImage, this.countdownFrameWidth << 1, 0, this.countdownFrameWidth, this.countdownFrameHeight, 0, 120, 150, 0x11);
					break;
				case 2:
					g.drawRegion(this.countdownImage, this.countdownFrameWidth, 0, this.countdownFrameWidth, this.countdownFrameHeight, 0, 120, 150, 0x11);
					break;
				case 3:
					g.drawRegion(this.countdownImage, 0, 0, this.countdownFrameWidth, this.countdownFrameHeight, 0, 120, 150, 0x11);
					break;
				}
			}

			if (updating) {
				// When the ball's right edge passes barX + 134, the ball jumps back to barX and
				// barMovingRight flips. The ball therefore crosses the bar twice per cycle, and
				// only passes with barMovingRight set are checked for misses.
				if (ballX + ballSize > barX + 134) {
					ballX = barX;
        			barMovingRight = !barMovingRight;
					if (started && canPress) {
						// A new pattern replaces the current one at a wrap only while canPress is
						// set. It also needs one of these: the new pass has barMovingRight
						// cleared, the judge key was pressed, the star tool was used, or the
						// freeze tool is on with the pattern fully entered.
						if (!barMovingRight || keyPressed || (bonusUsed || (freezeActive && beatIndex == beatPattern.length))) {
							generateBeats();
							canHit = true;
							keyPressed = false;
							canPress = false;
						}
					}
				}
                // 小球越过判定点仍未按判定键时判为miss
				if (beatActive && barMovingRight && !keyPressed && ballX + (ballWidth >> 1) > targetX + 15 && canHit && !bonusUsed) {
						// An unfinished pattern is always a miss; a finished one is a miss only
						// without the freeze tool, because under freeze keyPressed judged it as
						// soon as it was completed.
						if (beatIndex != beatPattern.length) {
							judging = true;
							judgement = 0;
							dancers[0].setLooping(false);
							canHit = false;
						} else if (!freezeActive) {
							judging = true;
							judgement = 0;
							dancers[0].setLooping(false);
							canHit = false;
						}
				}

				g.drawImage(barImages[0], barX, barY, 0);
				g.drawImage(bpmImage, 5, ballY, 0);
				g.drawImage(levelImage, 95, ballY + 20, 0);
				// The level readout is the current pattern length, 1 to 6, drawn as a single small
				// digit.
				g.drawRegion(smallDigitImage, beatCount * smallDigitWidth, 0, smallDigitWidth, smallDigitHeight, 0, 140, ballY + 20, 0);

				// The BPM is split into hundreds, tens and units, e.g. 135 gives 1, 3, 5. A zero
				// hundreds digit is skipped but the other digits keep their slots, so 98 is drawn
				// in the second and third slots.
				int bpmFirst = songBpm / 100;
				int bpmSecond = (songBpm % 100) / 10;
				int bpmThird = songBpm % 10;

				int[] bpm = new int[] { bpmFirst, bpmSecond, bpmThird };
				for (int i = 0; i < bpm.length; i++) {
					if (i != 0 || bpm[i] != 0) {
						drawSprite(g, smallDigitImage, bpm[i] * smallDigitWidth, 0, smallDigitWidth, smallDigitHeight, 0, bpmWidth + i * (smallDigitWidth + 1) + 10, ballY, 0);
					}
				}

				// The hit prompt appears only after the first pattern exists and while the ball is
				// past x = 120.
				if (beatCounter != 0 && ballX > 120 ) {
					g.drawImage(hitImages[0], 240 - hitWidth - 35, ballY + 15, 0);
				}

				// blinkFrame alternates 0 and 1 on each painted frame. On 1 the bar flash overlay
				// and the second hit image are drawn, and the first such frame sets flashOn, which
				// gates the judgement feedback below.
				if (++blinkFrame >= 2) {
					blinkFrame = 0;
				}

				if (blinkFrame == 1) {
					g.drawImage(barImages[1], barX + 78, barY, 0);
					if (beatCounter != 0 && ballX > 120 ) {
						g.drawImage(hitImages[1], 240 - hitWidth - 35, ballY + 15, 0);
					}
					if (!flashOn) {
						flashOn = true;
					}
				}

				// The ball stays hidden until the countdown reaches 0.
				if (countdownStage == 0) {
					g.drawImage(ballImage, ballX, ballY, 0);
				}

				g.setFont(GameState.largeFont);
			}

			if (started && beatCounter != 0) {
				// 绘制按键序列
				if (!noiseDone) {
					// 各方向箭头的旋转变换
					int[] transforms = {
						0, 3, 6, 5, 3, 0, 5, 6
					};
					// transforms maps each pattern value to a sprite transform (0 none, 3 rotate
					// 180, 5 rotate 90, 6 rotate 270). Values 4 to 7 need the same key as value −
					// 4 but are drawn turned 180 degrees from it; for example, 0 and 4 both need
					// key code -1 or 2, but 4 is drawn upside down.
					g.drawImage(this.backImage1, this.panelX, this.arrowY - 1, 0);

					for (int i = 0; i < this.beatPattern.length; i++) {
						int flashOffset = transforms[this.beatPattern[i]];
						// Arrows are drawn only while beatActive is set; the judge key clears it,
						// which hides the arrows until the next pattern.
						if (this.beatActive) {
							// noteImages is filled again here if it is found null.
							if (this.noteImages[0] == null) {
								this.noteImages[0] = GameUtils.loadImage("/green.png");
								this.noteImages[1] = GameUtils.loadImage("/blue.png");
								if (GameState.stage > 2) {
									this.noteImages[2] = GameUtils.loadImage("/red.png");
								}
							}
							// 已按对的为绿色，其余按类型为蓝色或红色
							if (i < this.beatIndex) {
								g.drawImage(this.noteImages[0], this.arrowStartX + i * this.arrowSpacing, this.arrowY, 0);
							} else if (this.beatPattern[i] < 4) {
								g.drawImage(this.noteImages[1], this.arrowStartX + i * this.arrowSpacing, this.arrowY, 0);
							} else {
								g.drawImage(this.noteImages[2], this.arrowStartX + i * this.arrowSpacing, this.arrowY, 0);
							}

							// The arrow glyph sits 9 px right and 8 px down inside its note block
							// and is rotated by the value's transform.
							g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), flashOffset,
									this.arrowStartX + i * this.arrowSpacing + 9, this.arrowY + 8, 0);

							// The press animation is drawn over the last matched slot (beatIndex −
							// 1). keyFrame is advanced inside this per-arrow loop, so with three
							// or more arrows it runs through both frames and clears arrowFlash
							// within a single paint.
							if (this.arrowFlash) {
								this.keyFrame++;
								if (this.keyFrame < 2) {
									g.drawImage(this.keyCartoonImages[0], this.arrowStartX + (this.beatIndex - 1) * this.arrowSpacing - 1, this.arrowY - 2, 0);
								} else if (this.keyFrame < 3) {
									g.drawImage(this.keyCartoonImages[1], this.arrowStartX + (this.beatIndex - 1) * this.arrowSpacing - 1, this.arrowY - 2, 0);
								} else {
									this.keyFrame = 0;
									this.arrowFlash = false;
								}
							}
						}
					}
				} 

				if (flashOn) {

					// Feedback runs only after the bar's first flash frame.
					if (judging) {
						// 可以开始下一个节拍
						canPress = true;
						// Once per judgement, on the first feedback frame, the CPU gains 1 to 4
						// score units at random; with unit 40 that is 40 to 160 points. A perfect
						// extends the combo and anything else resets it, and the x image is loaded
						// when the combo first reaches 2.
						if (feedbackFrame == 0) {
							cpuScore += scoreUnit * (random.nextInt(4) + 1);
							// 只有perfect计入连击
							if (judgement == 4) {

								comboCount++;

								if (comboCount >= 2 && comboImage == null) {
									comboImage = GameUtils.loadImage("/x.png");
								}
							} else {
								comboCount = 0; // clear
							}
						}

						// feedbackFrame 1 shows the first 80-px frame of the judgement sheet
						// together with the highlighted bar and panel; frames 2 and 3 show the
						// second frame, 4 and 5 the third, and frame 6 tallies the judgement and
						// ends the sequence. If the sheet is still null on a frame, it is loaded
						// and not drawn that frame.
						feedbackFrame++;
						if (feedbackFrame < 2) {
							if (feedbackFrame < 2) {
								g.drawImage(barImages[2], barX, barY, 0);
								g.drawImage(backImage2, panelX - 4, arrowY - 5, 0);
							}

							if (comboCount >= 2) {
								g.drawImage(comboImage, feedbackX + 85, feedbackY + 30, 0);
								drawNumber(g, digitImage, comboCount, feedbackX + 105, feedbackY + 30);
							}

							if (feedbackImages[judgement] == null) {
								feedbackImages[judgement] = GameUtils.loadImage(feedbackPaths[judgement]);
							} else {
								g.drawRegion(feedbackImages[judgement], 0, 0, feedbackWidth, feedbackHeight, 0, feedbackX, feedbackY, 0);
							}
						} else if (feedbackFrame < 4) {
							if (comboCount >= 2) {
								g.drawImage(comboImage, feedbackX + 85, feedbackY + 30, 0);
								drawNumber(g, digitImage, comboCount, feedbackX + 105, feedbackY + 30);
							}

							if (feedbackImages[judgement] == null) {
								feedbackImages[judgement] = GameUtils.loadImage(feedbackPaths[judgement]);
							} else {
								g.drawRegion(feedbackImages[judgement], feedbackWidth, 0, feedbackWidth, feedbackHeight, 0, feedbackX, feedbackY, 0);
							}
						} else if (feedbackFrame < 6) {
							if (comboCount >= 2) {
								g.drawImage(comboImage, feedbackX + 85, feedbackY + 30, 0);
								drawNumber(g, digitImage, comboCount, feedbackX + 105, feedbackY + 30);
							}

							if (feedbackImages[judgement] == null) {
								feedbackImages[judgement] = GameUtils.loadImage(feedbackPaths[judgement]);
							} else {
								g.drawRegion(feedbackImages[judgement], feedbackWidth << 1, 0, feedbackWidth, feedbackHeight, 0, feedbackX, feedbackY, 0);
							}
						} else {
							GameState.judgementCounts[judgement]++;
							feedbackFrame = 0;
							canPress = true;
							judging = false;
						}
					}
				}
			}
            // 绘制玩家与CPU的分数
			int[] digits = new int[] { score / 10000, score % 10000 / 1000, score % 1000 / 100, score % 100 / 10, score % 10 };
			// Scores are shown as five digits, e.g. 1230 gives 0, 1, 2, 3, 0; the CPU digits are
			// computed and drawn only when the CPU avatar exists.
			int[] cpuDigits = new int[5];
			int playerHeadWidth = playerImage.getWidth();

			g.drawImage(playerImage, 3, 3, 0);

			if (cpuImage != null) {
				cpuDigits = new int[] { cpuScore / 10000, cpuScore % 10000 / 1000, cpuScore % 1000 / 100, cpuScore % 100 / 10,
						cpuScore % 10 };
				g.drawImage(cpuImage, 240 - cpuImage.getWidth() - 3, 3, 0);
			}

			for (int i = 0; i < digits.length; i++) {
				drawSprite(g, digitImage, digits[i] * digitWidth, 0, digitWidth, digitHeight, 0, playerHeadWidth + 6 + i * (digitWidth + 1), 8, 0);
				if (cpuImage != null) {
					drawSprite(g, digitImage, cpuDigits[i] * digitWidth, 0, digitWidth, digitHeight, 0, 152 + i * (digitWidth + 1), 8, 0);
				}
			}
		}

		// 噪点特效
		if (noiseShown) {
			// Builds a vertical scribble from 200 to 219 values that random-walk ±2 from a start
			// between 0 and 319. Each value is used as an x coordinate, and line i joins row i + 5
			// to row i + 7.
			int noiseCount = Math.abs(random.nextInt()) % 20 + 200;
			noiseYs = new int[noiseCount];
			noiseYs[0] = Math.abs(random.nextInt()) % 320;
			for (int i = 1; i < noiseCount; i++) {
				noiseYs[i] = noiseYs[i - 1] + (random.nextInt() > 0 ? 2 : -2);
			}
			// On the first effect frame black.png is only loaded; later frames tile it over the
			// screen before drawing the lines.
			if (blackImage == null) {
				try {
					blackImage = Image.createImage("/black.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				GameUtils.fillTiles(g.getGraphics(), blackImage);
			}
			// 随机选择线条颜色
			if (random.nextInt(6) == 1) {
				g.setColor(0xFFFF00);
			} else {
				g.setColor(0xFFFFFF);
			}
			for (int i = 0; i < noiseYs.length - 1; i++) {
				g.drawLine(noiseYs[i], i + 5, noiseYs[i + 1], i + 7);
			}

			// The effect lasts four frames, with noiseFrame reaching 4 to end it; noiseDone then
			// keeps the arrow panel hidden until generateBeats clears it.
			if (++noiseFrame > 3) {
				noiseFrame = 0;
				noiseShown = false;
				noiseDone = true;
			}
		}
		// 结算胜负
		if (gameOver) {
			// In free dance a pass needs at least the CPU's score and stores the player's score.
			// In stage mode thresholds[2] is the pass mark, thresholds[1] earns level 1 and
			// thresholds[0] level 2. This check runs on every frame while the round is over, and
			// this screen only ever sets passed to true.
			if (GameState.freeDance) {
				if (score >= cpuScore) {
					GameState.gameScore = score;
					GameState.passed = true;
				}
			} else if (score >= GameState.thresholds[2]) {
				GameState.passed = true;
				GameState.level = 0;
				if (score >= GameState.thresholds[0]) {
					GameState.level = 2;
				} else if (score >= GameState.thresholds[1]) {
					GameState.level = 1;
				}
			}

			Image resultImage = null;
			if (GameState.passed) {
				if (resultImageWin == null) {
					resultImageWin = GameUtils.loadImage("/result01.png");
				}
				resultImage = resultImageWin;
			} else {
				if (resultImageLose == null) {
					resultImageLose = GameUtils.loadImage("/result02.png");
				}
				resultImage = resultImageLose;
			}

			resultHalfWidth = resultImage.getWidth() >> 1;
			resultHeight = resultImage.getHeight();

			// Once the timestamp is taken, the left half of the result sheet shows for 200 ms and
			// then the right half for 200 ms. After that the timestamp restarts the cycle, and the
			// frame that restarts it draws neither half.
			if (resultStartTime == 0) {
				resultStartTime = getElapsedTime();
			}

			if (getElapsedTime() - resultStartTime < 200) {
				g.drawRegion(resultImage, 0, 0, resultHalfWidth, resultHeight, 0, 30, feedbackY, 0);
			} else if (getElapsedTime() - resultStartTime < 400) {
				g.drawRegion(resultImage, resultHalfWidth, 0, resultHalfWidth, resultHeight, 0, 30, feedbackY, 0);
			} else {
				resultStartTime = getElapsedTime();
			}

			g.drawImage(continueImage, 0, continueY, 0);
		}

		g.setFont(GameState.smallFont);
		g.setColor(0x000000);

		// The soft-key labels, bottom-left for key -6 and bottom-right for key -7, are hidden once
		// the round is over.
		if (!gameOver) {
			g.drawText("\u6682\u505c", 0, 317, Graphics.BOTTOM | Graphics.LEFT);
			g.drawText("\u8fd4\u56de", 240, 317, Graphics.BOTTOM | Graphics.RIGHT);
		}

	}

	/**
	 * 推进动画，处理倒计时、开局与结束。
	 *
	 * @return 场景动画的返回值
	 */
	public final int getFrameInterval() {
		int elapsedTime = getElapsedTime();
		// The 321 sheet, made of three equal frames side by side, is loaded lazily once more than
		// one second has elapsed.
		if (elapsedTime > 1000 && this.countdownImage == null) {
			try {
				this.countdownImage = Image.createImage("/321.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.countdownFrameWidth = this.countdownImage.getWidth() / 3;
			this.countdownFrameHeight = this.countdownImage.getHeight();
		}
		// The countdown follows elapsed milliseconds: 3 during 5–6 s, 2 during 6–7 s and 1 during
		// 7–8 s. Before 5 s it keeps its initial value of 4, which paint does not draw.
		if (elapsedTime < 5000 || elapsedTime >= 6000) {
			if (elapsedTime >= 6000 && elapsedTime < 7000) {
				this.countdownStage = 2;
			} else if (elapsedTime >= 7000 && elapsedTime < 8000) {
				this.countdownStage = 1;
			}
		} else {
			this.countdownStage = 3;
		}
		if (elapsedTime >= 8000) {
			// The first frame at or after 8 s generates the first pattern and schedules the timer
			// task every 20 ms. This needs timer and timerTask, which only load() creates, so load
			// must have run first.
			if (!started && !ended) {
				generateBeats();
				timer.schedule(timerTask, 0, 20);
				countdownStage = 0;
				countdownImage = null;
				started = true;
			}

			for (int i = 0; i < dancers.length; i++) { // 开始跳舞
				dancers[i].startDance(elapsedTime);
			}
		}
		// The round ends on elapsed time alone, at 200 s, because the music is set to loop
		// indefinitely.
		if (elapsedTime >= 200000) {
			started = false;
			updating = false;
			ended = true;
			gameOver = true;

			if (musicPlayer != null) {
				musicPlayer.close();
				musicPlayer = null;
				System.gc();
			}
			System.out.println("fdf");
			for (int i = 0; i < dancers.length; i++) {
				dancers[i].stopDance(elapsedTime);
			}

		}

		// The dancers and the world advance on every frame, and world.animate's result is
		// returned.
		for (int i = 0; i < dancers.length; i++) {
			dancers[i].advance(1, elapsedTime);
		}

		return this.world.animate(elapsedTime);
	}

	public final void keyPressed(int keyCode) {

		// While paused, keys go to the shared game canvas, and the volume is reapplied afterwards
		// so that the current GameState.musicOff setting takes effect.
		if (!running) {
			
			AngelMIDlet_G_N73.gameCanvas.keyPressed(keyCode);
			if (volumeControl == null) {
				// 没有音乐
			} else if (GameState.musicOff) {
				volumeControl.setLevel(0);

			} else {
				volumeControl.setLevel(50);

			}// 音量控制

		} else {
			// Key -7 leaves for the main menu unless the round is over; key -6 goes through
			// togglePause, which opens the result screen once the round has ended.
			if (!gameOver && keyCode == -7) {
				ScreenManager.setScreen(new MainMenu());
				return;
			} else if (keyCode == -6) {
				togglePause();
				return;
			}

			// Until the first pattern exists at 8 s, all other keys are ignored.
			if (beatPattern == null) {
				return;
			}

			// Once the pattern is complete, its last value stays the expected one.
			if (beatIndex == beatPattern.length) {
				expectedKey = beatPattern[beatPattern.length - 1];
			} else {
				expectedKey = beatPattern[beatIndex];
			}

			if (expectedKey > 3) {
				expectedKey -= 4;
			}
			int pressed = -1;
			// Key code -1 or 2 gives 0, -2 or 8 gives 1, -3 or 4 gives 2, and -4 or 6 gives 3. Any
			// other key that reaches the match below leaves pressed at -1, which never matches and
			// so resets progress.
			switch (keyCode) {
			case -1:
			case Canvas.KEY_NUM2:
				pressed = 0;
				break;
			case -4:
			case Canvas.KEY_NUM6:
				pressed = 3;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				pressed = 2;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				pressed = 1;
				break;
			case -6:
				togglePause();
				break;
			case -5:
			case Canvas.KEY_NUM5: {
				// The judge key scores once per pattern. With the freeze tool on and the pattern
				// complete it is ignored, because that case was judged as soon as the last arrow
				// matched.
				if (started && !keyPressed) {
					if (!freezeActive || beatIndex != beatPattern.length) {
						keyPressed = true;
						judging = true;
						beatActive = false;
						judgeHit();
					}
				}
				return;
			}
			case Canvas.KEY_STAR: {
				// The star tool completes the pattern as a perfect worth 4 units and starts the
				// noise effect. Through bonusUsed it also suppresses the miss check and forces a
				// new pattern at the next wrap.
				if (!bonusUsed && GameState.toolCounts[0] > 0) {
					GameState.toolCounts[0]--;
					bonusUsed = true;
					noiseShown = true;
					beatIndex = beatPattern.length;
					judgement = 4;
					score += scoreUnit << 2;
					dancers[0].setLooping(true);
					judging = true;
				}
				return;
			}
			case Canvas.KEY_NUM0: {
				// For the next ten generated patterns, completing the sequence judges it at once
				// as perfect, wherever the ball is.
				if (!freezeActive && GameState.toolCounts[1] > 0) {
					GameState.toolCounts[1]--;
					freezeActive = true;
				}
				return;
			}
			case Canvas.KEY_POUND: {
				// For the next ten generated patterns, only values 2 and 3 are produced.
				if (!easyMode && GameState.toolCounts[2] > 0) {
					GameState.toolCounts[2]--;
					easyMode = true;
				}
				return;
			}
			}
 
			// A match advances progress, capped at the pattern length; a mismatch resets it to 0,
			// except after the judge key was pressed on a complete pattern. E.g. with pattern 2,
			// 0, 3, keys 4 and 2 give progress 2, and then key 8 resets it to 0.
			if (pressed == expectedKey) {
				beatIndex = Math.min(beatIndex + 1, beatPattern.length);
				arrowFlash = true;
			} else if (!keyPressed || beatIndex != beatPattern.length) {
				beatIndex = 0;
			}

			// With the freeze tool on, completing the pattern judges it immediately, and judgeHit
			// then gives a perfect.
			if (beatIndex == beatPattern.length && freezeActive) {
				judging = true;
				judgeHit();
			}

		}

	}

	/**
	 * 切换暂停/继续状态，处理音乐播放。
	 */
	public final void togglePause() {
		// After the round has ended, the left soft key opens the result screen instead of pausing.
		if (gameOver) {
			ScreenManager.setScreen(new DanceResultScreen());
			return;
		}
		// resume() or pause() runs before running flips.
		if (!running) {
			resume();
		} else {
			pause();
		}

		running = !running;

		try {
			if (running) {
				AngelMIDlet_G_N73.gameCanvas.resumeGame();
				musicPlayer.realize();
				musicPlayer.prefetch();
				musicPlayer.setMediaTime(musicPosition);
				musicPlayer.start();
			} else {
				ScreenManager.pauseGame();
				// MMAPI media time is in microseconds; the position saved here is restored on
				// resume after realize and prefetch.
				musicPosition = (int) musicPlayer.getMediaTime();
				musicPlayer.stop();
			}
		} catch (MediaException e) {
			System.out.println("music error1");
			e.printStackTrace();
		} catch (Exception e1) {
			System.out.println("music error2");
			e1.printStackTrace();
		}

	}

	/**
	 * 绘制数字
	 *
	 * @param graphics 图形对象
	 * @param numberImage 数字图集
	 * @param number 要绘制的数字
	 * @param xPos 绘制起始 X 坐标
	 * @param yPos 绘制起始 Y 坐标
	 */
	private void drawNumber(Painter graphics, Image numberImage, int number, int xPos, int yPos) {
		// Draws 0 to 99: numbers of 10 and above use two digits 15 px apart, e.g. 12 gives glyphs
		// 1 and 2, and numbers below 10 use a single digit.
		if (number >= 10) {
			graphics.drawRegion(numberImage, digitWidth * (number / 10), 0, digitWidth, digitHeight, 0, xPos, yPos, 0);
			graphics.drawRegion(numberImage, digitWidth * (number % 10), 0, digitWidth, digitHeight, 0, xPos + 15, yPos, 0);
		} else {
			graphics.drawRegion(numberImage, digitWidth * number, 0, digitWidth, digitHeight, 0, xPos, yPos, 0);
		}
	}

	/**
	 * 判定玩家按键是否命中
	 */
	private void judgeHit() {
		if (judging) {
			// Distance in pixels between the ball's centre and the judge point.
			int distance = Math.abs(targetX - (ballX + (ballWidth >> 1)));
			// An incomplete pattern is a miss. Otherwise the ball within 3 px, or the freeze tool
			// on, gives perfect (4 units); within 6 px gives good (3), within 10 px cool (2), and
			// farther bad (1). E.g. a 4-arrow pattern has unit 40, so a distance of 5 adds 120;
			// dancer 0 keeps looping for cool or better.
			if (beatIndex != beatPattern.length) {
				judgement = 0;
				dancers[0].setLooping(false);
			} else if (distance <= 3 || freezeActive) { 
				judgement = 4;
				score += scoreUnit << 2;
				dancers[0].setLooping(true);
			} else if (distance <= 6) {
				judgement = 3;
				score += scoreUnit * 3;
				dancers[0].setLooping(true);
			} else if (distance <= 10) {
				judgement = 2;
				score += scoreUnit << 1;
				dancers[0].setLooping(true);
			} else {
				judgement = 1;
				score += scoreUnit;
				dancers[0].setLooping(false);
			}
		}
	}

	/**
	 * 生成新的节奏组合。
	 */
	private void generateBeats() {
		// 开局时序列长度逐轮递增，达到上限后随机
		if (beatCounter < maxBeatsPerLevel[GameState.stage > 4 ? 4 : GameState.stage]) {
			// Stages above 4 use the stage-4 cap. During the ramp, lengths go 1, 2, 3 and so on up
			// to the cap (4, 5, 6, 6, 6 by stage); after it they are random from 1 to the cap.
			this.beatCount = ++this.beatCounter;
		} else {
			this.beatCount = random.nextInt(maxBeatsPerLevel[GameState.stage > 4 ? 4 : GameState.stage]) + 1;
			// Per-stage biases, each applied with probability one half and in order: stage 0
			// rerolls 4 to 1–3 and stage 1 rerolls 5 to 1–4. Stage 2 rerolls 6 to 1–5 and then 1
			// to 2–6, stage 3 lifts 1–2 to 3–6, and stage 4 lifts 1–3 to 4–6.
			switch (GameState.stage) {
			case 0:
				if (this.beatCount == 4 && random.nextInt(2) == 0) {
					this.beatCount = random.nextInt(3) + 1;
				}
				break;
			case 1:
				if (this.beatCount == 5 && random.nextInt(2) == 0) {
					this.beatCount = random.nextInt(4) + 1;
				}
				break;
			case 2:
				if (this.beatCount == 6 && random.nextInt(2) == 0) {
					this.beatCount = random.nextInt(5) + 1;
				}

				if (this.beatCount == 1 && random.nextInt(2) == 0) {
					this.beatCount = random.nextInt(5) + 2;
				}
				break;
			case 3:
				if (this.beatCount <= 2 && random.nextInt(2) == 0) {
					this.beatCount = random.nextInt(4) + 3;
				}
				break;
			case 4:
				if (this.beatCount <= 3 && random.nextInt(2) == 0) {
					this.beatCount = random.nextInt(3) + 4;
				}
				break;
			}
		}
		// Centres the pattern, e.g. 4 arrows give (240 − 136) >> 1 = 52.
		this.arrowStartX = 240 - this.arrowSpacing * this.beatCount >> 1;
		this.beatIndex = 0;
		this.beatPattern = null;
		this.beatPattern = new int[this.beatCount];
		// Longer patterns score more: 10 points per arrow for each unit.
		scoreUnit = this.beatPattern.length * 10;

		for (int i = 0; i < this.beatPattern.length; i++) {
			if (this.easyMode) {
				this.beatPattern[i] = this.random.nextInt(2) + 2;
			} else {
				this.beatPattern[i] = this.random.nextInt(4); // 0, 1, 2, or 3
				// Stage 0 replaces 0–1 with 2–3 at chance 8/10 and stage 1 replaces 2–3 with 0–1
				// at chance 7/10. Stages 3 and 4 swap in a red value at chance 2/10 (6–7, or 4–7).
				// Stage 2 and stages above 4 stay uniform over 0 to 3.
				switch (GameState.stage) {
				case 0:
					if (this.beatPattern[i] < 2 && this.random.nextInt(10) > 1) {
						this.beatPattern[i] = this.random.nextInt(2) + 2; // 2 或 3
					}
					break;
				case 1:
					if (this.beatPattern[i] >= 2 && this.random.nextInt(10) > 2) {
						this.beatPattern[i] = this.random.nextInt(2); // 0, 1
					}
					break;
				case 3:
					if (this.random.nextInt(10) < 2) {
						this.beatPattern[i] = this.random.nextInt(2) + 6; // 6, 7
					}
					break;
				case 4:
					if (this.random.nextInt(10) < 2) {
						this.beatPattern[i] = this.random.nextInt(4) + 4; // 4, 5, 6, or 7
					}
					break;
				}
			}
		}

		// Each new pattern shows its arrows again and clears both the star-tool flag and the
		// noise-hidden panel.
		this.beatActive = true;
		this.bonusUsed = false;
		this.noiseDone = false;
		// 道具效果持续10轮
		if (this.freezeActive) {
			// Tool durations count generated patterns, so the tenth pattern generated while the
			// tool is on switches it off.
			this.freezeCount++;
			if (this.freezeCount >= 10) {
				this.freezeCount = 0;
				this.freezeActive = false;
			}
		}

		if (this.easyMode) {
			// The pattern just built still used easy mode, even when this call ends it.
			this.easyTimer++;
			if (this.easyTimer >= 10) {
				this.easyTimer = 0;
				this.easyMode = false;
			}
		}
	}

	/**
	 * 绘制精灵图的一部分，srcY、变换与锚点参数不使用。
	 *
	 * @param graphics 图形对象
	 * @param image 图集图片
	 * @param srcX 起始 X 位置
	 * @param srcY 未使用
	 * @param width 宽度
	 * @param height 高度
	 * @param transform 未使用
	 * @param destX 目标 X 轴坐标
	 * @param destY 目标 Y 轴坐标
	 * @param flags 未使用
	 */
	private static void drawSprite(Painter graphics, Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int flags) {
		graphics.drawRegion(image, srcX, 0, width, height, 0, destX, destY, 0);
	}

	// 创建背景音乐播放器
	private Player createPlayer() {
		// Free dance plays a bundled MIDI song by index, or, past the bundled list, a file on the
		// memory card named by GameState.currentSong. Stage mode plays the current stage's song,
		// and null is returned on failure.
		Player toReturn = null;
		try {
			if (GameState.freeDance) {
				// 从本地音源
				if (GameState.songIndex < GameState.songFiles.length) {
					toReturn = Manager.createPlayer(this.getClass().getResourceAsStream(GameState.songFiles[GameState.songIndex]), "audio/midi");
                  
				} else {
					// 从存储卡加载
					toReturn = Manager.createPlayer(new StringBuffer("file:///E:/").append(GameState.currentSong).toString());
				}
			} else {
				toReturn = Manager.createPlayer(this.getClass().getResourceAsStream(GameState.songFiles[GameState.stage]), "audio/midi");
			}
		} catch (Exception e) {
			System.out.println("加载失败:" + GameState.songFiles[GameState.stage]);
			e.printStackTrace();
		}
		return toReturn;
	}

	/**
	 * 加载背景音乐并开始播放，同时取得BPM。
	 */
	public final void load() {
		// Clears the five judgement tallies for this round.
		for (int i = 0; i < 5; i++) {
			GameState.judgementCounts[i] = 0;
		}
		if (musicPlayer == null) {
			System.out.println("进入游戏前加载音乐");
			musicPlayer = createPlayer();
		}

		try {
			musicPlayer.realize();
			musicPlayer.prefetch();
			// 获取音量控制对象
			volumeControl = (VolumeControl) musicPlayer.getControl("VolumeControl");
			// -1 loops the music indefinitely.
			musicPlayer.setLoopCount(-1);
			if (GameState.musicOff) {
				volumeControl.setLevel(0);// 将音量设置为0
			} else {
				volumeControl.setLevel(50);// 设置音量为50
			}
			if (GameState.freeDance) {
				if (GameState.songIndex < GameState.songFiles.length) {
					songBpm = songBpms[GameState.songIndex];
				} else {
					// MMAPI TempoControl reports milli-beats per minute, e.g. 120000 gives 120.
					TempoControl tempo = (TempoControl) musicPlayer.getControl("TempoControl");
					songBpm = tempo.getTempo() / 1000;
				}
			} else {
				songBpm = songBpms[GameState.stage];
			}
			ended = false;
			musicPlayer.addPlayerListener(this);
			musicPlayer.start();
		} catch (MediaException e) {
			// These are fallback readout values when the player fails; a null player from
			// createPlayer throws on realize and lands in the generic branch.
			songBpm = 101;
			e.printStackTrace();
		} catch (Exception e1) {
			songBpm = 110;
			e1.printStackTrace();
		}
		// The timer and the ball task are created here but are only scheduled at 8 s, by
		// getFrameInterval.
		timer = new Timer();
		timerTask = new ScrollTask(this); 
	}

	/**
	 * 卸载舞台，清理资源。
	 */
	public final void unload() {
		// Requires load() to have run, since timer is created there.
		timer.cancel();
		// Tool counts, which the *, 0 and # keys change, are saved when the store opens.
		if (SaveStore.openStore()) {
			SaveStore.writeRecord21(GameState.toolCounts);
			SaveStore.closeStore();
		}

		// Dancer 0 is reset to the origin and kept; every dancer is removed from the world, and
		// all but dancer 0 are dropped.
		dancers[0].root.setTranslation(0, 0, 0);
		dancers[0].root.setOrientation(0, 0, 0, 0);

		try {
			for (int i = 0; i < dancers.length; i++) {
				this.world.removeChild(dancers[i].root);
				if (i != 0) {
					dancers[i].root = null;
					dancers[i] = null;
					continue;
				}
			}

			GameState.dancer.resetTime();
			musicPlayer.deallocate();
			musicPlayer.close();
			musicPlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.world = null;
		backgroundImage = null;
		backImage1 = null;
		cpuImage = null;
		playerImage = null;
		noteImages[0] = null;
		noteImages[1] = null;
		noteImages = null;
		arrowImage = null;
		ballImage = null;
		bpmImage = null;
		smallDigitImage = null;
		digitImage = null;
		backImage2 = null;
		keyCartoonImages[0] = null;
		keyCartoonImages[1] = null;
		keyCartoonImages = null;
		barImages[0] = null;
		barImages[1] = null;
		barImages[2] = null;
		barImages = null;
		hitImages[0] = null;
		hitImages[1] = null;
		hitImages = null;

		for (int i = 0; i < feedbackImages.length; i++) {
			feedbackImages[i] = null;
		}

		feedbackImages = null;
		resultImageWin = null;
		resultImageLose = null;
		continueImage = null;
		levelImage = null;
		toolImages[0] = null;
		toolImages[1] = null;
		toolImages[2] = null;
		toolImages = null;
		// Also clears the shared pass thresholds, so they must be set again before another
		// stage-mode round reaches its result.
		GameState.thresholds = null;
		feedbackPaths = null;
		System.gc();
	}

	public final void playerUpdate(Player player, String string, Object object) {
		PlayerListener.END_OF_MEDIA.equals(string);
	}

	// 供计时器任务读取小球X坐标
	static int getBallX(RhythmGameScreen screen) {
		return screen.ballX;
	}

	// 供计时器任务设置小球X坐标
	static void setBallX(RhythmGameScreen screen, int x) {
		screen.ballX = x;
	}

}
