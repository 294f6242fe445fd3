/*
 * Checks that JsonValues reads a flat answer by key (strings, ints and a flag test), that
 * JsonTokener parses nested arrays and objects and prints them back compactly, and that malformed
 * text throws JsonException.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class JsonTest {

	@Test
	public void readsTheAdAnswer() throws JsonException {
		JsonValues ad = new JsonValues(" {\"i\":\"banner.png\", \"d\":7,\n\"l\":\"http://h/landing?d=7\"}");
		assertFalse(ad.hasFlag("n"));
		assertEquals("banner.png", ad.getString("i"));
		assertEquals(7, ad.getInt("d"));
		assertEquals("http://h/landing?d=7", ad.getString("l"));
	}

	@Test
	public void readsNestedArraysAndObjects() throws JsonException {
		// An empty slot between two commas is read as null, as the printed form shows.
		Object v = new JsonTokener("[1, \"a\", [2,3], {\"k\":\"v\"}, ,4]").nextValue();
		assertTrue(v instanceof JsonArray);
		assertEquals("[1,\"a\",[2,3],{\"k\":\"v\"},null,4]", v.toString());
		assertEquals("x", new JsonValues("{\"a\":[1,[2]],\"i\":\"x\"}").getString("i"));
	}

	@Test
	public void noAdAnswerHasTheFlag() throws JsonException {
		JsonValues none = new JsonValues("{\"n\":1}");
		assertTrue(none.hasFlag("n"));
		assertFalse(none.hasFlag("i"));
	}

	@Test
	public void malformedTextThrows() {
		// The texts lack a comma, a closing brace or a closing quote, give an array where an
		// object is expected, or leave a key with no value.
		String[] bad = { "{\"i\":\"a.png\" \"d\":7}", "{\"i\":\"a.png\"", "{\"i\":\"a.png", "[1]", "{\"d\":}" };
		for (String text : bad)
			assertThrows(text, JsonException.class, () -> new JsonValues(text));
	}
}
