/*
 * Extends TraceModule with Umeng analytics. The constructor initializes Umeng, and in test builds
 * it turns on Umeng logging and shows the device id and MAC in a toast. The two-argument
 * traceEvent first runs the inherited HTTP path, which is filtered by TRACE_EVENT. It then sends
 * every key, unfiltered, to MobclickAgent on the UI thread of the main activity.
 */
package com.drarotia.pricessdemo.trace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.drarotia.pricessdemo.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YmTraceModule  extends  TraceModule{
    /**
     * This hides TraceModule.TAG, so inherited methods still log under "TraceModule".
     */
    static String TAG="TraceModuleYM";
    public YmTraceModule(Application app) {
        super(app);
        // preInit runs before init, with the same app key and channel.
        UMConfigure.preInit(app,AppConfig.YOUMENG_APPKEY,AppConfig.YOUMENG_CHANNEL);
        UMConfigure.init(app,AppConfig.YOUMENG_APPKEY,AppConfig.YOUMENG_CHANNEL,UMConfigure.DEVICE_TYPE_PHONE,"");//init appKey
        if(AppConfig.FLAG_TEST) {
            UMConfigure.setLogEnabled(true);//test
            getTestDeviceInfo(app);
        }
    }

    /**
     * Returns a two-element array. Both entries stay null when context is null or when a lookup
     * throws, and the exception is swallowed.
     */
    public static String[] getTestDeviceInfo(Context context){
        String[] deviceInfo = new String[2];
        if(context != null){
            try{
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
                JSONObject deviceInfoJson = new JSONObject();
                deviceInfoJson.put("device_id", deviceInfo[0]);
                deviceInfoJson.put("mac", deviceInfo[1]);
                Log.d(TAG, "getTestDeviceInfo: "+deviceInfoJson.toString());
                Toast.makeText(context, deviceInfoJson.toString(), Toast.LENGTH_LONG).show();
            }catch(Exception e){
            }
        }
        return deviceInfo;
    }


    /**
     * The cast to Activity runs outside the try, so a context that is missing or is not an
     * Activity throws to the caller after the HTTP post has already been queued.
     */
    @Override
    public void traceEvent(String key, Map<String, Object> value) {
        super.traceEvent(key, value);

        ((Activity)mMainActivityContext).runOnUiThread(()->{
            try{
                if(value.size()==0) {
                    MobclickAgent.onEvent(mMainActivityContext, key);
                }else{
                    Map<String, String> stringMap = new HashMap<String, String>();
                    for (String key1 : value.keySet()) {
                        Object val = value.get(key1);
                        // Every value is converted with toString, so {"score":12} is sent as
                        // {"score":"12"}. A null value throws inside the try, and that event is
                        // not sent to Umeng.
                        stringMap.put(key1, val.toString());
                    }
                    MobclickAgent.onEvent(mMainActivityContext, key, stringMap);
                }
            }catch (Exception e){
                Log.i(TAG, "traceEvent: err"+e.getMessage());
            }
        });

    }



}
