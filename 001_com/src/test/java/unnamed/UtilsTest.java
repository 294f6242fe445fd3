package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class UtilsTest {

	/** The text table is 200 UTF strings; U+FFFD in a string stands for a line break. */
	@Test
	public void readStringsReadsTwoHundredAndMarksLineBreaks() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < 200; i++)
			out.writeUTF(i == 7 ? "two\ufffdlines" : "t" + i);

		String[] texts = Utils.readStrings(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 200);

		assertEquals(200, texts.length);
		assertEquals("t0", texts[0]);
		assertEquals("two\nlines", texts[7]);
		assertEquals("t199", texts[199]);
	}

	/** A chunk of 0x8000 bytes before PLTE: its length bytes are read unsigned, so the walk reaches the palette. */
	@Test
	public void recolorPngSkipsALongChunkToThePalette() {
		// An 8-byte signature, a 12-byte frame (length, type, CRC) around 0x8000 data bytes, then
		// PLTE's frame around one 3-byte entry.
		byte[] png = new byte[8 + 12 + 0x8000 + 12 + 3];
		// The length bytes are 00 00 80 00; read as a signed byte, 0x80 would be -128.
		png[8 + 2] = (byte) 0x80;
		System.arraycopy("tEXt".getBytes(), 0, png, 12, 4);
		int plte = 8 + 12 + 0x8000;
		// A PLTE length of 3 holds a single RGB entry.
		png[plte + 3] = 3;
		System.arraycopy("PLTE".getBytes(), 0, png, plte + 4, 4);

		assertTrue(Utils.recolorPng(png, new int[] { 0x00FF0000 }));
		// The entry's red byte takes 0xFF from 0x00FF0000.
		assertEquals((byte) 0xFF, png[plte + 8]);
	}

	/** A name that is not there gives null, as callers test. */
	@Test
	public void openResourceOfAMissingNameGivesNull() {
		assertNull(Utils.openResource("/no-such-resource"));
	}

	/** Sine is odd: a negative angle gives the negative of the positive one's sine. */
	@Test
	public void sinOfANegativeAngleIsNegative() {
		assertEquals(-512, Utils.sin(-30));
		// -330 degrees is the same angle as 30.
		assertEquals(512, Utils.sin(-330));
	}
}
