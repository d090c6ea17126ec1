/*
 * Holds the trace event key strings and decides which keys TraceModule.bbgEvent may send over
 * HTTP.
 */
package com.drarotia.pricessdemo.trace;

public class TRACE_EVENT {
    public static String OPEN_GAME="OPEN_GAME";//客户端 点开游戏图标

    public static String HOT_PATCH="HOT_PATCH";
    public static String HOT_UPDATE="HOT_UPDATE";

    public static String OPEN_EGRET="OPEN_EGRET";//点开始游戏

    private static String mask="";

    //按需打log
    public static boolean isBbgTraceEvent(String key)
    {
        // The mask is built lazily on first call. A key passes if it contains "videoAd" or
        // "adDownload", or if it is a substring of the concatenated keys, so a fragment such as
        // "GAME" also passes.
        if(mask.equals("")){
            mask=OPEN_GAME+HOT_PATCH+HOT_UPDATE+OPEN_EGRET;
        }
        boolean flag=false;
        if(key.contains("videoAd") ||key.contains("adDownload") ){
            flag=true;
        }else if(mask.contains(key)){
            flag=true;
        }
       return flag;
    }
}
