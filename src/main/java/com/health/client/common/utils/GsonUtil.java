/*
 * Builds one Gson lazily on the first createGson call and hands back the same instance afterwards;
 * the method is synchronized so two threads calling it at once cannot both build one. Dates travel
 * as a number of milliseconds, byte arrays as a Base64 string without line breaks.
 */
package com.health.client.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * The one Gson of the common library: dates travel as epoch milliseconds, byte arrays as Base64,
 * the same as the app's own GsonUtil.
 */
public class GsonUtil {

	/**
	 * Null until the first createGson call; only read and written inside the synchronized method.
	 */
	private static Gson mGson = null;

	public static synchronized Gson createGson() {
		if (mGson == null) {
			GsonBuilder builder = new GsonBuilder();
			builder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
				@Override
				public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
					// Writes getTime(), e.g. a Date one second after the epoch becomes 1000.
					return new JsonPrimitive(src.getTime());
				}
			});
			builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
				@Override
				public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
						throws JsonParseException {
					// A value that is not a number makes getAsLong throw, which fails the whole
					// parse.
					return new Date(json.getAsLong());
				}
			});
			builder.registerTypeAdapter(byte[].class, new JsonSerializer<byte[]>() {
				@Override
				public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
					// NO_WRAP keeps the string on one line, e.g. bytes {1, 2, 3} become "AQID".
					return new JsonPrimitive(android.util.Base64.encodeToString(src, android.util.Base64.NO_WRAP));
				}
			});
			builder.registerTypeAdapter(byte[].class, new JsonDeserializer<byte[]>() {
				@Override
				public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
						throws JsonParseException {
					// Decodes with the same NO_WRAP flag used when writing.
					return android.util.Base64.decode(json.getAsString(), android.util.Base64.NO_WRAP);
				}
			});
			mGson = builder.create();
		}
		return mGson;
	}
}
