/*
 * Drives the dressing room, the shop, the settings screen, and hiding and showing the canvas, in
 * one emulator session with a single song on the memory card and the music answered on. The tests
 * run in name order on shared saves, so the dancer's gender and the coins, tools and goods each
 * test leaves are what the next one starts from.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// The dressing room, the shop, the settings (music flag, reset) and hiding and showing, in one emulator session.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreensTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        File card = new File(System.getProperty("user.home"), ".microemulator/filesystem/E:");
        card.mkdirs();
        new File(card, "song.mp3").createNewFile();
        Phone.toMainMenu(Phone.F1);
    }

    private static Object hair() throws Exception {
        // This is slot 1 of the current dancer's outfit parts, the slot that the wear checks below
        // follow.
        return ((Object[]) Phone.get(null, Phone.state("dancer"), "outfitParts"))[1];
    }

    private static int[] selected() throws Exception {
        return (int[]) Phone.sceneField("selectedIndex");
    }

    // dressing room keys wait for the item strip to stop scrolling
    private static void dress(int code) throws Exception {
        Phone.key(code);
        Thread.sleep(250);
    }

    private static void exitAndRestart() throws Exception {
        Phone.exitGame();
        Phone.restart();
        Phone.toMainMenu(Phone.F1);
    }

    @Test
    public void a_theDressingRoomWearsUnlockedItemsTurnsAndSavesTheOutfit() throws Exception {
        Phone.openMenu(0);
        Phone.waitFor("DressingScreen");
        // LEFT, LEFT and UP reach a wearable item, and FIRE replaces the part object in slot 1.
        dress(Phone.LEFT);
        dress(Phone.LEFT);
        dress(Phone.UP);
        Object before = hair();
        Phone.key(Phone.FIRE);
        Object worn = hair();
        assertNotSame(before, worn);
        // the third girl's hair is a stage prize: LOCK refuses it
        dress(Phone.UP);
        assertEquals(2, selected()[2]);
        Phone.key(Phone.FIRE);
        assertSame(worn, hair());
        dress(Phone.DOWN);

        // Key 42 is held instead of tapped: rotateDir is 2 while the key is down and 0 after
        // release, so press and release are sent separately, with pauses that let frames run.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(42);
        Thread.sleep(150);
        assertEquals(2, ((Integer) Phone.sceneField("rotateDir")).intValue());
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(42);
        Thread.sleep(150);
        assertEquals(0, ((Integer) Phone.sceneField("rotateDir")).intValue());

        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
        // Leaving saves the outfit as six bytes in record 6, with item 1 in slot 1.
        assertArrayEquals(new byte[]{0, 1, 0, 0, 0, 0}, Phone.record("gamesettingTem021", 6));
        exitAndRestart();
        assertArrayEquals(new int[]{0, 1, 0, 0, 0, 0}, (int[]) Phone.state("outfit"));
        // the dressing room opens on that outfit, and leaving it keeps it
        Phone.openMenu(0);
        Phone.waitFor("DressingScreen");
        // The selection has seven entries against six outfit slots: outfit slot 1 = 1 shows up as
        // selectedIndex[2] = 1.
        assertArrayEquals(new int[]{0, 0, 1, 0, 0, 0, 0}, selected());
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
        assertArrayEquals(new byte[]{0, 1, 0, 0, 0, 0}, Phone.record("gamesettingTem021", 6));
    }

    @Test
    public void b_changingGenderResetsTheOutfit() throws Exception {
        Phone.openMenu(0);
        Phone.waitFor("DressingScreen");
        dress(Phone.LEFT);
        dress(Phone.LEFT);
        dress(Phone.UP);
        Phone.key(Phone.FIRE);
        dress(Phone.LEFT);
        dress(Phone.LEFT);
        dress(Phone.UP);
        Phone.key(Phone.FIRE);
        // The wait lets the gender change finish.
        Thread.sleep(800);
        // After the change the boy's clothes are current, the selection is reset to {1, 0, 0, 0,
        // 0, 0, 0} and category 0 is shown.
        assertEquals(Boolean.TRUE, Phone.state("isBoy"));
        assertSame(Phone.state("boyClothes"), Phone.state("clothes"));
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0}, selected());
        assertEquals(0, ((Integer) Phone.sceneField("currentCategory")).intValue());
        // OK again on 男 keeps the boy
        Phone.key(Phone.FIRE);
        assertEquals(Boolean.TRUE, Phone.state("isBoy"));
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
        // The saved outfit is all zero after the change.
        assertArrayEquals(new byte[6], Phone.record("gamesettingTem021", 6));
        // back to the girl for the tests after this one
        Phone.openMenu(0);
        Phone.waitFor("DressingScreen");
        dress(Phone.LEFT);
        dress(Phone.LEFT);
        dress(Phone.LEFT);
        dress(Phone.LEFT);
        dress(Phone.DOWN);
        // Four LEFTs and a DOWN land on the girl.
        Phone.key(Phone.FIRE);
        Thread.sleep(800);
        assertEquals(Boolean.FALSE, Phone.state("isBoy"));
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void c_theShopSellsForCoinsWithinTheCapAndPrizesAreClaimed() throws Exception {
        // A reference to the array is kept because the shop updates this same array, as the later
        // reads through it show.
        int[] toolCounts = (int[]) Phone.state("toolCounts");
        // The player gets 20 coins to spend, and prize 1 is marked as won so that tab 0 lists it
        // to claim.
        Phone.setState("coins", new Integer(20));
        ((int[]) Phone.state("prizesWon"))[1] = 1;
        Phone.openMenu(3);
        Phone.waitFor("ShopPanel");
        assertEquals(1, ((Object[][]) Phone.sceneField("itemImages"))[0].length);
        assertEquals("劲舞女孩上衣", ((String[]) Phone.sceneField("currentNames"))[0]);
        // Claiming sets flag 1 in record 19's ten prize bytes; after F1 the tab's image list is
        // null.
        Phone.key(Phone.FIRE);
        assertArrayEquals(new byte[]{0, 1, 0, 0, 0, 0, 0, 0, 0, 0}, Phone.record("gamesettingTem021", 19));
        Phone.key(Phone.F1);
        assertEquals(null, ((Object[][]) Phone.sceneField("itemImages"))[0]);

        // Key 57 pressed three times moves the shop to tab 2.
        Phone.keys(57, 3);
        assertEquals(2, ((Integer) Phone.sceneField("tab")).intValue());
        Phone.key(55);
        // bombs X 5 for 9 coins
        Phone.key(Phone.FIRE);
        Phone.key(Phone.F1);
        // 20 coins less 9 leaves 11, which is saved as text in record 15; record 21 keeps the
        // three tool counts as bytes.
        assertEquals(new Integer(11), Phone.state("coins"));
        assertEquals(5, toolCounts[0]);
        assertEquals("11", new String(Phone.record("gamesettingTem021", 15)));
        assertArrayEquals(new byte[]{5, 0, 0}, Phone.record("gamesettingTem021", 21));
        // F2 says no
        Phone.key(Phone.FIRE);
        Phone.key(Phone.F2);
        assertEquals(new Integer(11), Phone.state("coins"));
        // no more than 99
        toolCounts[1] = 95;
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.F1);
        assertEquals(95, toolCounts[1]);
        assertEquals(new Integer(11), Phone.state("coins"));
        // the girl's hair for 299: not enough coins, then bought
        Phone.keys(Phone.RIGHT, 2);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.F1);
        assertEquals(0, ((int[]) Phone.state("goodsBought"))[0]);
        // With 300 coins the 299-coin item is bought, leaving 1, and goods flag 0 is saved in
        // record 20.
        Phone.setState("coins", new Integer(300));
        Phone.key(Phone.FIRE);
        Phone.key(Phone.F1);
        assertEquals(1, ((int[]) Phone.state("goodsBought"))[0]);
        assertEquals("1", new String(Phone.record("gamesettingTem021", 15)));
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0}, Phone.record("gamesettingTem021", 20));
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");

        // the claimed upper and the bought hair are no longer locked in the dressing room
        Phone.openMenu(0);
        Phone.waitFor("DressingScreen");
        // A 1 marks each item that is no longer locked, the claimed upper and the bought hair.
        int[][] locks = (int[][]) Phone.sceneField("locksB");
        assertEquals(1, locks[3][1]);
        assertEquals(1, locks[2][3]);
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void d_settingsToggleTheMusicAndResetEverythingForGood() throws Exception {
        Phone.openMenu(7);
        Phone.waitFor("SettingsScreen");
        // The first FIRE scans the card and finds song.mp3, making eight media records with the
        // seven built-in songs; the second FIRE dismisses the result.
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertEquals(8, Phone.records("media"));
        // The music was answered on at start, so the first toggle turns it off.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(Boolean.TRUE, Phone.state("musicOff"));
        Phone.key(Phone.FIRE);
        assertEquals(Boolean.FALSE, Phone.state("musicOff"));

        Phone.setState("girlStagesCleared", new Integer(3));
        Phone.setState("fullMode", Boolean.TRUE);
        Phone.setState("stage", new Integer(2));
        // The reset entry asks first: F2 declines and leaves the stages as set, while FIRE then F1
        // confirms.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.F2);
        assertEquals(new Integer(3), Phone.state("girlStagesCleared"));
        Phone.key(Phone.FIRE);
        Phone.key(Phone.F1);
        // The reset runs over several frames, so the test waits up to 10 s for it to finish.
        for (long end = System.currentTimeMillis() + 10000; ((Boolean) Phone.sceneField("resetting")).booleanValue() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(new Integer(0), Phone.state("girlStagesCleared"));
        assertEquals(new Integer(0), Phone.state("stage"));
        assertEquals(new Integer(0), Phone.state("coins"));
        assertArrayEquals(new int[3], (int[]) Phone.state("toolCounts"));
        assertArrayEquals(new int[5], (int[]) Phone.state("goodsBought"));
        assertEquals("0", new String(Phone.record("gamesettingTem021", 15)));
        assertArrayEquals(new byte[10], Phone.record("gamesettingTem021", 19));
        // Record 17 holds five stage levels, each -1 as for a stage with no level yet.
        assertArrayEquals(new byte[]{-1, -1, -1, -1, -1}, Phone.record("gamesettingTem021", 17));
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");

        // After a restart the reset still holds, so it was saved and not only applied in memory.
        exitAndRestart();
        assertEquals(new Integer(0), Phone.state("girlStagesCleared"));
        assertEquals(Boolean.FALSE, Phone.state("fullMode"));
        assertArrayEquals(new int[6], (int[]) Phone.state("outfit"));
        // the card's song is gone from the free-dance list: the built-in songs are back
        Phone.setState("fullMode", Boolean.TRUE);
        Phone.openMenu(2);
        Phone.waitFor("MusicSelectScreen");
        Phone.key(Phone.F1);
        assertEquals(7, ((Integer) Phone.sceneField("musicCount")).intValue());
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void e_hiddenAndShownAgainPausesAndResumesTheScene() throws Exception {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        Displayable canvas = display.getCurrent();
        Phone.openMenu(0);
        Phone.waitFor("DressingScreen");
        // Setting a form as current hides the game canvas; the scene's pausedTime is then set and
        // its elapsed time holds still.
        display.setCurrent(new Form("call"));
        Thread.sleep(300);
        long paused = ((Long) Phone.sceneField("pausedTime")).longValue();
        assertTrue(paused > 0);
        Thread.sleep(300);
        assertEquals(paused, ((Integer) Phone.call(Phone.scene(), "getElapsedTime")).intValue());
        display.setCurrent(canvas);
        Thread.sleep(300);
        // Once the canvas is shown again, pausedTime is cleared to 0.
        assertEquals(0L, ((Long) Phone.sceneField("pausedTime")).longValue());
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");

        // the free-dance preview music stops and starts with them
        Phone.setState("fullMode", Boolean.TRUE);
        Phone.openMenu(2);
        Phone.waitFor("MusicSelectScreen");
        Phone.key(Phone.F1);
        // FIRE on the first song starts its preview.
        Phone.key(Phone.FIRE);
        Player preview = (Player) Phone.sceneField("player");
        assertEquals(Player.STARTED, preview.getState());
        display.setCurrent(new Form("call"));
        Thread.sleep(300);
        // While hidden the preview is stopped, which leaves a Mobile Media API player PREFETCHED;
        // when shown again it restarts.
        assertEquals(Player.PREFETCHED, preview.getState());
        display.setCurrent(canvas);
        Thread.sleep(300);
        assertEquals(Player.STARTED, preview.getState());
        // The first F2 closes the tempo panel that FIRE opened, and the second returns to the main
        // menu.
        Phone.key(Phone.F2);
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }
}
