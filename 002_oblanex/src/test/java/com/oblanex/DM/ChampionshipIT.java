package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A championship from NEW through a race and its result pages to the next race, saved and continued. */
public class ChampionshipIT {
    static final String GE = "com.oblanex.DM.GameEngine";

    /**
     * Clearing the store first means no saved championship, so NEW in newChampionship needs no
     * overwrite prompt.
     */
    @Before public void setUp() throws Exception { clearStore(); start(320, 240); }
    @After public void tearDown() throws Exception { stop(); }

    /** Main menu -> PLAY -> CHAMPIONSHIP -> NEW (no saved one) -> intro -> first race -> championship menu. */
    static void newChampionship() throws Exception {
        key(FIRE); key(FIRE); key(FIRE);
        waitForInt(GE, "state", 29, 5000);
        key(FIRE);
        waitForInt(GE, "state", 22, 5000);
        key(FIRE);
        waitForInt(GE, "state", 15, 10000);  // the championship menu's first-race popup
        key(FIRE);
        waitForInt(GE, "state", 20, 2000);
    }

    /** START RACE on the championship menu (4th item), up to the race. */
    static void startRace() throws Exception {
        // Three DOWNs reach the 4th item only if the menu opens on the first.
        key(DOWN); key(DOWN); key(DOWN); key(FIRE);
        waitForInt(GE, "state", 8, 20000);
    }

    /** Main menu with the cheat typed: '*' then wins a race without three laps of driving. */
    static void toMainMenuWithCheat() throws Exception {
        MainMenuIT.toMainMenu();
        // The code is typed before entering the championship; '*' relies on it.
        for (char c : "141183".toCharArray()) key(c);
        key(UP);
    }

    /** A won race through its three result pages; fire on the last one goes on. */
    static void winRaceAndReadResults() throws Exception {
        startRace();
        key('*');
        waitForInt(GE, "state", 67, 2000);
        key(SOFT_LEFT);
        waitForInt(GE, "state", 24, 5000);  // times
        key(FIRE);
        waitForInt(GE, "state", 25, 2000);  // points of the race
        key(FIRE);
        waitForInt(GE, "state", 26, 2000);  // standings
        key(FIRE);
    }

    @Test public void newChampionshipRaceResultsNextRaceSavedAndContinuedAfterARestart() throws Exception {
        toMainMenuWithCheat();
        newChampionship();
        winRaceAndReadResults();
        waitForInt(GE, "state", 22, 8000);
        assertEquals(1, getInt(GE, "currentRace"));
        assertEquals(20, ((int[]) get(GE, "playerScores"))[15]);

        // A restart without clearStore, so the saved championship must survive it.
        stop();
        start(320, 240);
        MainMenuIT.toMainMenu();
        key(FIRE); key(FIRE); key(DOWN); key(FIRE);  // NEW with one saved
        waitForInt(GE, "state", 21, 2000);
        key(SOFT_RIGHT);                              // keep the saved one
        waitForInt(GE, "state", 5, 2000);
        key(FIRE); key(FIRE); key(FIRE);              // CONTINUE
        waitForInt(GE, "state", 22, 5000);
        assertEquals(1, getInt(GE, "currentRace"));
        assertEquals(20, ((int[]) get(GE, "playerScores"))[15]);
    }

    @Test public void theLastRaceEndsInTheCongratulationsAndTheHallOfFame() throws Exception {
        toMainMenuWithCheat();
        newChampionship();
        set(GE, "currentRace", (short) 14);  // skips 14 races
        ((int[]) get(GE, "playerScores"))[15] = 280;
        winRaceAndReadResults();
        // With currentRace set to 14, this race is the last one, so the standings lead here
        // instead of back to 22.
        waitForInt(GE, "state", 28, 8000);
        assertEquals(1, ((int[]) get(GE, "trophyCounter"))[17]);
        key(FIRE);
        waitForInt(GE, "state", 5, 8000);
        int[] hall = (int[]) get(GE, "hallOfFame");
        assertEquals(-1, hall[12]);
        // 280 set before the last race plus the 20 a won race adds, as the first test shows.
        assertEquals(300, hall[13]);
        assertEquals(0, getInt(GE, "currentRace"));
        // A finished championship leaves nothing to continue.
        assertEquals(false, get(GE, "hasSave"));
    }
}
