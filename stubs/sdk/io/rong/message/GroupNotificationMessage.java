// Stand-in for the RongCloud IM SDK (io.rong.message.GroupNotificationMessage): a group notification (only tested with instanceof by the app).
package io.rong.message;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISCOUNTED)
public class GroupNotificationMessage extends MessageContent {

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
