package unnamed;

import static org.junit.Assert.assertEquals;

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
}
