package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A trophy counted in a championship race, its popup, the list and detail after a restart. */
public class TrophyIT {
    static final String GE = "com.oblanex.DM.GameEngine";

    @Before public void setUp() throws Exception { clearStore(); start(320, 240); }
    @After public void tearDown() throws Exception { stop(); }

    @Test public void aRaceWonUnlocksItsTrophyWithAPopupAndTheListShowsItAfterARestart() throws Exception {
        MainMenuIT.toMainMenu();
        // lets '*' end the race in first place instead of three laps of driving; unlocks nothing
        set(GE, "cheatUnlocked", true);
        ChampionshipIT.newChampionship();
        ChampionshipIT.startRace();
        key('*');
        waitForInt(GE, "state", 67, 2000);
        assertEquals(1, ((int[]) get(GE, "trophyCounter"))[11]);  // Moto counts the win
        key(SOFT_LEFT);
        waitForInt(GE, "state", 15, 5000);
        boolean[] unlocked = (boolean[]) get(GE, "trophyUnlocked");
        assertTrue(unlocked[11]);   // goal 1 reached
        assertFalse(unlocked[12]);  // 1 of 5
        assertEquals(24, getInt(GE, "popupLastState"));
        String[] lang = (String[]) get(GE, "lang");
        assertEquals(lang[73], get("com.oblanex.DM.GameCanvas", "popupTitle"));
        key(FIRE);
        waitForInt(GE, "state", 24, 2000);
        key(FIRE); key(FIRE); key(FIRE);  // result pages; the next race is saved
        waitForInt(GE, "state", 22, 8000);

        stop();
        start(320, 240);
        MainMenuIT.toMainMenu();
        key(DOWN); key(FIRE);
        waitForInt(GE, "state", 13, 5000);
        assertTrue(((boolean[]) get(GE, "trophyUnlocked"))[11]);  // loaded from its saved progress
        assertTrue(getInt(GE, "totalTrophyPoints") >= 50);
        for (int i = 0; i < 30 && getInt("com.oblanex.DM.MenuTrophies", "listSelected") < 11; i++) key(DOWN);
        assertEquals(11, getInt("com.oblanex.DM.MenuTrophies", "listSelected"));
        key(FIRE);
        waitForInt(GE, "state", 16, 2000);
    }
}
