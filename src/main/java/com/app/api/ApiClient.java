package com.app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.YYApplication;
import com.app.config.AppConfig;
import com.app.model.OnlineGirlCfg;
import com.app.model.request.AliPayAgencyRequest;
import com.app.model.request.GetLoopMsgRequest;
import com.app.model.request.GetRegisterQARequest;
import com.app.model.request.GetTweetListRequest;
import com.app.model.request.GoNoPasswordPayRequest;
import com.app.model.request.IsPayRequest;
import com.app.model.request.RecordPayMaleRequest;
import com.app.model.request.RegisterRequest;
import com.app.model.request.SendRedPacketAndWriteCardRequest;
import com.app.model.request.SetSayHelloRequest;
import com.app.model.request.WithdrawDepositRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.InitAppResponse;
import com.app.model.response.RegisterResponse;
import com.app.model.response.SendIsSucceedResponse;
import com.app.util.settings.SettingsManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.yy.AppSession;
import com.yy.util.http.ApiCallback;
import com.yy.util.text.StringUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the backend. Each request is a Volley POST of the request object as JSON (Gson) to
 * AppConfig.baseUrl + its API path, with the "sessionId" header once the session has one. The
 * answer is parsed into the class the caller names and handed to onSuccess(path, answer) on the
 * main thread. An error answer (a non-2xx status with {"errorNo":-77,"msg":"..."}) reaches
 * onFailure with that number and message; without such a body, with the HTTP status (0 when no
 * answer came). The API path is the apiName the callbacks get.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    private static final Gson GSON = new Gson();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** API paths of the requests sent with sendRequest/sendBackgroundRequest, by request class. */
    private static final Map<Class<?>, String> PATHS = new HashMap<Class<?>, String>();

    static {
        // sendRequest finds the path by the request's exact runtime class. A class not listed
        // here, or a subclass, gives a null path, so the URL ends in "null".
        PATHS.put(GetLoopMsgRequest.class, "/msg/getLoopMsg");
        PATHS.put(GetTweetListRequest.class, "/tweet/getTweetList");
        PATHS.put(RecordPayMaleRequest.class, "/pay/recordPayMale");
        PATHS.put(IsPayRequest.class, "/pay/isPay");
        PATHS.put(SendRedPacketAndWriteCardRequest.class, "/redPacket/sendRedPacketAndWriteCard");
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void sendRequest(Object request, Class<?> cls, ApiCallback cb) {
        // request must not be null, because its class picks the path.
        send(PATHS.get(request.getClass()), request, cls, cb, true);
    }

    /** Like sendRequest, without onResponeStart. */
    public void sendBackgroundRequest(Object request, Class<?> cls, ApiCallback cb) {
        send(PATHS.get(request.getClass()), request, cls, cb, false);
    }

    /** Cancels the callback's pending requests on that path; the callback hears nothing of them. */
    public void cancelRequest(final ApiCallback cb, final String apiName) {
        // Volley delivers nothing for cancelled requests, so cb hears neither onSuccess nor
        // onFailure for them.
        YYApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Tags are compared by identity with cb. The suffix match means "/pay/isPay" would
                // also cancel a path such as "/x/pay/isPay".
                return request.getTag() == cb && request.getUrl().endsWith(apiName);
            }
        });
    }

    /** On success the session id and the user's id are kept before cb hears of it. */
    public void register(RegisterRequest request, Class<?> cls, ApiCallback cb) {
        send("/user/register", request, cls, cb, true);
    }

    public void getRegisterQA(GetRegisterQARequest request, Class<?> cls, ApiCallback cb) {
        send("/recommend/getRegisterQA", request, cls, cb, true);
    }

    /**
     * Loads the configuration into YYApplication (and OnlineGirlCfg, and the video plugin's URL and
     * version into SettingsManager); nobody is called back.
     */
    public void getConfigInfo(Class<?> cls) {
        send("/setting/getConfigInfo", null, cls, null, false);
    }

    /** On success the protocol type is kept in YYApplication. */
    public void initApp(Class<?> cls, ApiCallback cb) {
        send("/sys/initApp", null, cls, cb, true);
    }

    public void getPrivilegeThemeInfo(Class<?> cls, ApiCallback cb) {
        send("/privilege/getPrivilegeThemeInfo", null, cls, cb, true);
    }

    /** The answer is a SendIsSucceedResponse. */
    public void recordPayMale(RecordPayMaleRequest request, ApiCallback cb) {
        // Uses the path from PATHS, since RecordPayMaleRequest is listed there.
        sendRequest(request, SendIsSucceedResponse.class, cb);
    }

    public void obtainMsgHelper(Class<?> cls, ApiCallback cb) {
        send("/setting/obtainMsgHelper", null, cls, cb, true);
    }

    public void setSayHello(SetSayHelloRequest request, Class<?> cls, ApiCallback cb) {
        send("/setting/setSayHello", request, cls, cb, true);
    }

    public void goNoPasswordPay(GoNoPasswordPayRequest request, Class<?> cls, ApiCallback cb) {
        send("/pay/goNoPasswordPayApp", request, cls, cb, true);
    }

    public void withdrawDeposit(WithdrawDepositRequest request, Class<?> cls, ApiCallback cb) {
        send("/onlineDating/withdrawDeposit", request, cls, cb, true);
    }

    public void aliPayAgency(AliPayAgencyRequest request, Class<?> cls, ApiCallback cb) {
        send("/pay/aliPayAgencyApp", request, cls, cb, true);
    }

    private void send(final String path, Object request, final Class<?> cls, final ApiCallback cb,
            boolean announce) {
        // A null request still sends the JSON body "{}".
        final byte[] body = (request == null ? "{}" : GSON.toJson(request)).getBytes(UTF8);
        final Map<String, String> headers = new HashMap<String, String>();
        // The session id is read when the request is built, not when it goes out. A request built
        // before the register answer arrives goes without the header.
        String sessionId = AppSession.getInstance().getSessionId();
        if (!StringUtils.isEmpty(sessionId)) {
            headers.put("sessionId", sessionId);
        }
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // errorNo stays 0 when no answer came at all, for example on a timeout or with no
                // connection.
                int errorNo = 0;
                String msg = null;
                NetworkResponse answer = error.networkResponse;
                if (answer != null) {
                    // The HTTP status is the fallback. The body's errorNo replaces it once it
                    // parses. If msg is then missing, the body's number stays and msg is null.
                    errorNo = answer.statusCode;
                    try {
                        JsonObject o = GSON.fromJson(new String(answer.data, UTF8), JsonObject.class);
                        errorNo = o.get("errorNo").getAsInt();
                        msg = o.get("msg").getAsString();
                    } catch (RuntimeException e) {
                        // not the backend's error answer: the status stands
                    }
                }
                if (cb != null) {
                    cb.onFailure(path, error, errorNo, msg);
                }
            }
        };
        Request<Object> req = new Request<Object>(Request.Method.POST, AppConfig.baseUrl + path, onError) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are fixed at send time, as read above.
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                try {
                    // An empty body parses to null and reaches onSuccess as null. The null cache
                    // entry matches setShouldCache(false).
                    return Response.success((Object) GSON.fromJson(new String(response.data, UTF8), cls), null);
                } catch (JsonParseException e) {
                    // A ParseError has no networkResponse, so a malformed answer reaches onFailure
                    // with 0 and a null msg.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(Object answer) {
                // keep() runs first, so callbacks already see the new session id, config or
                // protocol type.
                keep(answer);
                if (cb != null) {
                    cb.onSuccess(path, answer);
                }
            }
        };
        // cancelRequest matches on this tag. getConfigInfo's requests carry a null tag.
        req.setTag(cb);
        req.setShouldCache(false);
        if (announce) {
            // Called before the request is queued, so cb must be non-null whenever announce is
            // true.
            cb.onResponeStart(path);
        }
        YYApplication.getInstance().getRequestQueue().add(req);
    }

    /** Keeps what the app needs from an answer before its caller hears of it. */
    private static void keep(Object answer) {
        YYApplication app = YYApplication.getInstance();
        if (answer instanceof RegisterResponse) {
            RegisterResponse register = (RegisterResponse) answer;
            // Replaces whatever session was held, even with the value the answer gives.
            AppSession.getInstance().setSessionId(register.getSessionId());
            if (register.getUser() != null) {
                SettingsManager.getInstance().setUserId(register.getUser().getId());
            }
        } else if (answer instanceof GetConfigInfoResponse) {
            GetConfigInfoResponse config = (GetConfigInfoResponse) answer;
            app.setConfigInfo(config);
            // The plugin URL and version are stored so that startVideoChat finds them after a
            // restart. The config object itself is kept only in memory.
            SettingsManager.getInstance().putString("videoPluginUrl", config.getVideoPluginUrl());
            SettingsManager.getInstance().putInt("videoPluginVer", config.getVideoPluginVer());
            // True only when otherCfg is present and the flag is exactly 1. Any other value turns
            // the flag off.
            OnlineGirlCfg.setOnLineGirlFlag(config.getOtherCfg() != null
                    && config.getOtherCfg().getOnlineGirlFlag() == 1);
        } else if (answer instanceof InitAppResponse) {
            app.setProtocolType(((InitAppResponse) answer).getProtocolType());
        }
    }
}
