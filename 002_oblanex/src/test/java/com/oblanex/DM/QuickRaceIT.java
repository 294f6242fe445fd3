package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Through the real GameMIDlet/GameEngine: a quick race from its setup screens to the results. */
public class QuickRaceIT {
    static final String GE = "com.oblanex.DM.GameEngine", GC = "com.oblanex.DM.GameCanvas";

    @Before public void setUp() throws Exception { clearStore(); start(320, 240); }
    @After public void tearDown() throws Exception { stop(); }

    /** Main menu -> PLAY -> QUICK RACE: the first customize screen. */
    static void toSetup() throws Exception {
        MainMenuIT.toMainMenu();
        key(FIRE); key(DOWN); key(FIRE);
        waitForInt(GE, "state", 30, 5000);
    }

    /** Both customize screens as they are, then loading up to the countdown. */
    static void toCountdown() throws Exception {
        key(FIRE);
        waitForInt(GE, "state", 31, 2000);
        key(FIRE);
        waitForInt(GE, "state", 60, 20000);
        // Font 1 comes from the last loading step, so loading is known to be complete.
        assertNotNull(((Object[]) get(GC, "resFonts"))[1]);   // the last loading step's font
    }

    static void startRace() throws Exception {
        toCountdown();
        waitForInt(GE, "state", 8, 5000);
    }

    /**
     * Press and release are sent separately, so a key can stay down over many frames.
     */
    static void hold(int code, boolean down) throws Exception {
        current().getClass().getMethod(down ? "keyPressed" : "keyReleased", int.class).invoke(current(), code);
    }

    static int player(String field) throws Exception {
        Object p = get(GE, "player");
        Object v = p.getClass().getField(field).get(p);
        // Booleans map to 1/0, so every field can be compared as an int.
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    static void waitPlayer(String field, int value) throws Exception {
        waitFor(() -> { try { return player(field) == value; } catch (Exception e) { return false; } }, 3000);
    }

    @Test public void customizeScreensSetModeCircuitRivalsWeatherTyresAndGears() throws Exception {
        toSetup();
        key(RIGHT);                          // time attack: laps and opponents are skipped
        key(DOWN); key(DOWN);
        // Time attack skips the laps and opponents rows, so two DOWNs already reach row 4.
        assertEquals(4, getInt(GE, "quickRaceMenuPointer"));
        key(RIGHT);                          // rain
        key(UP); key(RIGHT);                 // circuit 1
        key(UP); key(RIGHT);                 // elimination: only laps are skipped
        key(DOWN); key(DOWN); key(RIGHT);    // two opponents
        key(FIRE);
        waitForInt(GE, "state", 31, 2000);
        key(RIGHT); key(RIGHT); key(DOWN); key(RIGHT);   // wet tyres, manual
        key(FIRE);
        waitForInt(GE, "state", 8, 20000);
        assertArrayEquals(new short[] {2, 1, 0, 1, 1, 2, 1}, (short[]) get(GE, "quickRaceMenuOptActual"));
        assertEquals(true, get(GE, "eliminador"));
        assertEquals(true, get(GE, "isRaining"));
        assertEquals(2, getInt(GE, "numEnemies"));
        // Two opponents plus the player.
        assertEquals(3, ((int[]) get(GE, "raceEliminator")).length);
        assertEquals(1, player("drivingMode"));
        // Wet tyres in the rain give a turn-speed range of 2.
        assertEquals(2, player("rangeTurnSpeed"));   // wet tyres in the rain
        key(UP); key(UP);
        assertEquals(2, player("currentGear"));
        waitFor(() -> { try { return player("speed") > 0; } catch (Exception e) { return false; } }, 3000);
        key(DOWN);
        assertEquals(1, player("currentGear"));
    }

    /** One lap against one rival, driven by keys along the racing line, to the results and back to the menu. */
    @Test public void oneLapAgainstOneRivalRunsToTheResultsAndIsSaved() throws Exception {
        toSetup();
        startRace();
        hold(FIRE, true);
        waitFor(() -> { try { return player("speed") > 0; } catch (Exception e) { return false; } }, 3000);
        hold(DOWN, true);
        waitPlayer("caballito", 1);          // wheelie
        hold(DOWN, false);
        waitPlayer("caballito", 0);
        assertEquals(1, player("breaking"));
        short[] line = (short[]) get(GC, "tracePoints");
        int target = 0, held = 0;
        // The 90 s limit is scaled by SLOW.
        long end = System.currentTimeMillis() + 90000 * SLOW;
        while (getInt(GE, "state") == 8 && System.currentTimeMillis() < end) {
            // The bike's screen position plus the camera gives map coordinates, as tracePoints
            // uses.
            int x = player("motoX") + getInt(GC, "cameraX"), y = player("motoY") + getInt(GC, "cameraY");
            // tracePoints is x, y pairs. Within 60 px of the target, steer for the next pair,
            // wrapping to the first after the last.
            if (Math.hypot(line[target] - x, line[target + 1] - y) < 60) target = (target + 2) % line.length;
            // Screen y grows downward, so y is subtracted in this order to get an angle that turns
            // counter-clockwise.
            int want = (int) Math.toDegrees(Math.atan2(y - line[target + 1], line[target] - x));
            // The difference is folded into -180..179; e.g. want 10 with direction 350 gives a
            // turn of 20.
            int turn = Math.floorMod(want - player("direction") + 180, 360) - 180;
            // Within 20 degrees of the target the bike goes straight; a positive turn is steered
            // LEFT.
            int k = turn > 20 ? LEFT : turn < -20 ? RIGHT : 0;
            // Keys change only when the steering choice changes, so no repeated presses reach the
            // game.
            if (k != held) {
                if (held != 0) hold(held, false);
                if (k != 0) hold(k, true);
                held = k;
            }
            // When the bike is neither accelerating nor crashing, FIRE is released and pressed
            // again to restart the throttle.
            if (player("accelerating") == 0 && player("crashing") == 0) { hold(FIRE, false); hold(FIRE, true); }
            Thread.sleep(30);
        }
        waitForInt(GE, "state", 67, 1000);
        assertEquals(2, player("lap"));
        int[][] times = (int[][]) get(GE, "raceTimes");
        assertEquals(-1, times[player("position") - 1][0]);   // the place shown is the finishing row
        key(SOFT_LEFT);
        waitForInt(GE, "state", 32, 5000);
        assertTrue(times[0][1] > 0 && times[1][1] >= times[0][1]);   // results: times in finishing order
        // A snapshot is taken, so the comparison after the restart is made against the values
        // before it.
        int[] trophies = ((int[]) get(GE, "trophyCounter")).clone();
        key(FIRE);
        waitForInt(GE, "state", 5, 5000);
        stop();
        start(320, 240);
        waitForInt(GE, "state", 3, 10000);   // the record is read at the end of the splash
        assertArrayEquals(trophies, (int[]) get(GE, "trophyCounter"));
    }
}
