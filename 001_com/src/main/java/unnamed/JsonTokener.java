package unnamed;

/**
 * Reads the values of a JSON text one after another.
 */
public class JsonTokener {

	private final String source;
	private int index;

	public JsonTokener(String source) {
		this.source = source;
	}

	/** The next character, 0 past the end (the position still moves, so back() can undo it). */
	private char read() {
		// Past the end this gives 0 but still moves on, so a single back() returns to the end.
		char c = index < source.length() ? source.charAt(index) : 0;
		index++;
		return c;
	}

	/**
	 * Steps back one character, so the following read sees it again.
	 */
	public void back() {
		index--;
	}

	/**
	 * The next character that is not white space; 0 at the end of the text.
	 */
	public char nextClean() {
		char c;
		do {
			c = read();
		} while (c != 0 && c <= ' ');
		return c;
	}

	/**
	 * The next value: a String, Boolean, Integer, JsonValues, JsonArray, null, or an unquoted
	 * token as a String.
	 */
	public Object nextValue() throws JsonException {
		char c = nextClean();
		if (c == '"' || c == '\'') {
			StringBuffer sb = new StringBuffer();
			// Only the kind of quote that opened the string closes it; the other kind is plain
			// text inside.
			for (char d = read(); d != c; d = read()) {
				if (d == 0 || d == '\n' || d == '\r')
					throw syntaxError("Unterminated string");
				if (d == '\\') {
					d = read();
					// Other escapes, such as backslash-quote and a double backslash, keep the
					// character after the backslash.
					int i = "btnfr".indexOf(d);
					if (i >= 0) {
						d = "\b\t\n\f\r".charAt(i);
					} else if (d == 'u') {
						try {
							// Exactly four hex digits follow the u, so 0041 gives 'A'. If fewer
							// remain before the end, the call throws and this is reported as an
							// illegal escape.
							d = (char) Integer.parseInt(source.substring(index, index + 4), 16);
						} catch (RuntimeException e) {
							throw syntaxError("Illegal escape");
						}
						index += 4;
					}
				}
				sb.append(d);
			}
			return sb.toString();
		}
		if (c == '{' || c == '[') {
			back();
			return c == '{' ? (Object) new JsonValues(this) : new JsonArray(this);
		}
		StringBuffer sb = new StringBuffer();
		for (; c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0; c = read())
			sb.append(c);
		back();
		String s = sb.toString().trim();
		if (s.length() == 0)
			throw syntaxError("Missing value");
		if (s.equals("true"))
			return Boolean.TRUE;
		if (s.equals("false"))
			return Boolean.FALSE;
		if (s.equals("null"))
			return null;
		try {
			// Only int range is parsed: "1.5" and "3000000000" come back as Strings.
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return s;
		}
	}

	public JsonException syntaxError(String message) {
		return new JsonException(message + " at character " + index);
	}
}
