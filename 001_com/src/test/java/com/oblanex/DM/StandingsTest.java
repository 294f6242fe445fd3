package com.oblanex.DM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StandingsTest {

	/** A finisher whose place is taken gets the first free row, and that row's points. */
	@Test
	public void takenPlaceFallsToFirstFreeSlotAndItsPoints() {
		// Row 0 holds an entry. Rows 1 and 2 are all zero, which makes them free.
		RaceCanvas.finishOrder = new int[][] { { 2, 300 }, { 0, 0 }, { 0, 0 } };
		assertEquals(2, RaceCanvas.findFinishSlot(2));
		int slot = RaceCanvas.findFinishSlot(0);
		assertEquals(1, slot);
		// Points by finishing row: 20, 15, 10, 6, 3, 1, and none for row 6.
		assertArrayEquals(new int[] { 20, 15, 10, 6, 3, 1, 0 }, new int[] { RaceCanvas.getPoints(0),
				RaceCanvas.getPoints(slot), RaceCanvas.getPoints(2), RaceCanvas.getPoints(3),
				RaceCanvas.getPoints(4), RaceCanvas.getPoints(5), RaceCanvas.getPoints(6) });
	}

	/** Records {id, points, time}: most points first, equal points by the shorter time. */
	@Test
	public void highScoresSortByPointsThenTime() {
		// Records 1 and 2 tie on 150 points, so the 600 time goes before the 700 one.
		RaceCanvas.highScoreTable = new int[] { 0, 100, 500, 1, 150, 700, 2, 150, 600, 3, 90, 100, 4, 200, 900 };
		RaceCanvas.sortHighScores();
		assertArrayEquals(new int[] { 4, 200, 900, 2, 150, 600, 1, 150, 700, 0, 100, 500, 3, 90, 100 },
				RaceCanvas.highScoreTable);
	}
}
