package com.oblanex.DM;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** ScreenRenderer's time strings, in 20 ticks a second. */
public class ScreenRendererTest {

	@Test
	public void timesShowTheTenthsOfASecond() {
		// 2475 ticks / 20 = 123.75 s, which is 2 min 3.75 s. Both formats cut to tenths rather
		// than round, so 1.95 s shows as 1.9.
		assertEquals("02:03.7", ScreenRenderer.formatLapTime(2475)); // 123.75 s
		assertEquals("01.9", ScreenRenderer.formatTimeShort(39)); // a 1.95 s gap
	}
}
