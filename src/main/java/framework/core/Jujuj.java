/*
 * Binds a Postable form to its activity. Each click of the submit button copies the text of the
 * views named by the @ViewInj fields into those fields, posts them by field name through
 * NetworkRequest and reports back through the Postable. The reply is turned into getTarget() with
 * Gson, or into null when the body is not JSON or does not fit. Other failures reach onError. The
 * one shared instance holds no state, so inject can be called for any number of activities.
 */
package framework.core;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import framework.inj.ViewInj;
import framework.inj.entity.Postable;
import framework.inj.exception.FieldNotPublicException;
import framework.inj.exception.TypeNotSupportedException;
import framework.inj.exception.ViewNotFoundException;
import framework.net.impl.NetworkRequest;
import framework.utils.GsonGenerator;

/** Wires a Postable to its activity's submit button. */
public class Jujuj {
	private static final Jujuj INSTANCE = new Jujuj();

	public static Jujuj getInstance() {
		return INSTANCE;
	}

	/**
	 * On a click of the submit button: fills the @ViewInj fields from their views, asks for the url,
	 * posts those fields and hands the reply, parsed into getTarget() (null if unreadable), back.
	 */
	public void inject(final Activity activity, final Postable postable) {
		// Values are read at click time, not at inject time, so the post carries what the user
		// typed last.
		activity.findViewById(postable.getSubmitButtonId()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params;
				try {
					params = fill(activity, postable);
				} catch (ViewNotFoundException e) {
					postable.onError(activity, e.getMessage());
					return;
				}
				// The url is asked for on each click, after the fields are filled, so it may
				// depend on them.
				NetworkRequest.requestJson(postable.onPostUrl(activity), params, "utf-8", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Object result;
						try {
							result = GsonGenerator.generate().fromJson(response.toString(), postable.getTarget());
						} catch (JsonParseException e) {
							result = null;
						}
						postable.onPostResponse(activity, result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// NetworkRequest reports a body that is not a JSON object as ParseError,
						// and that case is delivered like an unreadable reply rather than as an
						// error.
						if (error instanceof ParseError) {
							postable.onPostResponse(activity, null); // a reply that is not JSON
						} else {
							postable.onError(activity, error.toString());
						}
					}
				});
			}
		});
	}

	/** Copies each @ViewInj field from its view's text; returns them by field name. */
	private static Map<String, String> fill(Activity activity, Object postable) throws ViewNotFoundException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// getDeclaredFields covers only this class's own fields, not inherited ones; the
		// LinkedHashMap keeps them in the order reflection returns.
		for (Field f : postable.getClass().getDeclaredFields()) {
			ViewInj inj = f.getAnnotation(ViewInj.class);
			if (inj == null) {
				continue;
			}
			if (!Modifier.isPublic(f.getModifiers())) {
				throw new FieldNotPublicException(f.getName());
			}
			if (f.getType() != String.class) {
				throw new TypeNotSupportedException(f.getName());
			}
			View view = activity.findViewById(inj.value());
			if (view == null) {
				throw new ViewNotFoundException(f.getName());
			}
			if (!(view instanceof TextView)) {
				throw new TypeNotSupportedException(view.getClass().getName());
			}
			String text = ((TextView) view).getText().toString();
			try {
				f.set(postable, text);
			} catch (IllegalAccessException e) {
				throw new FieldNotPublicException(f.getName());
			}
			params.put(f.getName(), text);
		}
		return params;
	}
}
