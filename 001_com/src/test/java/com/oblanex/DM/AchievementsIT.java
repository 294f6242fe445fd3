package com.oblanex.DM;

import static com.oblanex.DM.MidletHarness.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A trophy unlocked by a championship race, its popup, the list and detail screens with its reward. */
public class AchievementsIT {
    static final String RC = "com.oblanex.DM.RaceCanvas";

    /**
     * The store is cleared before start, so no trophy carries over from an earlier run.
     */
    @Before public void setUp() throws Exception { clearStore(); start(240, 320); StartIT.toMainMenu(false); }
    @After public void tearDown() throws Exception { stop(); }

    static void state(int s) throws Exception { waitForInt(RC, "gameState", s, 10000); }

    @Test public void firstWinUnlocksATrophyShownInTheListWithItsReward() throws Exception {
        set(RC, "cheatUnlocked", true);             // '*' wins the race; no trophy is unlocked by it
        key(FIRE); key(FIRE); key(FIRE);            // PLAY, CHAMPIONSHIP, NEW CHAMPIONSHIP
        state(29);
        key(FIRE); state(22);
        key(FIRE); state(15);
        key(FIRE); state(20);
        key(DOWN); key(DOWN); key(DOWN); key(FIRE); // START RACE
        state(8);
        // FIRE is pressed through invoke rather than key(), so it stays held until the release
        // after '*'.
        invoke(current(), "keyPressed", FIRE);      // under way, so the win counts for trophies 12-17
        // '*' is sent only once the bike moves, so the race counts as under way.
        waitFor(() -> { try { Object b = get(RC, "bike"); return b.getClass().getField("speed").getInt(b) > 0; } catch (Exception e) { return false; } }, 5000);
        key('*');
        invoke(current(), "keyReleased", FIRE);
        state(67);
        key(FIRE); state(15);                       // the popup of the trophy won: the 12th, one race won
        String[] names = (String[]) get(RC, "achievementTexts");
        assertTrue(((String) get("com.oblanex.DM.ScreenRenderer", "bodyText")).startsWith(names[11]));
        assertTrue(((boolean[]) get(RC, "achievementUnlocked"))[11]);
        key(FIRE); state(24);                       // on to the race results
        key(FIRE); key(FIRE); key(FIRE); state(22);
        key(FIRE); state(20);
        key(SOFT_RIGHT); state(5);

        key(DOWN); key(FIRE); state(13);            // ACHIEVEMENTS: 1 of 18, its reward counted
        assertEquals(1, getInt(RC, "unlockedCount"));
        assertEquals(50, getInt(RC, "rewardTotal"));
        while (getInt("com.oblanex.DM.UpgradeMenu", "selectedIndex") < 11) key(DOWN);
        key(FIRE); state(16);                       // its detail screen
        key(SOFT_RIGHT); state(13);

        String um = "com.oblanex.DM.UpgradeMenu";    // one entry up: the list's target stops at its place, never past it
        int most = Integer.MIN_VALUE, frame = -1;
        // UP is pressed without a release until the sampling below ends.
        invoke(current(), "keyPressed", UP);
        // Sampling continues until two frames after the selection reached 10. A target that passes
        // its place and comes back is still seen.
        for (long end = System.currentTimeMillis() + 5000 * SLOW; frame < 0 || getInt(RC, "frameCount") < frame + 2; ) {
            most = Math.max(most, getInt(um, "targetScrollY"));
            if (frame < 0 && getInt(um, "selectedIndex") == 10) frame = getInt(RC, "frameCount");
            assertTrue(System.currentTimeMillis() < end);
        }
        invoke(current(), "keyReleased", UP);
        assertEquals(10, getInt(um, "selectedIndex"));
        // 99 - 32 * 10 is -221. The highest target seen during the scroll must be exactly that.
        assertEquals(99 - 32 * 10, most);
    }
}
