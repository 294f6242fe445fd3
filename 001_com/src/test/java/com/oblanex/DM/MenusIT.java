package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.jar.JarFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Through the real GameMIDlet/RaceCanvas: best times, options, help and about. */
public class MenusIT {
    static final String RC = "com.oblanex.DM.RaceCanvas";

    @Before public void setUp() throws Exception { clearStore(); start(240, 320); }
    @After public void tearDown() throws Exception { stop(); }

    /** Opens the main-menu item `downs` rows below the selection; its page is drawn without error. */
    static void open(int downs, int state) throws Exception {
        for (int i = 0; i < downs; i++) key(DOWN);
        key(FIRE);
        waitForInt(RC, "gameState", state, 5000);
        int frames = getInt(RC, "frameCount");
        // Waiting more than two frames ensures the page has been painted in full at least once.
        waitFor(() -> { try { return getInt(RC, "frameCount") > frames + 2; } catch (Exception e) { return false; } }, 2000);
        assertEquals(true, get(RC, "running"));   // a failing paint stops the game loop
    }

    @Test public void bestTimesHelpAndAboutShowTheirPages() throws Exception {
        StartIT.toMainMenu(false);
        open(2, 14);                                  // BEST TIMES: by points, then by time
        int[] t = (int[]) get(RC, "highScoreTable");
        for (int i = 3; i < t.length; i += 3) {
            // Each row holds three ints, with points second and time third. Points fall row by
            // row, and on equal points the time does not fall.
            assertTrue(t[i + 1] < t[i - 2] || t[i + 1] == t[i - 2] && t[i + 2] >= t[i - 1]);
        }
        key(SOFT_RIGHT);
        waitForInt(RC, "gameState", 5, 5000);
        open(2, 11);                                  // HELP
        key(SOFT_RIGHT);
        waitForInt(RC, "gameState", 5, 5000);
        open(1, 12);                                  // ABOUT, with the suite's version
        String version;
        // The version comes from the built jar's manifest, so the test follows the suite it runs.
        try (JarFile jar = new JarFile(System.getProperty("midlet.jar"))) {
            version = jar.getManifest().getMainAttributes().getValue("MIDlet-Version");
        }
        String about = ((String[]) get(RC, "texts"))[168];
        // The version must stand with a space on each side, and no %% placeholder may be left.
        assertTrue(about, about.contains(" " + version + " ") && !about.contains("%%"));
    }

    @Test public void optionsSwitchSoundAndVibrationAndTheRecordKeepsSoundAndBestTimes() throws Exception {
        StartIT.toMainMenu(false);
        // Sound starts off, so no track is playing.
        assertEquals(-1, getInt("com.oblanex.DM.Sound", "currentTrack"));
        key(DOWN); key(DOWN); key(DOWN); key(FIRE);   // OPTIONS
        key(FIRE);                                    // sound on: the menu music plays
        assertEquals(true, get(RC, "soundOn"));
        waitForInt("com.oblanex.DM.Sound", "currentTrack", 0, 2000);
        key(DOWN); key(FIRE);                         // vibration on
        assertEquals(true, get(RC, "vibrateOn"));
        key(SOFT_RIGHT);
        // This copy is kept as the expected record. The game gets a second copy, so its changes
        // cannot alter the expectation.
        int[] best = ((int[]) get(RC, "highScoreTable")).clone();
        best[12] = -1; best[13] = 160; best[14] = 70000;   // a season's end puts the player in the last row
        set(RC, "highScoreTable", best.clone());
        key(SOFT_RIGHT);                              // exit, which saves
        waitForInt(RC, "gameState", 10, 2000);
        key(SOFT_LEFT);
        // The store is not cleared between stop and start, so the restart reads what the exit
        // saved.
        stop();
        start(240, 320);
        // The ad screen comes first after a start; Skip leads on to the splash.
        command("Skip");
        waitForInt(RC, "gameState", 3, 15000);        // the record is read at the end of the splash
        assertEquals(true, get(RC, "soundOn"));
        assertArrayEquals(best, (int[]) get(RC, "highScoreTable"));
    }
}
