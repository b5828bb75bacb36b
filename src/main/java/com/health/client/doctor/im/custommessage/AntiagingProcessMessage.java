package com.health.client.doctor.im.custommessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 抗衰老方案进度消息: customizeMessageType 12, custom_data is an AntiAgingInfo JSON, plus custom_process_state.
 * The whole payload is the flat JSON string kept in content (custom_data, customizeMessageType), which
 * CustomMessageUtil reads; on the wire it is encoded as {"content": "<that string>"}.
 */
@MessageTag(value = "XM:AntiagingProcessMsg", flag = MessageTag.ISCOUNTED)
public class AntiagingProcessMessage extends MessageContent {

    private String content;

    public AntiagingProcessMessage() {
    }

    public AntiagingProcessMessage(byte[] data) {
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
