package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Through the real GameMIDlet/RaceCanvas: taps on soft keys, menus and the d-pad act as the keys. */
public class TouchIT {
    static final String RC = "com.oblanex.DM.RaceCanvas";

    @Before public void setUp() throws Exception { clearStore(); start(240, 320); }
    @After public void tearDown() throws Exception { stop(); }

    @Test public void tapsOnSoftKeysMenuRowsAndTheDpadSendTheirKeys() throws Exception {
        command("Skip");
        waitForInt(RC, "gameState", 3, 15000);
        // On the 240x320 screen the soft keys sit along the bottom, near y 300: left at x 30,
        // right at x 210.
        tap(30, 300);                                 // the YES soft key
        waitForInt(RC, "gameState", 5, 10000);
        assertEquals(true, get(RC, "soundOn"));
        tap(60, 143);                                 // on the BEST TIMES label
        waitForInt(RC, "gameState", 14, 5000);
        tap(210, 300);                                // the BACK soft key
        waitForInt(RC, "gameState", 5, 5000);
        tap(60, 107);                                 // PLAY
        tap(60, 125);                                 // QUICK RACE
        waitForInt(RC, "gameState", 30, 5000);
        // The left soft key again moves through the two screens before the race.
        tap(30, 300);
        waitForInt(RC, "gameState", 31, 2000);
        tap(30, 300);
        waitForInt(RC, "gameState", 8, 30000);
        // A tap presses and releases at once. Calling the handlers separately keeps the press held
        // while the bike is checked.
        invoke(current(), "pointerPressed", 120, 160);   // the d-pad's centre: accelerate
        RaceIT.waitBike("accelerating", 1);
        invoke(current(), "pointerReleased", 120, 160);
        RaceIT.waitBike("accelerating", 0);
        invoke(current(), "pointerPressed", 40, 160);    // its left arrow: steer left
        RaceIT.waitBike("turningLeft", 1);
        invoke(current(), "pointerReleased", 40, 160);
        RaceIT.waitBike("turningLeft", 0);
        // Pressed on the centre and released over the left arrow, the release must still end
        // acceleration and start no turn.
        invoke(current(), "pointerPressed", 120, 160);   // the centre, lifted over the left arrow: released
        RaceIT.waitBike("accelerating", 1);
        invoke(current(), "pointerReleased", 40, 160);
        // One frame lets the release take effect before the bike is read.
        nextFrame();
        assertEquals(0, RaceIT.bike("accelerating"));
        tap(220, 300);                                // the pause button
        waitForInt(RC, "gameState", 61, 2000);
        tap(80, 107);                                 // RESUME
        waitForInt(RC, "gameState", 8, 2000);
        tap(220, 300);
        waitForInt(RC, "gameState", 61, 2000);
        key(DOWN); key(DOWN); key(DOWN); key(DOWN); key(FIRE);   // EXIT TO MENU, then the question
        waitForInt(RC, "gameState", 63, 2000);
        tap(75, 230);                                 // the question's left key, in its third of the panel
        waitForInt(RC, "gameState", 5, 10000);
    }
}
