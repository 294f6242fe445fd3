package com.oblanex.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import unnamed.BitmapFont;

public class SSTextBoxTest {

	/** Repeated presses of a digit within a second cycle its letters; another digit or RIGHT starts a new one. */
	@Test
	public void keyPressesBuildTheTextLikeAPhoneKeypad() {
		SSTextBox box = new SSTextBox(new BitmapFont(new DataInputStream(new ByteArrayInputStream(new byte[0])), null), 8);
		for (char k : new char[] { '4', '4', SSKeyboard.RIGHT_ARROW, '4', '2', '2', '2', '9', SSKeyboard.LEFT_ARROW }) {
			box.keyPressed(k);
		}
		assertEquals("HGC", box.getText());
	}

	/** At the maximum length the last letter still cycles. */
	@Test
	public void theLastLetterCyclesAtTheMaximumLength() {
		SSTextBox box = new SSTextBox(new BitmapFont(new DataInputStream(new ByteArrayInputStream(new byte[0])), null), 2);
		for (char k : new char[] { '4', '2', '2' }) {
			box.keyPressed(k);
		}
		assertEquals("GB", box.getText());
	}
}
