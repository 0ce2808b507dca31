/*
 * Holds one shared Gson whose Timestamp adapter writes each timestamp as a JSON number of epoch
 * milliseconds and reads it back with nextLong. The nullSafe wrapper lets a null Timestamp pass as
 * JSON null both ways.
 */
package framework.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;

/** The app's Gson: Timestamps are written and read as epoch ms. */
public class GsonGenerator {
	private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TypeAdapter<Timestamp>() {
		@Override
		public void write(JsonWriter out, Timestamp value) throws IOException {
			out.value(value.getTime());
		}

		@Override
		public Timestamp read(JsonReader in) throws IOException {
			return new Timestamp(in.nextLong());
		}
	}.nullSafe()).create();

	/**
	 * Every call returns the same instance, which is built once when the class loads.
	 */
	public static Gson generate() {
		return GSON;
	}
}
