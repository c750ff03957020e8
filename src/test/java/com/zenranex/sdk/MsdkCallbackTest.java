/*
 * Drives MsdkCallback through the listener fields that MsdkActivity's onCreate stores in YSDKApi,
 * and observes the effects through Robolectric's log, toast, dialog and popup shadows. Each test
 * builds a fresh activity, which registers the callback again, and then swaps in a login listener
 * that captures the bundle and records an event. YSDKApi logs each call under the tag YSDK, so
 * log() and reports() count SDK calls. lastLog() reads MsdkCallback's own LJ lines.
 */
package com.zenranex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zenranex.sdk.tencent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/** Drives MsdkCallback as YSDK does, through the listeners that MsdkActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class MsdkCallbackTest {

    private MsdkActivity activity;
    /**
     * Holds the calls from the capturing listener and the login controller in the order they
     * happened, so a test can check that the listener runs first.
     */
    private final List<String> events = new ArrayList<>();
    private LoginResultBundle bundle;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MsdkActivity.class).setup().get();
        // getInstance returns the object MsdkActivity just registered, so setting onLoginResult
        // here hooks the callback that YSDK calls.
        MsdkCallback.getInstance().onLoginResult = bd -> {
            bundle = bd;
            events.add("listener");
        };
    }

    /**
     * Collects the messages logged under a tag, in the order they were logged.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns the latest LJ message; it throws if none has been logged.
     */
    private static String lastLog() {
        List<String> messages = log("LJ");
        return messages.get(messages.size() - 1);
    }

    /**
     * Counts reportAntiAddictExecute calls, which YSDKApi logs with that prefix.
     */
    private static long reports() {
        return log("YSDK").stream().filter(m -> m.startsWith("reportAntiAddictExecute")).count();
    }

    /**
     * Calls DoLoginNotify directly so the test can pass a controller that records "controller".
     * The bundle is cleared first, so a login that never reaches the listener leaves it null.
     */
    private void login(int flag, int platform, String openId) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.platform = platform;
        ret.pf = "pf";
        ret.pf_key = "pfKey";
        ret.open_id = openId;
        ret.accessToken = "access";
        ret.payToken = "pay";
        bundle = null;
        ((MsdkCallback) YSDKApi.userListener).DoLoginNotify(ret, () -> events.add("controller"));
    }

    /**
     * Builds an anti-addiction notice of the given type and modal flag, with a fixed title,
     * message and URL.
     */
    private static AntiAddictRet anti(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏";
        ret.content = "今日游戏时间已用完";
        ret.url = "https://example.com/anti";
        return ret;
    }

    @Test
    public void loginSuccessFillsBundleByPlatform() {
        // Flag 0 with platform 1 is expected to be a QQ success: QQWX is 0, a QQ toast shows, YSDK
        // gets a game-start call, and the listener is told before the controller.
        login(0, 1, "OPENID");
        assertEquals(ResultCode.LJ_LOGIN_SUCCESS, bundle.resultCode);
        assertEquals("access", bundle.accessToken);
        assertEquals("pf", bundle.pf);
        assertEquals("pfKey", bundle.pfKey);
        assertEquals("OPENID", bundle.openId);
        // MD5("OPENID") starts 8b29e28ac1faae2a; with the top nibble cleared that is this number.
        assertEquals("804423094050139690", bundle.userId);
        // The session is openId, accessToken and QQWX joined by "|".
        assertEquals("OPENID|access|0", bundle.session);
        assertEquals(0, bundle.QQWX);
        assertEquals("pay", bundle.payToken);
        assertEquals("您正在使用QQ登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("setAntiAddictGameStart"), log("YSDK"));
        assertEquals(Arrays.asList("listener", "controller"), events);

        // With platform 2, QQWX becomes 1 and payToken holds the access token instead of the pay
        // token.
        login(0, 2, "wx");
        assertEquals("wx|access|1", bundle.session);
        assertEquals(1, bundle.QQWX);
        assertEquals("access", bundle.payToken);
        assertEquals("您正在使用微信登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginFailuresReportFailAndToast() {
        // Each failure flag gets its own toast, while resultCode stays LJ_LOGIN_FAIL.
        String[][] toasts = {{"2000", "请先安装、更新微信"}, {"1004", "请先安装、更新QQ"},
                {"3103", "您的账号没有实名认证，请完成实名认证后重试！"}};
        for (String[] expected : toasts) {
            login(Integer.parseInt(expected[0]), 2, "id");
            assertEquals(ResultCode.LJ_LOGIN_FAIL, bundle.resultCode);
            assertEquals(expected[1], ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // Flag 3100 fails without a toast; the reset just before makes the toast count start at 0.
        login(3100, 1, "id");
        assertEquals(ResultCode.LJ_LOGIN_FAIL, bundle.resultCode);
        assertEquals(0, ShadowToast.shownToastCount());
        // Flag -1 never reaches the listener, so bundle stays at the null that login() set.
        login(-1, 1, "id");
        assertNull(bundle);
    }

    @Test
    public void logOnlyCallbacksLogTheirCase() {
        // Wakeup flags 3301 and 3303 each log a fixed line, while 3302 logs a line that starts
        // with the platform.
        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3301;
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        assertEquals("LJ MSDK need login", lastLog());
        wakeup.flag = 3303;
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        assertEquals("LJ MSDK diff account", lastLog());
        wakeup.flag = 3302;
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        assertTrue(lastLog().startsWith("LJ MSDK platform:"));

        UserRelationRet relation = new UserRelationRet();
        // An empty persons vector is logged as bad. With two persons, only the first nickname
        // appears in the log.
        relation.persons = new Vector<>();
        YSDKApi.userListener.OnRelationNotify(relation);
        assertTrue(lastLog().endsWith("relationRet.persons is bad"));
        PersonInfo first = new PersonInfo();
        first.nickName = "first";
        PersonInfo second = new PersonInfo();
        second.nickName = "second";
        relation.persons.addAll(Arrays.asList(first, second));
        YSDKApi.userListener.OnRelationNotify(relation);
        assertTrue(lastLog().contains("nick_name: first\n"));
        assertFalse(lastLog().contains("second"));

        // The Bugly message ends in "on " with nothing after it, and no extra data is returned.
        assertEquals("new Upload extra crashing message for bugly on ",
                YSDKApi.buglyListener.OnCrashExtMessageNotify());
        assertNull(YSDKApi.buglyListener.OnCrashExtDataNotify());
    }

    @Test
    public void payReportsByRetAndPayState() {
        MsdkCallback callback = MsdkCallback.getInstance();
        callback.buyBD = new BuyBundle();
        callback.buyBD.orderId = "order";
        callback.buyBD.productId = "gem";
        callback.onBuyItemResult = (success, orderId, productId) ->
                events.add(success + ":" + orderId + ":" + productId);
        // Each row is {ret, payState, flag}. The nine rows give one success (ret 0, payState 0)
        // and seven failures, so exactly one row reports nothing to the listener.
        int[][] retStateFlag = {{0, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 2, 0}, {0, 7, 0},
                {1, 0, 3100}, {1, 0, 4001}, {1, 0, 4002}, {1, 0, 0}};
        for (int[] r : retStateFlag) {
            PayRet ret = new PayRet();
            ret.ret = r[0];
            ret.payState = r[1];
            ret.flag = r[2];
            callback.OnPayNotify(ret);
        }
        List<String> expected = new ArrayList<>(Arrays.asList("true:order:gem"));
        expected.addAll(Collections.nCopies(7, "false:order:gem"));
        assertEquals(expected, events);
    }

    @Test
    public void antiAddictDialogShowsOnceUntilConfirmed() {
        // A non-modal type 1 notice shows an AlertDialog with the notice's title and message and
        // reports execution once.
        YSDKApi.antiAddictListener.onLoginLimitNotify(anti(1, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("健康游戏", shadowOf(dialog).getTitle());
        assertEquals("今日游戏时间已用完", shadowOf(dialog).getMessage());
        assertEquals(1, reports());

        // While that dialog is showing, a second notice neither opens a new dialog nor reports
        // again.
        YSDKApi.antiAddictListener.onTimeLimitNotify(anti(2, 0));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, reports());

        // Clicking OK and draining the main looper dismisses the dialog and clears
        // mAntiAddictExecuteState, and this non-modal notice does not log out.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(MsdkCallback.mAntiAddictExecuteState);
        assertFalse(log("YSDK").contains("logout"));

        // A type 4 notice afterwards neither sets the state nor reports, so the count stays at 1.
        YSDKApi.antiAddictListener.onTimeLimitNotify(anti(4, 0));
        assertFalse(MsdkCallback.mAntiAddictExecuteState);
        assertEquals(1, reports());
    }

    @Test
    public void antiAddictPopupLoadsUrlAndModalCloseLogsOut() {
        // Type 3 with modal 1 shows a PopupWindow instead of a dialog, and its WebView loads the
        // notice URL.
        YSDKApi.antiAddictListener.onTimeLimitNotify(anti(3, 1));
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        WebView web = pop.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("https://example.com/anti", shadowOf(web).getLastLoadedUrl());
        assertEquals(1, reports());

        // Closing the modal popup dismisses it, clears the state, logs out and schedules the
        // relaunch.
        pop.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(pop.isShowing());
        assertFalse(MsdkCallback.mAntiAddictExecuteState);
        assertTrue(log("YSDK").contains("logout"));
        // The relaunch waits 200 ms on the main looper; it ends the process, so it is not run here.
        assertEquals(SystemClock.uptimeMillis() + 200,
                shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
    }

    @Test
    public void realNameWindowCloseAsksToLogInAgain() {
        // Closing the real-name window shows a toast asking the player to log in to the game
        // again.
        YSDKApi.antiRegisterWindowCloseListener.onWindowClose();
        assertEquals("请重新登录游戏", ShadowToast.getTextOfLatestToast());
    }
}
