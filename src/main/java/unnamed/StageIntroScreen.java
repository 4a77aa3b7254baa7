/*
 * Shows the screen before a dance stage: a background with, outside free dance mode, the stage's
 * story picture and text, plus continue and cancel buttons. The constructor picks asset lists by
 * game mode and loads every image up front. A first confirm key opens a panel with the stage's
 * three score thresholds beside animated prize sprites and stores those thresholds in GameState. A
 * second confirm shows a wait message and starts the dance once the frame counter advanced by
 * getFrameInterval reaches 50. The cancel key returns to stage selection.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class StageIntroScreen extends Scene
{
  /**
   * Three thresholds per stage, read at index stage * 3 + i, so the 21 values cover stages 0 to 6;
   * e.g. stage 2 reads indices 6, 7, 8, giving 3600, 2400, 1200.
   */
  private int[] stageThresholds = { 3000, 2000, 1200, 3200, 2400, 1600, 3600, 2400, 1200, 2400, 1600, 1200, 2400, 1600, 800, 1200,
    800, 600, 3000, 2400, 1600 };
  /**
   * Set by the first confirm key; while true, paint draws the threshold panel.
   */
  private boolean started;
  private int frameCounter;
  private Image background;
  private Image storyImage;
  private Image fadeImage;
  private Image continueButton;
  private Image cancelButton;
  /**
   * Set by the second confirm key; from then on every key is ignored.
   */
  private boolean startRequested;
  private Image[] prizeImages;
  private int prizeWidth;
  private int prizeHeight;
  private int offsetX;
  private int offsetY;
  private String[] storyTexts;
  private String[] backgroundPaths;
  private int animStep;
  private Image frameTop;
  private Image frameMiddle;
  private Image frameBottom;
  private int frameTopWidth;
  private int frameMiddleHeight;
  private int frameY;
  private StringBuffer scoreBuffer;

  public StageIntroScreen()
  {
    if (bravadex.GameState.freeDance)
    {
      storyTexts = new String[] { "", "", "", "", "", "", "" };
      backgroundPaths = new String[] { "/levelbg01.jpg", "/levelbg04.jpg", 
        "/levelbg02.jpg", "/levelbg03.jpg", "/levelbg05.jpg", "/levelbg06.jpg", 
        "/levelbg07.jpg", "/levelstory04.png", "/levelstory02.png", 
        "/levelstory03.png", "/levelstory01.png", 
        "/levelstory05.png", 
        "/levelstory06.png", 
        "/levelstory06.png" };
    }
    else if (bravadex.GameState.isBoy)
    {
      storyTexts = new String[] { "我想成为世界级的舞者,为了实现梦想,我不怕任何挑战,而这里就是我第一个舞台.", 
        "这次的比赛是我成名的机会,就像我的比赛号码一样,我要拿下100分!", 
        "好不容易成为职业舞者,我要把握每次演出,用我的舞蹈征服观众", 
        "忙碌的在世界各地表演,虽然登上了世界级舞台,但每次上台前,为何总会想起那个女孩!?", 
        "我已经实现了成为世界级舞者的梦想,另一个梦想也将实现,再次与那位女孩一起共舞!" };




      backgroundPaths = new String[] { "/levelbg04.jpg",  "/levelbg02.jpg", "/levelbg03.jpg", "/levelbg05.jpg", "/levelbg06.jpg", "/levelstory04.png", "/levelstory02.png", "/levelstory03.png", "/levelstory05.png", "/levelstory06.png"
        };
    }
    else
    {
      storyTexts = new String[] { 
        "我好想成为偶像明星,就像天上的星星一样,绽放耀眼光芒!", 
        "好多人来参加比赛喔,我是第99号,好紧张!", 
        "下雪了,第一次在雪地中表演耶.听说这次会有人跟我搭档共舞,不知道对方会是谁.", 
        "不管在哪表演,都有成群粉丝拥护.我想,这就是成名的感觉吧.粉丝们,我爱你们!", 
        "哇~,真是巨星云集的晚会表演.我又再次与他搭档演出,也许会擦出新的火花喔^^" };
      backgroundPaths = new String[] { "/levelbg01.jpg",  "/levelbg02.jpg", "/levelbg03.jpg","/levelbg05.jpg", "/levelbg06.jpg", "/levelstory01.png", "/levelstory02.png", "/levelstory03.png", "/levelstory05.png", "/levelstory06.png"
        };
    }
    String[] prizePaths = { "/prise01.png", "/prise02.png", "/prise03.png" };


    prizeImages = new Image[prizePaths.length];
    try
    {
      background = Image.createImage(backgroundPaths[bravadex.GameState.stage]);
      // In the five-stage lists the first five entries are backgrounds and the next five story
      // images, so a stage's story image sits five entries after its background.
      storyImage = unnamed.GameUtils.loadImage(backgroundPaths[(bravadex.GameState.stage + 5)]);
      fadeImage = unnamed.GameUtils.loadImage("/black.png");
      continueButton = unnamed.GameUtils.loadImage("/continue01.png");
      cancelButton = unnamed.GameUtils.loadImage("/cancel01.png");

      for (int i = 0; i < prizeImages.length; i++)
      {
        prizeImages[i] = unnamed.GameUtils.loadImage(prizePaths[i]);
      }

      frameTop = unnamed.GameUtils.loadImage("/frameaddup.png");
      frameMiddle = unnamed.GameUtils.loadImage("/frameaddmid.png");
      frameBottom = unnamed.GameUtils.loadImage("/frameadddown.png");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // Each prize image holds three frames side by side, so a 120-pixel-wide image gives 40-pixel
    // frames; the first image's size is used for all three prizes.
    prizeWidth = (prizeImages[0].getWidth() / 3);
    prizeHeight = prizeImages[0].getHeight();
    offsetX = 50;
    offsetY = 89;








    frameTopWidth = frameTop.getWidth();
    frameMiddleHeight = frameMiddle.getHeight();
    frameY = 50;
  }

  public final void paint(Painter g)
  {
    // The static layer is drawn only while the inherited painted flag is false, so later frames
    // draw just the overlays on top of it.
    if (!painted)
    {
      g.drawImage(background, 0, 0, 20);
      unnamed.GameUtils.fillTiles(g.getGraphics(), fadeImage);
      if (!bravadex.GameState.freeDance)
      {
        g.drawImage(storyImage, 120, 15, 17);
        unnamed.GameUtils.drawWrappedText(g.getGraphics(), storyTexts[bravadex.GameState.stage], 30, 80, 180, bravadex.GameState.smallFont);
      }



      g.drawImage(continueButton, 0, 320 - continueButton.getHeight(), 0);
      g.drawImage(cancelButton, 240 - cancelButton.getWidth(), 320 - continueButton
        .getHeight(), 0);

      painted = true;
    }
    if (startRequested)
    {
      g.setColor(16776960);
      g.setFont(bravadex.GameState.tinyFont);
      g.drawText(bravadex.UiText.waitText, 85, 285, 20);
      // getFrameInterval wraps frameCounter from 50 back to 0, so this fires on one tick in every
      // 51, at most 51 ticks after the request.
      if (frameCounter == 50)
      {
        bravadex.GameState.passed = false;
        MainMenu.startDance();
      }
    }
    if (started)
    {
      if (prizeImages != null)
      {
        // The thresholds are copied into GameState only while it holds none.
        if (bravadex.GameState.thresholds == null)
        {
          bravadex.GameState.thresholds = new int[3];
          for (int i = 0; i < 3; i++)
          {
            System.out.println(new StringBuffer("CommonData.matchLevel = ").append(bravadex.GameState.stage).toString());
            bravadex.GameState.thresholds[i] = stageThresholds[(bravadex.GameState.stage * 3 + i)];
          }
        }
        // Subtraction binds tighter than the shift, so x is (240 - frameTopWidth) / 2, centering
        // the panel; e.g. width 200 gives 20. Middle segments start 57 pixels below the top piece
        // and the bottom piece follows the fifth.
        g.drawImage(frameTop, 240 - frameTopWidth >> 1, frameY, 0);
        for (int i = 0; i < 5; i++)
        {
          g.drawImage(frameMiddle, 240 - frameTopWidth >> 1, frameY + 57 + i * frameMiddleHeight, 0);
        }

        g.drawImage(frameBottom, 240 - frameTopWidth >> 1, frameY + 57 + 5 * frameMiddleHeight, 0);


        g.setFont(bravadex.GameState.largeFont);
        g.setColor(0);
        if (scoreBuffer == null) {
          scoreBuffer = new StringBuffer(8);
        }
        int i;
        g.drawText("得分门槛", 120, 55, 17);
        for (int i2 = 0; i2 < 3; i2++)
        {
          // The buffer is reused across lines and frames, so it is emptied before each threshold.
          scoreBuffer.delete(0, scoreBuffer.length());
          // Text sits 20 pixels right of the prize frame, with rows spaced by the prize height
          // plus 9.
          g.drawText(scoreBuffer.append(stageThresholds[(bravadex.GameState.stage * 3 + i2)]).append("分").toString(), offsetX + 20 + prizeWidth, offsetY + 22 + i2 * (prizeImages[0].getHeight() + 9), 0);
        }


        // each prize sprite has three frames; switch frame every two ticks
        animStep += 1;
        if (animStep >= 6) {
          animStep = 0;
        }

        if (animStep < 2)
        {
          for (i = 0; i < 3; i++)
          {
            g.drawRegion(prizeImages[i], 0, 0, prizeWidth, prizeHeight, 0, offsetX, 84 + i * 58, 0);
          }
        }
        else if (animStep < 4)
        {
          for (i = 0; i < 3; i++)
          {
            g.drawRegion(prizeImages[i], prizeWidth, 0, prizeWidth, prizeHeight, 0, offsetX, 84 + i * 58, 0);
          }
        }
        else if (animStep < 6)
        {
          for (i = 0; i < 3; i++)
          {
            g.drawRegion(prizeImages[i], prizeWidth << 1, 0, prizeWidth, prizeHeight, 0, offsetX, 84 + i * 58, 0);
          }
        }
      }
    }
  }

  public final void keyPressed(int key)
  {
    // Only the codes -7, -6 and -5 are handled.
    if (!startRequested) switch (key) {
      case -7:
        started = false;
        ScreenManager.setScreen(new StageSelectScreen());
        break;
      // Both confirm codes share this path: the first press only opens the panel, the next sets
      // startRequested.
      case -6:
      case -5:
        if (!started)
        {
          started = true;
          return;
        }
        startRequested = true;
    }
  }

  public final int getFrameInterval()
  {
    // Cycles 0 through 50 once per frame; the fixed 30 is returned as the frame interval.
    frameCounter += 1;
    if (frameCounter > 50) {
      frameCounter = 0;
    }
    return 30;
  }

  public final void load()
  {
  }

  public final void unload()
  {
    // Clearing prizeImages also makes paint skip the threshold panel.
    background = null;
    continueButton = null;
    cancelButton = null;
    prizeImages = null;
    System.gc();
  }
}
