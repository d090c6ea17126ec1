/*
 * Process-wide mutable settings that the activity, the hot update and tracing read at run time:
 * feature flags, the channel SDK choice with its keys and channel ids, file names, and server
 * URLs. The URL fields hold no values of their own. setServerRoot derives all of them from one
 * root, first from the static block's default and again each time it is called, as the test
 * harness does with its own server's address.
 */
package com.drarotia.pricessdemo;

import com.drarotia.pricessdemo.thirdpartysdk.ThirdPartySdkType;

/**
 * App settings. Every server URL lies under one server root; setServerRoot points them all at
 * another one.
 */
public class AppConfig {
    public static boolean FLAG_HOTUPDATE = true;                /* 热更开关 */
    public static boolean FLAG_GET_PERMISSION = false;          /* 热更结束前必须取得权限 */
    public static boolean FLAG_TRY_GET_PERMISSION = false;      /* 热更结束前尝试取得权限 */
    public static boolean FLAG_TEST = false;                    /* 测试包 */

    public static ThirdPartySdkType THIRD_PARTY_SDK = ThirdPartySdkType.Quick;   /* 渠道sdk */
    public static String QuickProductCode = "quick_product_code";
    public static String QuickProductKey = "quick_product_key";
    public static String YOUMENG_APPKEY = "youmeng_appkey";
    public static String YOUMENG_CHANNEL = "quick";
    public static String BBG_CHANNEL_ID = "1001";               /* 渠道号 */
    public static String BBG_SON_CHANNEL_ID = "1";              /* 子渠道号 */

    /**
     * setServerRoot reads this when it builds BBG_HOTUPDATE_BASE_PACKAGE_VER_JSON, so a later
     * change has no effect on that URL until setServerRoot runs again.
     */
    public static String BBG_HOTUPDATE_VER_JSON = "packCrcInfo.json";    /* 版本文件 */
    public static String BBG_HOTUPDATE_BASE_PATCH_TAG = "android";      /* 差分包标签 */

    public static String EGRET_BASE_URL;                        /* 游戏入口 */
    public static String BBG_HOTUPDATE_BASE_PACKAGE_ROOT;       /* 游戏包 v{N}.zip, v{N}/ */
    public static String BBG_HOTUPDATE_BASE_PACKAGE_VER_JSON;   /* 最新版本文件 */
    public static String BBG_HOTUPDATE_BASE_PATCH_ROOT;         /* 差分包 v{l}_v{r}.json, .zip */
    public static String BBG_HOTUPDATE_BASE_APP_ROOT;           /* APK */
    public static String BBG_HOTUPDATE_BASE_APP_VER_JSON;       /* APK 版本文件 */
    public static String TRACE_BBG_URL;                         /* 打点 */
    public static String TRACE_SESSION_BBG_URL;                 /* 视频广告会话打点 */

    static {
        // Static initializers run in textual order, so the version file name declared above is
        // already set when this call concatenates it.
        setServerRoot("http://127.0.0.1:8080/");
    }

    /**
     * The root is joined by plain concatenation, so it must end with a slash. For example, root R/
     * gives R/game/index.html and R/game/packCrcInfo.json.
     */
    public static void setServerRoot(String root) {
        EGRET_BASE_URL = root + "game/index.html";
        BBG_HOTUPDATE_BASE_PACKAGE_ROOT = root + "game/";
        BBG_HOTUPDATE_BASE_PACKAGE_VER_JSON = BBG_HOTUPDATE_BASE_PACKAGE_ROOT + BBG_HOTUPDATE_VER_JSON;
        BBG_HOTUPDATE_BASE_PATCH_ROOT = root + "patch/";
        BBG_HOTUPDATE_BASE_APP_ROOT = root + "app/";
        BBG_HOTUPDATE_BASE_APP_VER_JSON = BBG_HOTUPDATE_BASE_APP_ROOT + "appVer.json";
        TRACE_BBG_URL = root + "trace/event";
        TRACE_SESSION_BBG_URL = root + "trace/session";
    }
}
