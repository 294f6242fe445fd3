/*
 * Drives the options menu, the exit question, pause and resume through the running midlet. It also
 * checks that the sound settings survive a stop and restart by way of the saved record. It reuses
 * MainMenuIT's helpers and keeps the midlet instance to call pauseApp and read its running flag.
 */
package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static com.oblanex.DM.MainMenuIT.*;
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Options, the exit question, pause/resume and the save record read back. */
public class OptionsSaveIT {
    MIDlet midlet;

    @Before public void setUp() throws Exception { clearStore(); midlet = start(320, 240); }
    @After public void tearDown() throws Exception { stop(); }

    /** From the main menu: OPTIONS. */
    static void toOptions() throws Exception {
        toMainMenu();
        for (int i = 0; i < 3; i++) key(DOWN);
        key(FIRE);
        waitMenu(16);
    }

    /**
     * The id of the current menu's child at index i. An item's id changes when its setting is
     * toggled, so the tests poll it.
     */
    static int item(int i) throws Exception {
        Object menu = get(GE, "currMenu");
        Object child = menu.getClass().getMethod("getChild", int.class).invoke(menu, i);
        return (Integer) child.getClass().getMethod("getId").invoke(child);
    }

    @Test public void optionsStepTheVolumeAndToggleSoundAndVibration() throws Exception {
        toOptions();
        assertEquals(9, item(0));
        // One volume step is 20 (60 to 80 in the exit test), so three up and one down make a net
        // +40.
        key(RIGHT); key(RIGHT); key(RIGHT); key(LEFT);
        assertEquals(40, getInt(GE, "soundVolume"));
        key(FIRE);
        waitFor(() -> { try { return item(0) == 8; } catch (Exception e) { return false; } }, 2000);
        assertEquals(true, get(GE, "configSound"));
        key(DOWN); key(FIRE);
        waitFor(() -> { try { return item(1) == 19; } catch (Exception e) { return false; } }, 2000);
        assertEquals(true, get(GE, "vibrationOn"));
    }

    @Test public void exitQuestionEndsTheMidletAndTheRecordIsReadOnTheNextStart() throws Exception {
        toOptions();
        key(FIRE);                       // sound on: back to the volume before "no" (60)
        waitFor(() -> { try { return item(0) == 8; } catch (Exception e) { return false; } }, 2000);
        key(RIGHT);
        // The first back goes from options to the root; the root's back opens the exit question,
        // state 10.
        key(SOFT_RIGHT); key(SOFT_RIGHT);
        waitForInt(GE, "state", 10, 2000);
        key(SOFT_LEFT);
        waitFor(() -> !running(), 3000);
        stop();
        start(320, 240);
        waitForInt(GE, "state", 3, 10000);   // the record is read at the end of the splash
        assertEquals(true, get(GE, "configSound"));
        assertEquals(80, getInt(GE, "soundVolume"));
    }

    /**
     * A reflection error counts as still running, so the wait can only end on a real false.
     */
    boolean running() {
        try { return midlet.getClass().getField("running").getBoolean(midlet); } catch (Exception e) { return true; }
    }

    @Test public void pauseShowsThePauseScreenAndFireResumes() throws Exception {
        toMainMenu();
        midlet.getClass().getMethod("pauseApp").invoke(midlet);
        waitForInt(GE, "state", 70, 2000);
        // pausedState keeps the main menu's 5, which FIRE returns to.
        assertEquals(5, getInt(GE, "pausedState"));
        key(FIRE);
        waitForInt(GE, "state", 5, 2000);
    }
}
