package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend (not part of the app; compiled with the tests and the app's
 * start): a small HTTP server on 127.0.0.1, on a free port, that answers every API path
 * com.app.api.ApiClient uses. A request is a POST of a JSON object; the user it acts for is the
 * one whose sessionId the "sessionId" header names. An answer is a JSON object; an error answers
 * HTTP 400 with {"errorNo":N,"msg":"..."}: -77 register from a device that must verify by phone,
 * -2 register from a device that a user already registered from,
 * -1 a path that needs a user without a known session, 404 an unknown path.
 *
 * Its state is the data file backend-data.json (beside this class on the classpath), read afresh
 * by each start() and changed by the requests; data() is that live state. Its keys:
 * - users: id, nickName, age, height, image {thumbnailUrl}, gender (0 man, 1 woman), red and
 *   yellow (rose counts), sessionId (a test may act as that user with it), deviceId (registered from)
 * - newUser: the fields a registered user starts with (ids and session are added)
 * - register: the switches copied into every register answer (isQaSwitch, regSucTitle,
 *   listRegPkLabel, searchLabelList, isShowLBS, ...), and regRedPacket, the red packet offered
 *   (userId, name, content, avatarUrl)
 * - phoneVerifyDeviceIds: devices whose register answers -77
 * - protocolType: init-app's answer; registerQA: register-QA's answer
 * - config: config-info's answer (ugcCfg, pushCfg, payMaleCfg, sayHelloCfg, payUrlCfg, otherCfg,
 *   videoPluginUrl, videoPluginVer); videoPluginUrl and the red packet's avatarUrl are paths,
 *   answered as URLs on this server
 * - privilege: the privilege theme answer (listRule, planType, isFreePay, webUrl, type, className,
 *   listMsg); isCrownVip is added for the session's user (setCrownVip)
 * - loop: the fields of every loop answer (title, text, type, unread counts...)
 * - msgBoxes, tweets: id (rising numbers), time/createTime, content, userId (one of users); answered
 *   after the request's cursor, each with its user as userBase
 * - payMaleRecords: the record-pay-male requests received
 * Users also get sayHello (set-say-hello) and msgHelper (obtain-msg-helper, granted once).
 * Billing (no-password pay, Alipay agency, is-pay) answers unpaid unless a test called setPaid.
 */
public class BackendServer {
    private final JsonObject data;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, JsonObject> bodies = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final Set<String> crownVip = ConcurrentHashMap.newKeySet();
    private int nextUserId = 3001;

    private BackendServer() throws IOException {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("backend-data.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live state (see the class comment); tests may change it. */
    public JsonObject data() {
        return data;
    }

    /** The API paths received, in order. */
    public List<String> requests() {
        return requests;
    }

    /** The last JSON body posted to the path, or null. */
    public JsonObject lastBody(String path) {
        return bodies.get(path);
    }

    public void setPaid(String userId, boolean on) {
        mark(paid, userId, on);
    }

    public void setCrownVip(String userId, boolean on) {
        mark(crownVip, userId, on);
    }

    private static void mark(Set<String> set, String userId, boolean on) {
        if (on) {
            set.add(userId);
        } else {
            set.remove(userId);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8));
        JsonObject req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        bodies.put(path, req);
        requests.add(path);
        String sessionId = exchange.getRequestHeaders().getFirst("sessionId");
        JsonObject out = answer(path, req, sessionId == null ? null : find("sessionId", sessionId));
        byte[] bytes = out.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(out.has("errorNo") ? 400 : 200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject answer(String path, JsonObject req, JsonObject me) {
        boolean paidMe = me != null && paid.contains(str(me, "id"));
        switch (path) {
            case "/sys/initApp":
                return obj("protocolType", data.get("protocolType"));
            case "/setting/getConfigInfo":
                return onServer(data.getAsJsonObject("config"), "videoPluginUrl");
            case "/recommend/getRegisterQA":
                return data.getAsJsonObject("registerQA");
            case "/user/register":
                return register(req);
            case "/msg/getLoopMsg":
                return loop(req);
            case "/tweet/getTweetList":
                return tweets(req);
            case "/privilege/getPrivilegeThemeInfo":
                JsonObject privilege = data.getAsJsonObject("privilege").deepCopy();
                privilege.addProperty("isCrownVip", me != null && crownVip.contains(str(me, "id")) ? 1 : 0);
                return privilege;
            case "/pay/recordPayMale":
                data.getAsJsonArray("payMaleRecords").add(req);
                return result(1, null);
            case "/redPacket/sendRedPacketAndWriteCard":
                return find("id", str(req, "userId")) != null ? result(1, "红包已发送") : result(0, "该用户不存在");
            case "/pay/isPay":
                return obj("isPay", num(paid.contains(str(req, "userId")) ? 1 : 0));
            case "/pay/goNoPasswordPayApp":
                JsonObject status = new JsonObject();
                status.addProperty("flag", paidMe ? "1" : "0");
                status.addProperty("msg", paidMe ? "支付成功" : "您尚未开通免密支付，请先开通");
                return obj("noPasswordStatus", status);
            case "/pay/aliPayAgencyApp":
                JsonObject agency = obj("flag", num(paidMe ? 2 : 0));
                agency.addProperty("msg", paidMe ? "alipays://platformapi/startapp?appId=20000067" : "支付宝免密支付未签约");
                return agency;
            default:
        }
        if (me == null) {
            return error(-1, "请先登录");
        }
        switch (path) {
            case "/setting/setSayHello":
                me.add("sayHello", req.get("content"));
                return result(1, "设置成功");
            case "/setting/obtainMsgHelper":
                if (me.has("msgHelper")) {
                    return result(0, "您已经领取过收信宝");
                }
                me.addProperty("msgHelper", 1);
                return result(1, "收信宝领取成功");
            case "/onlineDating/withdrawDeposit":
                int red = req.get("red").getAsInt();
                int yellow = req.get("yellow").getAsInt();
                if (red > me.get("red").getAsInt() || yellow > me.get("yellow").getAsInt()) {
                    return result(0, "玫瑰数量不足");
                }
                me.addProperty("red", me.get("red").getAsInt() - red);
                me.addProperty("yellow", me.get("yellow").getAsInt() - yellow);
                return result(1, "提现成功");
            default:
                return error(404, "未知接口 " + path);
        }
    }

    /** A new user; answers the users of the other gender, or -77 for a device that must verify. */
    private JsonObject register(JsonObject req) {
        if (data.getAsJsonArray("phoneVerifyDeviceIds").contains(req.get("deviceId"))) {
            return error(-77, "为了您的账号安全，请先进行手机验证");
        }
        String deviceId = str(req, "deviceId");
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (!deviceId.isEmpty() && deviceId.equals(str(e.getAsJsonObject(), "deviceId"))) {
                return error(-2, "该设备已注册过账号，请直接登录");
            }
        }
        int gender = req.get("gender").getAsInt();
        JsonArray others = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("gender").getAsInt() != gender) {
                others.add(userBase(e.getAsJsonObject()));
            }
        }
        String id = String.valueOf(nextUserId++);
        JsonObject user = data.getAsJsonObject("newUser").deepCopy();
        user.addProperty("id", id);
        user.addProperty("account", "yy" + id);
        user.addProperty("password", String.valueOf(100000 + new Random().nextInt(900000)));
        user.addProperty("sessionId", UUID.randomUUID().toString());
        user.addProperty("gender", gender);
        user.add("age", req.get("age"));
        user.addProperty("deviceId", deviceId);
        data.getAsJsonArray("users").add(user);
        JsonObject out = data.getAsJsonObject("register").deepCopy();
        if (out.has("regRedPacket")) {
            out.add("regRedPacket", onServer(out.getAsJsonObject("regRedPacket"), "avatarUrl"));
        }
        out.add("sessionId", user.get("sessionId"));
        out.add("user", user.deepCopy());
        out.add("listUser", others);
        out.add("listRegUser", others.deepCopy());
        return out;
    }

    /** The message boxes after the request's lastMsgBoxId, with the new cursor when any came. */
    private JsonObject loop(JsonObject req) {
        JsonObject out = data.getAsJsonObject("loop").deepCopy();
        JsonArray boxes = after(data.getAsJsonArray("msgBoxes"), str(req, "lastMsgBoxId"), 0);
        out.add("listMsgBox", boxes);
        if (boxes.size() > 0) {
            JsonObject last = boxes.get(boxes.size() - 1).getAsJsonObject();
            out.add("lastMsgBoxId", last.get("id"));
            out.add("lastTime", last.get("time"));
        }
        return out;
    }

    /** At most pageSize tweets after the request's lastTweetId, with the new cursor. */
    private JsonObject tweets(JsonObject req) {
        String cursor = str(req, "lastTweetId");
        JsonArray list = after(data.getAsJsonArray("tweets"), cursor, req.has("pageSize") ? req.get("pageSize").getAsInt() : 0);
        JsonObject out = obj("tweetList", list);
        out.addProperty("lastTweetId", list.size() > 0 ? str(list.get(list.size() - 1).getAsJsonObject(), "id") : cursor);
        return out;
    }

    /** Copies of the items with an id above the cursor (at most limit when limit > 0), each with its userBase. */
    private JsonArray after(JsonArray items, String cursor, int limit) {
        long from = cursor.isEmpty() ? 0 : Long.parseLong(cursor);
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (item.get("id").getAsLong() > from && (limit <= 0 || out.size() < limit)) {
                item.add("userBase", userBase(find("id", str(item, "userId"))));
                out.add(item);
            }
        }
        return out;
    }

    /** A copy of o whose key, a path, is made a URL on this server. */
    private JsonObject onServer(JsonObject o, String key) {
        JsonObject copy = o.deepCopy();
        copy.addProperty(key, baseUrl() + str(o, key));
        return copy;
    }

    /** What other users see of a user. */
    private static JsonObject userBase(JsonObject user) {
        JsonObject base = new JsonObject();
        for (String key : new String[] {"id", "nickName", "age", "height", "image"}) {
            if (user.has(key)) {
                base.add(key, user.get(key));
            }
        }
        return base;
    }

    private JsonObject find(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonElement num(int n) {
        return new JsonPrimitive(n);
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject result(int isSucceed, String msg) {
        JsonObject o = obj("isSucceed", num(isSucceed));
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject error(int errorNo, String msg) {
        JsonObject o = obj("errorNo", num(errorNo));
        o.addProperty("msg", msg);
        return o;
    }
}
