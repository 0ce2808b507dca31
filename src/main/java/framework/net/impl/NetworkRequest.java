/*
 * A Volley POST whose body is a form built from a Map or from an object's fields and whose reply
 * must be a JSON object. It reads the session cookie from DefaultApplication for each request and
 * hands every Set-Cookie header of the reply back to it, so later requests run in the same
 * session. The constructor is private, so requestJson is the only way in, and it always uses the
 * app's shared queue.
 */
package framework.net.impl;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import bravador.talsavia.com.dependency.DefaultApplication;
import framework.utils.GsonGenerator;

/** A form POST on the app's queue, in the app's session, whose reply is a JSON object. */
public class NetworkRequest extends Request<JSONObject> {
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();
	private final String mCharset;
	private final Response.Listener<JSONObject> mListener;

	private NetworkRequest(String url, Object params, String charset, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mCharset = charset == null ? "utf-8" : charset;
		mListener = listener;
		// Map keys and values are turned to text with String.valueOf and null values are dropped,
		// so {age=12, code=null} posts only age=12.
		if (params instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
				if (e.getValue() != null) {
					mParams.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				}
			}
		} else if (params != null) {
			// the object's fields: primitives as text, objects/arrays as JSON, nulls left out
			for (Map.Entry<String, JsonElement> e : GsonGenerator.generate().toJsonTree(params).getAsJsonObject().entrySet()) {
				JsonElement v = e.getValue();
				// An object must serialise to a JSON object, or getAsJsonObject fails. A field
				// int[] ids = {1, 2} posts ids=[1,2].
				mParams.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		}
	}

	/** Posts params (null, a Map or an object) as a form in charset ("utf-8" when null). */
	public static void requestJson(String url, Object params, String charset, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		DefaultApplication.getInstance().getRequestQueue()
				.add(new NetworkRequest(url, params, charset, listener, errorListener));
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected String getParamsEncoding() {
		return mCharset;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		String cookie = DefaultApplication.getInstance().getCookie();
		// No header at all is sent before the first session exists.
		if (cookie.length() > 0) {
			headers.put("Cookie", cookie);
		}
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// Runs on a Volley worker thread, and keepCookie locks the session against getHeaders of
		// other requests. Cookies are kept even when the body then fails to parse.
		for (Header h : response.allHeaders) {
			if ("Set-Cookie".equalsIgnoreCase(h.getName())) {
				DefaultApplication.getInstance().keepCookie(h.getValue());
			}
		}
		try {
			// Uses the charset from Content-Type and falls back to the request charset; the null
			// cache entry means the reply is never cached.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, mCharset));
			return Response.success(new JSONObject(json), null);
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
