package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Through the real GameMIDlet/RaceCanvas: from the ad screen to the main menu, and exit. */
public class StartIT {
    static final String RC = "com.oblanex.DM.RaceCanvas";

    @Before public void setUp() throws Exception { clearStore(); start(240, 320); }
    @After public void tearDown() throws Exception { stop(); }

    /** Skip on the ad screen, the sound question answered (left soft key yes, right no), the main menu. */
    static void toMainMenu(boolean sound) throws Exception {
        command("Skip");
        waitForInt(RC, "gameState", 3, 15000);
        key(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitForInt(RC, "gameState", 5, 10000);
    }

    /**
     * Reads the IDs of the current menu's children by reflection, in the order of its children
     * array.
     */
    static int[] menuIds() throws Exception {
        Object menu = get(RC, "currentMenu");
        Object[] items = (Object[]) menu.getClass().getField("children").get(menu);
        int[] ids = new int[items.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items[i].getClass().getField("id").getInt(items[i]);
        }
        return ids;
    }

    @Test public void skipShowsTheSplashThenTheSoundQuestionThenTheMainMenu() throws Exception {
        assertEquals("AdCanvas", current().getClass().getSimpleName());
        Thread.sleep(3500);                     // the player looks at the ad for a while
        // Timed from the skip, so the 3.5 s already spent on the ad must not count toward the
        // splash.
        long skipped = System.currentTimeMillis();
        command("Skip");
        // Skip puts the game canvas on the display at once, before the splash has ended.
        assertSame(get(RC, "self"), current());
        waitFor(() -> { try { return getInt(RC, "gameState") > 2; } catch (Exception e) { return false; } }, 5000);
        assertTrue(System.currentTimeMillis() - skipped >= 3000);   // the splash has its 3 seconds from the skip
        waitForInt(RC, "gameState", 3, 5000);
        key(SOFT_LEFT);
        waitForInt(RC, "gameState", 4, 2000);   // cover
        waitForInt(RC, "gameState", 5, 10000);
        // The left soft key answered yes, so sound is on and the menu music plays.
        assertEquals(true, get(RC, "soundOn"));
        assertEquals(0, getInt("com.oblanex.DM.Sound", "currentTrack"));   // the menu music
        // PLAY, ACHIEVEMENTS, BEST TIMES, OPTIONS, HELP, ABOUT
        assertArrayEquals(new int[] {10, 14, 15, 16, 4, 5}, menuIds());
    }

    @Test public void exitFromTheMainMenuEndsTheMidlet() throws Exception {
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        toMainMenu(false);
        key(SOFT_RIGHT);
        // The right soft key on the main menu asks for confirmation before the MIDlet ends.
        waitForInt(RC, "gameState", 10, 2000);
        key(SOFT_RIGHT);                        // no: back to the menu
        waitForInt(RC, "gameState", 5, 2000);
        key(SOFT_RIGHT);
        waitForInt(RC, "gameState", 10, 2000);
        key(SOFT_LEFT);                         // yes
        // The MIDlet has ended once the bridge reports a different current MIDlet.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != game, 5000);
        // The game thread must also stop, not only the MIDlet.
        Field thread = game.getClass().getField("m_gameThread");
        waitFor(() -> { try { return !((Thread) thread.get(game)).isAlive(); } catch (Exception e) { return false; } }, 5000);
    }
}
