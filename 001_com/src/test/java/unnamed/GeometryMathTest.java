package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryMathTest {

	/** Callers pass pixels shifted left by 10; a hit must lie inside both segments, not just on both lines. */
	@Test
	public void segmentsIntersectOnlyWithinBothSegments() {
		assertTrue(GeometryMath.segmentsIntersect(0, 0, 10 << 10, 10 << 10, 0, 10 << 10, 10 << 10, 0, null));
		// the lines cross at (5,5), past the end of the second segment
		assertFalse(GeometryMath.segmentsIntersect(0, 0, 10 << 10, 10 << 10, 0, 10 << 10, 4 << 10, 6 << 10, null));
	}

	/** Headings: 0 = +x, 90 = up the screen (y falls), 180 = -x, 270 = down. */
	@Test
	public void bearingUsesScreenAxes() {
		assertEquals(0, GeometryMath.bearing(0, 0, 10, 0));
		assertEquals(90, GeometryMath.bearing(0, 0, 0, -10));
		assertEquals(180, GeometryMath.bearing(0, 0, -10, 0));
		assertEquals(270, GeometryMath.bearing(0, 0, 0, 10));
		assertEquals(45, GeometryMath.bearing(0, 0, 10, -10), 1);
		assertEquals(225, GeometryMath.bearing(0, 0, -10, 10), 1);
	}
}
