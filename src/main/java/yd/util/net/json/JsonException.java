package yd.util.net.json;

/** A JSON conversion failure (checked). */
public class JsonException extends Exception {
	private static final long serialVersionUID = 1L;

	public JsonException(String msg) {
		super(msg);
	}
}
