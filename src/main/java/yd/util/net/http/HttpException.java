package yd.util.net.http;

/** An HTTP failure (checked). */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String msg) {
		super(msg);
	}
}
