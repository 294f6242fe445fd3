package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryMathTest {

	/** Callers pass pixels shifted left by 10; a hit must lie inside both segments, not just on both lines. */
	@Test
	public void segmentsIntersectOnlyWithinBothSegments() {
		// The diagonals of the 10 x 10 square cross at (5,5), which lies inside both.
		assertTrue(GeometryMath.segmentsIntersect(0, 0, 10 << 10, 10 << 10, 0, 10 << 10, 10 << 10, 0, null));
		// the lines cross at (5,5), past the end of the second segment
		assertFalse(GeometryMath.segmentsIntersect(0, 0, 10 << 10, 10 << 10, 0, 10 << 10, 4 << 10, 6 << 10, null));
	}

	/** Overlapping pieces of one line meet, sloped or vertical, away from the origin too. */
	@Test
	public void overlappingCollinearSegmentsIntersect() {
		// Both lie on y = 20 + (x - 10) / 3 and share x from 25 to 40.
		assertTrue(GeometryMath.segmentsIntersect(10 << 10, 20 << 10, 40 << 10, 30 << 10, 25 << 10, 25 << 10, 70 << 10, 40 << 10, null));
		// On x = 100, y 0..10 and y 5..20 share 5..10. The next pair leaves a gap from 10 to 15.
		assertTrue(GeometryMath.segmentsIntersect(100 << 10, 0, 100 << 10, 10 << 10, 100 << 10, 5 << 10, 100 << 10, 20 << 10, null));
		assertFalse(GeometryMath.segmentsIntersect(100 << 10, 0, 100 << 10, 10 << 10, 100 << 10, 15 << 10, 100 << 10, 20 << 10, null));
	}

	/** Points 50000 apart on both axes: the sum of squares is above the int range. */
	@Test
	public void squaredDistanceOfFarPoints() {
		// 50000 squared, twice, is 5,000,000,000, above Integer.MAX_VALUE (2,147,483,647), so the
		// result must be a long.
		assertEquals(5000000000L, GeometryMath.squaredDistance(0, 0, 50000, -50000));
	}

	/** Headings: 0 = +x, 90 = up the screen (y falls), 180 = -x, 270 = down. */
	@Test
	public void bearingUsesScreenAxes() {
		assertEquals(0, GeometryMath.bearing(0, 0, 10, 0));
		assertEquals(90, GeometryMath.bearing(0, 0, 0, -10));
		assertEquals(180, GeometryMath.bearing(0, 0, -10, 0));
		assertEquals(270, GeometryMath.bearing(0, 0, 0, 10));
		// Diagonal headings are checked within 1 degree.
		assertEquals(45, GeometryMath.bearing(0, 0, 10, -10), 1);
		assertEquals(225, GeometryMath.bearing(0, 0, -10, 10), 1);
	}
}
