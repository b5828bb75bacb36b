// Stand-in for the RongCloud IM SDK (io.rong.message.RecallNotificationMessage): what a recalled
// message becomes; drawn centred as a grey notice.
package io.rong.message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;
    private String originalObjectName;

    public RecallNotificationMessage(String operatorId, String originalObjectName) {
        this.operatorId = operatorId;
        this.originalObjectName = originalObjectName;
    }

    public RecallNotificationMessage(byte[] data) {
        try {
            JsonObject o = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            operatorId = o.has("operatorId") && !o.get("operatorId").isJsonNull() ? o.get("operatorId").getAsString() : null;
            originalObjectName = o.has("originalObjectName") && !o.get("originalObjectName").isJsonNull()
                    ? o.get("originalObjectName").getAsString() : null;
        } catch (Exception ignored) {
            // an empty notice
        }
    }

    /**
     * Encodes only operatorId and originalObjectName; the SDK's recall notice also encodes
     * recallTime and further fields.
     */
    @Override
    public byte[] encode() {
        JsonObject o = new JsonObject();
        o.addProperty("operatorId", operatorId);
        o.addProperty("originalObjectName", originalObjectName);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
