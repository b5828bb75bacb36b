// Replacement of the health platform's HTTP server (not the real service): its API handlers, answering
// from the in-memory state seeded from stubs/server/seed.json.
package com.health.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The API of {@link HealthServer}: one handler per path, all answering from the state {@link #st}. */
class Api {

    /**
     * Status of every success reply built by ok(); error replies carry other codes, such as E00005
     * when me() finds no session.
     */
    static final String OK = "S0000";
    /**
     * HTML escaping is off, so characters such as <, > and = in seeded text and card payloads stay
     * literal in the JSON text.
     */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Layout of now() and fmt(), and one of the layouts parse() tries; timestamps in it sort
     * correctly as plain strings, which the string comparisons on modifiedTime and happenTime
     * depend on.
     */
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Page size used when a paged route or history gets no count.
     */
    static final int PAGE = 20;

    /**
     * The whole data store: the seeded collections plus the id counters seq and msgSeq. Handlers
     * read and change it while call() holds the lock on this object.
     */
    final JsonObject st;
    /**
     * Substituted for {base} in the seed and built into IM tokens, new patients' portrait URLs and
     * the release-package match in staticFile().
     */
    final String base;
    final Map<String, String> sessions = new HashMap<>();    // app token -> doctorId
    /**
     * A new send overwrites the entry for that phone; only a successful checkCode() removes it.
     */
    final Map<String, Object[]> codes = new HashMap<>();     // phone -> {code, millis}
    final Map<String, String> imTokens = new HashMap<>();    // app token -> IM token issued to that session
    /**
     * Lets /rong/connect still accept a superseded token and lets pull and send answer 31010 for
     * it instead of 31004.
     */
    final Map<String, String> imReplaced = new HashMap<>();  // IM token replaced by a newer login -> imUserId
    /**
     * Exact path to handler, filled once by routes(); paths under /health/archives/ that have no
     * entry here fall back to archives() in call().
     */
    final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    final Random random = new SecureRandom();

    /**
     * One request as the handlers see it: query or form values in q, the JSON body when it is an
     * object, and the caller's app token.
     */
    static class Req {
        final String method, path;
        final Map<String, String> q;
        /**
         * Starts empty, so p() and the handlers can read body fields even when no JSON body came
         * with the request.
         */
        JsonObject body = new JsonObject();
        JsonElement rawBody;
        /**
         * The app token; me() maps it to the signed-in doctor through sessions.
         */
        String token;

        Req(String method, String path, Map<String, String> q) {
            this.method = method;
            this.path = path;
            this.q = q;
        }

        /** A param: query/form first, then a plain field of the JSON body. */
        String p(String name) {
            String v = q.get(name);
            if (v == null && body.has(name) && body.get(name).isJsonPrimitive()) {
                v = body.get(name).getAsString();
            }
            // Blank values and the literal text null count as absent, so ?userId= and ?userId=null
            // both give null, and a query value hides a body field of the same name.
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        String p(String name, String def) {
            String v = p(name);
            return v == null ? def : v;
        }

        long n(String name, long def) {
            try {
                // A missing or non-numeric value gives def: count=abc gives def, while " 15" is
                // trimmed and read as 15.
                return Long.parseLong(p(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    Api(String seed, String base) {
        this.base = base;
        // Placeholders are expanded before parsing; prepare() and routes() both work on st, so st
        // must be set first.
        this.st = JsonParser.parseString(expand(seed, base)).getAsJsonObject();
        prepare();
        routes();
    }

    /**
     * A route with an exact path wins over the archives prefix, and null means the path is
     * unknown. The handler runs inside synchronized (st), so handlers run one at a time, and a
     * NoSession thrown by me() at any depth becomes the E00005 reply.
     */
    JsonObject call(Req r) {
        Function<Req, JsonObject> f = routes.get(r.path);
        if (f == null && r.path.startsWith("/health/archives/")) {
            f = this::archives;
        }
        if (f == null) {
            return null;
        }
        synchronized (st) {
            try {
                return f.apply(r);
            } catch (NoSession e) {
                return err("E00005", "未登录或登录已失效");
            }
        }
    }

    /** Thrown by {@link #me} when the request's app token has no signed-in session. */
    static class NoSession extends RuntimeException {
    }

    // ------------------------------------------------------------------ seed

    /** {base} becomes the server's URL, {d-3} / {d+1} the date that many days from today (yyyy-MM-dd). */
    static String expand(String seed, String base) {
        // {base} is replaced first; then each {d}, {d+N} or {d-N} becomes today shifted by N days,
        // so with today as day D, {d-3} becomes D minus three days in yyyy-MM-dd form.
        seed = seed.replace("{base}", base);
        Matcher m = Pattern.compile("\\{d([+-]\\d+)?\\}").matcher(seed);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            // group(1) keeps its sign, so "+1" parses to 1 and "-3" to -3; Calendar carries over
            // month and year ends. The formatted date has no $ or \, so appendReplacement inserts
            // it literally.
            c.add(Calendar.DAY_OF_MONTH, m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
            m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Copies each doctor's name and portrait into its imUserInfo, rewrites the seeded messages
     * into the stored IM form, and makes sure the id counter seq exists.
     */
    private void prepare() {
        for (JsonObject d : all("doctors")) {
            JsonObject im = obj(d, "imUserInfo");
            im.addProperty("imUserName", s(d, "name"));
            im.addProperty("imPortrait", s(d, "portrait"));
        }
        // seeded IM messages: text or card -> classname + content string, in time order
        List<JsonObject> msgs = all("messages");
        // Sorting before newMessage numbers them makes msgSeq rise with time, which history()
        // relies on for newer pages.
        msgs.sort(Comparator.comparing(m -> s(m, "time")));
        JsonArray out = new JsonArray();
        for (JsonObject m : msgs) {
            String classname = s(m, "classname");
            String content = s(m, "text");
            // A card's content becomes a payload: custom_data holds the seed's data (a string as
            // it is, an object or array serialized), customizeMessageType the card name,
            // custom_process_state the optional state; the classname comes from the seed or else
            // from cardClassnames by card name.
            if (m.has("card")) {
                String card = s(m, "card");
                classname = classname != null ? classname : s(obj(st, "cardClassnames"), card);
                JsonObject payload = new JsonObject();
                JsonElement data = m.get("data");
                payload.addProperty("custom_data", data.isJsonPrimitive() ? data.getAsString() : GSON.toJson(data));
                payload.addProperty("customizeMessageType", card);
                if (m.has("state")) {
                    payload.addProperty("custom_process_state", s(m, "state"));
                }
                content = GSON.toJson(payload);
            }
            // Text and card content are both wrapped as {"content": ...}, the layout TextMessage
            // decodes; a missing type defaults to PRIVATE and a missing classname to RC:TxtMsg.
            JsonObject encoded = new JsonObject();
            encoded.addProperty("content", content);
            out.add(newMessage(s(m, "from"), s(m, "to"), s(m, "type") == null ? "PRIVATE" : s(m, "type"),
                    classname == null ? "RC:TxtMsg" : classname, GSON.toJson(encoded), parse(s(m, "time"))));
        }
        // The seed's array is replaced, so every stored message is a newMessage record with
        // msgUID, seq and sentTime.
        st.add("messages", out);
        // Generated ids start at 900001 unless the seed gives its own seq.
        if (!st.has("seq")) {
            st.addProperty("seq", 900000);
        }
    }

    // ------------------------------------------------------------------ helpers

    JsonArray arr(String key) {
        if (!st.has(key) || !st.get(key).isJsonArray()) {
            st.add(key, new JsonArray());
        }
        return st.getAsJsonArray(key);
    }

    /**
     * A new list of the same element objects: sorting or filtering it leaves st's order alone, but
     * changing an element changes st. An element that is not an object makes Gson throw.
     */
    List<JsonObject> all(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(key)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    List<JsonObject> where(String key, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(key)) {
            if (p.test(o)) {
                l.add(o);
            }
        }
        return l;
    }

    List<JsonObject> where(String key, String field, String value) {
        // Compares the string form from s(), so a stored number 5 matches "5"; a null value
        // matches nothing.
        return where(key, o -> value != null && value.equals(s(o, field)));
    }

    JsonObject one(String key, String field, String value) {
        List<JsonObject> l = where(key, field, value);
        // The first match in stored order, or null.
        return l.isEmpty() ? null : l.get(0);
    }

    void remove(String key, JsonObject o) {
        // JsonArray.remove drops the first element equal to o, and Gson compares objects by their
        // members, not by identity.
        arr(key).remove(o);
    }

    /**
     * Like arr() for objects: a missing or non-object field is replaced by an empty object that is
     * attached, so obj(d, "imUserInfo") can be written through.
     */
    static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    /**
     * Null o, a missing key and JSON null all give null; a primitive gives its text (5 gives "5",
     * true gives "true"), an object or array its JSON text.
     */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * "12" gives 12; "1.5", text or a missing field give 0.
     */
    static long num(JsonObject o, String k) {
        try {
            return Long.parseLong(s(o, k));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * One counter for every generated id (users, plans, reminders, records, discussions, IM
     * tokens), so ids never repeat across collections; it needs seq, which prepare() guarantees.
     */
    String newId() {
        long id = st.get("seq").getAsLong() + 1;
        st.addProperty("seq", id);
        return String.valueOf(id);
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static String fmt(long ms) {
        return new SimpleDateFormat(TIME).format(new Date(ms));
    }

    /**
     * Layouts are tried longest first, and one is tried only when the text is at least its pattern
     * length minus two: a 19-character time skips the millisecond layout (needs 21) and is read by
     * TIME, a 10-character date reaches only yyyy-MM-dd, and the ".0" form from reminderView (21
     * characters) is read by the first layout. A failed parse moves to the next layout; nothing
     * parsable gives 0.
     */
    static long parse(String t) {
        if (t == null) {
            return 0;
        }
        String[] forms = {"yyyy-MM-dd HH:mm:ss.SSS", TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String f : forms) {
            try {
                if (t.length() >= f.length() - 2) {
                    return new SimpleDateFormat(f).parse(t).getTime();
                }
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /** Copies the non-null fields of src into dst, except the protected ones. */
    static JsonObject merge(JsonObject dst, JsonObject src, String... keep) {
        outer:
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            for (String k : keep) {
                if (k.equals(e.getKey())) {
                    continue outer;
                }
            }
            if (!e.getValue().isJsonNull()) {
                dst.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return dst;
    }

    static JsonObject res(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok() {
        return res(OK, "成功");
    }

    static JsonObject err(String code, String message) {
        return res(code, message);
    }

    static JsonObject info(JsonElement info) {
        JsonObject o = ok();
        // A null info is sent as JSON null, not left out.
        o.add("info", info == null ? JsonNull.INSTANCE : info);
        return o;
    }

    static JsonObject info(Object value) {
        // Anything else goes through Gson, e.g. an Integer becomes a number primitive.
        return info(value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
    }

    /**
     * Elements are added as they are, so the reply holds the stored objects themselves; routes
     * that must hide or compute fields pass copies such as doctorView, reminderView or pipeView.
     */
    static JsonObject list(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) {
            a.add(e);
        }
        JsonObject o = ok();
        o.add("list", a);
        return o;
    }

    static <T extends JsonElement> List<T> page(List<T> l, int n) {
        // A list of n or fewer items comes back as the same list; a longer one as a new list of
        // its first n.
        return l.size() > n ? new ArrayList<>(l.subList(0, n)) : l;
    }

    static Comparator<JsonObject> by(String field) {
        // Compares as strings; a missing field becomes the text "null", which sorts after digit
        // strings, so under reversed() such records come first.
        return Comparator.comparing(o -> String.valueOf(s(o, field)));
    }

    static Comparator<JsonObject> byNum(String field) {
        // Missing or non-numeric fields count as 0.
        return Comparator.comparingLong(o -> num(o, field));
    }

    // ------------------------------------------------------------------ identity

    /** The doctor signed in with this request's app token; none: {@link NoSession} (answered E00005). */
    JsonObject me(Req r) {
        // A token never signed in, a logged-out token and a doctor no longer stored all end in
        // NoSession.
        String uid = r.token == null ? null : sessions.get(r.token);
        JsonObject d = uid == null ? null : one("doctors", "doctorId", uid);
        if (d == null) {
            throw new NoSession();
        }
        return d;
    }

    String meId(Req r) {
        return s(me(r), "doctorId");
    }

    String myIm(Req r) {
        return s(obj(me(r), "imUserInfo"), "imUserId");
    }

    JsonObject doctorView(JsonObject d, boolean withToken) {
        // Works on a deep copy, so dropping imToken leaves the stored doctor intact;
        // /doctor/info/get is the route here that keeps the token.
        JsonObject o = d.deepCopy();
        if (!withToken) {
            obj(o, "imUserInfo").remove("imToken");
        }
        return o;
    }

    JsonObject user(String userId) {
        return one("users", "userId", userId);
    }

    String codeFor(String phone) {
        // Reads under the same lock call() holds while handlers change codes.
        synchronized (st) {
            Object[] c = codes.get(phone);
            return c == null ? null : (String) c[0];
        }
    }

    /** null when the code is right, else the error reply. */
    JsonObject checkCode(String phone, String code) {
        Object[] c = phone == null ? null : codes.get(phone);
        // Codes live ten minutes (600000 ms); a missing or expired code gives E34002 before the
        // value is compared.
        if (c == null || System.currentTimeMillis() - (Long) c[1] > 10 * 60 * 1000L) {
            return err("E34002", "验证码已过期,请重新获取");
        }
        // A wrong or null code gives E34001 and leaves the code in place for another try; a right
        // one is removed, so each code works once.
        if (!c[0].equals(code)) {
            return err("E34001", "验证码错误");
        }
        codes.remove(phone);
        return null;
    }

    // ------------------------------------------------------------------ routes

    private void on(String path, Function<Req, JsonObject> f) {
        routes.put(path, f);
    }

    private void routes() {
        // ---- system / auth
        on("/oauth/token/get", r -> {
            // Two random longs in hex, up to 32 digits (Long.toHexString drops leading zeros and
            // prints negatives unsigned); the token is kept in tokens so /account/login can check
            // it.
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            arr("tokens").add(token);
            return info(new JsonPrimitive(token));
        });
        on("/system/app/version/newest/get", r -> {
            // the latest release against the app's versionCode: current 0, older 2 (optional), below minVersionCode 3 (forced)
            JsonObject v = obj(st, "appVersion").deepCopy();
            long mine = r.n("versionCode", 0);
            // With versionCode 12 and minVersionCode 10 in appVersion: an app at 12 or above gets
            // 0, at 11 gets 2, at 9 gets 3.
            v.addProperty("updateTag", mine >= num(v, "versionCode") ? 0 : mine < num(v, "minVersionCode") ? 3 : 2);
            return info(v);
        });
        // Feedback and push-client entries store the body and query params with createdTime and
        // the caller's doctorId; without a session they fail with E00005.
        on("/system/feedback/add", r -> store("feedback", r));
        on("/push/client/update", r -> store("pushClients", r));
        on("/oss/token/get", r -> info(obj(st, "sts")));
        on("/param/code/show", r -> list(all("paramCodes")));

        // ---- account
        on("/account/code/send", r -> {
            String phone = r.p("phone");
            if (phone == null) {
                return err("E00001", "请输入手机号");
            }
            // nextInt(10000) gives 0 to 9999 and %04d pads it, so 42 is sent as 0042.
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, new Object[]{code, System.currentTimeMillis()});
            // The sms entry records no code; the code itself appears only in the log line below
            // and through codeFor().
            JsonObject sms = new JsonObject();   // the gateway's log of what it sent
            sms.addProperty("zoneCode", r.p("zoneCode", "86"));
            sms.addProperty("phone", phone);
            sms.addProperty("time", now());
            arr("sms").add(sms);
            HealthServer.LOG.info("SMS to +" + r.p("zoneCode", "86") + " " + phone + ": 验证码 " + code);
            return ok();
        });
        on("/account/login", r -> {
            // Login needs an app token from /oauth/token/get; sessions is keyed by that token, so
            // a later login with the same token replaces the doctor it held.
            if (r.token == null || !arr("tokens").contains(new JsonPrimitive(r.token))) {
                return err("E00005", "应用授权无效");
            }
            String phone = r.p("phone");
            // The code is read from checkCode, else from code; it is checked, and used up, before
            // the phone is looked up, so an unregistered phone spends its code.
            JsonObject bad = checkCode(phone, r.p("checkCode", r.p("code")));
            if (bad != null) {
                return bad;
            }
            JsonObject d = one("doctors", "phone", phone);
            if (d == null) {
                return err("E00003", "该手机号未注册医生账号");
            }
            sessions.put(r.token, s(d, "doctorId"));
            return info(new JsonPrimitive(s(d, "doctorId")));
        });
        on("/account/logout", r -> {
            // Always succeeds, with or without a session; imTokens keeps its entry, so a new login
            // with the same app token gets the same IM token back.
            if (r.token != null) {
                sessions.remove(r.token);
            }
            return ok();
        });

        // ---- the doctor
        on("/doctor/info/get", r -> info(doctorView(me(r), true)));
        on("/doctor/info/update", r -> {
            // A copy of the body: a gender of 0 or less, or non-numeric, is dropped so it cannot
            // overwrite the stored gender.
            JsonObject b = r.body.deepCopy();
            if (b.has("gender") && num(b, "gender") <= 0) {
                b.remove("gender");
            }
            // prepare1() then refreshes the IM name and portrait from the merged name and
            // portrait.
            merge(me(r), b, "doctorId", "phone", "expertFlag", "verifyFlag", "imUserInfo");
            prepare1(me(r));
            return ok();
        });
        on("/doctor/profile/update", r -> {
            merge(me(r), r.body, "doctorId", "phone", "expertFlag", "verifyFlag", "imUserInfo");
            // Unlike /doctor/info/update, submitting a profile always sets verifyFlag to 2, even
            // though the body cannot.
            me(r).addProperty("verifyFlag", 2);
            prepare1(me(r));
            return ok();
        });
        on("/doctor/head/portrait/update", r -> {
            // With uid the doctor of that id is changed and no session is read; without uid it is
            // the caller.
            JsonObject d = r.p("uid") == null ? me(r) : one("doctors", "doctorId", r.p("uid"));
            if (d == null || r.p("portrait") == null) {
                return err("E00002", "参数错误");
            }
            d.addProperty("portrait", r.p("portrait"));
            prepare1(d);
            return ok();
        });
        on("/doctor/phone/update", r -> {
            String phone = r.p("phone");
            JsonObject other = one("doctors", "phone", phone);
            // A phone already held by another doctor is refused before the code is checked; the
            // caller's own phone passes. The identity test works because one() and me() both
            // return the stored objects.
            if (other != null && other != me(r)) {
                return err("E34003", "该手机号已被使用");
            }
            // Here code is read first and checkCode is the fallback, the reverse of
            // /account/login.
            JsonObject bad = checkCode(phone, r.p("code", r.p("checkCode")));
            if (bad != null) {
                return bad;
            }
            me(r).addProperty("phone", phone);
            return ok();
        });
        on("/im/doctor/token/get", r -> {
            // one IM token per app session (login): a newer session's token replaces the older one,
            // whose next pull is answered 31010 (kicked offline by another client)
            JsonObject im = obj(me(r), "imUserInfo");
            // Trace: session A gets token tA, which becomes the doctor's imToken; session B then
            // gets tB and tA goes into imReplaced; if A asks again, tA leaves imReplaced, tB
            // enters it and tA is current again. After each call the stored imToken is the
            // caller's token, which has the form imtoken-<imUserId>-<newId>@base.
            String t = imTokens.get(r.token);
            if (t == null || !t.equals(s(im, "imToken"))) {
                if (t == null) {
                    t = "imtoken-" + s(im, "imUserId") + "-" + newId() + "@" + base;
                    imTokens.put(r.token, t);
                }
                imReplaced.put(s(im, "imToken"), s(im, "imUserId"));
                imReplaced.remove(t);
                im.addProperty("imToken", t);
            }
            return info(im);
        });
        on("/doctor/show", r -> {
            String flag = r.p("expertFlag");
            String myId = meId(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : all("doctors")) {
                // Every doctor but the caller, optionally only those whose expertFlag equals the
                // one sent; tokens are stripped by doctorView.
                if (!s(d, "doctorId").equals(myId) && (flag == null || flag.equals(s(d, "expertFlag")))) {
                    l.add(doctorView(d, false));
                }
            }
            return list(l);
        });

        // ---- patients and signing
        on("/user/signed/show", r -> list(signed(r, 1)));
        on("/sign/user/apply/show", r -> list(signed(r, 0)));
        // The count of pending applications to the caller, sent as a bare number.
        on("/sign/apply/num/get", r -> info(new JsonPrimitive(signed(r, 0).size())));
        on("/sign/confirm", r -> {
            String uid = r.p("userId");
            for (JsonObject s : where("signs", "userId", uid)) {
                // Only a pending (status 0) application from this patient to the caller is
                // confirmed; the first such sign gets status 1 and a signTime, and the user's
                // signFlag becomes 1.
                if (meId(r).equals(s(s, "doctorId")) && num(s, "status") == 0) {
                    s.addProperty("status", 1);
                    s.addProperty("signTime", now());
                    user(uid).addProperty("signFlag", 1);
                    return res(OK, "签约成功");
                }
            }
            return err("E30001", "没有该用户的签约申请");
        });
        on("/user/info/get", r -> {
            JsonObject u = user(r.p("userId"));
            return u == null ? err("E30002", "用户不存在") : info(u);
        });
        on("/user/info/get/by/phone", r -> {
            JsonObject u = one("users", "phone", r.p("phone"));
            return u == null ? err("E30002", "用户不存在") : info(u);
        });
        on("/user/query/by/keyword", r -> {
            // name wins over keyword. An empty term matches every user, since every string
            // contains ""; missing names or phones are compared as the text null.
            String k = r.p("name", r.p("keyword", ""));
            return list(where("users", u -> String.valueOf(s(u, "name")).contains(k) || String.valueOf(s(u, "phone")).contains(k)));
        });
        on("/member/grade/show", r -> list(all("grades")));
        // A copy of the seeded array, so the reply shares nothing with st.
        on("/member/grade/experience/day/show", r -> listOf(arr("experienceDays").deepCopy()));
        on("/user/temporary/add", this::addPatient);

        // ---- records
        on("/health/indicators/show", r -> {
            Map<String, JsonObject> newest = new LinkedHashMap<>();
            // sets() is newest first, so putIfAbsent keeps the newest set of each type, and
            // LinkedHashMap keeps the types in that newest-first order.
            for (JsonObject set : sets(r.p("userId"), null)) {
                newest.putIfAbsent(s(set, "type"), set);
            }
            return list(new ArrayList<>(newest.values()));
        });
        on("/workspace/user/data/latest/show", r -> {
            String from = r.p("startTime"), to = r.p("endTime");
            // Bounds compare as strings against modifiedTime: a date-only endTime such as
            // "yyyy-MM-dd" sorts before every time on that day, so that day's sets are left out.
            // At most 50, newest first.
            return list(page(filter(sets(r.p("userId"), null), o -> (from == null || s(o, "modifiedTime").compareTo(from) >= 0)
                    && (to == null || s(o, "modifiedTime").compareTo(to) <= 0)), 50));
        });
        on("/record/set/show/by/paging", r -> {
            long start = r.n("startIndex", 0);
            // Cursor paging: startIndex is the lowest id already shown, and the next page holds
            // sets with smaller ids; 0 or absent starts from the newest. The filter is on id, the
            // order on happenTime then id.
            return list(page(filter(sets(r.p("userId"), r.p("type")), o -> start <= 0 || num(o, "id") < start), (int) r.n("count", PAGE)));
        });
        on("/record/set/show", r -> {
            List<JsonObject> l = sets(r.p("userId"), r.p("type"));
            // Oldest first; List.sort is stable, so sets with the same happenTime keep sets()'s
            // higher-id-first order.
            l.sort(by("happenTime"));
            return list(l);
        });
        on("/record/show", r -> {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> l = sets(r.p("userId"), null);
            l.sort(by("happenTime"));
            for (JsonObject set : l) {
                for (JsonElement e : set.getAsJsonArray("list")) {
                    // Without a code parameter nothing equals it and the list is empty.
                    if (e.getAsJsonObject().get("code").getAsString().equals(r.p("code"))) {
                        // Copies, so adding happenTime and setId leaves the stored records
                        // untouched.
                        JsonObject rec = e.getAsJsonObject().deepCopy();
                        rec.addProperty("happenTime", s(set, "happenTime"));
                        rec.addProperty("setId", s(set, "id"));
                        out.add(rec);
                    }
                }
            }
            return list(out);
        });
        on("/report/show/by/paging", r -> {
            // Without userId every patient's reports are listed; newest happenTime first.
            List<JsonObject> l = where("reports", o -> r.p("userId") == null || r.p("userId").equals(s(o, "userId")));
            l.sort(by("happenTime").reversed());
            return list(l);
        });
        on("/workspace/show", this::workspace);

        // ---- reminders, work plans
        on("/reminder/show", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : where("reminders", "doctorId", meId(r))) {
                // reminderView works on a copy and adds the occurrence counts and derived status.
                l.add(reminderView(o));
            }
            l.sort(by("createdTime").reversed());
            return list(l);
        });
        // New reminders start with status 0, stored as a number; the id, doctorId and createdTime
        // come from add().
        on("/reminder/add", r -> add("reminders", r, "status", 0));
        on("/reminder/update", r -> update("reminders", r));
        on("/workplan/show", r -> {
            List<JsonObject> l = where("workplans", "doctorId", meId(r));
            l.sort(by("createdTime").reversed());
            return list(l);
        });
        on("/workplan/add", r -> add("workplans", r));
        on("/workplan/update", r -> update("workplans", r));
        on("/workplan/delete", r -> delete("workplans", r));

        // ---- orders, consults, channels
        on("/order/show", r -> {
            long start = r.n("startIndex", 0);
            // Cursor paging over the caller's orders by numeric orderId, highest first; startIndex
            // is the lowest orderId already shown.
            List<JsonObject> l = where("orders", o -> meId(r).equals(s(o, "doctorId")) && (start <= 0 || num(o, "orderId") < start));
            l.sort(byNum("orderId").reversed());
            return list(page(l, PAGE));
        });
        on("/consult/info/get", r -> {
            // Looked up by id when given, else by discussionId; no session is read.
            JsonObject c = r.p("id") != null ? one("consults", "id", r.p("id")) : one("consults", "discussionId", r.p("discussionId"));
            return c == null ? err("E50001", "咨询不存在") : info(c);
        });
        on("/consult/info/get/by/discussion", r -> {
            JsonObject c = one("consults", "discussionId", r.p("discussionId"));
            return c == null ? err("E50001", "咨询不存在") : info(c);
        });
        on("/consult/pipe/show", r -> {
            long start = r.n("startIndex", 0);
            List<JsonObject> l = new ArrayList<>();
            // Channels whose discussion has the caller's IM id among its members; without
            // startIndex the whole list comes back, with it one page of count channels below that
            // consultId.
            for (JsonObject p : where("pipes", o -> members(s(o, "discussionId")).contains(myIm(r)) && (start <= 0 || num(o, "consultId") < start))) {
                l.add(pipeView(p));
            }
            l.sort(byNum("consultId").reversed());
            return list(r.p("startIndex") == null ? l : page(l, (int) r.n("count", PAGE)));
        });
        on("/consult/pipe/valid/get", r -> {
            JsonObject p = one("pipes", "discussionId", r.p("discussionId"));
            // pipeStatus: 1 while endTime is in the future, 0 once it has passed, 2 when there is
            // none.
            return p == null ? err("E50002", "通道不存在") : info(new JsonPrimitive(pipeStatus(p)));
        });
        on("/consult/pipe/update", r -> {
            JsonObject p = one("pipes", "discussionId", r.p("discussionId"));
            if (p == null) {
                return err("E50002", "通道不存在");
            }
            // Sets the end to three days from now whatever it was before, so an expired channel
            // reopens.
            p.addProperty("endTime", fmt(System.currentTimeMillis() + 3 * 86400000L));
            return ok();
        });
        on("/consult/pipe/get/by/consult", r -> {
            JsonObject p = one("pipes", "consultId", r.p("consultId"));
            return p == null ? err("E50002", "通道不存在") : info(pipeView(p));
        });
        on("/consult/reminder/update", r -> {
            JsonObject c = one("consults", "id", r.p("consultId"));
            if (c == null) {
                return err("E50001", "咨询不存在");
            }
            // timeInterval is saved on the consult even when no channel moves; with an endTime two
            // days ahead and timeInterval 3, the new end is five days ahead.
            long days = r.n("timeInterval", 0);
            c.addProperty("timeInterval", days);
            JsonObject p = one("pipes", "consultId", r.p("consultId"));
            // only an open channel (status 1) is extended: an expired or unopened one stays as it is
            if (p != null && days > 0 && pipeStatus(p) == 1) {
                p.addProperty("endTime", fmt(parse(s(p, "endTime")) + days * 86400000L));
            }
            return ok();
        });

        // ---- knowledge libraries
        on("/news/menu/show", r -> list(tree("newsMenus", r.p("pid", "0"))));
        on("/news/show", r -> {
            String menu = r.p("menuId");
            long start = r.n("startIndex", 0);
            // forward 0 pages to older items (id below startIndex), any other or no value to newer
            // ones (id above). A menuId matches items in that menu or in any of its direct
            // sub-menus; only the unfiltered list is cut to PAGE.
            boolean older = "0".equals(r.p("forward"));
            List<JsonObject> l = where("news", o -> (menu == null || menu.equals(s(o, "menuId")) || menu.equals(pidOf("newsMenus", s(o, "menuId"))))
                    && (start <= 0 || (older ? num(o, "id") < start : num(o, "id") > start)));
            l.sort(byNum("id").reversed());
            return list(menu == null ? page(l, PAGE) : l);
        });
        // The disease, drug and index libraries share one shape: a menu tree and items filtered by
        // menu or parent menu, registered by libs().
        libs("disease", "diseaseMenus", "diseases");
        libs("drug", "drugMenus", "drugs");
        libs("index", "indexMenus", "indexes");
        on("/guideline/menu/show", r -> list(tree("guidelineMenus", r.p("pid", "0"))));
        on("/guideline/disease/show", r -> list(where("guidelineCats", "menuId", r.p("menuId"))));
        on("/guideline/news/show", r -> list(where("guidelines", o -> (r.p("menuId") == null || r.p("menuId").equals(s(o, "menuId")))
                && (r.p("code") == null || r.p("code").equals(s(o, "code"))))));
        on("/assistant/search/show", r -> {
            // dataSource as the app's Constant.AssistantCode.dataSourceArray: 1 disease, 2 drug, 3 index, 4 guideline
            String src = r.p("dataSource", "");
            // Any other dataSource, including none, searches diseases.
            String coll = "2".equals(src) ? "drugs" : "3".equals(src) ? "indexes" : "4".equals(src) ? "guidelines" : "diseases";
            return list(search(coll, r));
        });
        on("/guideline/search/show", r -> list(search("guidelines", r)));
        on("/favorites/show", r -> {
            List<JsonObject> l = where("favorites", "doctorId", meId(r));
            l.sort(by("createTime").reversed());
            return list(l);
        });
        on("/favorites/add", r -> {
            if (r.p("url") == null) {
                return err("E60001", "收藏内容为空");
            }
            // Saving a url the caller already saved changes nothing and still answers success; the
            // reply is ok(), not the new entry.
            if (favorite(r, r.p("url")) == null) {
                add("favorites", r, "createTime", now());
            }
            return ok();
        });
        on("/favorites/delete", r -> {
            // By id when given, else the caller's favorite with that url; nothing found still
            // answers success.
            JsonObject f = r.p("id") != null ? one("favorites", "id", r.p("id")) : favorite(r, r.p("url"));
            if (f != null) {
                remove("favorites", f);
            }
            return ok();
        });
        on("/favorites/confirm", r -> {
            // Every call counts a read of url in st.reads, so the third call for a url answers
            // value 3; a missing url counts under the empty key.
            String url = r.p("url", "");
            JsonObject reads = obj(st, "reads");
            long n = num(reads, url) + 1;
            reads.addProperty(url, n);
            JsonObject o = new JsonObject();
            o.addProperty("existence", favorite(r, url) != null);
            o.addProperty("value", n);
            return info(o);
        });

        // ---- organizations
        on("/organization/menu/show", r -> list(tree("organizationMenus", "0")));
        on("/organization/area/show", r -> list(all("areas")));
        on("/organization/show", r -> {
            String m = r.p("menuId", "0");
            // menuId matches an organization's menu or its area, and defaults to "0".
            List<JsonObject> l = where("organizations", o -> m.equals(s(o, "menuId")) || m.equals(s(o, "areaId")));
            return list(l);
        });

        // ---- anti-aging plans
        on("/anti/aging/plan/show", r -> {
            List<JsonObject> l = new ArrayList<>();
            // The patient's plans from any doctor, without their node texts, newest createdTime
            // first.
            for (JsonObject p : where("antiAging", "userId", r.p("userId"))) {
                l.add(planView(p));
            }
            l.sort(by("createdTime").reversed());
            return list(l);
        });
        on("/anti/aging/plan/get", r -> {
            JsonObject p = plan(r, "id");
            // Unlike the list, this answers the stored plan with its nodes.
            return p == null ? err("E70001", "方案不存在") : info(p);
        });
        on("/anti/aging/plan/add", r -> {
            if (r.p("userId") == null) {
                return err("E00002", "参数错误");
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", newId());
            p.addProperty("userId", r.p("userId"));
            // Status is a string, the form step() compares.
            p.addProperty("status", "1");
            p.addProperty("createdTime", now());
            p.addProperty("doctorId", meId(r));
            arr("antiAging").add(p);
            return info(planView(p));
        });
        on("/anti/aging/plan/node/data/show", r -> {
            JsonObject p = plan(r, "planId");
            if (p == null) {
                return err("E70001", "方案不存在");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : all("antiAgingTree")) {
                JsonObject n = t.deepCopy();
                // A copy of each tree node with this plan's text for it, or "" when the plan has
                // no entry; an entry without summary gives null.
                JsonObject mine = planNode(p, s(t, "id"), false);
                n.addProperty("summary", mine == null ? "" : s(mine, "summary"));
                l.add(n);
            }
            return list(l);
        });
        // the section screens save {planId, menuId, summary}; the special service through its own path
        on("/anti/aging/plan/summary/update", this::planEdit);
        on("/anti/aging/plan/service/update", this::planEdit);
        // Each step moves a plan from one status to the next: advice 1 to 2, check 3 to 4, review
        // 4 to 5, agree 5 to 6, revoke 6 back to 1, execute 6 to 7.
        step("advice/submit", "1", "2");
        step("check/submit", "3", "4");
        step("review/pass", "4", "5");
        step("agree/submit", "5", "6");
        step("revoke/submit", "6", "1");
        step("execute/submit", "6", "7");

        // ---- health-care plan by category
        on("/anti/aging/plan/health/care/menu/get", r -> list(tree("healthCareMenus", "0")));
        on("/anti/aging/plan/health/care/info/get", r -> {
            List<JsonObject> l = where("healthCare", "userId", r.p("userId"));
            // The patient's first stored entry, or info null when there is none.
            return info(l.isEmpty() ? null : l.get(0));
        });
        // the category categoryId of the patient userId, with its sub-categories and entries
        on("/anti/aging/plan/health/care/node/data/show", r -> {
            String cat = r.p("categoryId");
            // catTree builds the whole category tree with this patient's entries, and flattening
            // finds the category at any depth, its subtree still attached in sublist; no
            // categoryId gives an empty list.
            return list(filter(flatten(catTree(r.p("userId"), "0")), o -> s(o, "id").equals(cat)));
        });
        // the entries of one category (each carries categoryId and content) replace the patient's old ones
        on("/anti/aging/plan/health/care/update", r -> {
            JsonArray items = r.body.has("list") && r.body.get("list").isJsonArray() ? r.body.getAsJsonArray("list") : new JsonArray();
            String u = r.p("userId");
            if (u == null) {
                return err("E00002", "参数错误: userId");
            }
            if (items.size() == 0) {
                return err("E70003", "保健方案内容不能为空");
            }
            // The category comes from the first entry only, and every entry is stored under it.
            String c = s(items.get(0).getAsJsonObject(), "categoryId");
            if (c == null) {
                return err("E00002", "参数错误: categoryId");
            }
            List<JsonObject> mine = where("healthCare", "userId", u);
            // planId of the patient's first entry, read before the old entries go, is given to new
            // entries that carry none.
            String planId = mine.isEmpty() ? null : s(mine.get(0), "planId");
            // mine is a separate list, so removing from the stored array does not disturb this
            // loop.
            for (JsonObject o : mine) {
                if (c.equals(s(o, "categoryId"))) {
                    remove("healthCare", o);
                }
            }
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject().deepCopy();
                // Each entry gets a fresh id, so resending the same entries does not reuse old
                // ids.
                it.addProperty("id", newId());
                it.addProperty("categoryId", c);
                it.addProperty("userId", u);
                if (s(it, "planId") == null && planId != null) {
                    it.addProperty("planId", planId);
                }
                arr("healthCare").add(it);
            }
            return ok();
        });

        // ---- IM
        on("/im/group/info/get", r -> {
            JsonObject g = groupInfo(r.p("groupId"));
            return g == null ? err("E40004", "群组不存在") : info(g);
        });
        on("/im/expert/group/info/get", r -> {
            // The first group whose kind is expert; none gives an empty object instead of an
            // error.
            JsonObject g = one("groups", "kind", "expert");
            return info(g == null ? new JsonObject() : groupInfo(s(g, "groupId")));
        });
        on("/im/group/show", r -> {
            List<JsonObject> l = new ArrayList<>();
            // groupInfo looks through groups, pipes and discussions alike.
            for (JsonObject g : where("groups", g -> members(s(g, "groupId")).contains(myIm(r)))) {
                l.add(groupInfo(s(g, "groupId")));
            }
            return list(l);
        });
        on("/im/history/show", this::history);

        // ---- the IM stand-in's server side (io.rong.imlib.RongIMClient in stubs/sdk): replies {"code":200,...}
        on("/rong/connect", r -> {
            // A current token gives its owner's IM id; a superseded one still connects and gives
            // the id saved in imReplaced; any other is 31004.
            JsonObject u = imOwner(r.p("token"));
            String replaced = imReplaced.get(r.p("token", ""));
            JsonObject o = rong(u == null && replaced == null ? 31004 : 200);
            if (u != null || replaced != null) {
                o.addProperty("userId", u != null ? s(obj(u, "imUserInfo"), "imUserId") : replaced);
            }
            return o;
        });
        on("/rong/message/pull", r -> {
            JsonObject u = imOwner(r.p("token"));
            if (u == null) {
                return rong(imReplaced.containsKey(r.p("token", "")) ? 31010 : 31004);
            }
            String me = s(obj(u, "imUserInfo"), "imUserId");
            // Messages after since that the caller sent or received; each item carries the stored
            // toUserId as targetId.
            long since = r.n("since", 0);
            JsonArray a = new JsonArray();
            for (JsonObject m : all("messages")) {
                if (num(m, "sentTime") > since && targetFor(m, me) != null) {
                    a.add(view(m, s(m, "toUserId")));
                }
            }
            JsonObject o = rong(200);
            o.add("list", a);
            return o;
        });
        on("/rong/message/send", r -> {
            JsonObject u = imOwner(r.p("token"));
            if (u == null) {
                return rong(imReplaced.containsKey(r.p("token", "")) ? 31010 : 31004);
            }
            // targetId and classname are required (1002 otherwise); targetType defaults to private
            // and is stored upper-case, content defaults to "{}", and sentTime is now in
            // milliseconds.
            if (r.p("targetId") == null || r.p("classname") == null) {
                return rong(1002);
            }
            JsonObject m = newMessage(s(obj(u, "imUserInfo"), "imUserId"), r.p("targetId"), r.p("targetType", "private").toUpperCase(),
                    r.p("classname"), r.p("content", "{}"), System.currentTimeMillis());
            arr("messages").add(m);
            JsonObject o = rong(200);
            o.addProperty("msgUID", s(m, "msgUID"));
            o.addProperty("sentTime", num(m, "sentTime"));
            return o;
        });
        on("/rong/message/recall", r -> {
            JsonObject m = one("messages", "msgUID", r.p("msgUID"));
            JsonObject u = imOwner(r.p("token"));
            // Only the sender can recall; a missing message gives 1002 and any unknown token
            // 31004, a superseded one included.
            if (m == null || u == null || !s(m, "fromUserId").equals(s(obj(u, "imUserInfo"), "imUserId"))) {
                return rong(u == null ? 31004 : 1002);
            }
            // The message becomes a recall notice in place, keeping its sentTime, so a pull only
            // returns the change to clients whose since is earlier.
            m.addProperty("classname", "RC:RcNtf");
            m.addProperty("content", "{}");
            return rong(200);
        });
        on("/rong/discussion/create", r -> {
            JsonObject u = imOwner(r.p("token"));
            if (u == null) {
                return rong(31004);
            }
            JsonObject d = new JsonObject();
            // Ids come from newId(), prefixed disc.
            d.addProperty("discussionId", "disc" + newId());
            d.addProperty("name", r.p("name", "讨论组"));
            // userIds must be a JSON array in the body; the creator's IM id is added when missing.
            JsonArray ids = r.body.has("userIds") ? r.body.getAsJsonArray("userIds").deepCopy() : new JsonArray();
            JsonPrimitive mine = new JsonPrimitive(s(obj(u, "imUserInfo"), "imUserId"));
            if (!ids.contains(mine)) {
                ids.add(mine);
            }
            d.add("members", ids);
            arr("discussions").add(d);
            JsonObject o = rong(200);
            o.addProperty("discussionId", s(d, "discussionId"));
            return o;
        });
    }

    // ------------------------------------------------------------------ handlers in more lines

    static JsonObject listOf(JsonArray a) {
        JsonObject o = ok();
        o.add("list", a);
        return o;
    }

    /**
     * Always a new list; the source is left alone.
     */
    static <T> List<T> filter(List<T> l, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : l) {
            if (p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * Unlike all(key), this never creates the field; a missing or non-array field gives an empty
     * list.
     */
    static List<JsonObject> all(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    JsonObject store(String key, Req r) {
        JsonObject o = r.body.deepCopy();
        // Query params overwrite body fields of the same name, then createdTime and doctorId
        // overwrite whatever the client sent.
        for (Map.Entry<String, String> e : r.q.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("createdTime", now());
        o.addProperty("doctorId", meId(r));
        arr(key).add(o);
        return ok();
    }

    JsonObject add(String key, Req r, Object... extra) {
        JsonObject o = r.body.deepCopy();
        o.addProperty("id", newId());
        o.addProperty("doctorId", meId(r));
        // A createdTime from the client is kept; id and doctorId are always the server's.
        if (!o.has("createdTime")) {
            o.addProperty("createdTime", now());
        }
        // extra holds name and value pairs, e.g. "status", 0, turned into JSON and overriding the
        // body.
        for (int i = 0; i < extra.length; i += 2) {
            o.add((String) extra[i], GSON.toJsonTree(extra[i + 1]));
        }
        arr(key).add(o);
        // The stored object itself goes back, so the reply shows the new id.
        return info(o);
    }

    JsonObject update(String key, Req r) {
        JsonObject o = one(key, "id", r.p("id"));
        // Only the caller's own record can change; other owners and unknown ids both give E00004.
        if (o == null || !meId(r).equals(s(o, "doctorId"))) {
            return err("E00004", "记录不存在");
        }
        // id, doctorId and createdTime are kept, and nulls in the body are skipped.
        merge(o, r.body, "id", "doctorId", "createdTime");
        return ok();
    }

    JsonObject delete(String key, Req r) {
        JsonObject o = one(key, "id", r.p("id"));
        if (o == null || !meId(r).equals(s(o, "doctorId"))) {
            return err("E00004", "记录不存在");
        }
        remove(key, o);
        return ok();
    }

    /**
     * The same IM name and portrait refresh prepare() does for each doctor at start.
     */
    void prepare1(JsonObject d) {
        JsonObject im = obj(d, "imUserInfo");
        im.addProperty("imUserName", s(d, "name"));
        im.addProperty("imPortrait", s(d, "portrait"));
    }

    /** Patients of this doctor whose sign status is 1 (signed) or 0 (applied). */
    List<JsonObject> signed(Req r, int status) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : where("signs", "doctorId", meId(r))) {
            JsonObject u = user(s(s, "userId"));
            // Signs whose user no longer exists are left out.
            if (num(s, "status") == status && u != null) {
                l.add(u);
            }
        }
        return l;
    }

    JsonObject addPatient(Req r) {
        String myId = meId(r);
        String phone = r.p("phone");
        if (phone == null) {
            return err("E00001", "请输入手机号");
        }
        JsonObject u = one("users", "phone", phone);
        // signFlag is one value per user, so a patient signed to any doctor is refused.
        if (u != null && num(u, "signFlag") == 1) {
            return err("E30003", "该手机号已是签约会员");
        }
        // A new patient gets a fresh id, IM id u<id>, status and gender 0, the phone as name
        // unless name is sent, and a portrait URL under base.
        if (u == null) {
            u = new JsonObject();
            String id = newId();
            u.addProperty("userId", id);
            u.addProperty("phone", phone);
            u.addProperty("name", r.p("name", phone));
            u.addProperty("status", 0);
            u.addProperty("gender", 0);
            u.addProperty("imUserId", "u" + id);
            u.addProperty("portrait", base + "/files/img/u" + id + ".png");
            arr("users").add(u);
        }
        // vipId picks a grade, copied into vipInfo; it lasts dayNum days, or 365 when dayNum is
        // missing or 0 or less, so dayNum 30 ends 30 times 86400000 ms after now.
        JsonObject grade = one("grades", "id", r.p("vipId"));
        if (grade != null) {
            JsonObject vip = grade.deepCopy();
            long days = r.n("dayNum", 0);
            vip.addProperty("startTime", now());
            vip.addProperty("endTime", fmt(System.currentTimeMillis() + (days > 0 ? days : 365) * 86400000L));
            u.add("vipInfo", vip);
        }
        u.addProperty("signFlag", 1);
        String uid = s(u, "userId");
        JsonObject sign = null;
        // The caller's sign for this user is reused when present; with several, the last one found
        // is the one updated.
        for (JsonObject s : where("signs", "userId", uid)) {
            if (myId.equals(s(s, "doctorId"))) {
                sign = s;
            }
        }
        if (sign == null) {
            sign = new JsonObject();
            sign.addProperty("doctorId", myId);
            sign.addProperty("userId", uid);
            arr("signs").add(sign);
        }
        sign.addProperty("status", 1);
        sign.addProperty("signTime", now());
        return info(u);
    }

    /** The record sets of a patient (of one type if given), newest first. */
    List<JsonObject> sets(String userId, String type) {
        // type matches ignoring case, and a null userId takes every patient.
        List<JsonObject> l = where("recordSets", o -> (userId == null || userId.equals(s(o, "userId"))) && (type == null || type.equalsIgnoreCase(s(o, "type"))));
        // happenTime descending; sets with the same happenTime come higher id first.
        l.sort(by("happenTime").thenComparing(byNum("id")).reversed());
        return l;
    }

    /** The feed: per signed patient, the newest record set; newer than... older than startTime for more. */
    JsonObject workspace(Req r) {
        String before = r.p("startTime");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject u : signed(r, 1)) {
            List<JsonObject> l = sets(s(u, "userId"), null);
            if (l.isEmpty()) {
                continue;
            }
            // The feed follows the last change, so this patient's sets are sorted again by
            // modifiedTime, newest first.
            l.sort(by("modifiedTime").reversed());
            JsonObject set = l.get(0);
            String day = s(set, "modifiedTime").substring(0, 10);
            JsonObject it = new JsonObject();
            it.addProperty("id", s(set, "id"));
            it.addProperty("type", "Report".equalsIgnoreCase(s(set, "type")) ? 2 : 1);
            it.addProperty("userId", s(u, "userId"));
            it.addProperty("userName", s(u, "name"));
            it.addProperty("title", s(set, "title"));
            it.addProperty("content", GSON.toJson(set));
            it.addProperty("contentType", "Report".equalsIgnoreCase(s(set, "type")) ? "ReportInfo" : "RecordSet");
            it.addProperty("modifiedTime", s(set, "modifiedTime"));
            // Sets changed on the same day as the newest: with changes at 09:00 and 15:30 that day
            // and one the day before, the 15:30 set is shown with unreadTotal 2.
            it.addProperty("unreadTotal", filter(l, o -> s(o, "modifiedTime").startsWith(day)).size());
            // startTime pages backwards: only items strictly older than it are kept.
            if (before == null || s(it, "modifiedTime").compareTo(before) < 0) {
                items.add(it);
            }
        }
        items.sort(by("modifiedTime").reversed());
        return list(page(items, PAGE));
    }

    JsonObject reminderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        // Unparsable times read as 0.
        long start = parse(s(o, "startTime")), end = parse(s(o, "endTime")), now = System.currentTimeMillis();
        int unit = (int) num(o, "unit");
        // hz below 1 counts as 1.
        int hz = Math.max(1, (int) num(o, "hz"));
        int total = 0, happened = 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        // Counts occurrences from start to end, at most 1000; an end before start still counts
        // start once. Daily (unit 4, hz 1) from 08:00 on day D to 08:00 on D+2 gives total 3, and
        // with now at noon on D+1, happened 2.
        while (c.getTimeInMillis() <= Math.max(end, start) && total < 1000) {
            total++;
            if (c.getTimeInMillis() <= now) {
                happened++;
            }
            // A unit outside 3 to 6 means one occurrence, at start; 3 steps by hours, 4 by days, 5
            // by weeks, 6 by months.
            if (unit < 3 || unit > 6) {
                break;
            }
            c.add(unit == 3 ? Calendar.HOUR_OF_DAY : unit == 4 ? Calendar.DAY_OF_MONTH : unit == 5 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, hz);
        }
        for (String k : new String[]{"startTime", "endTime"}) {
            String t = s(o, k);
            // A 16-character time gains ":00.0" and a 19-character one ".0", so "yyyy-MM-dd HH:mm"
            // becomes "yyyy-MM-dd HH:mm:00.0"; other lengths are left as they are.
            if (t != null && (t.length() == 16 || t.length() == 19)) {
                v.addProperty(k, t + (t.length() == 16 ? ":00.0" : ".0"));
            }
        }
        v.addProperty("totalNum", total);
        v.addProperty("happenedNum", happened);
        // finishedNum is capped at the number of occurrences already due.
        v.addProperty("finishedNum", Math.min(num(o, "finishedNum"), happened));
        v.addProperty("closedNum", num(o, "closedNum"));
        if (!o.has("status")) {
            v.addProperty("status", 0);
        }
        // A pending reminder reads as status 1 once every occurrence is due and endTime has
        // passed; the stored status stays as it was.
        if (num(o, "status") == 0 && happened >= total && end < now) {
            v.addProperty("status", 1);
        }
        JsonArray users = new JsonArray();
        // Each listed patient gets a name from users, or the userId when the user is gone.
        for (JsonObject ru : all(o, "userList")) {
            JsonObject u = user(s(ru, "userId"));
            JsonObject x = ru.deepCopy();
            x.addProperty("name", u == null ? s(ru, "userId") : s(u, "name"));
            users.add(x);
        }
        v.add("userList", users);
        return v;
    }

    int pipeStatus(JsonObject p) {
        String end = s(p, "endTime");
        // An unparsable endTime parses to 0 and so reads as expired (0).
        return end == null || end.isEmpty() ? 2 : parse(end) > System.currentTimeMillis() ? 1 : 0;
    }

    JsonObject pipeView(JsonObject p) {
        // A copy carrying the computed status and the members' IM profiles in place of the raw
        // member ids; ids found neither as doctor nor as patient are left out.
        JsonObject v = p.deepCopy();
        v.addProperty("status", pipeStatus(p));
        JsonArray l = new JsonArray();
        for (String id : members(s(p, "discussionId"))) {
            JsonObject u = imUser(id);
            if (u != null) {
                l.add(u);
            }
        }
        v.add("imUserList", l);
        v.remove("members");
        return v;
    }

    /** Menus of a flat list {id,pid,name} as a tree under pid. */
    List<JsonObject> tree(String key, String pid) {
        // pid is compared as a string; every menu gets a sublist of its children, empty for a
        // leaf.
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : where(key, "pid", pid)) {
            JsonObject v = m.deepCopy();
            JsonArray sub = new JsonArray();
            for (JsonObject c : tree(key, s(m, "id"))) {
                sub.add(c);
            }
            v.add("sublist", sub);
            l.add(v);
        }
        return l;
    }

    String pidOf(String key, String id) {
        // The parent id of a menu, or null when the menu is unknown.
        JsonObject m = one(key, "id", id);
        return m == null ? null : s(m, "pid");
    }

    private void libs(String name, String menus, String items) {
        on("/" + name + "/menu/show", r -> list(tree(menus, r.p("pid", "0"))));
        on("/" + name + "/news/show", r -> list(where(items, o -> r.p("menuId") == null || r.p("menuId").equals(s(o, "menuId"))
                || r.p("menuId").equals(pidOf(menus, s(o, "menuId"))))));
    }

    List<JsonObject> search(String coll, Req r) {
        // The keyword matches name or title as a substring, or code exactly ignoring case; an
        // empty keyword matches all. menuId filters every collection, code only guidelines.
        String k = r.p("keyword", "");
        return where(coll, o -> (String.valueOf(s(o, "name")).contains(k) || String.valueOf(s(o, "title")).contains(k)
                || String.valueOf(s(o, "code")).equalsIgnoreCase(k))
                && (r.p("menuId") == null || r.p("menuId").equals(s(o, "menuId")))
                && (r.p("code") == null || !coll.equals("guidelines") || r.p("code").equals(s(o, "code"))));
    }

    JsonObject favorite(Req r, String url) {
        // The caller's favorite with that url, or null; other doctors' entries for the same url
        // are passed over.
        for (JsonObject f : where("favorites", "url", url)) {
            if (meId(r).equals(s(f, "doctorId"))) {
                return f;
            }
        }
        return null;
    }

    /** The plan whose id is the param name (the workflow steps and get send id, the node paths planId). */
    JsonObject plan(Req r, String name) {
        return one("antiAging", "id", r.p(name));
    }

    JsonObject planView(JsonObject p) {
        JsonObject v = p.deepCopy();
        v.remove("nodes");
        return v;
    }

    /** {planId, menuId, summary}: the text of the plan's node menuId (of the plan itself without menuId). */
    JsonObject planEdit(Req r) {
        JsonObject p = plan(r, "planId");
        if (p == null) {
            return err("E70001", "方案不存在");
        }
        // With menuId the plan's entry for that node is made when missing; without it the summary
        // goes on the plan itself. A missing summary is saved as "".
        if (r.p("menuId") != null) {
            planNode(p, r.p("menuId"), true).addProperty("summary", r.p("summary", ""));
        } else {
            p.addProperty("summary", r.p("summary", ""));
        }
        p.addProperty("modifiedTime", now());
        return ok();
    }

    /** The plan's entry for a node of the anti-aging tree (made when create). */
    JsonObject planNode(JsonObject plan, String id, boolean create) {
        // Entries live in the plan's nodes array; a new one takes its name from the tree node, or
        // the id when the tree has no such node.
        for (JsonObject n : all(plan, "nodes")) {
            if (id.equals(s(n, "id"))) {
                return n;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        JsonObject t = one("antiAgingTree", "id", id);
        n.addProperty("name", t == null ? id : s(t, "name"));
        if (!plan.has("nodes")) {
            plan.add("nodes", new JsonArray());
        }
        plan.getAsJsonArray("nodes").add(n);
        return n;
    }

    /** A workflow button: the plan must be in state from; it goes to state to. */
    private void step(String action, String from, String to) {
        on("/anti/aging/plan/" + action, r -> {
            JsonObject p = plan(r, "id");
            if (p == null) {
                return err("E70001", "方案不存在");
            }
            // s() turns a stored number 1 into "1", so plans whose status is a number still match;
            // a mismatch changes nothing.
            if (!from.equals(s(p, "status"))) {
                return err("E70002", "方案状态已变化,请刷新");
            }
            p.addProperty("status", to);
            p.addProperty("modifiedTime", now());
            return ok();
        });
    }

    /** Health-care categories as BaseCategory trees, each with its infoList for the patient (all patients if null). */
    List<JsonObject> catTree(String userId, String pid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : where("healthCareMenus", "pid", pid)) {
            JsonObject v = m.deepCopy();
            JsonArray sub = new JsonArray();
            for (JsonObject c : catTree(userId, s(m, "id"))) {
                sub.add(c);
            }
            v.add("sublist", sub);
            JsonArray infos = new JsonArray();
            // An entry belongs to a category through categoryId.
            for (JsonObject i : where("healthCare", i -> s(m, "id").equals(s(i, "categoryId")) && (userId == null || userId.equals(s(i, "userId"))))) {
                infos.add(i);
            }
            v.add("infoList", infos);
            l.add(v);
        }
        return l;
    }

    /**
     * Pre-order: each node comes before its descendants, and every node is the same object, still
     * holding its sublist.
     */
    static List<JsonObject> flatten(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) {
            out.add(o);
            out.addAll(flatten(all(o, "sublist")));
        }
        return out;
    }

    /**
     * /health/archives/<key> for the patient userId: the seed's archives.<userId>.<key> (an object → info,
     * an array → list); abnormal/history/show = the record sets with an abnormal value; the by/menu paths
     * filter the seed's record/show/by/menu record sets by menuId; emr/details/get falls back to the user's data.
     */
    JsonObject archives(Req r) {
        String key = r.path.substring("/health/archives/".length());
        String uid = r.p("userId");
        if (uid == null) {
            return err("E00002", "参数错误: userId");
        }
        // obj() creates archives and archives.<userId> on first use, reads included, so an unknown
        // patient simply has no data.
        JsonObject mine = obj(obj(st, "archives"), uid);
        // An update appends the body, the query params and createdTime to an array stored under
        // the full key, /update included.
        if (key.endsWith("/update")) {
            JsonObject o = r.body.deepCopy();
            for (Map.Entry<String, String> e : r.q.entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            o.addProperty("createdTime", now());
            if (!mine.has(key)) {
                mine.add(key, new JsonArray());
            }
            mine.getAsJsonArray(key).add(o);
            return ok();
        }
        if (key.equals("abnormal/history/show")) {
            return list(filter(sets(uid, null), set -> {
                for (JsonObject rec : all(set, "list")) {
                    // This local st is the record's status, not the store; a set counts when any
                    // record has a status that is present and not "0".
                    String st = s(rec, "status");
                    if (st != null && !st.isEmpty() && !"0".equals(st)) {
                        return true;
                    }
                }
                return false;
            }));
        }
        String menu = r.p("menuId");
        if (key.endsWith("/by/menu")) {
            // Every by/menu path reads the one seeded array record/show/by/menu; no menuId keeps
            // all, and the newest happenTime comes first.
            List<JsonObject> l = filter(all(mine, "record/show/by/menu"), o -> menu == null || menu.equals(s(o, "menuId")));
            l.sort(by("happenTime").reversed());
            if (key.startsWith("image")) {
                // For image paths, only sets whose JSON mentions imageUrl, and only the newest one
                // is answered.
                l = filter(l, o -> o.toString().contains("imageUrl"));
                return info(l.isEmpty() ? null : l.get(0));
            }
            return list(l);
        }
        JsonElement v = mine.get(key);
        // With no stored emr/details/get, an existing patient's name, gender (1 男, 2 女, else
        // empty), birthday, phone and profession are sent instead.
        if (v == null && key.equals("emr/details/get") && user(uid) != null) {
            JsonObject u = user(uid), o = new JsonObject();
            o.addProperty("姓名", s(u, "name"));
            o.addProperty("性别", num(u, "gender") == 1 ? "男" : num(u, "gender") == 2 ? "女" : "");
            o.addProperty("出生日期", s(u, "birthday"));
            o.addProperty("手机号", s(u, "phone"));
            o.addProperty("职业", s(u, "professionStr"));
            v = o;
        }
        if (v == null) {
            // Nothing stored: paths ending /show answer an empty list, except summa/show, and all
            // others info null.
            return key.endsWith("/show") && !key.equals("summa/show") ? list(new ArrayList<>()) : info((JsonElement) null);
        }
        // Arrays are copied before sending; objects go out as stored.
        return v.isJsonArray() ? listOf(v.getAsJsonArray().deepCopy()) : info(v);
    }

    // ------------------------------------------------------------------ IM

    JsonObject newMessage(String from, String to, String type, String classname, String content, long time) {
        JsonObject m = new JsonObject();
        // msgSeq counts messages apart from seq, and a missing msgSeq starts at 1.
        long seq = num(st, "msgSeq") + 1;
        st.addProperty("msgSeq", seq);
        m.addProperty("seq", seq);
        // Send time in hex plus msgSeq: time 255 ms with seq 7 gives Mff-7.
        m.addProperty("msgUID", "M" + Long.toHexString(time) + "-" + seq);
        m.addProperty("classname", classname);
        m.addProperty("fromUserId", from);
        m.addProperty("toUserId", to);
        m.addProperty("conversationType", type);
        m.addProperty("content", content);
        m.addProperty("sentTime", time);
        m.addProperty("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time)));
        return m;
    }

    static JsonObject rong(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    /** The doctor whose IM token this is (the part before '@' is enough). */
    JsonObject imOwner(String token) {
        if (token == null) {
            return null;
        }
        // Only the part before the last '@' needs to match, so a token issued as X@A is still
        // found when sent as X@B or as X; only the doctor's current imToken is compared, so
        // superseded tokens give null.
        String t = token.contains("@") ? token.substring(0, token.lastIndexOf('@')) : token;
        for (JsonObject d : all("doctors")) {
            String mine = s(obj(d, "imUserInfo"), "imToken");
            if (mine != null && (mine.equals(token) || mine.startsWith(t + "@") || mine.equals(t))) {
                return d;
            }
        }
        return null;
    }

    /** The message as seen in the conversation with target (targetId echoes it). */
    static JsonObject view(JsonObject m, String target) {
        JsonObject v = m.deepCopy();
        v.addProperty("targetId", target);
        // Lower case, so a stored PRIVATE goes out as private.
        v.addProperty("targetType", s(m, "conversationType").toLowerCase());
        return v;
    }

    /** The conversation target of a message from the view of IM user me, or null when it is not me's. */
    String targetFor(JsonObject m, String me) {
        String from = s(m, "fromUserId"), to = s(m, "toUserId");
        if ("PRIVATE".equals(s(m, "conversationType"))) {
            // In a private chat the target is the other party: from u1 to d1, seen by d1, the
            // target is u1; otherwise the group id, when me sent the message or is a member.
            return me.equals(to) ? from : me.equals(from) ? to : null;
        }
        return me.equals(from) || members(to).contains(me) ? to : null;
    }

    List<String> members(String groupId) {
        List<String> l = new ArrayList<>();
        // Members of every group, pipe or discussion whose groupId or discussionId equals the id
        // are gathered from all three; a null id gives none.
        for (String key : new String[]{"groups", "pipes", "discussions"}) {
            for (JsonObject g : all(key)) {
                if (groupId != null && (groupId.equals(s(g, "groupId")) || groupId.equals(s(g, "discussionId")))) {
                    for (JsonElement e : g.getAsJsonArray("members")) {
                        l.add(e.getAsString());
                    }
                }
            }
        }
        return l;
    }

    JsonObject groupInfo(String id) {
        // The first match, looking in groups, then pipes, then discussions; the requested id is
        // echoed as groupId.
        for (String key : new String[]{"groups", "pipes", "discussions"}) {
            for (JsonObject g : all(key)) {
                if (id != null && (id.equals(s(g, "groupId")) || id.equals(s(g, "discussionId")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("groupId", id);
                    o.addProperty("name", s(g, "name"));
                    o.addProperty("portrait", s(g, "portrait"));
                    return o;
                }
            }
        }
        return null;
    }

    /** IMUserInfo of a doctor or patient (no token). */
    JsonObject imUser(String imUserId) {
        // Doctors are searched first and their profile copied without the token; patients'
        // profiles are built from name and portrait.
        for (JsonObject d : all("doctors")) {
            if (s(obj(d, "imUserInfo"), "imUserId").equals(imUserId)) {
                JsonObject u = obj(d, "imUserInfo").deepCopy();
                u.remove("imToken");
                return u;
            }
        }
        JsonObject p = one("users", "imUserId", imUserId);
        if (p == null) {
            return null;
        }
        JsonObject u = new JsonObject();
        u.addProperty("imUserId", imUserId);
        u.addProperty("imUserName", s(p, "name"));
        u.addProperty("imPortrait", s(p, "portrait"));
        return u;
    }

    /**
     * /im/history/show: imUserId = the other side (user, group or discussion); forward 0 = the newest page older than
     * startTime, newest first (the app reverses it); 1 = the next page newer than startTime, oldest first.
     */
    JsonObject history(Req r) {
        String target = r.p("imUserId", r.p("targetId"));
        if (target == null) {
            return err("E00002", "参数错误: imUserId");
        }
        String me = myIm(r);
        // Messages of this conversation as seen by the caller.
        List<JsonObject> l = filter(all("messages"), m -> target.equals(targetFor(m, me)));
        String t = r.p("startTime");
        boolean newer = "1".equals(r.p("forward"));
        if (t != null) {
            long at = parse(t);
            l = filter(l, m -> newer ? num(m, "sentTime") > at : num(m, "sentTime") < at);
        }
        int n = (int) r.n("count", PAGE);
        // Newer pages are not sorted: they keep stored order, seeded messages by time then sent
        // ones appended, so page() takes the first count messages after startTime.
        if (!newer) {
            l.sort(byNum("sentTime").reversed());
        }
        l = page(l, n);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : l) {
            out.add(view(m, target));
        }
        return list(out);
    }

    // ------------------------------------------------------------------ static files

    /** {content type, bytes} for generated files: /files/img/*.png, *.pdf, *.html, the release's package; null if none. */
    Object[] staticFile(String path) {
        // The file name is the last path segment.
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject release = obj(st, "appVersion");
        // The release package is matched on the full URL base plus path, against updateUrl.
        if ((base + path).equals(s(release, "updateUrl"))) {
            return new Object[]{"application/vnd.android.package-archive", Gen.apk(s(release, "versionName"))};
        }
        // .jpg paths are served as image/png too.
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            return new Object[]{"image/png", Gen.png(name)};
        }
        if (path.endsWith(".pdf")) {
            String title = name;
            for (JsonObject g : all("guidelines")) {
                // A guideline whose url ends with this path puts its code before the name in the
                // title.
                if (String.valueOf(s(g, "url")).endsWith(path)) {
                    title = s(g, "code") + " " + name;
                }
            }
            return new Object[]{"application/pdf", Gen.pdf(title)};
        }
        if (path.endsWith(".html")) {
            String title = name.replace(".html", ""), text = "";
            // Later sources override earlier ones: a pages entry, then a news article, then a
            // library item.
            JsonObject page = obj(st, "pages").has(path) ? obj(obj(st, "pages"), path) : null;
            if (page != null) {
                title = s(page, "title");
                text = s(page, "body");
            }
            for (JsonObject n : all("news")) {
                if (String.valueOf(s(n, "articleUrl")).endsWith(path)) {
                    title = s(n, "title");
                    text = s(n, "description");
                }
            }
            for (String coll : new String[]{"diseases", "drugs", "indexes"}) {
                for (JsonObject n : all(coll)) {
                    // Library items are found by code with / turned into -, so code A/1 serves
                    // A-1.html.
                    if (name.equals(String.valueOf(s(n, "code")).replace("/", "-") + ".html")) {
                        title = s(n, "name");
                        text = s(n, "descr");
                    }
                }
            }
            // A one-heading page: the title as heading and the text as one paragraph, empty when
            // there is no text.
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>" + (text == null ? "" : text) + "</p></body></html>";
            return new Object[]{"text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
        }
        return null;
    }
}
