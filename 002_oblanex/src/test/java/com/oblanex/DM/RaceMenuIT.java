/*
 * Drives a quick race's in-game menu through continue, options, restart and exit, answering each
 * confirmation. It then floods the view with map objects to reach the error screen. It reuses
 * QuickRaceIT's helpers and keeps the midlet to read its running flag.
 */
package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static com.oblanex.DM.QuickRaceIT.*;
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Around a running race: the in-game menu, and the error screen of a track with too many objects. */
public class RaceMenuIT {
    MIDlet midlet;

    @Before public void setUp() throws Exception { clearStore(); midlet = start(320, 240); }
    @After public void tearDown() throws Exception { stop(); }

    @Test public void inGameMenuContinuesSetsOptionsRestartsAndQuitsWithConfirmation() throws Exception {
        toSetup();
        startRace();
        key(SOFT_LEFT);
        waitForInt(GE, "state", 61, 1000);
        key(DOWN); key(DOWN); key(FIRE);     // OPTIONS
        waitForInt(GE, "state", 62, 1000);
        key(DOWN); key(FIRE);
        assertEquals(true, get(GE, "vibrationOn"));
        key(SOFT_RIGHT);
        waitForInt(GE, "state", 61, 1000);
        // OPTIONS, index 2, stays selected after returning from the options screen.
        assertEquals(2, getInt(GE, "menuInGameOption"));
        key(UP); key(FIRE);                  // RESTART, then "no"
        waitForInt(GE, "state", 65, 1000);
        key(SOFT_RIGHT);
        waitForInt(GE, "state", 61, 1000);
        key(UP); key(FIRE);                  // CONTINUE
        waitForInt(GE, "state", 8, 1000);
        key(SOFT_LEFT);
        waitForInt(GE, "state", 61, 1000);
        // The reopened menu is at CONTINUE, index 0, so one DOWN selects RESTART.
        key(DOWN); key(FIRE);                // RESTART, "yes": back to the setup
        waitForInt(GE, "state", 65, 1000);
        key(SOFT_LEFT);
        waitForInt(GE, "state", 30, 5000);
        startRace();
        key(SOFT_LEFT);
        for (int i = 0; i < 4; i++) key(DOWN);
        key(FIRE);                           // EXIT TO MENU, "yes"
        waitForInt(GE, "state", 63, 1000);
        key(SOFT_LEFT);
        waitForInt(GE, "state", 5, 5000);
    }

    @Test public void tooManyObjectsShowsTheErrorAndAKeyEndsTheGame() throws Exception {
        toSetup();
        startRace();
        // Each record is three shorts. The last two put it at the camera plus (160, 120), the
        // centre of the 320x240 screen, so all 201 are in view, one more than the buffer holds.
        short[] objects = new short[3 * 201];   // the visible-object buffer holds 200
        for (int i = 0; i < objects.length; i += 3) {
            objects[i + 1] = (short) (getInt(GC, "cameraX") + 160);
            objects[i + 2] = (short) (getInt(GC, "cameraY") + 120);
        }
        set(GC, "mapObjects", objects);
        waitForInt(GE, "state", 68, 2000);
        key(FIRE);
        // Here a reflection error counts as stopped, the reverse of OptionsSaveIT's running().
        waitFor(() -> { try { return !midlet.getClass().getField("running").getBoolean(midlet); } catch (Exception e) { return true; } }, 3000);
    }
}
