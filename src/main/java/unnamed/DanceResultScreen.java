/*
 * Results screen shown after a dance. load() credits one coin per PERFECT, works out which rewards
 * this run has newly earned, and loads the screen's images. paint() draws the judgement tally
 * once, then shows either the current reward popup or the pass/fail title, with the three-letter
 * name entry drawn on top when it is active. The left soft key moves the flow along: in free dance
 * it leads to name entry or song selection, and in stage mode it steps through the rewards one key
 * press at a time before changing screen. unload() writes the coins, tools, prizes, best grades
 * and the full-mode flag back to SaveStore.
 */
package unnamed;

import bravadex.GameState;
import bravadex.SpriteSheet;
import bravadex.UiText;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/* 游戏结束画面 */
public final class DanceResultScreen extends Scene
{
    // 结束画面
    private Image backgroundImage, continueImage;
    
    // 结果文字和关卡进度
    private String[] levelTexts = {"     MISS    X   ", "      BAD    X   ", "     COOL    X   ", "     GOOD    X   ", "  PERFECT    X   "};
    /**
     * Field initializers copy the grade and stage when the screen is constructed, so later changes
     * to GameState do not affect them. The grade doubles as an index into prizeFiles (three
     * entries, so 0 to 2), and -1 means no grade.
     */
    private int passedLevel = GameState.level;
    private int matchLevel = GameState.stage;
    /**
     * Best grade previously stored for this stage; it is read only in stage mode, and a negative
     * value means the stage has never been graded. In free dance it keeps its initial 0.
     */
    private int savedLevel = 0;
    
    // 演出成功的动画, 奖励框及黑色背景
    private Image performanceImage, frameImage;
    /**
     * Width and height of one animation frame; the prize image holds three frames laid side by
     * side.
     */
    private int frameWidth, frameHeight;
    private Image blackImage;
    /**
     * Paint counter that runs 0 to 5; each of the three sprite frames is shown for two consecutive
     * paints.
     */
    private int animFrame;
    
    /**
     * Once set, paint() draws only the reward popup, and the left soft key consumes one reward per
     * press.
     */
    private boolean showingReward;
    private StringBuffer textBuffer;
    /**
     * Parallel to rewardImages; index rewardTotal - rewardCount points at the reward on display.
     */
    private String[] rewardNames;
    private Image[] rewardImages;
    
    /**
     * Three rows indexed by grade, one column per stage: columns 0 to 4 hold reward names and
     * columns 5 to 9 hold the matching image paths. Row 0, column 5 is null, which marks the
     * free-dance unlock.
     */
    private String[][] itemNames;
    
    /**
     * rewardTotal is the number of rewards earned; rewardCount counts down as each one is
     * dismissed.
     */
    private int rewardCount, rewardTotal;
    
    
    /**
     * Letter index 0 to 25 for each of the three name-entry reels; the three values together form
     * the name passed to insertRank.
     */
    private int reel0Offset = 0;
    private int reel1Offset = 0;
    private int reel2Offset = 0;
    /**
     * Key held down at the moment, or -1000 when none is, so the matching arrow is drawn lit only
     * while its key is pressed.
     */
    private int lastKey = -1000;
    private int reelStartX = 93;
    /**
     * Left edge of the arrow cursor. It only ever takes the values 95, 113 and 131 (reelStartX + 2
     * plus 18 per reel), and keyPressed matches on these literal values, so changing reelStartX
     * also needs those cases updated.
     */
    private int cursorX = 95;
    private Image letterImage;
    private Image arrowLightImage, arrowImage;
    private SpriteSheet letterFont;
    private boolean inputtingName;
    
    
    public final void load()
    {
        // Reused by paint() to build each tally line without making a new buffer every frame.
        textBuffer = new StringBuffer(20);
        
        if(GameState.passed)
        {
            // Index 4 of judgementCounts is the PERFECT count, so the player earns one coin per
            // PERFECT. The total is saved at once rather than waiting for unload().
            GameState.coins += GameState.judgementCounts[4];
            
            if(SaveStore.openStore())
            {
                SaveStore.writeRecord15(GameState.coins);
                SaveStore.closeStore();
            }
        }
        
        System.out.println("结果中: CommonData.matchLevel = " + GameState.stage);
        
        // Free dance leaves itemNames null and savedLevel at 0.
        if(!GameState.freeDance)
        {
            if(GameState.isBoy)
            {
                savedLevel = GameState.boyStageLevels[GameState.stage];
                
                // The boy and girl tables differ only in row 1, the clothing rewards.
                String[][] tempNames = new String[][] {
                        new String[] {"开启自由热舞", "金币  X  25", "炸弹  X  10", "完美节拍  X  10", "儿童餐  X  10", null, "/goldcoin.png", "/tool01.png", "/tool02.png", "/tool03.png"},
                        new String[] {"男性发型", " 秋日恋歌上衣", "秋日恋歌裤子", "秋日恋歌鞋", "舞王巨星套装", "/MSH03-hair.png", "/MLC02-upper.png", "/MSC02-lower.png", "/MSH03-shoes.png", "/MSH03-suit.png"},
                        new String[] {"金币  X  99", "炸弹  X  20", "完美节拍  X  20", "儿童餐  X  20", "金币  X 999", "/goldcoin.png", "/tool01.png", "/tool02.png", "/tool03.png", "/goldcoin.png"}
                        };
                itemNames = tempNames;
            }
            else
            {
                savedLevel = GameState.girlStageLevels[GameState.stage];
                
                String[][] tempNames = new String[][] {
                        new String[] {"开启自由热舞", "金币  X  25", "炸弹  X  10", "完美节拍  X  10", "儿童餐  X  10", null, "/goldcoin.png", "/tool01.png", "/tool02.png", "/tool03.png"},
                        new String[] {"女性发型", "劲舞女孩上衣", "劲舞女孩下衣", "劲舞女孩鞋", "性感小恶魔", "/FSC01-hair.png", "/FSH02-upper.png", "/FSH02-lower.png", "/FSH02-shoes.png", "/FKU01-suit.png"},
                        new String[] {"金币  X  99", "炸弹  X  20", "完美节拍  X  20", "儿童餐  X  20", "金币  X 999", "/goldcoin.png", "/tool01.png", "/tool02.png", "/tool03.png", "/goldcoin.png"}
                        };
                itemNames = tempNames;
            }
        }
        
        // Ordered so that a higher grade selects an earlier file.
        String[] prizeFiles = new String[] {"/prise03.png", "/prise02.png", "/prise01.png"};

        // Indexed by GameState.stage. Free dance has six backgrounds and stage mode has five, and
        // the two genders differ only in the first entry.
        String[] levelBackgrounds = null;

        if(GameState.freeDance)
        {
            levelBackgrounds = new String[] {"/levelbg01.jpg", "/levelbg04.jpg", "/levelbg02.jpg", "/levelbg03.jpg", "/levelbg05.jpg", "/levelbg06.jpg"};
        }
        else if(GameState.isBoy)
        {
            levelBackgrounds = new String[] {"/levelbg04.jpg", "/levelbg02.jpg", "/levelbg03.jpg", "/levelbg05.jpg", "/levelbg06.jpg"};
        }
        else
        {
            levelBackgrounds = new String[] {"/levelbg01.jpg", "/levelbg02.jpg", "/levelbg03.jpg", "/levelbg05.jpg", "/levelbg06.jpg"};
        }
        
        try
        {
            // Rewards are granted only when this run beats the stored best grade, so replaying at
            // the same or a lower grade gives nothing.
            if(passedLevel > savedLevel)
            {
                // Tells keyPressed to open the shop instead of the next screen once the rewards
                // have been dismissed.
                GameState.rewardWaiting = true;
                
                // The bonuses follow the itemNames table. A first clear (savedLevel < 0) pays the
                // row-0 item, and reaching grade 2 pays the row-2 item. Tool counts are capped at
                // 99 by Math.min.
                switch(matchLevel)
                {
                    case 0:
                    {
                        if(passedLevel == 2)
                        {
                            GameState.coins += 99;
                        }
                        break;
                    }
                    case 1:
                    {
                        // The stage-0 first-clear reward is not added here; it is the free-dance
                        // unlock, which paint() applies through fullMode.
                        if(savedLevel < 0)
                        {
                            GameState.coins += 25;
                        }
                        
                        if(passedLevel == 2)
                        {
                            GameState.toolCounts[0] = Math.min(GameState.toolCounts[0] + 20, 99);
                        }
                        break;
                    }
                    case 2:
                    case 3:
                    {
                        if(savedLevel < 0)
                        {
                            // Example for stage 2: a first clear adds 10 to tool 0, and grade 2
                            // adds 20 to tool 1. Stage 3 shifts both up by one.
                            GameState.toolCounts[matchLevel - 2] = Math.min(GameState.toolCounts[matchLevel - 2] + 10, 99);
                        }
                        
                        if(passedLevel == 2)
                        {
                            GameState.toolCounts[matchLevel - 1] = Math.min(GameState.toolCounts[matchLevel - 1] + 20, 99);
                        }
                        break;
                    }
                    case 4:
                    {
                        if(savedLevel < 0)
                        {
                            GameState.toolCounts[2] = Math.min(GameState.toolCounts[2] + 10, 99);
                        }
                        
                        if(passedLevel == 2)
                        {
                            GameState.coins += 999;
                        }
                        break;
                    }
                }
                
                // Example: savedLevel -1 and passedLevel 2 give 3 rewards, taken from rows 2, 1
                // and 0 in that order, highest grade first.
                rewardCount = passedLevel - savedLevel;
                rewardTotal = rewardCount;
                rewardImages = new Image[rewardTotal];
                rewardNames = new String[rewardTotal];

                for(int i = 0; i < rewardTotal; ++i)
                {
                    // Only stage 0's row 0 has no image, so the slot is left null and the loop
                    // stops. paint() treats that null as the free-dance unlock, and the name for
                    // that slot is never read.
                    if(matchLevel == 0 && passedLevel - i == 0)
                    {
                        rewardImages[i] = null;
                        break;
                    }
                    
                    // Column matchLevel + 5 holds the image path for the name in column
                    // matchLevel.
                    rewardImages[i] = Image.createImage(itemNames[(passedLevel - i)][matchLevel + 5]);
                    rewardNames[i] = itemNames[(passedLevel - i)][matchLevel];
                }
            }
            
            blackImage = Image.createImage("/black.png");
            
            // The animated prize is loaded only in stage mode with a grade; otherwise
            // performanceImage stays null and paint() skips the animation.
            if(!GameState.freeDance && GameState.level > -1)
            {
                performanceImage = Image.createImage(prizeFiles[(GameState.level)]);
                // Integer division by three, so any leftover pixels at the right edge are never
                // drawn.
                frameWidth = (performanceImage.getWidth()) / 3;
                frameHeight = performanceImage.getHeight();
            }
            backgroundImage = Image.createImage(levelBackgrounds[GameState.stage]);
            continueImage = Image.createImage("/continue01.png");
            
            if(!GameState.freeDance)
            {
                frameImage = Image.createImage("/frame.png");
            }
        }
        catch(Exception e)
        {
            // Any image load failure lands here, leaving the images after the failing one null.
            e.printStackTrace();
        }
    }
    
    public final void paint(Painter g)
    {
        g.setColor(0xFFFFFF);
        g.setFont(GameState.largeFont);
        // The background, the tally and the continue prompt are drawn once. Later repaints only
        // redraw the parts below on top of them.
        if(!painted)
        {
            g.drawImage(backgroundImage);
            
            GameUtils.fillTiles(g.getGraphics(), blackImage);

            for(int i = 0; i < 5; ++i)
            {
                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(levelTexts[i]);
                textBuffer.append(GameState.judgementCounts[i]);
                // Rows are drawn in reverse order: PERFECT (i = 4) at y 120 and MISS (i = 0) at y
                // 200, 20 pixels apart.
                g.drawText(textBuffer.toString(), 120, 120 + 20  * (4 - i), 17);
            }
            
            g.drawImage(continueImage, 0, 320, 36);
            
            painted = true;
        }
        // While a reward is shown, the method returns early so the pass/fail title and name entry
        // are not drawn.
        if(showingReward && rewardCount > 0)
        {
            g.setFont(GameState.tinyFont);

            // A null image is the free-dance unlock. rewardCount is cleared so the next key press
            // finishes the reward sequence, and the unlock message appears only the first time
            // fullMode is set.
            if(rewardImages[rewardTotal - rewardCount] == null)
            {
                rewardCount = 0;
                
                if(!GameState.fullMode)
                {
                    GameState.fullMode = true;
                    g.drawImage(frameImage, 120, 105, 17);
                    g.drawText("自由热舞模式已开启", 120, 128, 17);
                }
            }
            else if(rewardCount != 0)
            {
                g.drawImage(frameImage, 120, 105, 17);
                g.drawText("恭喜您获得:", 120, 108, 17);
                g.drawText("请到商店领取", 120, 190, 17);
                g.drawText(rewardNames[rewardTotal - rewardCount], 100, 153, 0);
                g.drawImage(rewardImages[rewardTotal - rewardCount], 50, 140, 0);
            }
            
            return;
        }
        
        if(GameState.passed)
        {
            g.drawText("演出成功", 120, 25, 17);
            
            if(performanceImage != null)
            {
                // Counter 0–1 shows frame 0, 2–3 frame 1 and 4–5 frame 2, then it wraps to 0.
                ++animFrame;
                
                if(animFrame >= 6)
                {
                    animFrame = 0;
                }
                
                if(animFrame < 2)
                {
                    g.drawRegion(performanceImage, 0, 0, frameWidth, frameHeight, 0, 120, 55, 17);
                }
                else if(animFrame < 4)
                {
                    g.drawRegion(performanceImage, frameWidth, 0, frameWidth, frameHeight, 0, 120, 55, 17);
                }
                else if(animFrame < 6)
                {
                    g.drawRegion(performanceImage, frameWidth << 1, 0, frameWidth, frameHeight, 0, 120, 55, 17);
                }
            }
        }
        else
        {
            g.drawText("演 出 失 败", 120, 25, 17);
        }
        
        // Name entry covers the whole 240×320 screen with black before drawing.
        if(inputtingName)
        {
            try
            {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setFont(GameState.smallFont);
                g.setColor(0xFFFF00);
                g.drawText("左右键选择位置", 120, 20, 17);
                g.drawText("上下键选择字母", 120, 50, 17);
                g.drawText("确定", 0, 320, 36);

                g.setColor(0x0088FF);
                
                // The letter strip and the arrow images are loaded on first use, so they cost
                // nothing unless a high score is reached.
                if(letterImage == null)
                {
                    letterImage = GameUtils.loadImage("/ABC.png");
                    letterFont = new SpriteSheet(letterImage, 'A', 26);
                }
                
                // The outline spans the three reels, each one letter wide.
                g.drawRectFrame(reelStartX - 2, 89, letterFont.frameWidth * 3 + 2, letterFont.frameHeight);
                
                if(arrowLightImage == null)
                {
                    arrowLightImage = GameUtils.loadImage("/s02light.png");
                    arrowImage = GameUtils.loadImage("/s02.png");
                }
                
                // 上键或数字键2
                if(lastKey == -1 || lastKey == Canvas.KEY_NUM2)
                {
                    g.drawImage(arrowLightImage, cursorX, 75, 0);
                }
                else
                {
                    g.drawImage(arrowImage, cursorX, 75, 0);
                }
                
                // 下键或数字键8
                if(lastKey == -2 || lastKey == Canvas.KEY_NUM8)
                {
                    // The same arrow graphic is drawn with transform 1 for the down arrow below
                    // the reels.
                    g.drawRegion(arrowLightImage, 0, 0, 15, 15, 1, cursorX, 108, 0);
                }
                else
                {
                    g.drawRegion(arrowImage, 0, 0, 15, 15, 1, cursorX, 108, 0);
                }
                
                // 每格只显示字母图中的一个字母
                g.setClip(reelStartX, 90, letterFont.frameWidth, letterFont.frameHeight);
                // The clip shows one letter cell. Shifting the strip left by offset letter widths
                // puts letter number offset in that cell; for example, offset 2 moves the strip
                // two widths left.
                g.drawImage(letterImage, reelStartX - letterFont.frameWidth * reel0Offset, 90, 0);
                
                g.setClip(reelStartX + letterFont.frameWidth, 90, letterFont.frameWidth, letterFont.frameHeight);
                g.drawImage(letterImage, reelStartX + letterFont.frameWidth - letterFont.frameWidth * reel1Offset, 90, 0);
                
                g.setClip(reelStartX + (letterFont.frameWidth << 1), 90, letterFont.frameWidth, letterFont.frameHeight);
                g.drawImage(letterImage, reelStartX + (letterFont.frameWidth << 1) - letterFont.frameWidth * reel2Offset, 90, 0);
                // The full-screen clip is restored so later drawing is not confined to the last
                // reel cell.
                g.setClip(0, 0, 240, 320);

                g.setColor(0xFFFFFF);
                g.setFont(GameState.smallFont);
                g.drawText(UiText.okText, 10, 290, 0);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public final void keyReleased(int keyCode)
    {
        // Any release clears the held key, so both arrows go back to unlit.
        lastKey = -1000;
    }
    
    /**
     * Inserts a score into HighScores, which is kept sorted high to low. It finds the first entry
     * with a lower score, shifts that entry and every one after it down one place, dropping the
     * last, and writes the new entry in the gap. Example: with scores 900, 500 and 300, a score of
     * 600 lands at index 1; 500 moves to index 2 and 300 drops off. A score equal to an existing
     * one goes below it, and a score no higher than any entry writes nothing. Returns false only
     * if the store cannot be opened.
     */
    private static boolean insertRank(int[] names, int score)
    {
        if(HighScores.openStore())
        {
            for (int i = 0, count = HighScores.getCount(); i < count; ++i)
            {
                if (score <= HighScores.getScore(i))
                    continue;

                // 后面的记录下移一行
                for (int j = count - 1; j > i; --j)
                {
                    // The copy runs from the bottom upward so no entry is overwritten before it
                    // has been moved.
                    HighScores.writeRecord(j, HighScores.loadCaption(j - 1), HighScores.getScore(j - 1));
                }

                // 写入新记录
                HighScores.writeRecord(i, names, score);

                break;
            }

            HighScores.closeStore();

            return true;
        }

        return false;
    }
    
    public final void keyPressed(int keyCode)
    {
        if(inputtingName)
        {
            try
            {
                // Recorded before the switch so paint() can light the arrow for this key.
                lastKey = keyCode;
                
                switch(keyCode)
                {
                    // 上键或数字键2
                    case -1:
                    case Canvas.KEY_NUM2:
                    {
                        // Only the reel under the cursor moves. Going up from letter 0 wraps to
                        // 25.
                        switch(cursorX)
                        {
                            case 95: --reel0Offset;

                                if(reel0Offset < 0)
                                {
                                    reel0Offset = 25;
                                }

                                break;
                            case 113: --reel1Offset;

                                if(reel1Offset < 0)
                                {
                                    reel1Offset = 25;
                                }

                                break;
                            case 131: --reel2Offset;

                                if(reel2Offset < 0)
                                {
                                    reel2Offset = 25;
                                }

                                break;
                        }
                        break;
                    }
                    // 下键或数字键8
                    case -2:
                    case Canvas.KEY_NUM8:
                    {
                        switch(cursorX)
                        {
                            // Going down from letter 25 wraps back to 0.
                            case 95: ++reel0Offset;

                                if(reel0Offset > 25)
                                {
                                    reel0Offset = 0;
                                }

                                break;
                            case 113: ++reel1Offset;

                                if(reel1Offset > 25)
                                {
                                    reel1Offset = 0;
                                }

                                break;
                            case 131: ++reel2Offset;

                                if(reel2Offset > 25)
                                {
                                    reel2Offset = 0;
                                }

                                break;
                        }
                        break;
                    }
                    // 左键或数字键4
                    case -3:
                    case Canvas.KEY_NUM4:
                    {
                        // Moving left from the first reel (95 - 18 = 77, which is below 93) wraps
                        // to the third reel at 131.
                        cursorX -= 18;
                        System.out.println("rectX = " + cursorX);

                        if(cursorX < reelStartX)
                        {
                            cursorX = reelStartX + 36 + 2;
                        }
                        break;
                    }
                    // 右键或数字键6
                    case -4:
                    case Canvas.KEY_NUM6:
                    {
                        cursorX += 18;
                        System.out.println("rectX = " + cursorX);

                        // Moving right from the third reel (131 + 18 = 149, which is above 131)
                        // wraps to the first reel at 95.
                        if(cursorX > reelStartX + 36 + 2)
                        {
                            cursorX = reelStartX + 2;
                        }
                        break;
                    }
                    // 左软键
                    case -6:
                    {
                        // The name is saved as three letter indices, not as characters.
                        insertRank(new int[]{reel0Offset, reel1Offset, reel2Offset}, GameState.gameScore);
                        ScreenManager.setScreen(new RankPanel());
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return;
        }
        
        // Outside name entry only the left soft key is acted on.
        switch(keyCode)
        {
            // 左软键
            case -6:
            {
                System.out.println("1inputingName = " + inputtingName);

                if(showingReward)
                {
                    switch(keyCode)
                    {
                        case -6:
                        case -5:
                        {
                            if(!GameState.freeDance)
                            {
                                if(SaveStore.openStore())
                                {
                                    if(GameState.isBoy)
                                    {
                                        // The cleared-stage counter is incremented only while it
                                        // has not yet passed the current stage, so repeated key
                                        // presses during the reward sequence increment it at most
                                        // once.
                                        if(GameState.boyStagesCleared <= GameState.stage)
                                        {
                                            SaveStore.writeRecord14(++GameState.boyStagesCleared);
                                        }
                                    }
                                    else
                                    {
                                        if(GameState.girlStagesCleared <= GameState.stage)
                                        {
                                            SaveStore.writeRecord7(++GameState.girlStagesCleared);
                                        }
                                    }
                                }
                                
                                SaveStore.closeStore();
                            }
                            
                            // Each press dismisses one reward; the screen changes only after the
                            // last one is gone.
                            if(--rewardCount <= 0)
                            {
                                // Stages run 0 to 4. Below the last stage, play moves to the next
                                // stage, or to the shop first when rewards are waiting.
                                if(GameState.stage < 4)
                                {
                                    GameState.stage++;
                                    
                                    if(GameState.rewardWaiting)
                                    {
                                        ScreenManager.setScreen(new ShopPanel());
                                    }
                                    else
                                    {
                                        ScreenManager.setScreen(new StageIntroScreen());
                                    }
                                }
                                else
                                {
                                    System.out.println("已经通关");
                                    System.out.println("CommonData.boyPassedLevel = " + GameState.boyStagesCleared);
                                    System.out.println("CommonData.matchLevel = " + GameState.stage);
                                    
                                    if(GameState.rewardWaiting)
                                    {
                                        ScreenManager.setScreen(new ShopPanel());
                                    }
                                    else
                                    {
                                        ScreenManager.setScreen(new MainMenu());
                                    }
                                }
                            }
                            
                            break;
                        }
                    }
                }
                else if(GameState.freeDance)
                {
                    if(GameState.passed)
                    {
                        // Name entry opens only if the score beats the entry at index 6. If the
                        // store does not open, the short-circuit skips getScore and goes back to
                        // song selection.
                        if(HighScores.openStore() && GameState.gameScore > HighScores.getScore(6))
                        {
                            inputtingName = true;
                        }
                        else
                        {
                            ScreenManager.setScreen(new MusicSelectScreen());
                        }
                        
                        HighScores.closeStore();
                    }
                    else
                    {
                        ScreenManager.setScreen(new MusicSelectScreen());
                    }
                }
                else if(GameState.passed && rewardTotal > 0)
                {
                    System.out.println("显示奖励画面");

                    showingReward = true;
                }
                else
                {
                    ScreenManager.setScreen(new MainMenu());
                }
                
                
                break;
            }
        }
    }
    
    public final void unload()
    {
        if(SaveStore.openStore())
        {
            SaveStore.writeRecord15(GameState.coins);
            SaveStore.writeRecord21(GameState.toolCounts);
            
            // Any grade of 1 or more sets the prize flag for this stage. Boys use slots 5 to 9 and
            // girls use slots 0 to 4.
            if(passedLevel >= 1)
            {
                if(GameState.isBoy)
                {
                    GameState.prizesWon[matchLevel + 5] = 1;
                }
                else
                {
                    GameState.prizesWon[matchLevel] = 1;
                }
                
                SaveStore.writeRecord18(GameState.prizesWon);
            }
            
            // Same condition as in load(), so the stored best grade rises only when the rewards
            // were granted.
            if(passedLevel > savedLevel)
            {
                if(GameState.isBoy)
                {
                    GameState.boyStageLevels[matchLevel] = passedLevel;
                    SaveStore.writeRecord16(GameState.boyStageLevels);
                }
                else
                {
                    GameState.girlStageLevels[matchLevel] = passedLevel;
                    SaveStore.writeRecord17(GameState.girlStageLevels);
                }
            }
            
            // The boolean is stored as 1 or 0.
            SaveStore.writeRecord22(GameState.fullMode ? 1 : 0);
            SaveStore.closeStore();
        }

        backgroundImage = null;
        continueImage = null;
    }
}
