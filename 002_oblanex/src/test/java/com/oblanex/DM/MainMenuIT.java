/*
 * Starts the real midlet on a 320x240 screen with an empty record store and walks the main menu by
 * simulated keys. After each move it checks the engine's state number or the current menu's id.
 * Other test classes import its helpers, which reach the main menu and wait for a menu id.
 */
package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Through the real GameMIDlet/GameEngine: start, every main-menu item and back. */
public class MainMenuIT {
    static final String GE = "com.oblanex.DM.GameEngine";

    @Before public void setUp() throws Exception { clearStore(); start(320, 240); }
    @After public void tearDown() throws Exception { stop(); }

    /** Splash -> sound question (answered no) -> cover -> main menu. */
    static void toMainMenu() throws Exception {
        // State 3 is the sound question, 4 the cover and 5 the main menu. Each wait polls until
        // the state matches or the time runs out.
        waitForInt(GE, "state", 3, 10000);
        key(SOFT_RIGHT);
        waitForInt(GE, "state", 4, 2000);
        waitForInt(GE, "state", 5, 10000);
    }

    static int menuId() throws Exception {
        Object menu = get(GE, "currMenu");
        return (Integer) menu.getClass().getMethod("getId").invoke(menu);
    }

    /**
     * Polls the current menu id for up to 2 s. A reflection error counts as "not yet", so a
     * briefly missing menu doesn't end the wait.
     */
    static void waitMenu(int id) throws Exception {
        waitFor(() -> { try { return menuId() == id; } catch (Exception e) { return false; } }, 2000);
    }

    @Test public void startAnswersTheSoundQuestionAndReachesTheMainMenu() throws Exception {
        waitForInt(GE, "state", 3, 10000);
        String about = ((String[]) get(GE, "lang"))[168];
        // The text itself is the failure message. It must hold the token and contain no "%%".
        assertTrue(about, about.contains("LQNS63003") && !about.contains("%%"));
        // SOFT_LEFT answers yes, so sound ends up on, unlike toMainMenu's SOFT_RIGHT.
        key(SOFT_LEFT);
        waitForInt(GE, "state", 5, 10000);
        assertEquals(true, get(GE, "configSound"));
        waitMenu(-1);
    }

    /** An AMR effect loads, and stopping all sound ends the current track (here marked as the menu's). */
    @Test public void soundLoadsAnAmrEffectAndStopAllEndsTheTrack() throws Exception {
        toMainMenu();
        Object sound = get(GE, "sound");
        assertEquals(true, sound.getClass().getMethod("loadSound", int.class, int.class).invoke(sound, 0, 6));
        set("com.oblanex.DM.Sound", "currentMidi", 0);
        sound.getClass().getMethod("stopAll").invoke(null);
        assertEquals(-1, getInt("com.oblanex.DM.Sound", "currentMidi"));
    }

    @Test public void playOpensItsSubmenuAndBackReturnsToTheRoot() throws Exception {
        toMainMenu();
        key(FIRE);
        waitMenu(10);
        key(DOWN); key(DOWN); key(FIRE);
        waitMenu(22);
        // Two backs: from menu 22 to 10, then to the root, whose id is -1.
        key(SOFT_RIGHT); key(SOFT_RIGHT);
        waitMenu(-1);
        waitForInt(GE, "state", 5, 2000);
    }

    @Test public void achievementsListDetailAndBack() throws Exception {
        toMainMenu();
        key(DOWN); key(FIRE);
        waitForInt(GE, "state", 13, 5000);
        key(DOWN); key(DOWN);
        // The DOWN keys are handled asynchronously. Waiting for the selection to leave row 0 makes
        // FIRE open a detail other than the first.
        waitFor(() -> { try { return getInt("com.oblanex.DM.MenuTrophies", "listSelected") > 0; } catch (Exception e) { return false; } }, 2000);
        key(FIRE);
        waitForInt(GE, "state", 16, 2000);
        key(SOFT_RIGHT);
        waitForInt(GE, "state", 13, 2000);
        key(SOFT_RIGHT);
        waitForInt(GE, "state", 5, 5000);
    }

    @Test public void bestTimesAndBack() throws Exception {
        toMainMenu();
        key(DOWN); key(DOWN); key(FIRE);
        waitForInt(GE, "state", 14, 5000);
        key(SOFT_RIGHT);
        waitForInt(GE, "state", 5, 5000);
    }

    @Test public void helpAndAboutScrollAndGoBack() throws Exception {
        toMainMenu();
        for (int i = 0; i < 4; i++) key(DOWN);
        key(FIRE);
        waitForInt(GE, "state", 11, 2000);
        key(SOFT_RIGHT);
        waitForInt(GE, "state", 5, 2000);
        // The main menu keeps its position, so one more DOWN after help reaches about.
        key(DOWN); key(FIRE);
        waitForInt(GE, "state", 12, 2000);
        key(SOFT_RIGHT);
        waitForInt(GE, "state", 5, 2000);
    }

    @Test public void trainingInfoPopupClosesBackToItsState() throws Exception {
        toMainMenu();
        key(FIRE); key(DOWN); key(DOWN); key(FIRE); key(FIRE);
        waitForInt(GE, "state", 15, 5000);
        // The popup records the state it opened over, 40, and FIRE returns there.
        assertEquals(40, getInt(GE, "popupLastState"));
        key(FIRE);
        waitForInt(GE, "state", 40, 2000);
        assertEquals(true, get(GE, "isShowInfoPopup"));
    }
}
