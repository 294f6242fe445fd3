package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class KeyBufferTest {

	/** Events come out first in, first out, with 0 = pressed and 1 = released; unmapped keys are dropped. */
	@Test
	public void queuesEventsInOrder() {
		KeyBuffer keys = new KeyBuffer();
		keys.keyPressed('t'); // letter stand-in for '2'
		keys.keyPressed(999); // unmapped
		keys.keyReleased('2');
		keys.keyPressed(-5);  // fire

		assertEquals('2', keys.readKey());
		assertEquals(0, keys.getLastCode());
		assertEquals('2', keys.readKey());
		assertEquals(1, keys.getLastCode());
		// Key code -5 comes out as char 2, the fire key.
		assertEquals((char) 2, keys.readKey());
		assertEquals(0, keys.getLastCode());
		assertFalse(keys.hasKey());
		// An empty buffer reads as char 0xFFFF.
		assertEquals('\uFFFF', keys.readKey());
	}
}
