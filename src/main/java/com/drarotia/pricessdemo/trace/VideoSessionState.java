package com.drarotia.pricessdemo.trace;

/**
 * Values for the state field. show and playing are also defined here, beyond the list in the note
 * below.
 */
public class VideoSessionState {
    public static String click = "click";
    public static String show = "show";
    public static String playing = "playing";
    public static String loaderror = "loaderror";
    public static String skip = "skip";
    public static String complete = "complete";
    public static String close = "close";
       // -`sessionId` --- 会话Id
       // -`userId` --- 用户Id
       // -`videoAdCode` --- 视频广告位Id
       // -`state` --- 行为状态 选择[`loaderror`,`click`,`complete`，`skip`，`close`]
       // `stateTime`  --- 操作时间
       // `channelId` --- 渠道号
       // `packageId` --- 子渠道号
       // `appVersion` ---- 程序客户端版本号

}
