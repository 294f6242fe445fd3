/*
 * Integration tests of pausing and the rotate screen. Each test starts the suite at 240x320 on an
 * empty record store, drives it with MidletHarness key presses and waits on RaceCanvas.gameState
 * numbers: 8 racing, 61 the in-game menu, 62 its options, 63 the exit question and 5 the main
 * menu. The last test restarts in landscape and sets the display back to portrait until the rotate
 * screen, state 71, is left.
 */
package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/** Through the real GameMIDlet/RaceCanvas: the in-game menu, pausing the MIDlet, the rotate screen. */
public class PauseIT {
    static final String RC = "com.oblanex.DM.RaceCanvas";

    @Before public void setUp() throws Exception { clearStore(); start(240, 320); }
    @After public void tearDown() throws Exception { stop(); }

    @Test public void inGameMenuResumesOpensOptionsAndExitsToTheMainMenu() throws Exception {
        RaceIT.toRace();
        key(SOFT_RIGHT);
        waitForInt(RC, "gameState", 61, 2000);
        key(FIRE);                                    // RESUME
        waitForInt(RC, "gameState", 8, 2000);
        key(SOFT_RIGHT);
        waitForInt(RC, "gameState", 61, 2000);
        key(DOWN); key(DOWN); key(FIRE);              // OPTIONS
        waitForInt(RC, "gameState", 62, 2000);
        key(DOWN); key(FIRE);                         // vibration on
        assertEquals(true, get(RC, "vibrateOn"));
        key(SOFT_RIGHT);
        waitForInt(RC, "gameState", 61, 2000);
        key(DOWN); key(DOWN); key(FIRE);              // EXIT TO MENU, then the question
        waitForInt(RC, "gameState", 63, 2000);
        key(SOFT_RIGHT);                              // no
        waitForInt(RC, "gameState", 61, 2000);
        key(FIRE);
        waitForInt(RC, "gameState", 63, 2000);
        key(SOFT_LEFT);                               // yes
        waitForInt(RC, "gameState", 5, 10000);
        // Leaving the race puts the current menu back at the root menu.
        assertSame(get(RC, "rootMenu"), get(RC, "currentMenu"));
    }

    @Test public void pausingTheMidletInARaceResumesIntoTheInGameMenu() throws Exception {
        RaceIT.toRace();
        MIDletBridge.getMIDletAccess().pauseApp();
        // Checked at once with no wait, so pauseApp must have set state 70 before it returns.
        assertEquals(70, getInt(RC, "gameState"));
        MIDletBridge.getMIDletAccess().startApp();
        // After startApp, FIRE leads from the paused state to the in-game menu, not straight back
        // into the race.
        key(FIRE);
        waitForInt(RC, "gameState", 61, 2000);
    }

    @Test public void aLandscapeDisplayShowsTheRotateScreenUntilPortraitReturns() throws Exception {
        // The suite from setUp runs in portrait, so it is stopped and a landscape one is started.
        stop();
        start(320, 240);
        command("Skip");
        waitForInt(RC, "gameState", 71, 2000);
        // sizeChanged is called through reflection with setAccessible, because the test cannot
        // call it directly.
        Method resized = Displayable.class.getDeclaredMethod("sizeChanged", Display.class);
        resized.setAccessible(true);
        // Until gameState leaves 71, each pass sets the display to 240 by 320 and calls
        // sizeChanged on the current screen; end bounds the loop at 5 seconds times SLOW.
        long end = System.currentTimeMillis() + 5000 * SLOW;
        while (getInt(RC, "gameState") == 71) {        // the host may still be settling the display it started with
            assertTrue(System.currentTimeMillis() < end);
            ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
            resized.invoke(current(), Display.getDisplay(MIDletBridge.getCurrentMIDlet()));
            Thread.sleep(20);
        }
        int state = getInt(RC, "gameState");
        assertTrue("state " + state, state == 2 || state == 100); // back to the splash it interrupted, or past its time
    }
}
