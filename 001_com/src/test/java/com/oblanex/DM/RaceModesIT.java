package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The race against the clock: the clock runs down, a lap extends it, time out ends the race. */
public class RaceModesIT {
    /**
     * Names the class whose static fields the harness reads and writes by reflection. Every state
     * wait and clock read goes through it.
     */
    static final String RC = "com.oblanex.DM.RaceCanvas";

    @Before public void setUp() throws Exception { clearStore(); start(240, 320); }
    @After public void tearDown() throws Exception { stop(); }

    @Test public void againstTheClockALapAddsTheCircuitsBonusAndTimeOutEndsTheRace() throws Exception {
        RaceIT.toSetup();
        key(RIGHT);                                   // against the clock, first circuit
        key(FIRE);
        waitForInt(RC, "gameState", 31, 2000);
        key(FIRE);
        waitForInt(RC, "gameState", 8, 30000);
        // A race against the clock is ridden alone, with no opponents.
        assertEquals(0, getInt(RC, "opponentCount"));
        int before = getInt(RC, "timeRemaining");
        Object bike = get(RC, "bike");
        bike.getClass().getField("lapDone").setBoolean(bike, true);   // as the line sets it
        // At 20 ticks a second the bonus adds 17 * 20 = 340 ticks. The check allows up to one
        // second of the clock running down meanwhile. With before = 1000, it passes above 1320.
        waitFor(() -> { try { return getInt(RC, "timeRemaining") > before + 17 * 20 - 20; } catch (Exception e) { return false; } }, 2000);
        set(RC, "timeRemaining", 3);                  // shortcut the rest of the clock
        // Three ticks left run out within the two-second wait, which ends the race.
        waitForInt(RC, "gameState", 67, 2000);
        key(FIRE);
        waitForInt(RC, "gameState", 32, 5000);
        key(FIRE);
        waitForInt(RC, "gameState", 5, 5000);
    }
}
