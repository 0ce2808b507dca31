/*
 * Supplies a Volley error listener that ignores the error's details and shows a long toast with
 * the shared network-error string in the given Context. Each call builds a new listener that holds
 * that Context.
 */
package com.gartaro.school.common.network;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;

public class ErrorListenerProvider {
	
	public static Response.ErrorListener getDefault(final Context context) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(context, R.string.error_network, Toast.LENGTH_LONG).show();
			}
		};
	}
}
