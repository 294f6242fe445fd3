package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Through the real GameMIDlet/RaceCanvas: the customize screens, a race driven with keys, the results. */
public class RaceIT {
    static final String RC = "com.oblanex.DM.RaceCanvas", SR = "com.oblanex.DM.ScreenRenderer";

    @Before public void setUp() throws Exception { clearStore(); start(240, 320); }
    @After public void tearDown() throws Exception { stop(); }

    /** Main menu -> PLAY -> QUICK RACE: the first customize screen. */
    static void toSetup() throws Exception {
        StartIT.toMainMenu(false);
        key(FIRE); key(DOWN); key(FIRE);
        waitForInt(RC, "gameState", 30, 5000);
    }

    /** Both customize screens as they are (1 lap, 1 rival, automatic), loading, the countdown. */
    static void toRace() throws Exception {
        toSetup();
        key(FIRE);
        waitForInt(RC, "gameState", 31, 2000);
        key(FIRE);
        // Loading may take up to 30 s times SLOW.
        waitForInt(RC, "gameState", 60, 30000);   // loaded: the countdown on the grid shows the place
        assertTrue(bike("place") > 0);
        assertNotNull(((Object[]) get(SR, "fontResources"))[1]);   // the last loading step's font
        waitForInt(RC, "gameState", 8, 10000);
    }

    static void hold(int code, boolean down) throws Exception {
        invoke(current(), down ? "keyPressed" : "keyReleased", code);
    }

    static int bike(String field) throws Exception {
        // This reads a public field of the bike object through getField.
        Object v = get(RC, "bike").getClass().getField(field).get(get(RC, "bike"));
        // Booleans read as 1 or 0, so waitBike serves flags and numbers alike.
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    static void waitBike(String field, int value) throws Exception {
        waitFor(() -> { try { return bike(field) == value; } catch (Exception e) { return false; } }, 3000);
    }

    @Test public void customizeScreensSetModeCircuitRivalsWeatherTyresAndGears() throws Exception {
        toSetup();
        key(RIGHT);                          // against the clock: laps and opponents are skipped
        key(DOWN); key(DOWN);
        assertEquals(4, getInt(RC, "selectedRow"));
        key(RIGHT);                          // rain
        key(UP); key(RIGHT);                 // second circuit
        key(UP); key(RIGHT);                 // elimination: only laps are skipped
        key(DOWN); key(DOWN); key(RIGHT);    // two opponents
        key(FIRE);
        waitForInt(RC, "gameState", 31, 2000);
        key(RIGHT); key(RIGHT); key(DOWN); key(RIGHT);   // wet tyres, manual
        key(FIRE);
        waitForInt(RC, "gameState", 8, 30000);
        assertArrayEquals(new short[] {2, 1, 0, 1, 1, 2, 1}, (short[]) get(RC, "setupValues"));
        assertEquals(true, get(RC, "isElimination"));
        assertEquals(2, getInt(RC, "opponentCount"));
        assertEquals(1, bike("mode"));
        key(UP); key(UP);                    // manual: up and down change gear
        assertEquals(2, bike("gear"));
        key(DOWN);
        assertEquals(1, bike("gear"));
    }

    /** One lap against one rival, steered along the racing line with the keys, to the results and the menu. */
    @Test public void oneLapRaceRunsToTheResults() throws Exception {
        toRace();
        // FIRE is held without a release, so the throttle stays open for the whole drive.
        hold(FIRE, true);
        waitFor(() -> { try { return bike("speed") > 0; } catch (Exception e) { return false; } }, 3000);
        hold(DOWN, true);                    // wheelie
        waitBike("wheelie", 1);
        hold(DOWN, false);
        waitBike("braking", 1);
        // The points come as x,y pairs. The first target is the second point, at index 2.
        short[] line = (short[]) get(SR, "tracePoints");
        int target = 2, held = 0;
        long end = System.currentTimeMillis() + 60000 * SLOW;
        // The loop ends when the race ends or after 60 s times SLOW; the state check after it
        // reports a timeout.
        while (getInt(RC, "gameState") == 8 && System.currentTimeMillis() < end) {
            int x = getInt(SR, "mapOffsetX") + bike("screenX"), y = getInt(SR, "mapOffsetY") + bike("screenY");
            // Within 150 px of a point, the next one becomes the target. After the last point it
            // wraps to index 0.
            if (Math.hypot(line[target] - x, line[target + 1] - y) < 150) target = (target + 2) % line.length;
            // Screen y grows downward, so the y difference is taken the other way round. The
            // result is brought into -180..179: with heading 350 and the target at 0, 0 - 350 +
            // 180 is -170, floorMod gives 190, and minus 180 gives 10, a left turn.
            int turn = Math.floorMod((int) Math.toDegrees(Math.atan2(y - line[target + 1], line[target] - x)) - bike("heading") + 180, 360) - 180;
            // Within 5 degrees either way, no steering key is held.
            int k = turn > 5 ? LEFT : turn < -5 ? RIGHT : 0;
            // Keys are sent only on a change, so a held key is not pressed again on each pass.
            if (k != held) {
                if (held != 0) hold(held, false);
                if (k != 0) hold(k, true);
                held = k;
            }
            // If the bike has stopped accelerating, FIRE is released and pressed again.
            if (bike("accelerating") == 0) { hold(FIRE, false); hold(FIRE, true); }
            Thread.sleep(10);
        }
        assertEquals(67, getInt(RC, "gameState"));
        // A one-lap race ends with the lap count at 2, as in LapTest.
        assertEquals(2, bike("lap"));
        key(FIRE);
        waitForInt(RC, "gameState", 32, 5000);
        int[][] order = (int[][]) get(RC, "finishOrder");
        // place starts at 1, so row place - 1 holds the player.
        assertEquals(-1, order[bike("place") - 1][0]);               // the player's row, at the place shown
        assertTrue(order[0][1] > 0 && order[1][1] >= order[0][1]);   // times in finishing order
        key(FIRE);
        waitForInt(RC, "gameState", 5, 5000);
    }
}
