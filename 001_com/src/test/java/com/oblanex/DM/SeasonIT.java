package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A championship played from NEW, saved after its first race and resumed after a restart; its end. */
public class SeasonIT {
    static final String RC = "com.oblanex.DM.RaceCanvas";

    @Before public void setUp() throws Exception { clearStore(); start(240, 320); StartIT.toMainMenu(false); }
    @After public void tearDown() throws Exception { stop(); }

    static void state(int s) throws Exception { waitForInt(RC, "gameState", s, 10000); }

    /** From the main menu (cheat typed: 630 skill points) through the intro to the garage of race 1. */
    static void newSeason() throws Exception {
        // The cheat digits are typed on the main menu before any menu key moves the selection.
        for (char c : "141183".toCharArray()) key(c);
        key(UP); key(FIRE); key(FIRE); key(FIRE);  // PLAY, CHAMPIONSHIP, NEW CHAMPIONSHIP
        state(29);
        key(FIRE); state(22);                        // season intro, race day 1
        key(FIRE); state(15);                        // the garage's help popup
        key(FIRE); state(20);
    }

    /** From the garage's first row: START RACE, the race won ('*' with the cheat), the three result pages. */
    static void winRace() throws Exception {
        key(DOWN); key(DOWN); key(DOWN); key(FIRE);
        state(8);
        key('*'); state(67);
        key(FIRE); state(24);
        key(FIRE); state(25);
        key(FIRE); state(26);
    }

    @Test public void seasonSavedAfterARaceAndResumedAfterARestart() throws Exception {
        newSeason();
        key(DOWN); key(FIRE); state(15);             // BIKE UPGRADES and its help
        key(FIRE); state(27);
        key(RIGHT); key(RIGHT); key(FIRE); state(20); // speed level 2 for 1 + 2 points
        assertEquals(2, getInt(RC, "speedLevel"));
        // Level 2 costs 1 + 2 points, so 630 - 3 = 627.
        assertEquals(627, getInt(RC, "careerPoints"));
        key(FIRE); state(27);
        // Picking a level and then BACK must leave both the level and the points unchanged.
        key(RIGHT); key(SOFT_RIGHT); state(20);      // a level picked, then BACK: nothing bought
        assertEquals(2, getInt(RC, "speedLevel"));
        assertEquals(627, getInt(RC, "careerPoints"));
        key(UP);
        winRace();
        // The win gives first place's 20 points.
        assertEquals(20, ((int[]) get(RC, "playerScores"))[15]);
        key(FIRE); state(22);                        // race day 2, saved
        assertEquals(1, getInt(RC, "levelIndex"));

        // No clearStore here, so the saved record store outlives the restart, and the season must
        // come back from it.
        stop();
        start(240, 320);
        StartIT.toMainMenu(false);
        key(FIRE); key(FIRE); key(DOWN); key(FIRE);  // NEW CHAMPIONSHIP asks first: no
        state(21);
        key(SOFT_RIGHT); state(5);
        key(FIRE); key(FIRE); key(FIRE);             // CONTINUE
        state(22);
        assertEquals(1, getInt(RC, "levelIndex"));
        assertEquals(20, ((int[]) get(RC, "playerScores"))[15]);
        assertEquals(2, getInt(RC, "speedLevel"));
    }

    @Test public void lastRaceEndsTheSeasonIntoTheBestTimes() throws Exception {
        newSeason();
        set(RC, "levelIndex", (short) 14);            // 14 races won before this one
        ((int[]) get(RC, "playerScores"))[15] = 280;
        // 14 wins at 20 points make 280, and this last win brings the total to 300.
        winRace();
        key(FIRE); state(28);                        // the end-of-season screen
        key(FIRE); state(5);
        // The season's end starts the race count again from 0.
        assertEquals(0, getInt(RC, "levelIndex"));
        // Rows are three ints {id, points, time}, so the fifth row starts at index 12.
        int[] best = (int[]) get(RC, "highScoreTable");
        assertEquals(-1, best[12]);                  // the last row is the player's, sorted when shown
        assertEquals(300, best[13]);
        assertEquals(1, ((int[]) get(RC, "achievementProgress"))[17]);
    }

    @Test public void damagedSaveStartsWithoutASeason() throws Exception {
        // A single byte stored under the game's record name is too short for a season. It is
        // written before the restart so the game reads it at start.
        suiteClass("unnamed.Utils").getMethod("writeRecordStore", String.class, java.io.ByteArrayOutputStream.class)
                .invoke(null, "MOTO", new java.io.ByteArrayOutputStream() { { write(7); } });
        stop();
        start(240, 320);
        StartIT.toMainMenu(false);
        key(FIRE); key(FIRE);                        // CHAMPIONSHIP offers NEW only
        assertArrayEquals(new int[] {29}, StartIT.menuIds());
    }
}
