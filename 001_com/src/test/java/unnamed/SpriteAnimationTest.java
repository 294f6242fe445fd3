package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteAnimationTest {

	/** One 20x10 rectangle, one layer of it, one timeline showing that layer for 100 ms; no image follows. */
	@Test
	public void drawAtTimeReportsTheEndOnlyOnceTheTimelineIsOver() {
		byte[] data = { 1, 0, 0, 0, 0, 20, 10, /* layers */ 1, 1, 0, 0, 0, 0, 0, /* timelines */ 1, 1, 0, 0, 100 };
		SpriteAnimation anim = new SpriteAnimation(new DataInputStream(new ByteArrayInputStream(data)));
		Graphics g = new Graphics() {
			public void drawRegion(Image img, int sx, int sy, int w, int h, int t, int x, int y, int anchor) { }
		};

		// At 50 ms the timeline is still running. At 100 ms its full length has passed, and only
		// then does drawAtTime return true.
		assertFalse(anim.drawAtTime(g, 0, 50, 0, 0, false));
		assertTrue(anim.drawAtTime(g, 0, 100, 0, 0, false));
	}
}
