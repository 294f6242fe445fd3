package com.oblanex.DM;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RacerRankTest {

	private static Racer racer(int index, int lap, int progress, int x, int y) {
		Racer r = new Racer(x, y, 0, null, null, index, 1);
		r.lap = lap;
		r.lapProgress = progress;
		return r;
	}

	/** More laps first, then more checkpoints, then the shorter way to the next checkpoint. */
	@Test
	public void computeRankOrdersByLapThenProgressThenDistance() {
		ScreenRenderer.mapTileIndexA = new short[] { 0, 0, 0, 100, 0 }; // next checkpoint mid (0, 50)
		ScreenRenderer.mapTileIndexB = new short[] { 0, 0, 10, 10 };
		RaceCanvas.opponentCount = 5;
		RaceCanvas.bike = new PlayerBike(0, 0, 0, null, null); // nose at (120, 160)
		RaceCanvas.bike.lap = 2;
		RaceCanvas.bike.sector = 1;
		Racer[] r = { racer(0, 3, 0, 900, 900), racer(1, 2, 2, 900, 900), racer(2, 2, 1, 0, 50),
				racer(3, 2, 1, 500, 500), racer(4, 1, 3, 0, 50) };
		RaceCanvas.opponents = r;

		int[] ranks = new int[5];
		for (int i = 0; i < 5; i++) {
			ranks[i] = r[i].computeRank();
		}
		assertEquals("[1, 2, 3, 5, 6]", java.util.Arrays.toString(ranks));
		assertEquals(4, RaceCanvas.bike.computePlace());
	}
}
