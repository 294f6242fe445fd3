package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The five trainings of PLAY -> TRAINING, each played with keys to its result and points. */
public class TrainingRunsIT {
    static final String RC = "com.oblanex.DM.RaceCanvas", SR = "com.oblanex.DM.ScreenRenderer";

    @Before public void setUp() throws Exception { clearStore(); start(240, 320); StartIT.toMainMenu(false); }
    @After public void tearDown() throws Exception { stop(); }

    /**
     * Reads a public int field of the player's bike by reflection.
     */
    static int bike(String field) throws Exception { Object b = get(RC, "bike"); return b.getClass().getField(field).getInt(b); }

    /**
     * Any exception while reading counts as false, so waitFor keeps polling instead of failing.
     */
    static BooleanSupplier when(Callable<Boolean> c) { return () -> { try { return c.call(); } catch (Exception e) { return false; } }; }

    /**
     * The gauge counts as filled once autoFill has turned off.
     */
    static final BooleanSupplier gaugeFilled = when(() -> !(Boolean) get(RC, "autoFill"));

    /**
     * Indexed by -code, so only key codes from 0 down to -7 fit. Tracking them sends each press or
     * release only on a change, never twice in a row.
     */
    static final boolean[] held = new boolean[8];

    static void hold(int code, boolean on) throws Exception {
        if (held[-code] != on) {
            held[-code] = on;
            invoke(current(), on ? "keyPressed" : "keyReleased", code);
        }
    }

    /** While c holds: throttle on, steering toward the racing-line point after the nearest one. */
    static void driveWhile(Callable<Boolean> c) throws Exception {
        for (; c.call(); Thread.sleep(20)) {
            short[] line = (short[]) get(SR, "tracePoints");
            // The bike's screen position plus the map offset gives map coordinates, the same space
            // as tracePoints.
            int x = bike("screenX") + getInt(SR, "mapOffsetX"), y = bike("screenY") + getInt(SR, "mapOffsetY"), near = 0;
            for (int i = 0; i < line.length; i += 2) {
                if (Math.hypot(line[i] - x, line[i + 1] - y) < Math.hypot(line[near] - x, line[near + 1] - y)) near = i;
            }
            // Aims at the point after the nearest one, wrapping from the last pair back to the
            // first.
            int t = (near + 2) % line.length;
            // y is flipped because screen y grows downward. Adding 540 keeps the remainder
            // non-negative, so the result falls in -180..179. Target 350 with heading 10 gives
            // -20, a right turn.
            double turn = ((Math.toDegrees(Math.atan2(y - line[t + 1], line[t] - x)) - bike("heading")) % 360 + 540) % 360 - 180;
            // A 6-degree dead band keeps both steering keys up for small errors.
            hold(FIRE, true); hold(LEFT, turn > 6); hold(RIGHT, turn < -6);
        }
        // All keys are released so the next step starts with none held.
        hold(FIRE, false); hold(LEFT, false); hold(RIGHT, false);
    }

    /** Opens the training of the menu row, closes its info popup, waits for play. */
    static void open(int play) throws Exception {
        key(FIRE); state(15);
        key(FIRE); state(play);
    }

    static void state(int s) throws Exception { waitForInt(RC, "gameState", s, 20000); }

    /** Result screen reached; '5' goes back to the training menu and onto its next row. */
    static void leave(int result) throws Exception {
        state(result);
        if (result == 42) Thread.sleep(2100);  // the acceleration result takes keys after two seconds
        key('5'); state(5);
        key(DOWN);
    }

    @Test public void everyTrainingPlaysToItsPoints() throws Exception {
        key(FIRE); key(DOWN); key(DOWN); key(FIRE);  // PLAY, TRAINING

        open(41);  // acceleration: six taps while the marker is in the best band
        for (int tap = 0; tap < 6; tap++) {
            waitFor(when(() -> getInt(RC, "currentScore") == 2), 5000);
            key(FIRE);
        }
        leave(42);
        assertEquals(15, getInt(RC, "tapPoints"));

        open(44);  // braking: ride, brake from top speed at the 6th line, stop between the 9th and the 10th
        for (int run = 0; run < 3; run++) {
            state(44);
            key(DOWN);
            // The speed of 0 and the state after the braking run depend on this timing, so the
            // waits are generous.
            waitFor(when(() -> bike("segmentIndex") >= 30), 10000);
            key(UP);
            waitFor(when(() -> bike("speed") == 0), 10000);
            set(RC, "brakeTimer", (short) 1);
            state(45);
            key('5');
        }
        leave(46);
        assertEquals(15, getInt(RC, "brakePoints"));

        open(48);  // wheelies: fire held overfills the gauge (lost); then the gauge kept up to the end twice
        waitFor(gaugeFilled, 5000);
        // FIRE is held through the run until the gauge is lost, then released so later keys start
        // clean.
        hold(FIRE, true); state(49); hold(FIRE, false);
        for (int run = 1; run < 3; run++) {
            key('5'); state(48);
            waitFor(gaugeFilled, 5000);
            set(RC, "timerTicks", (short) 1); state(49);
        }
        key('5');
        leave(50);
        assertEquals(10, getInt(RC, "gaugePoints"));

        open(52);  // zigzag: the first run driven through every line, two runs out of time
        driveWhile(() -> getInt(RC, "gameState") == 52);
        for (int run = 1; run < 3; run++) {
            state(53); key('5');
            // One tick left ends the run at once, as if time ran out.
            state(52); set(RC, "raceTicksLeft", 1);
        }
        state(53); key('5');
        leave(54);
        assertEquals(5, getInt(RC, "coursePoints"));

        open(56);  // minicircuit: one lap driven, then the time runs out
        // The lap counter starts at 1, so reaching 2 means one lap has been completed.
        driveWhile(() -> bike("lap") < 2 && getInt(RC, "gameState") == 56);
        set(RC, "raceTicksLeft", 1);
        leave(57);
        assertEquals(1, bike("lap") - 1);  // "YOU DID 1 LAPS"; points are a championship's only
    }
}
