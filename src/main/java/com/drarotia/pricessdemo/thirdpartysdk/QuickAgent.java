/*
 * Connects the game's JavaScript side to the Quick channel SDK. Each activity lifecycle callback
 * is forwarded to Sdk along with the main activity. JS requests routed here by the base class
 * become SDK calls for login, role reporting, payment, real-name checks, the floating button and
 * exit. SDK results arrive later through the notifiers registered in onCreate, which turn them
 * into native-to-JS messages through JsEventHelper. Initialization runs in two steps:
 * checkSdkInitStatus reports the flag and starts init only when both permissions are granted,
 * otherwise it asks for them and init starts from onRequestPermissionsResult. waittingInitMethod
 * and the inherited flagSdkInitSuccess gate both paths.
 */
package com.drarotia.pricessdemo.thirdpartysdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.drarotia.pricessdemo.AppConfig;
import com.drarotia.pricessdemo.JsBridge.JsEvent;
import com.drarotia.pricessdemo.JsBridge.JsEventHelper;
import com.drarotia.pricessdemo.MainActivity;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quick SDK adapter. Its JS request methods run on the UI thread when reached through the base
 * class's registered handlers.
 */
public class QuickAgent extends ThirdPartySdk {
    // 避免重复调用初始化接口
    private boolean waittingInitMethod = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait orientation is declared to the SDK before the notifiers are set and before
        // Sdk.onCreate runs.
        QuickSDK.getInstance().setIsLandScape(false);
        // The notifiers are registered before Sdk.onCreate and before either path that calls init,
        // so init and login results have handlers when they arrive.
        initQkNotifiers();
        // mobileQuickSdk需要给相关渠道提供activity，因此，需要将activity的相关Create系列方法传递给相关函数
        Sdk.getInstance().onCreate(MainActivity.getInstance());
    }

    @Override
    public void onStart() {
        super.onStart();
        // mobileQuickSdk需要给相关渠道提供activity，因此，需要将activity的相关Start系列方法传递给相关函数
        Sdk.getInstance().onStart(MainActivity.getInstance());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // mobileQuickSdk需要给相关渠道提供activity，因此，需要将activity的相关Restart系列方法传递给相关函数
        Sdk.getInstance().onRestart(MainActivity.getInstance());
    }

    @Override
    public void onPause() {
        super.onPause();
        // mobileQuickSdk需要给相关渠道提供activity，因此，需要将activity的相关Pause系列方法传递给相关函数
        Sdk.getInstance().onPause(MainActivity.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // mobileQuickSdk需要给相关渠道提供activity，因此，需要将activity的相关Resume系列方法传递给相关函数
        Sdk.getInstance().onResume(MainActivity.getInstance());
    }

    @Override
    public void onStop() {
        super.onStop();
        // mobileQuickSdk需要给相关渠道提供activity，因此，需要将activity的相关Stop系列方法传递给相关函数
        Sdk.getInstance().onStop(MainActivity.getInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mobileQuickSdk需要给相关渠道提供activity，因此，需要将activity的相关Destroy系列方法传递给相关函数
        Sdk.getInstance().onDestroy(MainActivity.getInstance());
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the other forwarded callbacks, this one passes only the intent and no activity.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK receives every activity result unfiltered, so channel screens opened by the SDK
        // can get their results.
        Sdk.getInstance().onActivityResult(MainActivity.getInstance(), requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限申请
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //do nothing
        }
        // Init is attempted whatever the user chose and whatever requestCode arrived, as long as
        // none is pending and none has succeeded; the grantResults test above does not affect
        // this.
        if(waittingInitMethod == false && flagSdkInitSuccess ==false){
            // Set before init so that a second permission result or a checkSdkInitStatus call
            // arriving before InitNotifier fires does not start another init.
            waittingInitMethod = true;
            // 初始化SDK
            Sdk.getInstance().init(MainActivity.getInstance(), AppConfig.QuickProductCode, AppConfig.QuickProductKey);
        }
    }

    /**
     * 设置SDK的回调
     */
    private void initQkNotifiers() {
        // Both outcomes clear the pending flag. Only success sets flagSdkInitSuccess. After a
        // failure both flags are false, so the next checkSdkInitStatus or permission result tries
        // init again.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                waittingInitMethod = false;
                flagSdkInitSuccess = true;
            }
            @Override
            public void onFailed(String message, String trace) {
                waittingInitMethod = false;
                flagSdkInitSuccess = false;
            }
        }).setLoginNotifier(new LoginNotifier() {
            /**
             * 登录成功<br/>
             *  @param userInfo 用户信息
             */
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null userInfo is handled like a failed login and reopens the login UI.
                if (null != userInfo) {
                    JSONObject data = new JSONObject();
                    try {
                        // The JS side reads status 0 as success. For example, uid "123" sends
                        // {status:0, uid:"123", token:..., time:<epoch ms>}.
                        data.put("status", 0);//游戏端自定义的登录成功码
                        data.put("uid", userInfo.getUID());
                        data.put("token",userInfo.getToken());
                        data.put("time", System.currentTimeMillis());
                        JsEventHelper.sendN2JMsg(JsEvent.PLATFORM_LOGIN, data);
                    } catch (JSONException e) {
                        // Reached only if a put into the JSONObject throws. JS then gets an error
                        // instead of login data.
                        JsEventHelper.sendErrorMsg(JsEvent.PLATFORM_LOGIN, "用户登陆结果解析失败");
                    }
                } else {
                    User.getInstance().login(MainActivity.getInstance());
                }

            }

            /**
             * 登录取消<br/>
             */
            @Override
            public void onCancel() {
                // Cancelling reopens the login UI at once, so the player is prompted again instead
                // of leaving login.
                User.getInstance().login(MainActivity.getInstance());
            }


            /**
             * 登录失败
             */
            @Override
            public void onFailed(String msg, String stateCode) {
                // Failure also reopens login. msg and stateCode are dropped and JS gets no
                // message.
                User.getInstance().login(MainActivity.getInstance());
            }
        })
                .setLogoutNotifier(new LogoutNotifier() {
                    /**
                     * 注销成功<br/>
                     */
                    @Override
                    public void onSuccess() {
                        // Logout success carries an empty payload. JS only learns that a logout
                        // happened.
                        JsEventHelper.sendN2JMsg(JsEvent.SDK_LOGOUT_SUCCESS, new JSONObject());
                    }

                    /**
                     * 注销失败
                     */
                    @Override
                    public void onFailed(String msg, String stateCode) {
                        // Failure is reported under the same event as success, as an error
                        // message.
                        JsEventHelper.sendErrorMsg(JsEvent.SDK_LOGOUT_SUCCESS, "注销失败!");
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    /**
                     * 切换账号成功<br/>
                     */
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A successful switch is sent to JS with the same event and empty payload
                        // as a logout. A null userInfo, cancel or failure sends nothing.
                        if (null != userInfo) {
                            JsEventHelper.sendN2JMsg(JsEvent.SDK_LOGOUT_SUCCESS, new JSONObject());
                        }
                    }

                    /**
                     * 切换账号取消<br/>
                     */
                    @Override
                    public void onCancel() {
                    }

                    /**
                     * 切换账号失败
                     */
                    @Override
                    public void onFailed(String msg, String stateCode) {

                    }
                })
                .setPayNotifier(new PayNotifier() {
                    /**
                     * 支付成功
                     *  @param sdkOrderId sdk订单号
                     *  @param cpOrderId 游戏订单号
                     *  @param extrasParams 透传字段
                     */
                    @Override
                    public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                        // Payment outcomes are only logged here. JS already got its PLATFORM_PAY
                        // reply when pay() started the payment.
                        Log.d("quick", "支付成功，sdkOrderID:" + sdkOrderId + ",cpOrderID:" + cpOrderId);
                    }

                    /**
                     * 支付取消
                     *  @param cpOrderId 游戏订单号
                     */
                    @Override
                    public void onCancel(String cpOrderId) {
                        // Cancellation is only logged. No message reaches JS.
                        Log.d("quick", "支付取消，cpOrderID:" + cpOrderId);
                    }

                    /**
                     * 支付失败
                     *  @param cpOrderId 游戏订单号
                     *  @param msg 支付失败信息
                     */
                    @Override
                    public void onFailed(String cpOrderId, String msg, String stateCode) {
                        // Failure is logged with cpOrderId and msg. stateCode is not used.
                        Log.d("quick", "支付失败:pay failed,cpOrderID:" + cpOrderId + ",message:" + msg);
                    }
                })

                .setExitNotifier(new ExitNotifier() {

                    /**
                     * 退出成功
                     */
                    @Override
                    public void onSuccess() {
                        // The process ends with status 0 once the channel confirms exit. On
                        // failure nothing happens and the game keeps running.
                        System.exit(0);
                    }

                    /**
                     * 退出出错
                     */

                    @Override
                    public void onFailed(String msg, String stateCode) {
                    }
                });
    }

    /**
     * Replies to JS with the current init flag and, if needed, starts init. Because the reply is
     * sent before init begins, the first call usually reports false, and JS must ask again to see
     * a later success.
     */
    @Override
    public void checkSdkInitStatus(String jsMessage) {
        // 回发初始化结果
        super.checkSdkInitStatus(jsMessage);
        try {
            JSONObject data = new JSONObject();
            // Sent on every call, including while an init is still pending.
            data.put("flagSdkInitSuccess", flagSdkInitSuccess);
            JsEventHelper.sendN2JMsg(JsEvent.CHECK_SDK_INIT_STATUS, data);

            // Skipped while an init is in flight or after a success, so repeated JS checks do not
            // stack init calls.
            if (waittingInitMethod == false && flagSdkInitSuccess ==false) {

                // Init starts here only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are
                // already granted.
                try {
                    // 申请权限
                    if (ContextCompat.checkSelfPermission(MainActivity.getInstance(), Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(MainActivity.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Marked pending before the call, for the same reason as in
                        // onRequestPermissionsResult.
                        waittingInitMethod = true;
                        // 初始化SDK
                        Sdk.getInstance().init(MainActivity.getInstance(), AppConfig.QuickProductCode, AppConfig.QuickProductKey);

                    } else {
                        // Request code 1. The answer arrives in onRequestPermissionsResult, which
                        // starts init without checking this code.
                        ActivityCompat.requestPermissions(MainActivity.getInstance(),
                                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } catch (Exception e) {
                    // If the permission check itself throws, the code falls back to asking for
                    // both permissions.
                    ActivityCompat.requestPermissions(MainActivity.getInstance(),
                            new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        } catch (JSONException e) {
            // Only JSONException from building the reply lands here, and init is not attempted
            // after it.
            JsEventHelper.sendErrorMsg(JsEvent.CHECK_SDK_INIT_STATUS, "检查SDK初始化状态错误");
            e.printStackTrace();
        }
    }

    /**
     * Only opens the SDK login UI. The result reaches JS later through LoginNotifier as
     * PLATFORM_LOGIN.
     */
    @Override
    public void login(String jsMessage) {
        super.login(jsMessage);
        User.getInstance().login(MainActivity.getInstance());
    }

    /**
     * Builds a GameRoleInfo from the JS JSON and reports it to the SDK. Every key read below is
     * required: a missing key throws JSONException before setGameRoleInfo, and JS gets an error
     * instead of the empty reply.
     */
    @Override
    public void updateRoleInfo(String jsMessage) {
        super.updateRoleInfo(jsMessage);
        try {
            JSONObject object = new JSONObject(jsMessage);
            // getString coerces non-string values. For example, "GameUserLevel": 12 is stored as
            // "12".
            String ServerID = object.getString("ServerID");
            String ServerName = object.getString("ServerName");
            String GameRoleName = object.getString("GameRoleName");
            String GameRoleID = object.getString("GameRoleID");
            String GameUserLevel = object.getString("GameUserLevel");

            String VipLevel = object.getString("VipLevel");
            String GameBalance = object.getString("GameBalance");
            String PartyName = object.getString("PartyName");
            String RoleCreateTime = object.getString("RoleCreateTime");
            // getBoolean also accepts the strings "true" and "false". Any other value throws and
            // aborts the update.
            boolean isCreateRole = object.getBoolean("IsCreate");// 是否为创建角色信息

            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID(ServerID);// 角色存在的服务器编号（必传）
            roleInfo.setServerName(ServerName);// 角色存在的服务器名称（必传）
            roleInfo.setGameRoleName(GameRoleName);// 游戏角色名（必传）
            roleInfo.setGameRoleID(GameRoleID);// 游戏角色ID（必传）
            roleInfo.setGameUserLevel(GameUserLevel);// 游戏角色等级（必传）
            roleInfo.setVipLevel(VipLevel);// 游戏角色Vip等级
            roleInfo.setGameBalance(GameBalance);// 角色游戏中拥有游戏币数量
            roleInfo.setPartyName(PartyName);// 角色所属公会名称，如没有则送 无
            roleInfo.setRoleCreateTime(RoleCreateTime);// 游戏角色的创建时间（必传）（10位标准时间戳）
            // Fields that JS does not send are filled with the fixed text 无.
            roleInfo.setPartyId("无");// 角色工会ID
            roleInfo.setGameRoleGender("无");// 游戏角色性别
            roleInfo.setGameRolePower("无");// 游戏角色战力
            roleInfo.setPartyRoleId("无");// 角色在公会中的ID
            roleInfo.setPartyRoleName("无");// 角色在公会中的名称
            roleInfo.setProfessionId("无"); // 角色职业ID
            roleInfo.setProfession("无");// 角色职业
            roleInfo.setFriendlist("无");// 角色好友列表

            // isCreateRole tells the SDK whether this report follows role creation or is an
            // ordinary update.
            User.getInstance().setGameRoleInfo(MainActivity.getInstance(), roleInfo, isCreateRole);
            // An empty payload acknowledges that the report was handed to the SDK.
            JsEventHelper.sendN2JMsg(JsEvent.UPDATE_ROLE_INFO, new JSONObject());
        } catch (JSONException e) {
            JsEventHelper.sendErrorMsg(JsEvent.UPDATE_ROLE_INFO, "设置角色信息错误");
            e.printStackTrace();
        }
    }

    /**
     * Empty override: REAL_NAME_INFO requests get no reply.
     */
    @Override
    public void realNameInfo(String jsMessage) {

    }

    /**
     * When extension 105 is unsupported, JS receives a fixed result: uid "-1", age 18, realName
     * true, resumeGame true, other "". This lets the game continue.
     */
    @Override
    public void realNameAuth(String jsMessage) {
        // 105: 实名认证扩展功能
        if (!Extend.getInstance().isFunctionSupported(105)) {
            // 不支持实名认证，因此发一个默认结果给js

                try {
                    JSONObject data = new JSONObject();
                    data.put("uid", "-1");
                    data.put("age", 18);
                    data.put("realName", true);
                    data.put("resumeGame", true);
                    data.put("other", "");
                    JsEventHelper.sendN2JMsg(JsEvent.REAL_NAME_AUTH, data);
                } catch (JSONException e) {
                    JsEventHelper.sendErrorMsg(JsEvent.REAL_NAME_AUTH, "实名认证结果解析失败4!");
                }
        } else {
            // Re-queries support for logging. The call runs only when the check returns true.
            boolean isSupport = Extend.getInstance().isFunctionSupported(105);
            Log.i("QuickAgent", "realNameAuth " + (isSupport ? "enable" : "disable"));
            if (isSupport) {
                Log.i("QuickAgent", "realNameAuth start");
                // 实名认证是一个回调接口，因为还有一些异步操作，该接口的方法为Extend.getInstance().callFunctionWithParamsCallBack()。
                Extend.getInstance().callFunctionWithParamsCallBack(MainActivity.getInstance(),
                        105,
                        new BaseCallBack() {

                            @Override
                            public void onSuccess(Object... results) {
                                /**
                                 * results中只有一个参数，为一个json对象
                                 */
                                Log.i("QuickAgent", "realNameAuth get result");
                                // A null or empty results array sends nothing to JS, so the
                                // request gets no reply.
                                if (results != null && results.length > 0) {
                                    try {
                                        JSONObject jsonObject = (JSONObject) results[0];
                                        Log.i("json", "==========" + jsonObject.toString());
                                        // Missing uid, age, realName, resumeGame or other throws
                                        // and sends error message 2.
                                        String uid = jsonObject.getString("uid");
                                        int age = jsonObject.getInt("age");
                                        boolean realName = jsonObject.getBoolean("realName");
                                        boolean resumeGame = jsonObject.getBoolean("resumeGame");
                                        String other = jsonObject.getString("other");
                                        try {
                                            JSONObject data = new JSONObject();
                                            data.put("uid", uid);
                                            data.put("age", age);
                                            data.put("realName",realName);
                                            data.put("resumeGame", resumeGame);
                                            data.put("other", other);
                                            JsEventHelper.sendN2JMsg(JsEvent.REAL_NAME_AUTH, data);
                                        } catch (JSONException e) {
                                            // Reached only if rebuilding the outgoing object
                                            // throws.
                                            JsEventHelper.sendErrorMsg(JsEvent.REAL_NAME_AUTH, "实名认证结果解析失败1!");
                                        }
                                    } catch (JSONException e) {
                                        JsEventHelper.sendErrorMsg(JsEvent.REAL_NAME_AUTH, "实名认证结果解析失败2!");
                                    }
                                }
                            }

                            @Override
                            public void onFailed(Object... results) {
                                // SDK failure details in results are dropped. JS receives only the
                                // fixed error text.
                                JsEventHelper.sendErrorMsg(JsEvent.REAL_NAME_AUTH, "实名认证失败3!");
                            }
                        });

            }
        }
    }

    /**
     * Shows the channel floating button when the channel supports extension 103.
     */
    @Override
    public void showFloatBtn(String jsMessage) {
        super.showFloatBtn(jsMessage);
            /**
             * 显示浮标 (扩展功能 103)
             */
        boolean isSupport = Extend.getInstance().isFunctionSupported(103);
        if (isSupport)
            Extend.getInstance().callFunction(MainActivity.getInstance(), 103);
        // The reply is sent whether or not the button was shown, so it only confirms the request
        // was handled.
        JsEventHelper.sendN2JMsg(JsEvent.SHOW_FLOAT_BTN, new JSONObject());
    }

    /**
     * Reads the role fields (as in updateRoleInfo, but without IsCreate) plus the order fields,
     * then starts the SDK payment. Any missing key throws JSONException before Payment.pay is
     * reached.
     */
    @Override
    public void pay(String jsMessage) {
        super.pay(jsMessage);
        try {
            JSONObject object = new JSONObject(jsMessage);
            String ServerID = object.getString("ServerID");
            String ServerName = object.getString("ServerName");
            String GameRoleName = object.getString("GameRoleName");
            String GameRoleID = object.getString("GameRoleID");
            String GameUserLevel = object.getString("GameUserLevel");

            String VipLevel = object.getString("VipLevel");
            String GameBalance = object.getString("GameBalance");
            String PartyName = object.getString("PartyName");
            String RoleCreateTime = object.getString("RoleCreateTime");

            String CpOrderID = object.getString("CpOrderID");
            String GoodsName = object.getString("GoodsName");
            // Count must be readable as an int, and Amount and Price as doubles. Numeric strings
            // such as "6" are coerced, and other text throws.
            Integer Count = object.getInt("Count");
            Double Amount = object.getDouble("Amount");
            String GoodsID = object.getString("GoodsID");
            String GoodsDesc = object.getString("GoodsDesc");
            Double Price = object.getDouble("Price");
            String ExtrasParams = object.getString("ExtrasParams");
            String CallbackUrl = object.getString("CallbackUrl");
            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID(ServerID);// 角色存在的服务器编号（必传）
            roleInfo.setServerName(ServerName);// 角色存在的服务器名称（必传）
            roleInfo.setGameRoleName(GameRoleName);// 游戏角色名（必传）
            roleInfo.setGameRoleID(GameRoleID);// 游戏角色ID（必传）
            roleInfo.setGameUserLevel(GameUserLevel);// 游戏角色等级（必传）
            roleInfo.setVipLevel(VipLevel);// 游戏角色Vip等级
            roleInfo.setGameBalance(GameBalance);// 角色游戏中拥有游戏币数量
            roleInfo.setPartyName(PartyName);// 角色所属公会名称，如没有则送 无
            roleInfo.setRoleCreateTime(RoleCreateTime);// 游戏角色的创建时间（必传）（10位标准时间戳）


            // GoodsID, GoodsDesc, Price, ExtrasParams and CallbackUrl are optional for the SDK,
            // but they are still read with getString/getDouble above, so JS must send every key.
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(CpOrderID);// 游戏自己的订单id（必传）
            orderInfo.setGoodsName(GoodsName);// 商品名（必传）
            orderInfo.setCount(Count);// 商品数量（必传）
            orderInfo.setAmount(Amount);// 充值总金额（必传）
            orderInfo.setGoodsID(GoodsID);// 商品ID(可以不传)
            orderInfo.setGoodsDesc(GoodsDesc);// 商品描述(可以不传)
            orderInfo.setPrice(Price);// 商品单价(可以不传)
            orderInfo.setExtrasParams(ExtrasParams);// 透传参数,设置后能在回调结果中获取(可以不传)
            orderInfo.setCallbackUrl(CallbackUrl);// 游戏在CP服务后台的充值回调地址

            /**
             * 支付过程
             * @param: 你的Activity
             * @param: 订单信息
             * @param: 角色信息
             */
            Payment.getInstance().pay(MainActivity.getInstance(), orderInfo, roleInfo);
            // Sent as soon as the payment UI starts, before any outcome. The outcome is only
            // logged by PayNotifier.
            JsEventHelper.sendN2JMsg(JsEvent.PLATFORM_PAY, new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure also sends an empty PLATFORM_PAY message, the same reply as a
            // started payment, and no payment is started.
            JsEventHelper.sendN2JMsg(JsEvent.PLATFORM_PAY, new JSONObject());
        }
    }

    /**
     * Asks the SDK to log out and acknowledges at once. The SDK's own result reaches JS separately
     * through LogoutNotifier as SDK_LOGOUT_SUCCESS.
     */
    @Override
    public void logout(String jsMessage) {
        super.logout(jsMessage);
        // 游戏登出
        User.getInstance().logout(MainActivity.getInstance());
        JsEventHelper.sendN2JMsg(JsEvent.PLATFORM_LOGOUT, new JSONObject());
    }

    /**
     * Exits through the channel's own dialog when the channel has one. Otherwise it shows a native
     * confirmation first. In both paths the process ends only when ExitNotifier reports success.
     */
    @Override
    public void exitApp(EgretNativeAndroid nativeAndroid) {
        super.exitApp(nativeAndroid);
        // isShowExitDialog true means the channel shows its own exit dialog, so showing a second
        // one here would double the prompt.
        if (QuickSDK.getInstance().isShowExitDialog()) {//如果渠道有退出框需要的判断
            Sdk.getInstance().exit(MainActivity.getInstance());//执行渠道退出
        } else {
            // 使用Android弹出框提示用户退出确认框
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
            builder.setTitle("退出");
            builder.setMessage("是否退出游戏?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 渠道没有退出框时，由游戏自己的退出框确认后调用退出
                    Sdk.getInstance().exit(MainActivity.getInstance());
                }
            });
            // A null listener means Cancel only dismisses the dialog and the game continues.
            builder.setNegativeButton("取消", null);
            builder.show();


        }
    }


}
