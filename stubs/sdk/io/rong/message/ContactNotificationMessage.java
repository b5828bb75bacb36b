// Stand-in for the RongCloud IM SDK (io.rong.message.ContactNotificationMessage): a contact notification (only tested with instanceof by the app).
package io.rong.message;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISCOUNTED)
public class ContactNotificationMessage extends MessageContent {

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
