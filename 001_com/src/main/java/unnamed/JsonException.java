package unnamed;

/**
 * A JSON text that could not be parsed, or a value of the wrong type.
 */
public class JsonException extends Exception {

	/**
	 * Syntax errors arrive here with their character position already appended by JsonTokener.
	 */
	public JsonException(String message) {
		super(message);
	}
}
