package unnamed;

import java.util.Vector;

/**
 * Bir JSON dizisi: <code>[</code> ile başlayan, <code>,</code> ile ayrılmış
 * değerler içeren ve <code>]</code> ile biten metin.
 */
public final class JsonArray {

	/** Dizi değerleri. */
	public Vector values;

	/**
	 * Boş bir dizi oluşturur.
	 */
	public JsonArray() {
		values = new Vector();
	}

	/**
	 * Bir JsonTokener metninden oluştur.
	 *
	 * @param tokener dizinin okunacağı tokener
	 * @throws JsonException If there is a syntax error.
	 */
	public JsonArray(JsonTokener tokener) throws JsonException {
		this();
		// nextClean reads ahead; back() afterwards steps back so the following read sees that
		// character again.
		if (tokener.nextClean() == '[') {
			if (tokener.nextClean() == ']')
				return;
			tokener.back();
			for (;;) {
				// A comma with no value before it stores null. For example, "[,1]" gives [null,
				// 1].
				if (tokener.nextClean() == ',') {
					tokener.back();
					values.addElement(null);
				} else {
					tokener.back();
					values.addElement(tokener.nextValue());
				}
				switch (tokener.nextClean()) {
					case ',':
					// ';' is accepted as a separator like ','. A separator followed directly by
					// ']' ends the array, so "[1,]" gives [1].
					case ';':
						if (tokener.nextClean() == ']')
							return;
						tokener.back();
						break;
					case ']':
						return;
					default:
						throw tokener.syntaxError("Expected a ',' or ']'");
				}
			}
		} else {
			throw tokener.syntaxError("A JSONArray text must start with '['");
		}
	}

	/**
	 * Elemanları ayraçla birleştirerek bir dize üretir.
	 *
	 * @param separator A string that will be inserted between the elements.
	 *
	 * @return a string.
	 * 
	 * @throws JsonException 
	 */
	private String join(String separator) throws JsonException {
		int len = values.size();
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < len; i += 1) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(JsonValues.valueToString(values.elementAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Bu dizinin <code>[item,item,...]</code> hali; hata olursa null.
	 */
	public final String toString() {
		try {
			// On a conversion error the whole result is null, not a partial string.
			return '[' + join(",") + ']';
		} catch (Exception e) {
			return null;
		}
	}
}
