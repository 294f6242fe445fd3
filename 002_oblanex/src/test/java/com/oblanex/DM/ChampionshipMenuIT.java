/*
 * Drives a real championship through its pre-race menu by simulated keys and by reflection on
 * GameEngine's static fields: one acceleration training, a moto enhance, a tyre and transmission
 * choice, then the race start. Each key waits for the engine's state number first, because the
 * running midlet handles keys on its own. Skill points are checked after each purchase, and the
 * player's bike fields once the race has started.
 */
package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The championship menu before a race: a training, moto enhance, the bike's tyres and transmission. */
public class ChampionshipMenuIT {
    static final String GE = "com.oblanex.DM.GameEngine";

    @Before public void setUp() throws Exception { clearStore(); start(320, 240); }
    @After public void tearDown() throws Exception { stop(); }

    /**
     * Calls the first public method of the current menu whose name matches, whatever its parameter
     * types, so an overloaded name gets whichever one getMethods lists first; with no match it
     * throws NoSuchMethodException.
     */
    static Object menu(String method, Object... args) throws Exception {
        Object m = get(GE, "currMenu");
        for (java.lang.reflect.Method x : m.getClass().getMethods()) {
            if (x.getName().equals(method)) return x.invoke(m, args);
        }
        throw new NoSuchMethodException(method);
    }

    /** Acceleration training: fire each of the 6 steps while the marker is in the best band (2 each). */
    static void accelerateInTheBestBand() throws Exception {
        waitForInt(GE, "state", 15, 10000);
        key(FIRE);
        waitForInt(GE, "state", 41, 8000);
        // FIRE is pressed once the marker is less than five bands plus the offset, minus one, from
        // the top: with top 40, band 10 and offset 3, that means heightAcceleration below 92.
        for (int step = 0; step < 6; step++) {
            int top = getInt(GE, "yMinAcceleration"), band = getInt(GE, "portion");
            int offset = getInt(GE, "heightLimitAcceleration");
            waitFor(() -> { try { return getInt(GE, "heightAcceleration") - top < band * 5 + offset - 1; } catch (Exception e) { return false; } }, 5000);
            key(FIRE);
        }
        waitForInt(GE, "state", 42, 2000);
    }

    @Test public void trainingOnceThenEnhanceAndTyresAndTransmissionForTheRace() throws Exception {
        ChampionshipIT.toMainMenuWithCheat();  // 630 skill points
        ChampionshipIT.newChampionship();
        key(FIRE);                              // TRAINING: three of the five, with their help popup
        waitForInt(GE, "state", 15, 2000);
        key(FIRE);
        int[] offered = new int[3];
        for (int i = 0; i < 3; i++) offered[i] = menuChildId(i);
        // Counting the distinct ids in 23..27 checks that all three are in range and that none
        // repeats.
        assertEquals(3, Arrays.stream(offered).filter(id -> id >= 23 && id <= 27).distinct().count());
        key(SOFT_RIGHT);
        set(GE, "trainingChoice", new int[] {23, 24, 25});  // acceleration first
        key(FIRE); key(FIRE);
        accelerateInTheBestBand();
        assertEquals(15, getInt(GE, "enhancementAccelerationPoints"));
        Thread.sleep(2100);
        key(SOFT_LEFT);
        waitForInt(GE, "state", 20, 10000);
        // 645 is the cheat's 630 plus the 15 points the training just earned.
        assertEquals(645, getInt(GE, "skill"));
        key(FIRE);                              // a second training is refused
        waitForInt(GE, "state", 15, 2000);
        key(FIRE);

        key(DOWN); key(FIRE);                   // MOTO ENHANCE: speed levels 1 and 2 cost 1 + 2
        waitForInt(GE, "state", 15, 8000);
        key(FIRE);
        key(RIGHT); key(RIGHT); key(SOFT_LEFT);
        waitForInt(GE, "state", 20, 8000);
        assertEquals(2, getInt(GE, "pointSpeed"));
        // 642 is 645 less the 3 points for the two speed levels.
        assertEquals(642, getInt(GE, "skill"));

        key(DOWN); key(FIRE);                   // CONFIGURE YOUR BIKE: hard tyres, manual
        waitForInt(GE, "state", 15, 8000);
        key(FIRE);
        key(RIGHT); key(DOWN); key(RIGHT); key(SOFT_RIGHT);
        waitForInt(GE, "state", 20, 8000);
        key(UP); key(UP);                       // back to the top, then START RACE
        ChampionshipIT.startRace();
        Object player = get(GE, "player");
        assertEquals(1, player.getClass().getField("drivingMode").getInt(player));
        assertEquals(10000, getInt("com.oblanex.DM.Moto", "tiresDuration"));
        assertEquals(280 + 4, player.getClass().getField("rangeMaxSpeed").getInt(player));
    }

    /**
     * The id of the current menu's child at index i, through the name-matched call above.
     */
    static int menuChildId(int i) throws Exception {
        Object child = menu("getChild", i);
        return (Integer) child.getClass().getMethod("getId").invoke(child);
    }
}
