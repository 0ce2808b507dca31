/*
 * Turns JSON text into BaseResult subclasses using a Gson whose Timestamp fields are read from
 * numeric millisecond values. parser logs a syntax error and returns a plain failed BaseResult in
 * place of the requested type. parserWithErrorToast shows a toast on a syntax error and returns
 * null, and it also shows a toast with the server's message when success is false. Both build a
 * new Gson on every call.
 */
package com.gartaro.school.common.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.gartaro.school.R;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.utils.ToastProvider;

import java.lang.reflect.Type;
import java.sql.Timestamp;

public class GsonParser {
	private static final String TAG = "GsonParser";
	
	/**
	 * On JsonSyntaxException the result is a plain BaseResult rather than classOfT, so callers
	 * must check success before casting to the subclass.
	 */
	public static BaseResult parser(String json, Class<? extends BaseResult> classOfT) {
		Gson gson = generate();
		BaseResult result;
		try {
			result = gson.fromJson(json, classOfT);
		} catch (JsonSyntaxException e) {
			Log.e(TAG, "parser json error");
			Log.e(TAG, "json:\n" + json);
			Log.e(TAG, "type: " + classOfT.getName());
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			// The fallback sets success to false so that callers branching on it take their
			// failure path.
			result = new BaseResult();
			result.success = false;
			result.message = "";
		}
		return result;
	}
	
	/**
	 * 此方法能够帮助快速解析json，只需按需求设置，自动解决错误Toast
	 * @param json
	 * @param classOfT
	 * @return 解析失败时返回null
	 */
	public static BaseResult parserWithErrorToast(Context context, String json, Class<? extends BaseResult> classOfT) {
		Gson gson = generate();
		BaseResult result;
		try {
			result = gson.fromJson(json, classOfT);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			ToastProvider.toast(context, R.string.error_parser_json);
			return null;
		}
		// An unsuccessful but well-formed result is still returned after its message is toasted,
		// so callers check success again: refreshMyGoods does, and pay passes it to onPaid, which
		// branches on it. Unlike parser, nothing is logged on this path.
		if (!result.success)
			ToastProvider.toast(context, result.message);
		return result;
	}
	
	/**
	 * Registers one adapter: a Timestamp must arrive as a JSON number of milliseconds since the
	 * epoch, e.g. 1500 becomes an instant 1.5 seconds after the epoch.
	 */
	private static Gson generate() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Timestamp.class, new JsonDeserializer<Timestamp>() {
			@Override
			public Timestamp deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) throws JsonParseException {
				return new Timestamp(json.getAsJsonPrimitive().getAsLong());
			}
		});
		// 在此可以添加自定义类型的自动解析
		return builder.create();
	}
}
