/*
 * Sends one file plus text fields as a multipart/form-data POST over HttpURLConnection and returns
 * the reply body as a UTF-8 string. postFile builds the text parts and the file part's header in
 * one buffer, streams the file after that header, writes the closing boundary, then reads the
 * reply through the shared copy helper. The app-wide cookie goes on the request when it is
 * non-empty. Any IOException becomes an HttpException carrying the exception's text, and the
 * connection is disconnected on every path.
 */
package yd.util.net.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import bravador.talsavia.com.dependency.DefaultApplication;

/** Blocking HTTP calls in the app's session. */
public class HttpProxy {

	/** Posts params and the file as multipart/form-data; returns the reply body. */
	public String postFile(String url, String fileField, File file, Map<String, String> params) throws HttpException {
		// The boundary is four dashes followed by the clock in ms. Each part line puts two more
		// dashes before it, and the closing line adds two after it.
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			String cookie = DefaultApplication.getInstance().getCookie();
			// getCookie's result is used directly, so it must not be null. An empty string means
			// no Cookie header is sent.
			if (cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			StringBuilder head = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
						.append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
			}
			String type = URLConnection.guessContentTypeFromName(file.getName());
			head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
					.append("\"; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
					.append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
			OutputStream out = conn.getOutputStream();
			// Header lines and field values are encoded as UTF-8, and the file's bytes follow
			// unchanged.
			out.write(head.toString().getBytes("utf-8"));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The CRLF ends the file part, and the trailing "--" marks this as the last boundary.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("utf-8"));
			// The request body must be complete before getInputStream is called below.
			out.close();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in = conn.getInputStream(); // throws for an HTTP error status
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			return body.toString("utf-8");
		} catch (IOException e) {
			throw new HttpException(e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// For a non-empty buffer, read blocks until at least one byte is available or the stream
		// ends, so the loop stops only at end of stream (-1).
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
