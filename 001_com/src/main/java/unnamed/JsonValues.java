package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A JSON object: <code>{</code>, <code>key:value</code> pairs separated by <code>,</code>, then
 * <code>}</code>.
 */
public class JsonValues {

	/** Stands for a JSON null, which a Hashtable cannot hold. */
	private static final Object NULL = new Object();

	/**
	 * A Hashtable holds no null values, so a JSON null is stored as NULL.
	 */
	private final Hashtable map = new Hashtable();

	/**
	 * Parses a JSON object text.
	 *
	 * @throws JsonException If there is a syntax error.
	 */
	public JsonValues(String source) throws JsonException {
		this(new JsonTokener(source));
	}

	JsonValues(JsonTokener tokener) throws JsonException {
		if (tokener.nextClean() != '{')
			throw tokener.syntaxError("A JSONObject text must begin with '{'");
		for (;;) {
			switch (tokener.nextClean()) {
				// "{}" ends at the first '}'. A trailing comma, as in {"a":1,}, also ends there.
				case 0:
					throw tokener.syntaxError("A JSONObject text must end with '}'");
				case '}':
					return;
				default:
					tokener.back();
			}
			// Any value may serve as a key. String.valueOf turns a key 5 into "5" and a null key
			// into "null".
			Object key = tokener.nextValue();
			if (tokener.nextClean() != ':')
				throw tokener.syntaxError("Expected a ':' after a key");
			Object value = tokener.nextValue();
			// A repeated key keeps its last value.
			map.put(String.valueOf(key), value == null ? NULL : value);
			switch (tokener.nextClean()) {
				case ',':
				// ';' separates pairs just as ',' does.
				case ';':
					break;
				case '}':
					return;
				default:
					throw tokener.syntaxError("Expected a ',' or '}'");
			}
		}
	}

	/** Whether the object has <code>key</code>, whatever its value. */
	public boolean hasFlag(String key) {
		return map.containsKey(key);
	}

	public String getString(String key) throws JsonException {
		Object value = get(key);
		if (value instanceof String)
			return (String) value;
		throw new JsonException("JSONObject[" + key + "] is not a string");
	}

	/** The value of <code>key</code> as an int; a number or a numeric string. */
	public int getInt(String key) throws JsonException {
		Object value = get(key);
		try {
			// "42" reads as 42. A JSON null fails the cast and is reported as not a number.
			return value instanceof Integer ? ((Integer) value).intValue() : Integer.parseInt((String) value);
		} catch (RuntimeException e) {
			throw new JsonException("JSONObject[" + key + "] is not a number");
		}
	}

	private Object get(String key) throws JsonException {
		Object value = map.get(key);
		// Only a missing key gives null here. A JSON null is stored as NULL, so it passes this
		// check and fails the caller's type check.
		if (value == null)
			throw new JsonException("JSONObject[" + key + "] not found");
		return value;
	}

	/**
	 * A value as JSON text: null as <code>null</code>, a String quoted, anything else by its
	 * toString().
	 */
	public static String valueToString(Object value) {
		if (value == null || value == NULL)
			return "null";
		if (!(value instanceof String))
			return value.toString();
		String s = (String) value;
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only quote and backslash are escaped; control characters are written as they are.
			if (c == '"' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	/**
	 * This object as <code>{"key":value,...}</code>.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		// Keys come out in Hashtable order, not in the order of the source text.
		for (Enumeration keys = map.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			if (sb.length() > 1)
				sb.append(',');
			sb.append(valueToString(key)).append(':').append(valueToString(map.get(key)));
		}
		return sb.append('}').toString();
	}
}
