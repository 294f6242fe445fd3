package com.oblanex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SSAnimationTest {

	/** One sprite 20x10; frame 0 draws it at offset 0, frame 1 at x offset 10; animation 0 shows frame 1 for 100 ms. The image is left out. */
	private static SSAnimation tinyAnimation() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { 1, /* sprite */ 0, 0, 0, 0, 20, 10, /* frames */ 2, 1, 0, 0, 0, 0, 0, 1, 0, 0, 10, 0, 0,
				/* animations */ 1, 1, 1 });
		out.writeShort(100);
		return new SSAnimation(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	private static final int[] clip = new int[2];

	private static final Graphics g = new Graphics() {
		public void setClip(int x, int y, int w, int h) { clip[0] = x; clip[1] = y; }
		public void drawImage(Image img, int x, int y, int anchor) { }
		public void drawRegion(Image img, int sx, int sy, int w, int h, int t, int x, int y, int anchor) { }
	};

	@Test
	public void drawAnimationReportsTheEndOnlyOnceItsTimeIsOver() throws Exception {
		SSAnimation anim = tinyAnimation();
		assertFalse(anim.drawAnimation(g, 0, 50, 0, 0, false));
		assertTrue(anim.drawAnimation(g, 0, 100, 0, 0, false));
	}

	/** Mirrored, the sprite at offset 10 and 20 wide covers 70..90 left of x 100; the clip line 0 cuts nothing. */
	@Test
	public void aClippedAnimationIsMirroredAroundX() throws Exception {
		tinyAnimation().drawAnimation(g, 0, 0, 100, 50, 0, false, SSAnimation.FLIP_HORIZONTAL);
		assertEquals(70, clip[0]);
		assertEquals(50, clip[1]);
	}
}
