package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each training from PLAY -> TRAINING: its info popup, play, result and points, back to the menu. */
public class TrainingIT {
    static final String GE = "com.oblanex.DM.GameEngine";

    @Before public void setUp() throws Exception { clearStore(); start(320, 240); }
    @After public void tearDown() throws Exception { stop(); }

    /** Opens item `index` of the TRAINING menu {23, 24, 27, 25, 26}, checks and closes its info popup, waits for play. */
    static void open(int index, int text, int playState) throws Exception {
        MainMenuIT.toMainMenu();
        key(FIRE); key(DOWN); key(DOWN); key(FIRE);
        for (int i = 0; i < index; i++) key(DOWN);
        key(FIRE);
        waitForInt(GE, "state", 15, 10000);
        assertEquals(((String[]) get(GE, "lang"))[text], get("com.oblanex.DM.GameCanvas", "popupMessage"));
        key(FIRE);
        waitForInt(GE, "state", playState, 8000);
    }

    /** Result page reached: the left soft key goes back to the main menu. */
    static void leave(int resultState, String points) throws Exception {
        waitForInt(GE, "state", resultState, 15000);
        assertEquals(0, getInt(GE, points));
        assertEquals(0, getInt(GE, "skill"));  // outside a championship nothing is added
        key(SOFT_LEFT);
        waitForInt(GE, "state", 5, 10000);
    }

    static int speed() throws Exception {
        Object player = get(GE, "player");
        return player.getClass().getField("speed").getInt(player);
    }

    @Test public void accelerationUntouchedStepsScoreNothing() throws Exception {
        open(0, 68, 41);
        waitForInt(GE, "state", 42, 15000);
        Thread.sleep(2100);  // the result shows for two seconds before a key counts
        leave(42, "enhancementAccelerationPoints");
    }

    @Test public void brakingRidesBrakesAndEndsAfterThreeTries() throws Exception {
        open(1, 69, 44);
        key(DOWN);  // ride
        waitFor(() -> { try { return speed() > 100; } catch (Exception e) { return false; } }, 5000);
        key(UP);    // brake to a stop
        waitFor(() -> { try { return speed() == 0; } catch (Exception e) { return false; } }, 5000);
        for (int attempt = 1; attempt <= 3; attempt++) {
            waitForInt(GE, "state", 44, 8000);
            set(GE, "currentFrameBreaking", 1);  // the 12 s of the try are over
            waitForInt(GE, "state", 45, 2000);
            key(SOFT_LEFT);
        }
        leave(46, "enhancementBreakingPoints");
    }

    @Test public void wheelieLostThreeTimesWhenTheGaugeEmpties() throws Exception {
        open(2, 71, 48);
        for (int attempt = 1; attempt <= 3; attempt++) {
            waitForInt(GE, "state", 49, 8000);
            assertEquals(false, get(GE, "wheelieWin"));
            key(SOFT_LEFT);
        }
        leave(50, "enhancementWheeliePoints");
    }

    @Test public void zigzagTimesOutThreeTimes() throws Exception {
        open(3, 70, 52);
        key(SOFT_LEFT);  // the key under MENU pauses the training in the in-game menu
        waitForInt(GE, "state", 61, 1000);
        key(SOFT_RIGHT);
        for (int attempt = 1; attempt <= 3; attempt++) {
            waitForInt(GE, "state", 52, 8000);
            set(GE, "currentFrameMinicircuit", 1);
            waitForInt(GE, "state", 53, 2000);
            key(SOFT_LEFT);
        }
        leave(54, "enhancementZigZagPoints");
    }

    @Test public void minicircuitRidesUntilTheTimeIsOut() throws Exception {
        open(4, 72, 56);
        waitFor(() -> { try { key(FIRE); return speed() > 0; } catch (Exception e) { return false; } }, 5000);
        set(GE, "currentFrameMinicircuit", 1);
        leave(57, "enhancementMinicircuitPoints");
    }
}
