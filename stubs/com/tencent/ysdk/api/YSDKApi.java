/* Stand-in for YSDK, which cannot be had here: only the members this module calls. */
package com.tencent.ysdk.api;

import android.util.Log;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;

/** Records each call in a log line with tag "YSDK" and keeps the listeners it is given. */
public class YSDKApi {

    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    public static void setAntiAddictGameStart() {
        Log.d("YSDK", "setAntiAddictGameStart");
    }

    public static void logout() {
        Log.d("YSDK", "logout");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.d("YSDK", "reportAntiAddictExecute type:" + ret.type + " time:" + time);
    }
}
