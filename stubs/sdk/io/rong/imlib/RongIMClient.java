// Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient): a small working replacement.
// Conversations and messages live in this object, in the app process. When the token names a server
// ("<opaque>@host:port", as real RongCloud tokens carry their navigation host after '@'), or one was set
// with setServerInfo, connect() asks that server who owns the token (GET /rong/connect), pull() fetches the
// messages others sent (GET /rong/message/pull) and sends are posted to it (POST /rong/message/send), so
// the server can keep the history. A pull or send answered with code 31010 (a newer login of the same
// account holds the current token) reports KICKED_OFFLINE_BY_OTHER_CLIENT to the connection-status
// listener. Without a server everything stays local. No real service is contacted.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

public class RongIMClient {
    private static final String TAG = "RongIMClient";

    /**
     * Only six codes exist in this stub; the SDK's ErrorCode lists many more failure cases.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        RC_MSG_SEND_FAIL(30010, "send failed"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE,
            TOKEN_INCORRECT, SERVER_INVALID
        }

        void onChanged(ConnectionStatus status);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId,
                                   Collection<TypingMessage.TypingStatus> typingStatusSet);
    }

    /** Result of the stand-in's own async work, delivered on the main thread. */
    public interface Done {
        void done(ErrorCode error);
    }

    private static final RongIMClient sInstance = new RongIMClient();
    private static String sServerInfo;
    private static TypingStatusListener sTypingStatusListener;
    private static OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatusListener sStatusListener;
    private static final Map<String, Class<? extends MessageContent>> sTypes = new HashMap<>();

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(RecallNotificationMessage.class);
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final ExecutorService mNet = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-standin");
        t.setDaemon(true);
        return t;
    });
    private final List<Message> mMessages = new ArrayList<>();
    private final Map<String, Conversation> mConversations = new LinkedHashMap<>();
    private final Set<String> mKnownUids = new HashSet<>();
    private final List<Runnable> mObservers = new ArrayList<>();
    private int mNextId = 1;
    private long mPulledUntil = 0;
    private String mToken;
    private String mLastServer;
    private String mLastUser;
    private String mServer;
    private String mUserId;
    private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** Navigation server ("host:port" or a URL) used when the token names none. */
    public static void setServerInfo(String naviServer, String fileServer) {
        // fileServer is ignored here; the SDK also takes it as the server for file uploads and
        // downloads.
        sServerInfo = naviServer;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        // The listener is stored but never called in this stub; the SDK calls it when the other
        // side's typing status changes.
        sTypingStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) {
            sTypes.put(tag.value(), type);
        }
    }

    /** Rebuilds a content from its object name and encoded JSON; null when the name is not registered. */
    public static MessageContent decode(String objectName, String json) {
        Class<? extends MessageContent> type = objectName != null ? sTypes.get(objectName) : null;
        if (type == null) {
            return null;
        }
        try {
            Constructor<? extends MessageContent> c = type.getConstructor(byte[].class);
            return c.newInstance((Object) (json != null ? json : "{}").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "decode " + objectName, e);
            return null;
        }
    }

    public static String objectNameOf(MessageContent content) {
        MessageTag tag = content != null ? content.getClass().getAnnotation(MessageTag.class) : null;
        return tag != null ? tag.value() : null;
    }

    // ------------------------------------------------------------------ connection

    public void connect(final String token, final ConnectCallback callback) {
        // connect is an instance method here; in the SDK, RongIMClient.connect is static.
        String server = serverOf(token);
        if (mLastServer != null && !mLastServer.equals(String.valueOf(server))) {
            clearStore();
        }
        mLastServer = String.valueOf(server);
        mToken = token;
        mServer = server;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        if (mServer == null) {
            // Local only: nobody can check the token, so it stands for the user id.
            setUser(token);
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            mMain.post(() -> {
                if (callback != null) callback.onSuccess(mUserId);
            });
            return;
        }
        mNet.execute(() -> {
            JsonObject res = null;
            int http;
            try {
                Object[] r = http("GET", "/rong/connect?token=" + enc(token), null);
                http = (Integer) r[0];
                res = (JsonObject) r[1];
            } catch (Exception e) {
                Log.e(TAG, "connect", e);
                http = -1;
            }
            final int httpCode = http;
            final JsonObject body = res;
            mMain.post(() -> {
                if (httpCode == 404) {
                    setUser(token);
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    if (callback != null) callback.onSuccess(mUserId);
                } else if (httpCode == 200 && code(body) == 200) {
                    setUser(str(body, "userId"));
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    if (callback != null) callback.onSuccess(mUserId);
                    pull();
                } else if (httpCode == 401 || httpCode == 403 || code(body) == 31004) {
                    setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    if (callback != null) callback.onTokenIncorrect();
                } else {
                    setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                    if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                }
            });
        });
    }

    /** The local store belongs to one account on one server: another one starts empty. */
    private synchronized void clearStore() {
        mMessages.clear();
        mConversations.clear();
        mKnownUids.clear();
        mPulledUntil = 0;
    }

    private void setUser(String userId) {
        if (mLastUser != null && !mLastUser.equals(userId)) {
            clearStore();
        }
        mLastUser = userId;
        mUserId = userId;
    }

    public void logout() {
        mToken = null;
        mUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        final ConnectionStatusListener l = sStatusListener;
        if (l != null) {
            mMain.post(() -> l.onChanged(status));
        }
    }

    // ------------------------------------------------------------------ store

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId, boolean create) {
        String k = key(type, targetId);
        Conversation c = mConversations.get(k);
        if (c == null && create) {
            c = new Conversation(type, targetId);
            mConversations.put(k, c);
        }
        return c;
    }

    /** Conversations of the given types (all when none given), newest first. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : mConversations.values()) {
            if (types == null || types.length == 0 || contains(types, c.getConversationType())) {
                list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    private static boolean contains(Conversation.ConversationType[] types, Conversation.ConversationType t) {
        for (Conversation.ConversationType x : types) {
            if (x == t) return true;
        }
        return false;
    }

    /** Messages of one conversation, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : mMessages) {
            if (m.getConversationType() == type && m.getTargetId() != null && m.getTargetId().equals(targetId)) {
                list.add(m);
            }
        }
        Collections.sort(list, Comparator.comparingLong(Message::getSentTime));
        return list;
    }

    public synchronized void clearUnread(Conversation.ConversationType type, String targetId) {
        Conversation c = getConversation(type, targetId, false);
        if (c != null && c.getUnreadMessageCount() > 0) {
            c.setUnreadMessageCount(0);
            notifyChanged();
        }
    }

    private synchronized void store(Message m) {
        m.setMessageId(mNextId++);
        if (m.getObjectName() == null) {
            m.setObjectName(objectNameOf(m.getContent()));
        }
        if (m.getUId() != null) {
            mKnownUids.add(m.getUId());
        }
        mMessages.add(m);
        Conversation c = getConversation(m.getConversationType(), m.getTargetId(), true);
        if (c.getLatestMessage() == null || c.getLatestMessage().getSentTime() <= m.getSentTime()) {
            c.setLatestMessage(m);
        }
        if (m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
    }

    private synchronized void refreshLatest(Conversation.ConversationType type, String targetId) {
        Conversation c = getConversation(type, targetId, false);
        if (c != null) {
            List<Message> list = getMessages(type, targetId);
            c.setLatestMessage(list.isEmpty() ? null : list.get(list.size() - 1));
        }
    }

    public synchronized boolean deleteMessages(int[] ids) {
        boolean any = false;
        for (int id : ids) {
            for (int i = 0; i < mMessages.size(); i++) {
                Message m = mMessages.get(i);
                if (m.getMessageId() == id) {
                    mMessages.remove(i);
                    refreshLatest(m.getConversationType(), m.getTargetId());
                    any = true;
                    break;
                }
            }
        }
        if (any) {
            notifyChanged();
        }
        return any;
    }

    /** Replaces the content of a message with a recall notice, here and on the server. */
    public void recallMessage(final Message message, final Done done) {
        if (message == null) {
            return;
        }
        synchronized (this) {
            message.setContent(new RecallNotificationMessage(mUserId, message.getObjectName()));
            message.setObjectName(objectNameOf(message.getContent()));
        }
        notifyChanged();
        if (mServer != null && message.getUId() != null) {
            JsonObject body = new JsonObject();
            body.addProperty("token", mToken);
            body.addProperty("msgUID", message.getUId());
            mNet.execute(() -> {
                try {
                    http("POST", "/rong/message/recall", body);
                } catch (Exception e) {
                    Log.e(TAG, "recall", e);
                }
                // done gets null even when the request threw or the server refused; the SDK's
                // recallMessage reports a failed recall through its callback's onError.
                if (done != null) mMain.post(() -> done.done(null));
            });
        } else if (done != null) {
            mMain.post(() -> done.done(null));
        }
    }

    public void addObserver(Runnable r) {
        synchronized (mObservers) {
            mObservers.add(r);
        }
    }

    public void removeObserver(Runnable r) {
        synchronized (mObservers) {
            mObservers.remove(r);
        }
    }

    public void notifyChanged() {
        mMain.post(() -> {
            List<Runnable> copy;
            synchronized (mObservers) {
                copy = new ArrayList<>(mObservers);
            }
            for (Runnable r : copy) {
                r.run();
            }
        });
    }

    /** Adds a discussion with these members; the server creates it when there is one. */
    public void createDiscussion(final String name, final List<String> userIds, final CreateDiscussionCallback callback) {
        if (mStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            mMain.post(() -> callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID));
            return;
        }
        // Without a server the member list is dropped and only a titled local conversation is
        // made; the SDK's call creates the discussion with those members on the server.
        if (mServer == null) {
            String id = "discussion-" + UUID.randomUUID();
            addDiscussion(id, name);
            mMain.post(() -> callback.onSuccess(id));
            return;
        }
        final JsonObject body = new JsonObject();
        body.addProperty("token", mToken);
        body.addProperty("name", name);
        JsonArray ids = new JsonArray();
        for (String u : userIds) ids.add(u);
        body.add("userIds", ids);
        mNet.execute(() -> {
            int httpCode;
            JsonObject res = null;
            try {
                Object[] r = http("POST", "/rong/discussion/create", body);
                httpCode = (Integer) r[0];
                res = (JsonObject) r[1];
            } catch (Exception e) {
                httpCode = -1;
            }
            final int hc = httpCode;
            final JsonObject rb = res;
            mMain.post(() -> {
                if (hc == 404) {
                    String id = "discussion-" + UUID.randomUUID();
                    addDiscussion(id, name);
                    callback.onSuccess(id);
                } else if (hc == 200 && code(rb) == 200) {
                    String id = str(rb, "discussionId");
                    addDiscussion(id, name);
                    callback.onSuccess(id);
                } else {
                    callback.onError(hc < 0 ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.UNKNOWN);
                }
            });
        });
    }

    private void addDiscussion(String id, String name) {
        getConversation(Conversation.ConversationType.DISCUSSION, id, true).setConversationTitle(name);
        notifyChanged();
    }

    // ------------------------------------------------------------------ sending / receiving

    /**
     * Stores an outgoing message (SENDING), then delivers it: to the server when there is one,
     * else locally. done gets null on success.
     */
    public void send(final Message message, String pushContent, String pushData, final Done done) {
        message.setSenderUserId(mUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(objectNameOf(message.getContent()));
        store(message);
        notifyChanged();
        if (mStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            mMain.post(() -> done.done(ErrorCode.RC_NET_CHANNEL_INVALID));
            notifyChanged();
            return;
        }
        if (mServer == null) {
            message.setUId(UUID.randomUUID().toString());
            message.setSentStatus(Message.SentStatus.SENT);
            mMain.post(() -> done.done(null));
            notifyChanged();
            return;
        }
        final JsonObject body = new JsonObject();
        body.addProperty("token", mToken);
        body.addProperty("targetId", message.getTargetId());
        body.addProperty("targetType", message.getConversationType().getName());
        body.addProperty("classname", message.getObjectName());
        body.addProperty("content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
        body.addProperty("pushContent", pushContent);
        body.addProperty("pushData", pushData);
        mNet.execute(() -> {
            int httpCode;
            JsonObject res = null;
            try {
                Object[] r = http("POST", "/rong/message/send", body);
                httpCode = (Integer) r[0];
                res = (JsonObject) r[1];
            } catch (Exception e) {
                Log.e(TAG, "send", e);
                httpCode = -1;
            }
            final int hc = httpCode;
            final JsonObject rb = res;
            mMain.post(() -> {
                ErrorCode error = null;
                synchronized (RongIMClient.this) {
                    if (hc == 404) {
                        message.setUId(UUID.randomUUID().toString());
                    } else if (hc == 200 && code(rb) == 200) {
                        message.setUId(str(rb, "msgUID"));
                        if (rb.has("sentTime")) message.setSentTime(rb.get("sentTime").getAsLong());
                    } else {
                        error = hc < 0 ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.RC_MSG_SEND_FAIL;
                        if (code(rb) == 31010) {
                            setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                        }
                    }
                    if (message.getUId() != null) mKnownUids.add(message.getUId());
                    message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
                    refreshLatest(message.getConversationType(), message.getTargetId());
                }
                done.done(error);
                notifyChanged();
            });
        });
    }

    /** Fetches from the server the messages not seen yet (others' messages, seeded history). */
    public void pull() {
        // Messages from others arrive only when pull runs, which is after a successful server
        // connect and on any later explicit call; the SDK receives them pushed over its own
        // connection without polling.
        if (mServer == null || mStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return;
        }
        final String token = mToken;
        final long since = mPulledUntil;
        mNet.execute(() -> {
            JsonObject res;
            int httpCode;
            try {
                Object[] r = http("GET", "/rong/message/pull?token=" + enc(token) + "&since=" + since, null);
                httpCode = (Integer) r[0];
                res = (JsonObject) r[1];
            } catch (Exception e) {
                Log.e(TAG, "pull", e);
                return;
            }
            final JsonObject body = res;
            final int hc = httpCode;
            mMain.post(() -> onPulled(token, hc, body));
        });
    }

    private void onPulled(String token, int httpCode, JsonObject body) {
        if (token == null || !token.equals(mToken)) {
            return;
        }
        if (code(body) == 31010) {
            setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            return;
        }
        if (httpCode != 200 || code(body) != 200 || !body.has("list") || !body.get("list").isJsonArray()) {
            return;
        }
        List<Message> received = new ArrayList<>();
        synchronized (this) {
            for (JsonElement e : body.getAsJsonArray("list")) {
                JsonObject o = e.getAsJsonObject();
                long sentTime = o.has("sentTime") ? o.get("sentTime").getAsLong() : System.currentTimeMillis();
                mPulledUntil = Math.max(mPulledUntil, sentTime);
                String uid = str(o, "msgUID");
                if (uid != null && mKnownUids.contains(uid)) {
                    continue;
                }
                Message m = fromJson(o);
                if (m == null) {
                    continue;
                }
                store(m);
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    received.add(m);
                }
            }
        }
        notifyChanged();
        OnReceiveMessageListener l = sReceiveListener;
        for (int i = 0; l != null && i < received.size(); i++) {
            l.onReceived(received.get(i), received.size() - 1 - i);
        }
    }

    /** Builds a stored message from the server's form: msgUID, fromUserId, targetId, targetType, classname, content, sentTime. */
    public Message fromJson(JsonObject o) {
        MessageContent content = decode(str(o, "classname"), str(o, "content"));
        if (content == null) {
            return null;
        }
        Conversation.ConversationType type = Conversation.ConversationType.fromName(str(o, "targetType"));
        if (type == Conversation.ConversationType.NONE) {
            type = Conversation.ConversationType.PRIVATE;
        }
        String from = str(o, "fromUserId");
        String to = str(o, "targetId");
        boolean mine = from != null && from.equals(mUserId);
        String target = (type == Conversation.ConversationType.PRIVATE && !mine) ? from : to;
        Message m = Message.obtain(target, type, content);
        m.setUId(str(o, "msgUID"));
        m.setSenderUserId(from);
        m.setObjectName(str(o, "classname"));
        m.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        m.setSentTime(o.has("sentTime") ? o.get("sentTime").getAsLong() : System.currentTimeMillis());
        return m;
    }

    // ------------------------------------------------------------------ HTTP

    private static String serverOf(String token) {
        String s = null;
        if (token != null && token.lastIndexOf('@') >= 0) {
            s = token.substring(token.lastIndexOf('@') + 1);
            int semi = s.indexOf(';');
            if (semi >= 0) s = s.substring(0, semi);
        }
        if (s == null || s.isEmpty()) {
            s = sServerInfo;
        }
        if (s == null || s.isEmpty()) {
            return null;
        }
        if (!s.startsWith("http://") && !s.startsWith("https://")) {
            s = "http://" + s;
        }
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    private Object[] http(String method, String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(mServer + path).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(15000);
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        JsonObject json = null;
        if (in != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            in.close();
            try {
                JsonElement e = JsonParser.parseString(bos.toString("UTF-8"));
                if (e.isJsonObject()) json = e.getAsJsonObject();
            } catch (Exception ignored) {
                // not JSON: only the status code counts
            }
        }
        c.disconnect();
        return new Object[]{code, json};
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s != null ? s : "", "UTF-8");
    }

    private static int code(JsonObject o) {
        return o != null && o.has("code") && !o.get("code").isJsonNull() ? o.get("code").getAsInt() : -1;
    }

    private static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
