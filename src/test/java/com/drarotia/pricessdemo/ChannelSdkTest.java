/*
 * Exercises the channel SDK bridge with the Quick type that AppConfig selects by default. Each
 * test sends J2N events through the engine and plays the SDK's side by calling its notifiers and
 * callbacks directly. It then checks the N2J answers and what the SDK singletons hold. The last
 * test switches to the None type and expects no answers at all.
 */
package com.drarotia.pricessdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.drarotia.pricessdemo.thirdpartysdk.ThirdPartySdkType;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class ChannelSdkTest extends AppHarness {
    /**
     * Role fields shared by the role-info and pay messages, without IsCreate. Callers wrap them in
     * braces and add their own keys.
     */
    private static final String ROLE = "\"ServerID\":\"1\",\"ServerName\":\"s1\",\"GameRoleName\":\"r\",\"GameRoleID\":\"9\","
            + "\"GameUserLevel\":\"3\",\"VipLevel\":\"0\",\"GameBalance\":\"5\",\"PartyName\":\"p\",\"RoleCreateTime\":\"1700000000\"";

    @Test
    public void initStatusThenInitOnceThePermissionsAreGranted() throws Exception {
        launch();
        // Before permissions are granted, the status is false and the SDK has requested them with
        // request code 1.
        js("J2N_CHECK_SDK_INIT_STATUS", "");
        assertFalse(sent("N2J_CHECK_SDK_INIT_STATUS").getBoolean("flagSdkInitSuccess"));
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Granting both permissions through the activity forwards the result to the SDK, after
        // which the next check reports true.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        engine.getSentMessages().clear();
        js("J2N_CHECK_SDK_INIT_STATUS", "");
        assertTrue(sent("N2J_CHECK_SDK_INIT_STATUS").getBoolean("flagSdkInitSuccess"));
    }

    @Test
    public void loginAnswerReachesJs() throws Exception {
        launch();
        js("J2N_PLATFORM_LOGIN", "");
        UserInfo user = new UserInfo();
        user.setUID("u1");
        user.setToken("t1");
        // Plays the SDK's successful login with uid u1 and token t1. The answer carries both, with
        // status 0 and a positive time.
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user);
        JSONObject login = sent("N2J_PLATFORM_LOGIN");
        assertEquals(0, login.getInt("status"));
        assertEquals("u1", login.getString("uid"));
        assertEquals("t1", login.getString("token"));
        assertTrue(login.getLong("time") > 0);
    }

    @Test
    public void roleInfoReachesTheSdkOnlyWhenComplete() throws Exception {
        launch();
        // Without IsCreate the role is refused with the error text and the SDK gets no role. With
        // IsCreate true the answer has no error and the role is set.
        js("J2N_UPDATE_ROLE_INFO", "{" + ROLE + "}");
        assertEquals("设置角色信息错误", sent("N2J_UPDATE_ROLE_INFO").getString("error"));
        assertNull(User.getInstance().getGameRoleInfo());
        engine.getSentMessages().clear();
        js("J2N_UPDATE_ROLE_INFO", "{" + ROLE + ",\"IsCreate\":true}");
        assertTrue(sent("N2J_UPDATE_ROLE_INFO").isNull("error"));
        assertNotNull(User.getInstance().getGameRoleInfo());
    }

    @Test
    public void realNameAuthAnswersTheDefaultOrTheSdksResult() throws Exception {
        launch();
        // With the feature unsupported, the answer is the default uid "-1" and age 18.
        js("J2N_REAL_NAME_AUTH", "");
        JSONObject auth = sent("N2J_REAL_NAME_AUTH");
        assertEquals("-1", auth.getString("uid"));
        assertEquals(18, auth.getInt("age"));

        // Marking the feature supported sends the request to the SDK instead. The flag is reset
        // right after the event, and the answer comes only from the callback fired below.
        Extend.getInstance().setFunctionSupported(105, true);
        engine.getSentMessages().clear();
        js("J2N_REAL_NAME_AUTH", "");
        Extend.getInstance().setFunctionSupported(105, false);
        Extend.getInstance().getCallBack().onSuccess(new JSONObject(
                "{\"uid\":\"u1\",\"age\":16,\"realName\":true,\"resumeGame\":false,\"other\":\"\"}"));
        auth = sent("N2J_REAL_NAME_AUTH");
        assertEquals("u1", auth.getString("uid"));
        assertEquals(16, auth.getInt("age"));
        assertFalse(auth.getBoolean("resumeGame"));
    }

    @Test
    public void payHandsTheOrderToTheSdkWhichAnswersUnpaid() throws Exception {
        launch();
        // The order id reaches the SDK's Payment singleton, and the SDK's log under the tag quick
        // begins with the expected failure text.
        js("J2N_PLATFORM_PAY", "{" + ROLE + ",\"CpOrderID\":\"o1\",\"GoodsName\":\"gem\",\"Count\":2,\"Amount\":12.0,\"GoodsID\":\"g\","
                + "\"GoodsDesc\":\"d\",\"Price\":6.0,\"ExtrasParams\":\"\",\"CallbackUrl\":\"cb\"}");
        assertNotNull(sent("N2J_PLATFORM_PAY"));
        assertEquals("o1", Payment.getInstance().getOrderInfo().getCpOrderID());
        assertTrue(ShadowLog.getLogsForTag("quick").get(0).msg.startsWith("支付失败"));
    }

    @Test
    public void logoutAndFloatButtonReply() throws Exception {
        launch();
        js("J2N_PLATFORM_LOGOUT", "");
        // One logout event yields two answers, N2J_PLATFORM_LOGOUT and N2J_SDK_LOGOUT_SUCCESS.
        assertNotNull(sent("N2J_PLATFORM_LOGOUT"));
        assertNotNull(sent("N2J_SDK_LOGOUT_SUCCESS"));
        js("J2N_SHOW_FLOAT_BTN", "");
        assertNotNull(sent("N2J_SHOW_FLOAT_BTN"));
    }

    @Test
    public void backKeyAsksAndCancelKeepsTheGame() throws Exception {
        startGame();
        // Back shows a dialog through the SDK. Its negative button closes the dialog, and the
        // activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutSdkTheEventsDoNothing() throws Exception {
        // newProcess does not reset AppConfig statics, so the type is restored in finally for the
        // tests that follow.
        AppConfig.THIRD_PARTY_SDK = ThirdPartySdkType.None;
        try {
            launch();
            js("J2N_PLATFORM_LOGIN", "");
            js("J2N_CHECK_SDK_INIT_STATUS", "");
            js("J2N_PLATFORM_LOGOUT", "");
            // No message of any kind was sent to JS for the three events.
            assertTrue(engine.getSentMessages().isEmpty());
        } finally {
            AppConfig.THIRD_PARTY_SDK = ThirdPartySdkType.Quick;
        }
    }
}
