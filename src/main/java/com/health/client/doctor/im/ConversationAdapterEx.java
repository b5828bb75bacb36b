/*
 * Rebuilds RongIM chat rows from the server history held by MsgMgr. addMessage clears the adapter,
 * reads the history list and the current IM user's id, then turns each entry into a
 * private-conversation Message through toMessage. toMessage relies on decode, which finds the
 * content class whose @MessageTag value equals the entry's classname and builds it from the
 * encoded content, and on parseTime for the sent time. The sender is compared with the current
 * user's id to choose send or receive direction.
 */
package com.health.client.doctor.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.im.custommessage.AntiagingDidPayMessage;
import com.health.client.doctor.im.custommessage.AntiagingMessage;
import com.health.client.doctor.im.custommessage.AntiagingProcessMessage;
import com.health.client.doctor.im.custommessage.ConsultMessage;
import com.health.client.doctor.im.custommessage.DelayMessage;
import com.health.client.doctor.im.custommessage.ExpiredMessage;
import com.health.client.doctor.im.custommessage.HealthArchivesMessage;
import com.health.client.doctor.im.custommessage.HealthCareMessage;
import com.health.client.doctor.im.custommessage.HealthDataMessage;
import com.health.client.doctor.im.custommessage.HealthDataMessageNews;
import com.health.client.doctor.im.custommessage.HealthDataMessageQuestionnaire;
import com.health.client.doctor.im.custommessage.HealthNewsMessage;
import com.health.client.doctor.im.custommessage.RecommendDoctorMessage;
import com.health.client.doctor.im.custommessage.RecommendInstitutionMessage;
import com.health.core.domain.im.IMMessageInfo;
import com.health.core.domain.im.IMUserInfo;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 历史消息列表: shows the server history that MsgMgr has collected (its IM message list, oldest
 * first) as chat rows. Each IMMessageInfo is turned back into a message by its classname and its
 * encoded content; messages whose class is unknown here (e.g. read receipts) are left out.
 */
public class ConversationAdapterEx extends MessageListAdapter {
    private static final String TAG = "ConversationAdapterEx";

    private static final Class<?>[] CONTENT_TYPES = {
            TextMessage.class, ImageMessage.class,
            HealthDataMessage.class, HealthDataMessageNews.class, HealthDataMessageQuestionnaire.class,
            HealthNewsMessage.class, HealthCareMessage.class, ConsultMessage.class, HealthArchivesMessage.class,
            DelayMessage.class, ExpiredMessage.class, AntiagingMessage.class, AntiagingDidPayMessage.class,
            AntiagingProcessMessage.class, RecommendDoctorMessage.class, RecommendInstitutionMessage.class};

    public ConversationAdapterEx(Context context) {
        super(context);
    }

    /**
     * Shows the whole history list again. Every type shows the same list; the history ids are
     * negative so that a delete from here never touches a message of the live chat.
     */
    public void addMessage(int type) {
        List<IMMessageInfo> list = PTEngine.singleton().getMsgMgr().getIMMessageList();
        IMUserInfo me = PTEngine.singleton().getUserMgr().getIMUserInfo();
        // With no IM user every message counts as received, because the sender check at toMessage
        // needs a non-empty id.
        String myId = me != null ? me.getImUserId() : null;
        // Clearing first means repeated calls replace the rows instead of adding them again.
        removeAll();
        if (list != null) {
            // Ids run -1, -2, and so on in list order, so the oldest message gets -1.
            int id = -1;
            for (IMMessageInfo info : list) {
                Message message = toMessage(info, myId);
                if (message != null) {
                    message.setMessageId(id--);
                    add(UIMessage.obtain(message));
                }
            }
        }
        notifyDataSetChanged();
    }

    private Message toMessage(IMMessageInfo info, String myId) {
        MessageContent content = decode(info.getClassname(), info.getContent());
        if (content == null) {
            return null;
        }
        // Every history entry is shown as a private conversation with its target id, whatever the
        // original conversation type was.
        Message message = Message.obtain(info.getTargetId(), Conversation.ConversationType.PRIVATE, content);
        message.setUId(info.getMsgUID());
        message.setObjectName(info.getClassname());
        message.setSenderUserId(info.getFromUserId());
        // A message counts as sent only when the current user's id is non-empty and equals the
        // sender id.
        boolean sent = !TextUtils.isEmpty(myId) && myId.equals(info.getFromUserId());
        message.setMessageDirection(sent ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentStatus(sent ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        // An unreadable date gives a sent time of 0.
        message.setSentTime(parseTime(info.getDateTime()));
        return message;
    }

    private MessageContent decode(String classname, String content) {
        if (classname == null) {
            return null;
        }
        for (Class<?> type : CONTENT_TYPES) {
            MessageTag tag = type.getAnnotation(MessageTag.class);
            if (tag != null && tag.value().equals(classname)) {
                try {
                    // Null content becomes "{}", so the constructor still gets valid JSON; for
                    // CustomContentMessage subclasses that leaves their content null.
                    byte[] data = (content != null ? content : "{}").getBytes(StandardCharsets.UTF_8);
                    // The cast makes the byte array the single constructor argument.
                    return (MessageContent) type.getConstructor(byte[].class).newInstance((Object) data);
                } catch (Exception e) {
                    Log.e(TAG, "decode " + classname, e);
                    return null;
                }
            }
        }
        return null;
    }

    private long parseTime(String dateTime) {
        if (dateTime != null) {
            // The longest pattern is tried first because SimpleDateFormat.parse(String) ignores
            // trailing text: trying only the minute pattern on a time with seconds and
            // milliseconds would drop those.
            String[] formats = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
            for (String format : formats) {
                try {
                    // Parsing uses the device's default time zone.
                    return new SimpleDateFormat(format, Locale.getDefault()).parse(dateTime).getTime();
                } catch (ParseException ignored) {
                    // try the next format
                }
            }
        }
        // Null input, or text matching none of the patterns, gives 0.
        return 0;
    }
}
