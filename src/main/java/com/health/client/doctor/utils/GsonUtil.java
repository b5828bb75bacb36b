/*
 * Builds one shared Gson instance that writes java.util.Date as its epoch-millisecond long and
 * byte arrays as unwrapped Base64 strings, and reads both back the same way. It also reads a whole
 * file into a UTF-8 string. createGson builds the instance on its first call and keeps it in
 * mGson, so every later caller gets the same object with the same adapters. The four nested
 * classes are registered in pairs, one serializer and one deserializer for each of the two types.
 */
package com.health.client.doctor.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Date;

public class GsonUtil {
    public static Gson createGson() {
        // Built only while mGson is still null; later calls skip the builder and return the stored
        // instance.
        if (mGson == null) {
            GsonBuilder builder = new GsonBuilder();
            // Register an adapter to manage the date types as long values
            builder.registerTypeAdapter(Date.class,
                    new UtilDateSerialization());
            builder.registerTypeAdapter(Date.class,
                    new UtilDateDeserialization());
            // As with Date, byte[] gets a separate serializer and deserializer registered under
            // the same type.
            builder.registerTypeAdapter(byte[].class, new UtilByteSerialization());
            builder.registerTypeAdapter(byte[].class, new UtilByteDeserialization());
            mGson = builder.create();
        }
        return mGson;
    }

	/**
	 * Opens fileName as a file-system path and copies it through a 1024-byte buffer into memory
	 * before decoding it as UTF-8. Any exception prints its stack trace and leaves the result as
	 * the empty string, which is also what an empty file gives.
	 */
	public static String getStringByJson(Context context, String fileName) {
		String jsonString = "";
		try {
			InputStream is = new FileInputStream(fileName);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				jsonString = new String(out.toByteArray(), "UTF-8");
			} finally {
				// Runs in finally, so the stream is closed even when reading or decoding throws.
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

    public static class UtilByteSerialization implements JsonSerializer<byte[]> {

        @Override
        public JsonElement serialize(byte[] src, Type arg1, JsonSerializationContext arg2) {
            // NO_WRAP keeps the whole Base64 text on one line, with no inserted line breaks.
            return new JsonPrimitive(android.util.Base64.encodeToString(src, android.util.Base64.NO_WRAP));
        }
    }

    public static class UtilByteDeserialization implements JsonDeserializer<byte[]> {

        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Expects a JSON string holding Base64 text; a non-string element makes getAsString
            // throw.
            return android.util.Base64.decode(json.getAsString(), android.util.Base64.NO_WRAP);
        }
    }

    private static Gson mGson = null;

    public static class UtilDateSerialization implements
            JsonSerializer<Date> {

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                JsonSerializationContext context) {
            // A Date 1500 ms after the epoch is written as the JSON number 1500.
            return new JsonPrimitive(src.getTime());
        }
    }

    public static class UtilDateDeserialization implements
            JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            // Reads the element as a long of epoch milliseconds, so 1500 becomes a Date 1500 ms
            // after the epoch.
            return new Date(json.getAsLong());
        }
    }
}
