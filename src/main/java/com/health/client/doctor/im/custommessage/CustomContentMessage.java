package com.health.client.doctor.im.custommessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * Base of the custom messages (each keeps its own @MessageTag and its no-arg and byte[] constructors).
 * The whole payload is the flat JSON string kept in content (custom_data, customizeMessageType), which
 * CustomMessageUtil reads; on the wire it is encoded as {"content": "<that string>"}.
 */
public abstract class CustomContentMessage extends MessageContent {

    private String content;

    protected CustomContentMessage() {
    }

    protected CustomContentMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
