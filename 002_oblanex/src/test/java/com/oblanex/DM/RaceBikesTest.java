/*
 * Unit tests on rivals and the player's bike over a bare map built in static GameCanvas and
 * GameEngine fields, with no midlet running. Each test places riders by hand and calls one method
 * directly: collision, one frame of movement, or a bike reset. It then checks positions, laps, the
 * rival count or the reset fields.
 */
package com.oblanex.DM;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Rivals' collisions, laps and elimination, and the player's bike reset, on a bare map heading +x. */
public class RaceBikesTest {

    /** One upright checkpoint line at x 100; the racing line runs straight along y 0. */
    @Before public void setUp() {
        GameCanvas.mapType = 0;
        GameCanvas.mapTrackPieces = new short[0];
        // The first four shorts are the line's ends, (100, -50) and (100, 50).
        GameCanvas.checkPoints = new short[] {100, -50, 100, 50, 0};
        GameCanvas.tracePoints = new short[] {0, 0, 1000, 0};
        // The alternative line is the same array, so every path is the straight one.
        GameCanvas.alternativePoints = GameCanvas.tracePoints;
        GameCanvas.bikeWidth = 25;
        GameCanvas.bikeHeight = 40;
        GameCanvas.cameraX = 0;
        GameCanvas.cameraY = 0;
        // Zero here means no lap limit, as the eleven-lap test shows.
        GameEngine.raceLapsToEnd = 0;
        GameEngine.eliminador = false;
        GameEngine.player = new Moto(160, 120, 0, null, null);
    }

    static void rivals(int count) {
        // Rivals are spread 1000 px apart on y, so none touches another until a test moves it.
        GameEngine.numEnemies = count;
        GameEngine.enemy = new Enemy[count];
        for (int i = 0; i < count; i++) {
            GameEngine.enemy[i] = new Enemy(0, 5000 + 1000 * i, 0, null, null, i, 0);
        }
    }

    /** Puts the rival just past the line, at the last checkpoint of lap, and runs one frame. */
    static void finishLap(Enemy rival, int lap) {
        rival.motoX = 110;
        rival.motoY = 0;
        rival.lap = lap;
        // With a single checkpoint record, numChecks 1 means the lap's checkpoints are done, so
        // being past x 100 ends the lap.
        rival.numChecks = 1;
        rival.processMovement();
    }

    @Test public void rivalsOverlappingFrontToBackCollide() {
        rivals(2);
        Enemy back = GameEngine.enemy[0], front = GameEngine.enemy[1];
        back.motoX = 0; back.motoY = 0;
        front.motoX = 20; front.motoY = 4;           // 30 px long bikes: the front one's tail is 5 px into the back one
        back.detectCollisions();
        assertTrue(front.motoX > 20);
        assertTrue(back.motoX < 0);
    }

    @Test public void collidingRivalsArePushedApartWhereverTheCamera() {
        rivals(2);
        Enemy a = GameEngine.enemy[0], b = GameEngine.enemy[1];
        a.motoX = 0; a.motoY = 0;
        b.motoX = 4; b.motoY = 15;                   // side by side, b below
        // A distant camera shows that the push works in map coordinates, not screen ones.
        GameCanvas.cameraX = 1000;
        a.detectCollisions();
        assertTrue(b.motoY > 15);
        assertTrue(a.motoY < 0);
    }

    @Test public void raceWithoutLapLimitRunsPastElevenLaps() {
        rivals(1);
        GameEngine.player.lap = 1;
        finishLap(GameEngine.enemy[0], 11);
        assertEquals(12, GameEngine.enemy[0].lap);
    }

    @Test public void eachEliminationRemovesTheRiderLastAtTheLine() {
        rivals(3);
        Enemy first = GameEngine.enemy[0], second = GameEngine.enemy[1], third = GameEngine.enemy[2];
        GameEngine.eliminador = true;
        GameEngine.raceEliminator = new int[4];
        GameEngine.player.lap = 5;
        second.lap = 5;
        third.lap = 5;
        // Everyone else is on lap 5, so the rival finishing lap 1 is last at the line and removed,
        // 3 to 2. The next finish removes the second rival, and the remaining one shifts to index
        // 0.
        finishLap(first, 1);
        assertEquals(2, GameEngine.numEnemies);
        finishLap(second, 1);
        assertEquals(1, GameEngine.numEnemies);
        assertSame(third, GameEngine.enemy[0]);
        assertArrayEquals(new int[] {0, 0, 1, 0}, GameEngine.raceEliminator);
    }

    @Test public void newStartPutsTheBikeBackOnTheGridAndTheRacingLine() {
        Moto bike = GameEngine.player;
        bike.offsetX = 40;
        bike.offsetY = -20;
        bike.actualPoint = 0;
        bike.inverseDirectionTime = 300;
        bike.initializeMoto(160, 120, 0);
        assertEquals(0, bike.offsetX);
        assertEquals(0, bike.offsetY);
        // Index 2 is the x of the second trace point, (1000, 0), the next target along the line.
        assertEquals(2, bike.actualPoint);
        assertEquals(0, bike.inverseDirectionTime);
    }
}
