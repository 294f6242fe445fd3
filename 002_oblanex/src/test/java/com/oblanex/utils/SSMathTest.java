package com.oblanex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SSMathTest {

	@Test
	public void randStaysWithinBothBoundsAndReachesThem() {
		Set<Integer> seen = new HashSet<>();
		for (int i = 0; i < 2000; i++) {
			int r = SSMath.rand(-2, 2);
			assertTrue(r >= -2 && r <= 2);
			seen.add(r);
		}
		assertEquals(5, seen.size());
	}

	@Test
	public void randTreeNumbersGivesThreeDistinctValuesInRange() {
		for (int i = 0; i < 200; i++) {
			int[] n = SSMath.randTreeNumbers(23, 25);
			assertEquals(3, n.length);
			Set<Integer> distinct = new HashSet<>();
			for (int v : n) {
				assertTrue(v >= 23 && v <= 25);
				distinct.add(v);
			}
			assertEquals(3, distinct.size());
		}
	}

	@Test
	public void factorialIsTheProduct() {
		assertEquals(120, SSMath.factorial(5));
	}

	/** Angles scaled by 1024: (1000, 500) lies between 0 and pi/4; the origin gives 0. */
	@Test
	public void atanKeepsTheRatioAndTakesTheOrigin() {
		assertEquals(536, SSMath.atan(1000, 500));
		assertEquals(0, SSMath.atan(0, 0));
	}
}
