package com.oblanex.utils;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

public class SSMusicTest {

	/** A sound loaded after another was unloaded gets a slot of its own. */
	@Test
	public void unloadingAnEarlierSoundKeepsTheLaterOnesSlot() throws Exception {
		InputStream in = getClass().getResourceAsStream("/menu.mid");
		byte[] midi = new byte[in.available()];
		in.read(midi);
		SSMusic music = new SSMusic();
		int first = music.loadSound(midi, SSMusic.SOUND_MIDI);
		int second = music.loadSound(midi, SSMusic.SOUND_MIDI);
		music.unloadSound(first);
		int third = music.loadSound(midi, SSMusic.SOUND_MIDI);
		assertTrue(third != second);
	}
}
