/*
 * Sends analytics events as JSON posts to endpoints named in AppConfig. Script code calls the
 * J2N_TRACE_EVENT bridge, whose message is parsed into a map and passed to traceEvent. Each
 * traceEvent overload leads to bbgEvent, which filters keys through TRACE_EVENT and then posts on
 * a new thread. Video ad sessions are tracked in a map from session id to SessionEvent. Each
 * session has its own thread that posts the session state once a second until
 * bbgVideoSessionEventStop is called or its lifetime runs out. Every payload builds appVersion
 * from the context set by initInMainActivity.
 */
package com.drarotia.pricessdemo.trace;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.drarotia.pricessdemo.AppConfig;
import com.drarotia.pricessdemo.DeviceIdMoudle;
import com.drarotia.pricessdemo.hotupdate.HotUpdate;
import com.drarotia.pricessdemo.utils.BbgUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class TraceModule {
    static String TAG = "TraceModule";
    /**
     * Set by initInMainActivity. It is read on every post to build appVersion, and YmTraceModule
     * casts it to Activity.
     */
    protected Context mMainActivityContext;
    /**
     * Assigned by setEgretNative and assigned again by regInterfaceTraceModule; the later call
     * wins.
     */
    protected EgretNativeAndroid mNativeAndroid;

    protected Application mApp;

    public TraceModule(Application app) {
        this.mApp = app;
    }

    public void initInMainActivity(Context context) {
        mMainActivityContext = context;
    }

    public void setEgretNative(EgretNativeAndroid egretNative) {
        mNativeAndroid = egretNative;
    }

    public void initOnPremision() {

    }

    /**
     * The bridge message must be JSON with string fields eventKey and userId and an object
     * eventVal, for example {"eventKey":"OPEN_GAME","userId":"42","eventVal":{}}. A missing field
     * throws a JSONException, which is caught and logged, and the event is dropped.
     */
    public void regInterfaceTraceModule(EgretNativeAndroid egretNative) {
        mNativeAndroid = egretNative;

        //TRACE_EVENT
        mNativeAndroid.setExternalInterface("J2N_TRACE_EVENT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                try {
                    Log.d(TAG, "J2N_TRACE_EVENT|msg:" + msg);
                    JSONObject eventObj = new JSONObject(msg);

                    String eventKey = eventObj.getString("eventKey");
                    String userId = eventObj.getString("userId");

                    // Only the top-level properties of eventVal are copied. Each value keeps the
                    // type that org.json parsed it as.
                    Map<String, Object> eventValMap = new HashMap<String, Object>();
                    JSONObject valJsonObj = eventObj.getJSONObject("eventVal");
                    Iterator<String> valIt = valJsonObj.keys();//得到对象的所有属性
                    while (valIt.hasNext()) {
                        String key = valIt.next();
                        Object val = valJsonObj.get(key);
                        eventValMap.put(key, val);
                    }
                    // This uses the three-argument overload, which goes straight to bbgEvent, so
                    // bridge events reach only the HTTP endpoint even in YmTraceModule, which
                    // overrides only the two-argument form.
                    traceEvent(eventKey, eventValMap, userId);

                } catch (Exception e) {
                    Log.d(TAG, "J2N_TRACE_EVENT|err:" + e.getMessage());
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Passes a null jsonString, so jsonData comes from the map when it has entries and is "{}"
     * otherwise.
     */
    public void traceEvent(String key, Map<String, Object> value,String userId) {
        //BBG
        bbgEvent(key, value, null,userId);
    }

    /**
     * Sends an empty userId instead of null, so the payload carries "" rather than "unknown".
     */
    public void traceEvent(String key, Map<String, Object> value) {
        bbgEvent(key, value, null, "");
    }

    /**
     * Routes through the three-argument overload with an empty map, so jsonData becomes "{}" and a
     * subclass override of the two-argument form is not reached.
     */
    public void traceEvent(String key) {
        traceEvent(key, new HashMap<>(), "");
    }

    /**
     * This method, the next three report methods and initOnPremision have empty bodies here, so
     * calling them has no effect.
     */
    public void reportRegister(String regType, String openID) {

    }

    public void reportLogin(String regType, String openID) {

    }

    public void reportCreateRole(String roleId) {

    }

    public void reportPay() {

    }


    /**
     * The key filter runs on the caller's thread. Each event that passes gets its own new thread
     * and its own OkHttpClient. A failed or rejected post is only logged and is never retried.
     */
    public void bbgEvent(final String key, final Map<String, Object> value, final String jsonString,final String userId) {
        //按需打log
        if(!TRACE_EVENT.isBbgTraceEvent(key)){return;}

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject postJson = new JSONObject();
                    postJson.put("openId", DeviceIdMoudle.getDeviceID());
                    postJson.put("openIdType", "deviceId");
                    postJson.put("eventType", key);
                    postJson.put("version", 1);

                    postJson.put("channelId", AppConfig.BBG_CHANNEL_ID);
                    postJson.put("packageId", AppConfig.BBG_SON_CHANNEL_ID);
                    // A null userId is sent as "unknown"; an empty string is sent as it is.
                    postJson.put("userId", userId==null?"unknown":userId);
                    postJson.put("appVersion", BbgUtils.getAppVersionName(mMainActivityContext)+"_"+BbgUtils.getAppVersionCode(mMainActivityContext));

                    // gameVer is added only when the final pack version is positive, and it is
                    // sent as a string.
                    if (HotUpdate.getFinalPackVer() > 0) {
                        postJson.put("gameVer", "" + HotUpdate.getFinalPackVer());
                    }

                    // jsonData is always a string. A non-empty map is serialized with fastjson,
                    // for example {"level":3} becomes "{\"level\":3}". Otherwise a non-empty
                    // jsonString is used, and failing both, "{}".
                    if (value != null && value.size() > 0) {
                        postJson.put("jsonData", JSON.toJSONString(value));
                    } else if (jsonString != null && !jsonString.isEmpty()) {
                        postJson.put("jsonData", jsonString);
                    }else {
                        postJson.put("jsonData", "{}");
                    }

                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    RequestBody body = RequestBody.create(JSON, postJson.toString());

                    Request request = new Request.Builder().post(body).url(AppConfig.TRACE_BBG_URL).build();
                    OkHttpClient client = new OkHttpClient();
                    // execute blocks until the response arrives, which is why the post runs on a
                    // worker thread; Android rejects network calls on the main thread.
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        Log.d(TAG, "bbgEvent|success:" + key + "|" + postJson.toString());
                    } else {
                        Log.d(TAG, "bbgEvent|fail:" + key + "|" + postJson.toString());
                    }
                    response.close();
                } catch (Exception e) {
                    Log.d(TAG, "bbgEvent|err:" + e.getMessage());
                }
            }
        }).start();

    }

    /**
     * Sends a single session post on a new thread, without touching the session map.
     */
    public void bbgVideoSessionEvent(String sessionId, String userId, final String videoCode, String state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                _bbgVideoSessionEvent(sessionId, userId, videoCode, state);
            }
        }).start();
    }

    /**
     * Holds the state of one running video session. lifeTime is in milliseconds, so 80000 means
     * about 80 seconds from pushStart. stopFlag is set by bbgVideoSessionEventStop and checked by
     * the push loop.
     */
    private class SessionEvent {
        public Thread pushThread = null;
        public Date pushStart = new Date();
        public String sessionId = "";
        public String userId = "";
        public String videoCode = "";
        public String state = "";
        public long lifeTime = 80000;
        public boolean stopFlag=false;
    }

    /**
     * Created lazily and only touched inside the synchronized start and stop methods.
     */
    private HashMap<String, SessionEvent> mSessionMap = null;

    /**
     * If the session id is already running, the call only logs. The existing session keeps posting
     * its original userId, videoCode and state, and the new arguments are ignored.
     */
    public synchronized void bbgVideoSessionEventStart(final String sessionId, final String userId, final String videoCode, final String state) {
        if (mSessionMap == null) {
            mSessionMap = new HashMap<String, SessionEvent>();
        }
        SessionEvent session = mSessionMap.get(sessionId);
        //判断是否已经存在一个会话
        if (session != null) {
            Log.i(TAG, "bbgVideoSessionEventStart session running|id:"+sessionId+"|"+session.pushStart.toString());
        }  else//重新创建
            {
            final SessionEvent _session = new SessionEvent();
            session=_session;
            session.sessionId  = sessionId;
            session.userId  = userId;
            session.videoCode  = videoCode;
            session.state  = state;


            _session.pushThread = new Thread(new Runnable() {
                @Override
                public void run() {
                // Each pass checks stopFlag, then the age, then posts and sleeps one second.
                // Because the blocking post adds to the sleep, a session sends at most about 80
                // posts before it times out.
                while(true) {
                    try {
                        if(_session.stopFlag){break;}
                        //判断超时关闭
                        Date now = new Date();
                        long diffTime = now.getTime() - _session.pushStart.getTime();
                        if (diffTime > _session.lifeTime) {
                            // Stop is synchronized on this module, so on timeout the push thread
                            // waits for any running start or stop to finish. Stop then removes the
                            // entry, so the same id can be started again.
                            bbgVideoSessionEventStop(_session.sessionId);
                            break;
                        }
                        //push one event
                        _bbgVideoSessionEvent(_session.sessionId, _session.userId, _session.videoCode, _session.state);
                        // An interrupt from stop ends this sleep with an InterruptedException. The
                        // catch logs it, and the next pass sees stopFlag and breaks.
                        Thread.sleep(1000l);
                        } catch (Exception e) {
                        Log.i(TAG, "bbgVideoSessionEventLoop err|id:"+_session.sessionId+"|"+e.getMessage());
                        }
                    }
                }
            });
            // The thread starts before the session is put into the map. A timeout stop from that
            // thread still finds the entry, because stop cannot run until this synchronized method
            // returns.
            _session.pushThread.start();
            mSessionMap.put(sessionId,session);
                Log.i(TAG, "bbgVideoSessionEventStart new session|id:"+sessionId);
            }
    }

    /**
     * An unknown id does nothing. Creating the map here keeps get from failing when stop is called
     * before any start.
     */
    public synchronized void bbgVideoSessionEventStop(final String sessionId){
        if (mSessionMap == null) {
            mSessionMap = new HashMap<String, SessionEvent>();
        }
        SessionEvent session = mSessionMap.get(sessionId);
        if (session != null) {
            Log.i(TAG, "bbgVideoSessionEventStart stop session|id:"+sessionId);
            session.stopFlag=true;
            session.pushThread.interrupt();
            mSessionMap.remove(session.sessionId);
        }
    }

    /**
     * Blocks on the calling thread. Its callers run it from background threads: a one-off thread
     * in bbgVideoSessionEvent or a session push loop.
     */
    private void _bbgVideoSessionEvent(String sessionId, String userId, final String videoCode, String state) {
        try {
            JSONObject postJson = new JSONObject();

            postJson.put("sessionId", sessionId);
            postJson.put("userId", userId);
            postJson.put("videoAdCode", videoCode);
            postJson.put("state", state);

            Date now = new Date();
            // stateTime is the client clock in epoch milliseconds at the moment each post is
            // built.
            postJson.put("stateTime", now.getTime());

            postJson.put("channelId", AppConfig.BBG_CHANNEL_ID);
            postJson.put("packageId", AppConfig.BBG_SON_CHANNEL_ID);
            postJson.put("appVersion", BbgUtils.getAppVersionName(mMainActivityContext)+"_"+BbgUtils.getAppVersionCode(mMainActivityContext));
           // -`sessionId` --- 会话Id
           // -`userId` --- 用户Id
           // -`videoAdCode` --- 视频广告位Id
           // -`state` --- 行为状态 选择[`loaderror`,`click`,`complete`，`skip`，`close`]
           // `stateTime`  --- 操作时间
           // `channelId` --- 渠道号
           // `packageId` --- 子渠道号
           // `appVersion` ---- 程序客户端版本号

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, postJson.toString());

            Request request = new Request.Builder().post(body).url(AppConfig.TRACE_SESSION_BBG_URL).build();
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.d(TAG, "bbgVideoSessionEvent|success:" + videoCode +"|" +postJson.toString());
            }else {
                Log.d(TAG, "bbgVideoSessionEvent|fail:" + videoCode +"|" +postJson.toString());
            }
            response.close();
        } catch (Exception e) {
            Log.d(TAG, "bbgVideoSessionEvent|err:" + videoCode +"|" +state);
            Log.d(TAG, "bbgVideoSessionEvent|err:" + e.getMessage());
        }
    }

    private static void initToutiaoSdk(Context context) {

    }
}
