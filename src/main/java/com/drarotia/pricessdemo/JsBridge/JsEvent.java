/*
 * Holds the string ids of messages passed between the JavaScript game and native code. Ids
 * starting J2N_ name messages from JS to native, and ids starting N2J_ name messages from native
 * to JS. JsEventHelper adds the matching prefix when an id lacks one, so an unprefixed id such as
 * PLATFORM_LOGIN can be used for both directions.
 */
package com.drarotia.pricessdemo.JsBridge;

public class JsEvent {
    /**
     * The J2N_ and N2J_ ids that share a suffix form a request and reply pair on the same topic.
     */
    public static String J2N_DEVICE_ID = "J2N_DEVICE_ID";                   /*手机信息*/
    public static String N2J_DEVICE_ID = "N2J_DEVICE_ID";                   /*手机信息*/
    public static String J2N_DEVICE_Vibrator = "J2N_DEVICE_Vibrator";       /*手机震动*/

    public static String J2N_WRITE_CLIPBOARD = "J2N_WRITE_CLIPBOARD";       /*保存到剪切板*/

    public static String J2N_CHANNEL_INFO = "J2N_CHANNEL_INFO";             /*sdk渠道信息*/
    public static String N2J_CHANNEL_INFO = "N2J_CHANNEL_INFO";             /*渠道信息更新*/

    public static String J2N_HIDE_LOADING = "J2N_HIDE_LOADING";             /*隐藏原生加载页面*/
    public static String J2N_LOADMESSAGE = "J2N_LOADMESSAGE";               /*加载信息*/
    public static String J2N_LOADPROGRESS = "J2N_LOADPROGRESS";             /*加载进度*/

    public static String J2N_CHECK_UPDATE_APP = "J2N_CHECK_UPDATE_APP";     /* APP版本检查请求*/
    public static String N2J_CHECK_UPDATE_APP = "N2J_CHECK_UPDATE_APP";     /* APP版本检查返回*/
    public static String J2N_DOWNLOAD_APP = "J2N_DOWNLOAD_APP";             /* APP下载更新请求*/
    public static String N2J_DOWNLOAD_APP = "N2J_DOWNLOAD_APP";             /* APP下载返回*/
    public static String J2N_INSTALL_APP = "J2N_INSTALL_APP";               /* APP安装消息*/
    public static String N2J_INSTALL_APP = "N2J_INSTALL_APP";               /* APP安装返回*/
    /* 渠道相关 */
    public static String PLATFORM_LOGIN = "PLATFORM_LOGIN";                 /* 平台登录*/
    /**
     * The field name has no prefix, but its value already starts with N2J_, so sendN2JMsg sends it
     * unchanged; passed to regJ2NMsg it would become J2N_N2J_SCREEN_INFO.
     */
    public static String SCREEN_INFO = "N2J_SCREEN_INFO";
    /* 实名认证 */
    public static String UPDATE_ROLE_INFO = "UPDATE_ROLE_INFO";             /* 更新游戏内角色信息 */
    public static String REAL_NAME_INFO = "REAL_NAME_INFO";                 /* 实名信息 */
    public static String REAL_NAME_AUTH = "REAL_NAME_AUTH";                 /* 实名认证 */
    public static String SHOW_FLOAT_BTN = "SHOW_FLOAT_BTN";                 /* 显示悬浮按钮 */
    /* 支付 */
    public static String PLATFORM_PAY = "PLATFORM_PAY";                     /* 平台支付*/
    public static String PLATFORM_LOGOUT = "PLATFORM_LOGOUT";               /* 平台退出*/
    /*H5上报*/
    public static String H5_LOADING_VIEW_STATUS = "H5_LOADING_VIEW_STATUS"; /* H5页面原生loading显示情况 */
    public static String CHECK_SDK_INIT_STATUS = "CHECK_SDK_INIT_STATUS";       /* 查看初始化状态 */
    public static String SDK_LOGOUT_SUCCESS = "SDK_LOGOUT_SUCCESS";       /* sdk登出成功 */
}
