/*
 * Unit tests of PlayerBike.update for lap, finish and overtaking rules. setUp resets the static
 * track and race state of ScreenRenderer and RaceCanvas before each test, and driveTo moves the
 * map so the bike's cross line sits on a chosen x, then runs one update.
 */
package com.oblanex.DM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class LapTest {

	private PlayerBike bike;

	/** Three upright checkpoint lines at x 1000, 2000, 3000; the bike stands still, heading 0. */
	@Before
	public void setUp() {
		ScreenRenderer.checkPoints = new short[] { 1000, 0, 1000, 300, 0, 2000, 0, 2000, 300, 0, 3000, 0, 3000, 300, 0 };
		ScreenRenderer.tracePoints = new short[] { 0, 0, 10, 10 };
		ScreenRenderer.trackPieces = new short[0];
		ScreenRenderer.mapOffsetY = 0;
		RaceCanvas.opponentCount = 0;
		RaceCanvas.isCareerMode = false;
		RaceCanvas.isElimination = false;
		RaceCanvas.isTimeAttack = false;
		RaceCanvas.finishOrder = new int[1][2];
		RaceCanvas.stateTimer = 77;
		// Stored in RaceCanvas.bike as well, so the static race state and the test hold the same
		// bike.
		bike = RaceCanvas.bike = new PlayerBike(0, 0, 0, null, null);
	}

	/** Moves the bike's cross line (16 px up-left of screen x 120) onto x and runs one frame. */
	private void driveTo(int x) {
		// Example: driveTo(1000) sets mapOffsetX to 1000 - 120 + 16 = 896.
		ScreenRenderer.mapOffsetX = (short) (x - 120 + 16);
		bike.update();
	}

	@Test
	public void lapCountsOnlyAfterEveryCheckpointInOrder() {
		RaceCanvas.lapCount = 0;
		driveTo(2000); // out of order: ignored
		assertEquals(0, bike.sector);
		driveTo(1000);
		driveTo(2000);
		driveTo(3000);
		assertEquals(1, bike.lap);
		// Crossing the first line again raises the lap and starts the sector count at 1.
		driveTo(1000);
		assertEquals(2, bike.lap);
		assertEquals(1, bike.sector);
		assertTrue(bike.lapDone);
	}

	@Test
	public void raceEndsWhenTheLapCountIsPassed() {
		RaceCanvas.lapCount = 1;
		driveTo(1000);
		driveTo(2000);
		driveTo(3000);
		assertFalse(bike.crossedLine);
		driveTo(1000);
		assertTrue(bike.crossedLine);
		// The first finish row holds -1 for the player and the stateTimer set in setUp, 77.
		assertEquals(-1, RaceCanvas.finishOrder[0][0]);
		assertEquals(77, RaceCanvas.finishOrder[0][1]);
	}

	@Test
	public void placesGainedCountOnceForEachOvertakingTrophy() {
		java.util.Arrays.fill(RaceCanvas.achievementProgress, 0);
		RaceCanvas.stateTimer = 80;
		bike.lastPlace = 3;
		// x 500 lies before every checkpoint line, so gained places are counted only from
		// lastPlace 3.
		driveTo(500);
		int gained = 3 - bike.place;
		assertTrue(gained > 0);
		for (int i = 0; i < 6; i++) {
			assertEquals("trophy " + i, gained, RaceCanvas.achievementProgress[i]);
		}
	}
}
