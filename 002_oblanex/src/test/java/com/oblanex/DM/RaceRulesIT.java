/*
 * Runs real quick races and rewrites the riders' public fields by reflection to check places,
 * splits, elimination and the time-attack clock. Places are read during the countdown, when nobody
 * moves, so only the fields set here change them.
 */
package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static com.oblanex.DM.QuickRaceIT.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules a quick race rests on: places, elimination, the time-attack clock. */
public class RaceRulesIT {
    @Before public void setUp() throws Exception { clearStore(); start(320, 240); }
    @After public void tearDown() throws Exception { stop(); }

    static Object rival() throws Exception { return ((Object[]) get(GE, "enemy"))[0]; }

    static void put(Object o, String field, Object v) throws Exception { o.getClass().getField(field).set(o, v); }

    /**
     * The position may come back as any boxed number; it is read through Number.
     */
    static int place(Object rider) throws Exception {
        return ((Number) rider.getClass().getMethod("getMyPosition").invoke(rider)).intValue();
    }

    @Test public void placesGoByLapThenCheckpointThenDistanceAndSplitsRankByTime() throws Exception {
        toSetup();
        toCountdown();                                   // nobody moves yet
        Object me = get(GE, "player"), rival = rival();
        assertEquals(2, place(me));                      // same lap and checkpoint: the rival is nearer the next one
        assertEquals(1, place(rival));
        put(me, "numChecks", 1);
        assertEquals(1, place(me));
        assertEquals(2, place(rival));
        // Being a lap ahead beats being a checkpoint ahead.
        put(rival, "lap", 2);
        assertEquals(2, place(me));
        put(rival, "lap", 1);
        ((int[][]) rival.getClass().getField("checksTimes").get(rival))[0][0] = 100;
        put(me, "checkCrossed_blue_time", 140);
        String[] split = (String[]) suiteClass(GE).getMethod("findTimePosInCheck").invoke(null);
        assertArrayEquals(new String[] {"DYLAN SOMMERS", "1", "00:05.0", "YOU", "2", "+02.0"}, split);
    }

    @Test public void eliminationKnocksOutTheRiderLastAtTheLine() throws Exception {
        toSetup();
        key(RIGHT); key(RIGHT);                          // elimination, one rival
        toCountdown();
        put(rival(), "lap", 2);                          // the rival is a lap ahead
        // numChecks is set to the count of checkpoint records, five shorts each, so the next
        // crossing of the line ends the player's lap.
        put(get(GE, "player"), "numChecks", ((short[]) get(GC, "checkPoints")).length / 5);
        waitForInt(GE, "state", 8, 5000);
        hold(FIRE, true);                                // so the line ahead ends the player's lap, in last place
        waitForInt(GE, "state", 67, 8000);
        key(SOFT_LEFT);
        waitForInt(GE, "state", 32, 5000);
        assertArrayEquals(new int[] {0, -1}, (int[]) get(GE, "raceEliminator"));
    }

    @Test public void timeAttackClockRunsDownGainsTheCircuitBonusAndEndsTheRace() throws Exception {
        toSetup();
        key(RIGHT);                                      // time attack
        toCountdown();
        // 800 units are 40 s at 20 units a second.
        assertEquals(800, getInt(GE, "contrarelojTime"));
        waitForInt(GE, "state", 8, 5000);
        int before = getInt(GE, "contrarelojTime");
        waitFor(() -> { try { return getInt(GE, "contrarelojTime") < before; } catch (Exception e) { return false; } }, 2000);
        int then = getInt(GE, "contrarelojTime");
        put(get(GE, "player"), "checkCrossed_blue", true);   // a blue checkpoint: + 17 s on circuit 0
        // 17 s are 340 units. Waiting for more than 300 leaves room for the ticks since "then" was
        // read.
        waitFor(() -> { try { return getInt(GE, "contrarelojTime") > then + 300; } catch (Exception e) { return false; } }, 1000);
        set(GE, "contrarelojTime", 3);
        waitForInt(GE, "state", 67, 2000);
    }
}
