// Stand-in for the RongCloud IM SDK (io.rong.message.TextMessage): a plain text message, encoded {"content": "..."}.
package io.rong.message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Only content is read and written here; the SDK's TextMessage also carries extra, sender user
 * info and mention data.
 */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    private String content;

    public TextMessage(byte[] data) {
        try {
            JsonObject o = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            content = o.has("content") && !o.get("content").isJsonNull() ? o.get("content").getAsString() : "";
        } catch (Exception e) {
            content = "";
        }
    }

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        JsonObject o = new JsonObject();
        o.addProperty("content", content);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
