/*
 * Drives free dance from end to end in one emulator session: the menu lock, the memory-card scan
 * that adds songs to the media store, the paged song list, the tempo panel, and a dance that ends
 * in name entry and the top10 ranking. The tests run in name order and share the saves, so later
 * tests rely on the songs and rows that earlier ones left.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Free dance, the ranking and the memory card scan, in one emulator session.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FreeDanceTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        // The card holds a directory whose name ends in .mp3, a text file and four audio files,
        // one of them with an upper-case extension; test b expects only the four audio files to be
        // found.
        File card = new File(System.getProperty("user.home"), ".microemulator/filesystem/E:");
        new File(card, "folder.mp3").mkdirs();
        String[] files = {"a.mp3", "b.MID", "c.txt", "d.wma", "e.amr"};
        for (int i = 0; i < files.length; i++) {
            new File(card, files[i]).createNewFile();
        }
        Phone.toMainMenu(Phone.F2);
    }

    // song list -> tempo panel -> backdrop -> the dance, ended with the given score
    private static void dance(int song, int score) throws Exception {
        Phone.openMenu(2);
        Phone.waitFor("MusicSelectScreen");
        Phone.key(Phone.F1);
        Phone.keys(Phone.DOWN, song);
        // The first FIRE opens the tempo panel for the chosen song and the second confirms it.
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.waitFor("StageSelectScreen");
        Phone.key(Phone.FIRE);
        Phone.waitFor("RhythmGameScreen");
        assertEquals(2, ((Object[]) Phone.sceneField("dancers")).length);
        Phone.shiftClock("startTime", 8000);
        Thread.sleep(200);
        // F1 pauses (a card song has no player in the emulator), a key while paused does nothing, F1 resumes
        Object canvas = Phone.get("bravadex.AngelMIDlet_G_N73", null, "gameCanvas");
        Phone.key(Phone.F1);
        assertEquals(Boolean.TRUE, Phone.get(null, canvas, "paused"));
        Phone.press(Phone.UP);
        Phone.key(Phone.F1);
        assertEquals(Boolean.FALSE, Phone.get(null, canvas, "paused"));
        // The opponent's score is fixed at 1000: in test e a score of 100 loses, while 2000 and
        // 4000 win the dance.
        Phone.set(Phone.scene(), "cpuScore", new Integer(1000));
        Phone.set(Phone.scene(), "score", new Integer(score));
        // Moving the clock 200000 ms ends the dance; F1 then leaves for the result screen.
        Phone.shiftClock("startTime", 200000);
        Thread.sleep(300);
        Phone.key(Phone.F1);
        Phone.waitFor("DanceResultScreen");
    }

    @Test
    public void a_freeDanceIsLockedUntilUnlocked() throws Exception {
        // Without fullMode the free-dance entry stays on the main menu; once fullMode is set, the
        // same FIRE opens the song list.
        Phone.openMenu(2);
        Thread.sleep(300);
        assertEquals("unnamed.MainMenu", Phone.scene().getClass().getName());
        Phone.setState("fullMode", Boolean.TRUE);
        Phone.key(Phone.FIRE);
        Phone.waitFor("MusicSelectScreen");
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void b_theCardScanKeepsAudioFilesOnlyAndTheyJoinTheSongList() throws Exception {
        Phone.openMenu(7);
        Phone.waitFor("SettingsScreen");
        Phone.key(Phone.FIRE);
        // Four of the six entries count: a.mp3, b.MID, d.wma and e.amr.
        assertEquals(4, Phone.intField("foundCount"));
        // The seven built-in songs plus the four found make eleven records, and the card songs are
        // records 8 to 11.
        assertEquals(11, Phone.records("media"));
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = new String(Phone.record("media", 8 + i), "utf-8");
        }
        Arrays.sort(names);
        assertArrayEquals(new String[]{"a.mp3", "b.MID", "d.wma", "e.amr"}, names);
        Phone.key(Phone.FIRE);
        // a second scan starts the list again
        Phone.key(Phone.FIRE);
        // The second scan replaces the card records instead of adding four more.
        assertEquals(11, Phone.records("media"));
        Phone.key(Phone.FIRE);
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");

        Phone.openMenu(2);
        Phone.waitFor("MusicSelectScreen");
        Phone.key(Phone.F1);
        assertEquals(11, Phone.intField("musicCount"));
        assertEquals("爱无止尽", ((String[]) Phone.sceneField("musicNames"))[6]);
        // From index 0, five DOWNs land on index 5, still on page 1; the sixth moves to index 6
        // and page 2.
        Phone.keys(Phone.DOWN, 5);
        assertEquals(1, Phone.intField("pageNumber"));
        Phone.key(Phone.DOWN);
        assertEquals(2, Phone.intField("pageNumber"));
        // Six more DOWNs from index 6 stop at the last entry, 10, instead of wrapping.
        Phone.keys(Phone.DOWN, 6);
        assertEquals(10, Phone.intField("selectedIndex"));
        assertEquals(2, Phone.intField("pageNumber"));
        Phone.keys(Phone.UP, 5);
        assertEquals(1, Phone.intField("pageNumber"));
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void c_theTempoPanelShowsTheSongsBeatAndTheSliderMoves() throws Exception {
        Phone.openMenu(2);
        Phone.waitFor("MusicSelectScreen");
        Phone.key(Phone.F1);
        // Song 1 is chosen, and the panel opens on its own tempo of 135.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(Boolean.TRUE, Phone.sceneField("tempoMode"));
        assertEquals(135, Phone.intField("tempo"));
        // The three tempo and offset pairs checked here (135 and 72, 155 and 132, 115 and 12) all
        // fit offset = 12 + 3 × (tempo − 115).
        Phone.keys(Phone.RIGHT, 3);
        assertEquals(132, Phone.intField("tempoUnitOffset"));
        assertEquals(6, Phone.intField("tempoLightPeriod"));
        assertEquals(155, Phone.intField("tempo"));
        Phone.keys(Phone.LEFT, 5);
        assertEquals(12, Phone.intField("tempoUnitOffset"));
        assertEquals(10, Phone.intField("tempoLightPeriod"));
        assertEquals(115, Phone.intField("tempo"));
        // F2 leaves the panel and moves the slider back to offset 72, the position for tempo 135.
        Phone.key(Phone.F2);
        assertEquals(Boolean.FALSE, Phone.sceneField("tempoMode"));
        assertEquals(72, Phone.intField("tempoUnitOffset"));
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.waitFor("StageSelectScreen");
        assertEquals(new Integer(1), Phone.state("songIndex"));
        assertEquals(6, Phone.intField("stageCount"));
        Phone.keys(Phone.DOWN, 2);
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void d_aWinningFreeDanceAsksForANameAndRanksIt() throws Exception {
        dance(0, 4000);
        Phone.key(Phone.F1);
        assertEquals(Boolean.TRUE, Phone.sceneField("inputtingName"));
        // each frame's drawing is not left clipped to the last letter's box
        Object painter = Phone.get(null, Phone.get("bravadex.AngelMIDlet_G_N73", null, "gameCanvas"), "painter");
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            // 240 is the screen width the emulator was started with, so each sampled frame is
            // drawn with a full-width clip.
            assertEquals(240, ((javax.microedition.lcdui.Graphics) Phone.get(null, painter, "graphics")).getClipWidth());
        }
        // Letters start at A. DOWN steps forward and UP steps back with wrap, so two DOWNs make
        // the first letter C, UP makes the second Z, and DOWN makes the third B.
        Phone.keys(Phone.DOWN, 2);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.UP);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.F1);
        Phone.waitFor("RankPanel");
        assertEquals("CZB4000", rank(1));
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");

        // a card song: no player for it in the emulator, the game's fallbacks take it to the dance
        dance(9, 5000);
        Phone.key(Phone.F1);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.F1);
        Phone.waitFor("RankPanel");
        // 5000 takes row 1 and pushes 4000 down to row 2, while row 3 still holds the empty AAA 0.
        assertEquals("BAA5000", rank(1));
        assertEquals("CZB4000", rank(2));
        assertEquals("AAA0", rank(3));
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
    }

    @Test
    public void e_aScoreBelowTheSeventhOrALostDanceGoesBackToTheSongList() throws Exception {
        // Rows 3 to 7 get 2997 down to 2993, so 2993 in row 7 is the lowest ranked score.
        for (int i = 3; i <= 7; i++) {
            putRank(i, 3000 - i);
        }
        // 100 is below the opponent's 1000, so the lost dance goes straight back to the song list.
        dance(2, 100);
        Phone.key(Phone.F1);
        Phone.waitFor("MusicSelectScreen");
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
        // 2000 wins the dance but is below 2993, so no name is asked for and row 7 stays as it
        // was.
        dance(2, 2000);
        Phone.key(Phone.F1);
        Phone.waitFor("MusicSelectScreen");
        Phone.key(Phone.F2);
        Phone.waitFor("MainMenu");
        assertEquals("AAA2993", rank(7));
    }

    // a row of "top10" as letters and score
    private static String rank(int row) throws Exception {
        // The first three bytes are letter offsets from A, and the rest is the score as digit
        // text.
        byte[] r = Phone.record("top10", row);
        return "" + (char) ('A' + r[0]) + (char) ('A' + r[1]) + (char) ('A' + r[2]) + new String(r, 3, r.length - 3);
    }

    // writes a row of "top10" (letters AAA, the score) as the game stores it
    private static void putRank(int row, int score) throws Exception {
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("top10", false);
        byte[] data = ("\0\0\0" + score).getBytes();
        rs.setRecord(row, data, 0, data.length);
        rs.closeRecordStore();
    }
}
