package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BitmapFontTest {

	/** One glyph 5 px wide drawn for 'a'; letter spacing 1, space 3; the page image is left out. */
	private static BitmapFont tinyFont() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The glyph is 5 px wide; the header gives a line height of 8, a letter spacing of 1 and a
		// space of 3 px.
		out.write(new byte[] { 0, 1, /* glyph: */ 0, 0, 5, 8, 0, 0, /* lineHeight, letterSpacing, lineGap, spaceWidth */ 8, 1, 2, 3, /* chars */ 1 });
		out.writeChar('a');
		out.write(new byte[] { 1, 0 });
		return new BitmapFont(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
	}

	/** A word that would cross the width moves whole to the next line: {first, last, pixel width} per line. */
	@Test
	public void drawWrappedBreaksAtTheSpaceBeforeAnOverflowingWord() throws Exception {
		// Only drawImage is stubbed: the glyphs reach the screen through it.
		Graphics g = new Graphics() {
			public void drawImage(Image img, int x, int y, int anchor) { }
		};
		// Each "aa" is 5 + 1 + 5 = 11 px. The 3 px space and the second word would pass the width
		// of 20, so the break falls at the space and line two starts at index 3.
		short[][] lines = tinyFont().drawWrapped(g, "aa aa".toCharArray(), 0, 0, 20, 100, Graphics.TOP | Graphics.LEFT);

		assertEquals(2, lines.length);
		assertArrayEquals(new short[] { 0, 1, 11 }, lines[0]);
		assertArrayEquals(new short[] { 3, 4, 11 }, lines[1]);
	}

	/** A top-anchored page puts its first baseline one line height below the top, as drawWrapped does. */
	@Test
	public void drawPageWithTopAnchorStartsOneLineBelowTheTop() throws Exception {
		final int[] y = new int[1];
		Graphics g = new Graphics() {
			public void drawImage(Image img, int x, int top, int anchor) { y[0] = top; }
		};
		tinyFont().drawPage(g, "a".toCharArray(), 0, 10, 100, 100, Graphics.TOP | Graphics.LEFT, 0, 1);
		// The top 10 plus the line height 8 gives 18.
		assertEquals(18, y[0]);
	}
}
