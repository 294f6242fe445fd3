package com.oblanex.DM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class RacerRankTest {

	/**
	 * Only lap, checkpoint progress and position matter to these tests, so the other constructor
	 * arguments stay zero or null.
	 */
	private static Racer racer(int index, int lap, int progress, int x, int y) {
		Racer r = new Racer(x, y, 0, null, null, index, 1);
		r.lap = lap;
		r.lapProgress = progress;
		return r;
	}

	/** More laps first, then more checkpoints, then the shorter way to the next checkpoint. */
	@Test
	public void computeRankOrdersByLapThenProgressThenDistance() {
		ScreenRenderer.checkPoints = new short[] { 0, 0, 0, 100, 0 }; // next checkpoint mid (0, 50)
		ScreenRenderer.tracePoints = new short[] { 0, 0, 10, 10 };
		RaceCanvas.opponentCount = 5;
		RaceCanvas.bike = new PlayerBike(0, 0, 0, null, null); // nose at (120, 160)
		RaceCanvas.bike.lap = 2;
		RaceCanvas.bike.sector = 1;
		// Expected order: r0 leads with lap 3 (rank 1). r1 has more checkpoints (2). r2 sits on
		// the checkpoint mid (3). The player's nose at (120, 160) is about 163 from (0, 50), so it
		// places 4th. r3 at (500, 500) is about 680 away (5). r4 is a lap behind (6).
		Racer[] r = { racer(0, 3, 0, 900, 900), racer(1, 2, 2, 900, 900), racer(2, 2, 1, 0, 50),
				racer(3, 2, 1, 500, 500), racer(4, 1, 3, 0, 50) };
		RaceCanvas.opponents = r;

		int[] ranks = new int[5];
		for (int i = 0; i < 5; i++) {
			ranks[i] = r[i].computeRank();
		}
		// The player holds a rank too, so the racers' ranks skip 4.
		assertEquals("[1, 2, 3, 5, 6]", java.util.Arrays.toString(ranks));
		assertEquals(4, RaceCanvas.bike.computePlace());
	}

	/**
	 * The map offset is static and shared by every test in the run, so it goes back to the origin
	 * after each one.
	 */
	@After
	public void scrollBack() {
		ScreenRenderer.mapOffsetX = 0;
	}

	/** Two cars, the later one 18 units in front, both heading 0 on both lines along y 500. */
	private static Racer[] overlapping() {
		ScreenRenderer.checkPoints = new short[] { 1000, 0, 1000, 300, 0 };
		ScreenRenderer.tracePoints = ScreenRenderer.alternativePoints = new short[] { 0, 500, 2000, 500 };
		ScreenRenderer.trackPieces = new short[0];
		// With a 32-unit length, two cars 18 apart along the same line overlap.
		ScreenRenderer.bikeFrameWidth = 16;
		ScreenRenderer.bikeFrameHeight = 32;
		RaceCanvas.opponentCount = 2;
		RaceCanvas.bike = new PlayerBike(0, 0, 0, null, null);
		return RaceCanvas.opponents = new Racer[] { racer(0, 1, 0, 500, 500), racer(1, 1, 0, 518, 500) };
	}

	/** The cars' boxes overlap along their length; the view has scrolled far from the origin. */
	@Test
	public void overlappingCarsArePushedApartAlongTheLineBetweenThem() {
		Racer[] r = overlapping();
		// The push is expected in map coordinates whatever the scroll, so the view is moved far
		// off.
		ScreenRenderer.mapOffsetX = 1000;
		r[0].update();
		// Updating car 0 alone moves both cars apart: car 0 back, car 1 forward.
		assertTrue(r[0].posX < 500 && r[1].posX > 518);
	}

	/** After a first elimination left car 0's slot to car 1, car 1 drops out in last place. */
	@Test
	public void aSecondEliminationDropsTheCarInLastPlace() {
		Racer[] r = overlapping();
		// Car 0 is beside the checkpoint line at x 1000, and car 1 moves off to x 3000 so the two
		// no longer overlap.
		r[0].posX = 1010;
		r[0].posY = 150;
		// Car 0 sits in slot 0 but carries index 1, as a first elimination would have left it.
		r[0].index = 1;
		r[0].lapProgress = 1;
		r[1].index = 2;
		// The other car and the player are a lap ahead, so car 0 is last.
		r[1].lap = 2;
		r[1].posX = 3000;
		RaceCanvas.bike.lap = 2;
		RaceCanvas.isElimination = true;
		RaceCanvas.knockoutOrder = new int[4];
		r[0].update();
		// The remaining car takes the freed slot, and the knockout order records index 1 in its
		// third entry.
		assertEquals(1, RaceCanvas.opponentCount);
		assertSame(r[1], RaceCanvas.opponents[0]);
		assertEquals(1, RaceCanvas.knockoutOrder[2]);
	}
}
