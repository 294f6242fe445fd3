/*
 * Unit tests on GameEngine's static championship rules, with its static fields set directly: the
 * points table by finishing place and the standings array.
 */
package com.oblanex.DM;

import static org.junit.Assert.*;

import org.junit.Test;

/** The championship rules on GameEngine itself: points by position and the standings order. */
public class ChampionshipRulesTest {

    @Test public void pointsByFinishingPosition() {
        int[] expected = {20, 15, 10, 6, 3, 1, 0};
        for (int place = 0; place < expected.length; place++) {
            assertEquals(expected[place], GameEngine.getPointsByPosition(place));
        }
    }

    @Test public void standingsAreOrderedByTotalPointsWithTheCurrentRaceBeside() {
        GameCanvas.checkPoints = new short[5];
        GameCanvas.tracePoints = new short[4];
        GameEngine.numEnemies = 5;
        GameEngine.currentRace = 2;
        GameEngine.enemy = new Enemy[5];
        GameEngine.enemyScores = new int[5][16];
        GameEngine.playerScores = new int[16];
        int[] totals = {12, 40, 25, 3, 31};
        for (int i = 0; i < 5; i++) {
            GameEngine.enemy[i] = new Enemy(0, 0, 0, null, null, i, 0);
            GameEngine.enemyScores[i][15] = totals[i];
            GameEngine.enemyScores[i][2] = i;
        }
        GameEngine.playerScores[15] = 35;
        GameEngine.playerScores[2] = 20;
        // The result holds one {id, total, this race's points} triple per rider, by total
        // descending, with -1 for the player: 40, 35, 31, 25, 12, 3. The totals come from column
        // 15 and the race points from column 2, the current race.
        int[] standings = GameEngine.getClasification();
        assertArrayEquals(new int[] {1, 40, 1, -1, 35, 20, 4, 31, 4, 2, 25, 2, 0, 12, 0, 3, 3, 3}, standings);
    }
}
