/*
 * Checks the first start, the main menu's entries and scrolling, and that exit saves progress
 * which the next start loads, all in one emulator session with the tests run in name order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// Start, the main menu, about / help and exit, in one emulator session.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void a_startReachesTheMainMenuWithItsSaveCreated() throws Exception {
        Phone.toMainMenu(Phone.F2);
        // A fresh start creates 23 save records and seven built-in songs, and answering F2 leaves
        // the music off.
        assertEquals(23, Phone.records("gamesettingTem021"));
        assertEquals(7, Phone.records("media"));
        assertEquals("Fly Up", new String(Phone.record("media", 1), "utf-8"));
        assertEquals(Boolean.TRUE, Phone.state("musicOff"));
    }

    @Test
    public void b_eachMenuEntryOpensItsScreenAndF2ComesBack() throws Exception {
        String[] screens = {"DressingScreen", "StageSelectScreen", "MainMenu", "ShopPanel", "RankPanel", "InfoScreen",
                "InfoScreen", "SettingsScreen", "ExitDialog"};
        for (int i = 0; i < screens.length; i++) {
            Phone.openMenu(i);
            Phone.waitFor(screens[i]);
            // Entry 2, free dance, is locked without fullMode and stays on the menu; entries 5 and
            // 6 open the same info screen on pages 1 and 2.
            if (i == 5 || i == 6) {
                assertEquals(new Integer(i - 4), Phone.sceneField("page"));
            }
            Phone.key(Phone.F2);
            Phone.waitFor("MainMenu");
        }
        // five entries shown at a time: the last one scrolled the list down
        assertEquals(new Integer(8), Phone.get("unnamed.MainMenu", null, "scrollBottom"));
        // From entry 8, eight UPs reach entry 0 and the ninth stays there, while the five-entry
        // window scrolls back to bottom 4.
        Phone.keys(Phone.UP, 9);
        assertEquals(new Integer(0), Phone.get("unnamed.MainMenu", null, "selectedIndex"));
        assertEquals(new Integer(4), Phone.get("unnamed.MainMenu", null, "scrollBottom"));
    }

    @Test
    public void c_exitSavesAndTheNextStartLoadsIt() throws Exception {
        Phone.setState("girlStagesCleared", new Integer(2));
        Phone.setState("boyStagesCleared", new Integer(1));
        Phone.setState("fullMode", Boolean.TRUE);
        Phone.setState("isBoy", Boolean.TRUE);
        Phone.exitGame();
        Thread.sleep(500);
        // Exiting returns the emulator to its launcher.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
        // Record 7 holds the girl's 2 cleared stages, and record 14 holds the boy's 1.
        assertArrayEquals(new byte[]{2}, Phone.record("gamesettingTem021", 7));
        assertArrayEquals(new byte[]{1}, Phone.record("gamesettingTem021", 14));
        assertArrayEquals(new byte[]{1}, Phone.record("gamesettingTem021", 22));
        assertArrayEquals(new byte[]{1}, Phone.record("gamesettingTem021", 23));
        assertArrayEquals(new byte[]{1}, Phone.record("gamesettingTem021", 13));

        Phone.restart();
        assertEquals(new Integer(2), Phone.state("girlStagesCleared"));
        assertEquals(Boolean.TRUE, Phone.state("fullMode"));
        assertEquals(Boolean.TRUE, Phone.state("isBoy"));
        // With isBoy loaded, the boy's clothes become current.
        assertEquals(Phone.state("boyClothes"), Phone.state("clothes"));
        // The restart adds no songs.
        assertEquals(7, Phone.records("media"));
    }
}
