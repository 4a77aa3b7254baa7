/*
 * Plays story mode in one emulator session: stage select and a stage's opening, the tutorial, and
 * the dance itself with key matching, the ball's hit judgement, pausing, tools, beat generation
 * and scoring, ending with the result screen's rewards and saves. The tests run in name order, and
 * test g relies on no earlier test having cleared a stage. The dance tests reach into the scene's
 * fields to place the ball, set the score and move its clock.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Stage select, the tutorial, the dance and the dance result, in one emulator session.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
    /**
     * Indexed by arrow type mod 4: 0 is up, 1 down, 2 left and 3 right.
     */
    private static final int[] ARROW_KEYS = {Phone.UP, Phone.DOWN, Phone.LEFT, Phone.RIGHT};

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        Phone.toMainMenu(Phone.F2);
    }

    // keys in the sequence on screen (red arrows, 4..7, want the key of their type less 4)
    private static void keyIn(String field) throws Exception {
        int[] arrows = (int[]) Phone.sceneField(field);
        for (int i = 0; i < arrows.length; i++) {
            Phone.key(ARROW_KEYS[arrows[i] % 4]);
        }
    }

    // from the menu through stage select and the stage's opening to the dance, past the 3-2-1 countdown
    private static void danceStage(int stage) throws Exception {
        Phone.openMenu(1);
        Phone.waitFor("StageSelectScreen");
        // Entry 0 is the tutorial, so stage s sits at index s + 1.
        Phone.keys(Phone.DOWN, stage + 1);
        Phone.key(Phone.FIRE);
        Phone.waitFor("StageIntroScreen");
        // Two FIREs get through the stage's opening.
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.waitFor("RhythmGameScreen");
        // Moving startTime back 8000 ms skips the countdown, and the sleep lets a few frames run.
        Phone.shiftClock("startTime", 8000);
        Thread.sleep(300);
    }

    private static void endDance(int score) throws Exception {
        Phone.set(Phone.scene(), "score", new Integer(score));
        // Moving the clock 200000 ms forward ends the dance, and F1 then opens the result.
        Phone.shiftClock("startTime", 200000);
        Thread.sleep(300);
        Phone.key(Phone.F1);
        Phone.waitFor("DanceResultScreen");
    }

    @Test
    public void a_stageSelectShowsTheUnlockedStagesAndTheirOpening() throws Exception {
        Phone.openMenu(1);
        Phone.waitFor("StageSelectScreen");
        // A fresh save lists two entries, the tutorial and stage 0.
        assertEquals(2, Phone.intField("stageCount"));
        // Two DOWNs wrap around the two entries back to index 0.
        Phone.keys(Phone.DOWN, 2);
        assertEquals(0, Phone.intField("selectedIndex"));
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitFor("StageIntroScreen");
        assertTrue(((String[]) Phone.sceneField("storyTexts"))[0].startsWith("我好想成为偶像明星"));
        Phone.key(Phone.FIRE);
        // Opening stage 0 loads its thresholds of 3000, 2000 and 1200 points.
        assertArrayEquals(new int[]{3000, 2000, 1200}, (int[]) Phone.state("thresholds"));
        Phone.key(Phone.F2);
        Phone.waitFor("StageSelectScreen");
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void b_tutorialRunsThroughItsPagesAndStepsBackToStageSelect() throws Exception {
        Phone.openMenu(1);
        Phone.waitFor("StageSelectScreen");
        Phone.key(Phone.FIRE);
        Phone.waitFor("TutorialScreen");
        Phone.key(Phone.FIRE);
        // Step 1 moves on by itself, so the test waits up to 30 s for step 2.
        for (long end = System.currentTimeMillis() + 30000; Phone.intField("step") == 1 && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        assertEquals(2, Phone.intField("step"));
        Phone.key(Phone.FIRE);
        int[] blue = (int[]) Phone.sceneField("arrowDirections");
        for (int i = 0; i < blue.length; i++) {
            assertTrue(blue[i] < 4);
        }
        // The direction after the first arrow's is wrong, so matchIndex stays at 0.
        Phone.key(ARROW_KEYS[(blue[0] + 1) % 4]);
        assertEquals(0, Phone.intField("matchIndex"));
        keyIn("arrowDirections");
        // Keying in the blue sequence moves the tutorial on to step 4, and keying in the red one
        // moves it to step 6.
        assertEquals(4, Phone.intField("step"));
        Phone.key(Phone.FIRE);
        int[] red = (int[]) Phone.sceneField("arrowDirections");
        for (int i = 0; i < red.length; i++) {
            assertTrue(red[i] >= 4);
        }
        keyIn("arrowDirections");
        assertEquals(6, Phone.intField("step"));
        Phone.key(Phone.FIRE);
        // Step 7 repeats rounds: the sequence is keyed in while fewer than three arrows are
        // matched, and FIRE is pressed after that unless the scene is finished, until step 8 or a
        // 60 s limit.
        for (long end = System.currentTimeMillis() + 60000; Phone.intField("step") == 7 && System.currentTimeMillis() < end; ) {
            if (Phone.intField("matchIndex") < 3) {
                keyIn("arrowDirections");
            } else if (!((Boolean) Phone.sceneField("finished")).booleanValue()) {
                Phone.key(Phone.FIRE);
            }
            Thread.sleep(100);
        }
        assertEquals(8, Phone.intField("step"));
        assertEquals("恭喜您已完成教学模式", ((String[][]) Phone.sceneField("messages"))[4][0]);
        Phone.key(Phone.FIRE);
        Phone.waitFor("StageSelectScreen");

        // The tutorial can also be left partway: F2 on its second page goes back to stage select.
        Phone.key(Phone.FIRE);
        Phone.waitFor("TutorialScreen");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.F2);
        Phone.waitFor("StageSelectScreen");
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void c_theDanceMatchesKeysJudgesTheHitPausesAndQuits() throws Exception {
        danceStage(0);
        assertTrue(((Boolean) Phone.sceneField("started")).booleanValue());
        // The countdown is over after the clock shift.
        assertEquals(0, Phone.intField("countdownStage"));
        int[] pattern = (int[]) Phone.sceneField("beatPattern");
        // The first round's sequence has one arrow.
        assertEquals(1, pattern.length);
        // A wrong key leaves beatIndex at 0, and the right one advances it.
        Phone.key(ARROW_KEYS[(pattern[0] + 1) % 4]);
        assertEquals(0, Phone.intField("beatIndex"));
        keyIn("beatPattern");
        assertEquals(1, Phone.intField("beatIndex"));

        Phone.key(Phone.F1);
        // Pausing clears the static running flag and sets the canvas's paused flag.
        assertFalse(((Boolean) Phone.get("unnamed.RhythmGameScreen", null, "running")).booleanValue());
        Object canvas = Phone.get("bravadex.AngelMIDlet_G_N73", null, "gameCanvas");
        assertEquals(Boolean.TRUE, Phone.get(null, canvas, "paused"));
        // While paused the elapsed time stands still, and FIRE does not resume.
        int frozen = ((Integer) Phone.call(Phone.scene(), "getElapsedTime")).intValue();
        Thread.sleep(300);
        assertEquals(frozen, ((Integer) Phone.call(Phone.scene(), "getElapsedTime")).intValue());
        Phone.key(Phone.FIRE);
        assertEquals(Boolean.TRUE, Phone.get(null, canvas, "paused"));
        Phone.key(Phone.F1);
        assertTrue(((Boolean) Phone.get("unnamed.RhythmGameScreen", null, "running")).booleanValue());
        assertEquals(Boolean.FALSE, Phone.get(null, canvas, "paused"));
        // The time spent paused is not counted once F1 resumes.
        assertTrue(((Integer) Phone.call(Phone.scene(), "getElapsedTime")).intValue() - frozen < 1000);

        // the bomb (*) counts down toolCounts[0] and scores a perfect
        ((int[]) Phone.state("toolCounts"))[0] = 1;
        Phone.key(42);
        // With one bomb, the * key uses it and scores a perfect (judgement 4); with none left, the
        // count stays 0 instead of going negative.
        assertEquals(0, ((int[]) Phone.state("toolCounts"))[0]);
        assertEquals(4, Phone.intField("judgement"));
        Phone.key(42);
        assertEquals(0, ((int[]) Phone.state("toolCounts"))[0]);

        // quitting stops the ball's timer
        Object dance = Phone.scene();
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
        // Read from the old scene after leaving: ballX no longer changes.
        Object ballX = Phone.get(null, dance, "ballX");
        Thread.sleep(200);
        assertEquals(ballX, Phone.get(null, dance, "ballX"));
    }

    @Test
    public void d_theHitIsJudgedByTheBallsDistanceFromTheMark() throws Exception {
        danceStage(0);
        // distance past the mark -> judgement: 0..3 perfect, 4..6 good, 7..10 cool, more bad
        int[][] cases = {{0, 4}, {4, 3}, {8, 2}, {13, 1}};
        for (int c = 0; c < cases.length; c++) {
            Object pattern = Phone.sceneField("beatPattern");
            // the sequence grows by one each round at first
            assertEquals(c + 1, ((int[]) pattern).length);
            keyIn("beatPattern");
            int target = Phone.intField("targetX");
            // ballX is the ball's left edge, so subtracting half its width puts the centre the
            // chosen distance past targetX; for example, distance 8 gives judgement 2.
            Phone.set(Phone.scene(), "ballX", new Integer(target + cases[c][0] - Phone.intField("ballWidth") / 2));
            // Pressed on this thread, so the judgement can be read right after it without waiting
            // for the emulator's key queue.
            Phone.press(Phone.FIRE);
            assertEquals(cases[c][1], Phone.intField("judgement"));
            for (long end = System.currentTimeMillis() + 5000; ((Boolean) Phone.sceneField("judging")).booleanValue() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            // Each judgement comes up once in the four rounds, so its count is 1.
            assertEquals(1, ((int[]) Phone.state("judgementCounts"))[cases[c][1]]);
            // A new sequence array marks the next round.
            for (long end = System.currentTimeMillis() + 10000; Phone.sceneField("beatPattern") == pattern && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            assertNotSame(pattern, Phone.sceneField("beatPattern"));
        }
        // fire before the sequence is keyed in: miss
        Phone.set(Phone.scene(), "ballX", new Integer(Phone.intField("targetX") - Phone.intField("ballWidth") / 2));
        Phone.press(Phone.FIRE);
        // Even with the ball centred on the mark, an unmatched sequence gives judgement 0.
        assertEquals(0, Phone.intField("judgement"));
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void e_beatsPerStageStayWithinTheStagesLengthAndArrowTypes() throws Exception {
        danceStage(0);
        int[] max = {4, 5, 6, 6, 6};
        for (int stage = 0; stage < 5; stage++) {
            Phone.setState("stage", new Integer(stage));
            // Zeroing beatCounter restarts the growing sequence for each stage.
            Phone.set(Phone.scene(), "beatCounter", new Integer(0));
            boolean red = false;
            // The first max[stage] rounds grow by one arrow each, and after that the length stays
            // between 1 and max. Stages 0 to 2 give only blue types 0 to 3, while stages 3 and 4
            // also give red types 4 to 7, which 200 rounds are expected to show.
            for (int round = 0; round < 200; round++) {
                Phone.call(Phone.scene(), "generateBeats");
                int[] beats = (int[]) Phone.sceneField("beatPattern");
                if (round < max[stage]) {
                    assertEquals(round + 1, beats.length);
                }
                assertTrue(beats.length >= 1 && beats.length <= max[stage]);
                for (int i = 0; i < beats.length; i++) {
                    red |= beats[i] >= 4;
                    assertTrue(beats[i] < (stage < 3 ? 4 : 8));
                }
            }
            assertEquals(stage >= 3, red);
        }
        // GameState is static and shared with the later tests, so stage 0 is restored.
        Phone.setState("stage", new Integer(0));
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void f_theScoreAgainstTheThresholdsGivesTheLevel() throws Exception {
        danceStage(0);
        Phone.set(Phone.scene(), "score", new Integer(1199));
        Phone.shiftClock("startTime", 200000);
        Thread.sleep(300);
        // 1199 is one under the lowest threshold of 1200, so the dance is not passed and the level
        // is -1.
        assertEquals(Boolean.FALSE, Phone.state("passed"));
        assertEquals(new Integer(-1), Phone.state("level"));
        // The level is the highest threshold reached: 1200 to 1999 give 0, 2000 gives 1 and 3000
        // gives 2.
        int[][] cases = {{1200, 0}, {1999, 0}, {2000, 1}, {3000, 2}};
        for (int c = 0; c < cases.length; c++) {
            Phone.set(Phone.scene(), "score", new Integer(cases[c][0]));
            Thread.sleep(200);
            assertEquals(new Integer(cases[c][1]), Phone.state("level"));
        }
        // back below the lowest threshold (the pass is kept once set): a failed dance, back to the menu, nothing won
        Phone.set(Phone.scene(), "score", new Integer(0));
        Phone.setState("passed", Boolean.FALSE);
        Phone.setState("level", new Integer(-1));
        Phone.key(Phone.F1);
        Phone.waitFor("DanceResultScreen");
        Phone.key(Phone.F1);
        Phone.waitFor("MainMenu");
        // A failed dance clears no stage and unlocks nothing.
        assertEquals(new Integer(0), Phone.state("girlStagesCleared"));
        assertEquals(Boolean.FALSE, Phone.state("fullMode"));
    }

    @Test
    public void g_aFirstPassRewardsUnlocksAndSavesThenOpensTheNextStage() throws Exception {
        danceStage(0);
        endDance(3000);
        // Level 2 on a first pass gives three rewards, among them 99 coins and a girl's hairstyle.
        assertEquals(3, Phone.intField("rewardTotal"));
        assertEquals("金币  X  99", ((String[]) Phone.sceneField("rewardNames"))[0]);
        assertEquals("女性发型", ((String[]) Phone.sceneField("rewardNames"))[1]);
        assertEquals(new Integer(99), Phone.state("coins"));
        // F1 steps through the reward pages, and up to six presses reach the shop.
        for (int i = 0; i < 6 && !"unnamed.ShopPanel".equals(Phone.scene().getClass().getName()); i++) {
            Phone.key(Phone.F1);
        }
        Phone.waitFor("ShopPanel");
        assertEquals(Boolean.TRUE, Phone.state("fullMode"));
        assertEquals(new Integer(1), Phone.state("stage"));
        // Saved here: record 7 has the girl's one cleared stage, record 15 the coins as text,
        // record 17 stage 0's level 2 with -1 for the rest, and record 18 prize flag 0.
        assertArrayEquals(new byte[]{1}, Phone.record("gamesettingTem021", 7));
        assertEquals("99", new String(Phone.record("gamesettingTem021", 15)));
        assertArrayEquals(new byte[]{2, -1, -1, -1, -1}, Phone.record("gamesettingTem021", 17));
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, Phone.record("gamesettingTem021", 18));
        assertArrayEquals(new byte[]{1}, Phone.record("gamesettingTem021", 22));
        // The prize just won waits in the shop's tab 0.
        assertEquals(1, ((Object[][]) Phone.sceneField("itemImages"))[0].length);
        Phone.key(Phone.F2);
        // Leaving the shop goes to the opening of stage 1, the next stage.
        Phone.waitFor("StageIntroScreen");
        assertEquals(new Integer(1), Phone.state("stage"));

        // the same level again wins nothing more
        Phone.key(Phone.F2);
        Phone.waitFor("StageSelectScreen");
        // Stage select now lists three entries.
        assertEquals(3, Phone.intField("stageCount"));
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
        danceStage(0);
        endDance(3000);
        // Reaching level 2 again on stage 0 gives no rewards, and F1 goes straight to the main
        // menu.
        assertEquals(0, Phone.intField("rewardTotal"));
        Phone.key(Phone.F1);
        Phone.waitFor("MainMenu");
        assertEquals(new Integer(99), Phone.state("coins"));

        Phone.exitGame();
        Phone.restart();
        // After exit and restart, the cleared stage, coins, fullMode and stage levels load back.
        assertEquals(new Integer(1), Phone.state("girlStagesCleared"));
        assertEquals(new Integer(99), Phone.state("coins"));
        assertEquals(Boolean.TRUE, Phone.state("fullMode"));
        assertArrayEquals(new int[]{2, -1, -1, -1, -1}, (int[]) Phone.state("girlStageLevels"));
    }
}
