/*
 * Receives Tencent YSDK callbacks for login, wakeup, friend relations, Bugly crash hooks, payment
 * and anti-addiction, and relays their outcome to the game. A successful login copies the
 * credentials into public fields and sends a LoginResultBundle to onLoginResult. Payment results
 * go to onBuyItemResult with the orderId and productId of buyBD, so buyBD must be filled before a
 * payment callback arrives. Anti-addiction instructions show a web popup or a dialog on context,
 * one at a time, and modal ones log out and relaunch the app. Toasts and windows all use context,
 * so it must hold the Activity before any callback runs.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenranex.sdk.tencent.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One object serves as listener for every YSDK module it implements, so all callbacks share the
 * login state and listener fields below.
 */
public class MsdkCallback implements UserListener, BuglyListener, PayListener,
        AntiAddictListener, AntiRegisterWindowCloseListener {

    /**
     * Application ids and key used for the QQ and WeChat platforms; QQ_OFFERID reuses the QQ app
     * id.
     */
    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
    public static final String QQ_OFFERID = QQ_APPID;
    /**
     * Set while an anti-addiction popup or dialog is on screen; executeAntiInstruction ignores new
     * instructions until a close handler clears it.
     */
    public static boolean mAntiAddictExecuteState = false;

    private static MsdkCallback msdkCallback = null;

    /**
     * Creates the instance on first call and returns that same object afterwards, so fields set by
     * one caller are seen by all callers.
     */
    public static MsdkCallback getInstance(){
        if (msdkCallback == null){
            msdkCallback = new MsdkCallback();
        }
        return msdkCallback;
    }

    /**
     * Relaunches the app: 200 ms later it starts the package's launch intent with
     * FLAG_ACTIVITY_CLEAR_TOP, then kills the current process and exits. The Handler binds to the
     * calling thread's looper; both callers run from UI click handlers.
     */
    private void doReOpen() {
        final Intent intent = context.getPackageManager().
                getLaunchIntentForPackage(context.getPackageName());
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // The process is killed only after startActivity, so the fresh launch replaces all
                // in-memory state, including the login fields.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 200);
    }


    /**
     * Copies of the last successful login result; they are written only on flag 0 and keep their
     * old values after a failure.
     */
    public int flag = 0;
    public int platform = 0;
    public String openId = "";
    public String pf = "";
    public String pfKey = "";
    public String msg = "";
    public String accessToken = "";
    public String payToken = "";
    /**
     * Callbacks the game installs; each is null-checked before the login result is delivered.
     */
    public LoginResultListener onLoginResult= null;
    public BuyItemResultListener onBuyItemResult= null;
    /**
     * Describes the purchase in progress; OnPayNotify reports its orderId and productId rather
     * than anything taken from PayRet.
     */
    public BuyBundle buyBD = null;
    protected Activity context = null;
    /**
     * Stored by DoLoginNotify and used on login success to call onGameLoginSuccess, so logins
     * should arrive through DoLoginNotify.
     */
    private IYsdkLoginController ysdkcontroller;

    /**
     * Stores the controller first because OnLoginNotify's success path calls it.
     */
    public void DoLoginNotify(UserLoginRet ret, IYsdkLoginController controller){
        ysdkcontroller = controller;
        OnLoginNotify(ret);
    }
    /**
     * 登录状态回调
     **/
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d("LJ", "LJ MSDK 登陆回调   callBackFlag " + ret.flag);
        final LoginResultBundle bd = new LoginResultBundle();

        // Flag 0 is success; every other value except -1 sends LJ_LOGIN_FAIL with a bundle that
        // holds only the result code.
        switch (ret.flag) {
            case 0:
                Log.d("LJ", "LJ MSDK 登陆成功");

                Log.d("LJ", "LJ MSDK flag: " + ret.flag);
                Log.d("LJ", "LJ MSDK platform: " + ret.platform);
                Log.d("LJ", "LJ MSDK pf: " + ret.pf);
                Log.d("LJ", "LJ MSDK pfKey: " + ret.pf_key);
                Log.d("LJ", "LJ MSDK openId: " + ret.open_id);
                Log.d("LJ", "LJ MSDK msg: " + ret.msg);

                flag=ret.flag;
                platform=ret.platform;
                pf=ret.pf;
                pfKey=ret.pf_key;
                openId=ret.open_id;
                msg=ret.msg;
                accessToken=ret.getAccessToken();
                payToken=ret.getPayToken();

                bd.resultCode = ResultCode.LJ_LOGIN_SUCCESS;
                bd.accessToken = accessToken;
                bd.pf = pf;
                bd.pfKey = pfKey;
                // userId is a decimal string derived from openId by int64MD5, so the same openId
                // always yields the same userId.
                bd.userId = MsdkCallback.int64MD5(openId);
                bd.openId = openId;

                // Platform 1 gives a session of openId|accessToken|0 with the pay token; platform
                // 2 ends the session with 1 and uses accessToken as payToken. Any other platform
                // value leaves session, QQWX and payToken unset.
                if (ret.platform == 1) {//QQ登陆
                    bd.session = openId +"|"+ accessToken+"|0";
                    bd.QQWX = 0;
                    bd.payToken = payToken;
                    Toast.makeText(context, "您正在使用QQ登录", Toast.LENGTH_LONG).show();
                } else if (ret.platform == 2) { //微信登陆
                    bd.session = ret.open_id+"|"+ accessToken+"|1";
                    bd.QQWX = 1;
                    bd.payToken = accessToken;
                    Toast.makeText(context, "您正在使用微信登录", Toast.LENGTH_LONG).show();
                }
                // Anti-addiction timing starts before the game is told of the login and before
                // YSDK is told the game login succeeded.
                YSDKApi.setAntiAddictGameStart();
                if (onLoginResult != null) {
                    onLoginResult.onLoginResult(bd);
                }
                ysdkcontroller.onGameLoginSuccess();
            break;

            // These flags only report failure; 2000 and 2001 below also ask the user to install or
            // update WeChat.
            case 2002:
            case 2003:
            case 2004:
                Log.d("LJ", "LJ MSDK wx登陆失败");
                bd.resultCode = ResultCode.LJ_LOGIN_FAIL;
                if (onLoginResult != null) {
                    onLoginResult.onLoginResult(bd);
                }
                break;

            case 2000:
                Log.d("LJ", "LJ MSDK wx登陆失败");
                bd.resultCode = ResultCode.LJ_LOGIN_FAIL;
                if (onLoginResult != null) {
                    onLoginResult.onLoginResult(bd);
                }
                Toast.makeText(context, "请先安装、更新微信", Toast.LENGTH_LONG).show();
                break;

            case 2001:
                Log.d("LJ", "LJ MSDK wx登陆失败");
                bd.resultCode=ResultCode.LJ_LOGIN_FAIL;
                if (onLoginResult != null) {
                    onLoginResult.onLoginResult(bd);
                }
                Toast.makeText(context, "请先安装、更新微信", Toast.LENGTH_LONG).show();
                break;

            case 1001:
            case 1002:
            case 1003:
                Log.d("LJ", "LJ MSDK QQ登陆失败");
                bd.resultCode=ResultCode.LJ_LOGIN_FAIL;
                if (onLoginResult != null) {
                    onLoginResult.onLoginResult(bd);
                }
                break;

            // Like 1001–1003, but also asks the user to install or update QQ.
            case 1004:
            case 1005:
                Log.d("LJ", "LJ MSDK QQ登陆失败");
                bd.resultCode=ResultCode.LJ_LOGIN_FAIL;
                if (onLoginResult != null) {
                    onLoginResult.onLoginResult(bd);
                }

                Toast.makeText(context, "请先安装、更新QQ", Toast.LENGTH_LONG).show();
                break;

            case 3100:
                Log.d("LJ", "LJ MSDK Login_TokenInvalid");
                bd.resultCode=ResultCode.LJ_LOGIN_FAIL;
                if (onLoginResult != null) {
                    onLoginResult.onLoginResult(bd);
                }
                break;

            // Only logs; onLoginResult is not called, so the game gets no result for this flag.
            case -1:
                Log.d("LJ", "LJ MSDK Error");
                break;

            // Reports failure and tells the user the account needs real-name verification.
            case 3101:
            case 3103:
                Log.d("LJ", "LJ MSDK 需要实名认证");
                bd.resultCode=ResultCode.LJ_LOGIN_FAIL;
                if (onLoginResult != null) {
                    onLoginResult.onLoginResult(bd);
                }
                Toast.makeText(context, "您的账号没有实名认证，请完成实名认证后重试！", Toast.LENGTH_LONG).show();
                break;

            // Flags not listed above still report failure, so the game always hears back except
            // for -1.
            default:
                Log.d("LJ", "LJ MSDK 登陆失败: " + ret.flag);
                bd.resultCode = ResultCode.LJ_LOGIN_FAIL;
                if (onLoginResult != null) {
                    onLoginResult.onLoginResult(bd);
                }
                break;
        }

    }
    /**
     * 拉起游戏回调，只记录日志
     **/
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d("LJ", "LJ MSDK called");
        Log.d("LJ", "LJ MSDK flag:" + ret.flag);
        Log.d("LJ", "LJ MSDK msg:" + ret.msg);
        Log.d("LJ", "LJ MSDK platform:" + ret.platform);
        // 3302 不做处理
        if (3302 != ret.flag) {
            if (3303 == ret.flag) {
                Log.d("LJ", "LJ MSDK diff account");
            }
            else if (3301 == ret.flag) {
                Log.d("LJ", "LJ MSDK need login");
            }
            else {
                Log.d("LJ", "LJ MSDK logout");
            }
        }
    }

    /**
     * 好友关系链拉取回调，只记录日志
     **/
    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        // Builds one log message from the result and only the first person in the list; an empty
        // or null list logs a fixed note instead.
        String retInfo = "";
        retInfo += "flag:" + ret.flag + "\n";
        retInfo += "msg:" + ret.msg + "\n";
        retInfo += "platform:" + ret.platform + "\n";
        if (ret.persons != null && ret.persons.size() > 0) {
            PersonInfo info = ret.persons.firstElement();

            String personInfo = "";
            personInfo += "nick_name: " + info.nickName + "\n";
            personInfo += "open_id: " + info.openId + "\n";
            personInfo += "userId: " + info.userId + "\n";
            personInfo += "gender: " + info.gender + "\n";
            personInfo += "picture_small: " + info.pictureSmall + "\n";
            personInfo += "picture_middle: " + info.pictureMiddle + "\n";
            personInfo += "picture_large: " + info.pictureLarge + "\n";
            personInfo += "provice: " + info.province + "\n";
            personInfo += "city: " + info.city + "\n";
            personInfo += "country: " + info.country + "\n";
            retInfo += "UserInfoResponse json: \n" + personInfo;
        } else {
            retInfo += "relationRet.persons is bad";
        }

        Log.d("LJ", "LJ MSDK OnRelationNotify" + retInfo);

    }
    /**
     * Bugly 上报数据回调
     **/
    @Override
    public String OnCrashExtMessageNotify() {
        // Extra text that Bugly attaches to a crash report.
        return "new Upload extra crashing message for bugly on ";
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // No extra binary data is attached to crash reports.
        return null;
    }
    /**
     * Hashes the string's bytes (platform default charset, UTF-8 on Android) with MD5, keeps the
     * first 8 digest bytes as a big-endian number and returns it in decimal. If MD5 is unavailable
     * it returns "".
     */
    public static String int64MD5(String string) {
        String ret = "";
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(string.getBytes());
            byte[] md = mdInst.digest();
            byte[] retByte = new byte[8];
            for (int i = 0; i < 8; i++){
                retByte[i] = md[i];
            }
            // Masking the top byte leaves 60 bits, so the result lies in 0 to 2^60−1. For example,
            // a digest starting A3 followed by seven zero bytes becomes 03 00 00 00 00 00 00 00,
            // which is 216172782113783808.
            retByte[0] = (byte) (retByte[0] & 0xf);
            // 0f=00001111，保证结果为正数
            ret = new BigInteger(retByte).toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 支付回调
     */
    @Override
    public void OnPayNotify(PayRet ret) {
        //接口支付返回
        Log.d("LJ", "LJ " + ret.ret + "," + ret.payState + "," + ret.flag+ ",msg:"+ ret.msg);
        // ret 0 means YSDK returned a pay state: only state 0 reports success, states -1, 1 and 2
        // report failure, and other states send nothing. Otherwise every flag reports failure and
        // the cases differ only in their log text.
        if (ret.ret == 0) {
            switch (ret.payState) {
                //支付结果未知
                case -1:
                    Log.d("LJ", "LJ OnPayNotify:PayRet.PAYSTATE_PAYUNKOWN:用户支付结果未知，建议查询余额");
                    // onBuyItemResult and buyBD are used without a null check, so both must be set
                    // before payment starts.
                    onBuyItemResult.onBuyItemResult(false, buyBD.orderId, buyBD.productId);
                    break;

                //用户取消
                case 1:
                    Log.d("LJ", "LJ OnPayNotify:PayRet.PAYSTATE_PAYCANCEL:用户取消支付");
                    onBuyItemResult.onBuyItemResult(false, buyBD.orderId, buyBD.productId);
                    break;

                //支付异常
                case 2:
                    Log.d("LJ", "LJ OnPayNotify:PayRet.PAYSTATE_PAYERROR:支付异常");
                    onBuyItemResult.onBuyItemResult(false, buyBD.orderId, buyBD.productId);
                    break;

                //支付成功
                case 0:
                    Log.d("LJ", "LJ OnPayNotify:PayRet.PAYSTATE_PAYSUCC:用户支付成功，" +
                            "支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel + ";发货状态：" +
                            ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());
                    onBuyItemResult.onBuyItemResult(true, buyBD.orderId, buyBD.productId);
                    break;
                // An unlisted pay state sends no result to the game.
                default:
                    break;
            }
        }
        else{
            switch (ret.flag) {
                case 3100:
                    //登录过期
                    Log.d("LJ", "LJ OnPayNotify:eFlag.Login_TokenInvalid:登录态过期，请重新登录");
                    onBuyItemResult.onBuyItemResult(false, buyBD.orderId, buyBD.productId);
                    break;

                case 4001:
                    //用户取消
                    Log.d("LJ", "LJ OnPayNotify:eFlag.Pay_User_Cancle:用户取消支付");
                    onBuyItemResult.onBuyItemResult(false, buyBD.orderId, buyBD.productId);
                    break;

                case 4002:
                    //参数错误
                    Log.d("LJ", "LJ OnPayNotify:eFlag.Pay_Param_Error:支付失败，参数错误");
                    onBuyItemResult.onBuyItemResult(false, buyBD.orderId, buyBD.productId);
                    break;

                // Unlisted flags log the extra info fields for diagnosis and still report failure.
                default:
                    Log.d("LJ", "LJ OnPayNotify:eFlag.Error:支付异常,"+ ret.extendInfo +","+ ret.ysdkExtInfo +","+ ret.payState);
                    onBuyItemResult.onBuyItemResult(false, buyBD.orderId, buyBD.productId);
                    break;
            }
        }
    }

    /**
     * Static so the click listeners created inside executeAntiInstruction can clear the shared
     * flag.
     */
    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    /**
     * 防沉迷回调处理逻辑
     *
     * @param ret 防沉迷回调携带的信息
     */
    public void executeAntiInstruction(final AntiAddictRet ret) {
        // Copied into a final local so the click listeners can decide, after the window closes,
        // whether to force logout.
        final int modal = ret.modal;
        Log.d("LJ", "LJ executeAntiInstruction type:->" + ret.type + "modal:->" + ret.modal);
        // Type 3 loads ret.url in a popup WebView; types 1 and 2 show a dialog with title and
        // content; other types are ignored and not reported.
        switch (ret.type) {
            case 3://通过WebView打开回调的URL
                // While a window is showing, a new instruction is dropped, not queued, and is not
                // reported to YSDK.
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    View anti_window = View.inflate(context, R.layout.pop_window_web_layout, null);
                    WebView anti_window_web = anti_window.findViewById(R.id.pop_window_webview);
                    Button anti_window_close = anti_window.findViewById(R.id.pop_window_close);
                    anti_window_web.getSettings().setJavaScriptEnabled(true);
                    anti_window_web.setWebViewClient(new WebViewClient());
                    anti_window_web.loadUrl(ret.url);
                    // The popup has a fixed size of 1000 by 1000 pixels whatever the screen size.
                    final PopupWindow pop = new PopupWindow(anti_window, 1000, 1000);
                    pop.setTouchable(true);
                    pop.setOutsideTouchable(false);
                    pop.setBackgroundDrawable(new BitmapDrawable());
                    anti_window_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing clears the flag so the next instruction can show; modal 1
                            // also logs out of YSDK and relaunches the app.
                            pop.dismiss();
                            changeExecuteState(false);
                            if (modal == 1) {
                                YSDKApi.logout();
                                doReOpen();
                            }
                        }
                    });

                    pop.showAtLocation(anti_window, Gravity.CENTER, 0, 0);
                    // Execution is reported as soon as the window is shown, stamped with the
                    // current time in milliseconds.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 1:
            case 2://弹框提示
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeExecuteState(false);
                            if (modal == 1) {
                                YSDKApi.logout();
                                doReOpen();
                            }
                        }
                    });
                    // Non-cancelable, so only the confirm button closes it; a back-press dismissal
                    // would leave mAntiAddictExecuteState true and block later instructions.
                    builder.setCancelable(false);
                    builder.show();
                    //显示防沉迷信息后申明执行完成
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;

            default:
                break;
        }
    }

    /**
     * 登录防沉迷回调，交给 {@link #executeAntiInstruction(AntiAddictRet)} 处理
     *
     * @param ret {@link AntiAddictRet} 回调携带的信息
     */
    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        // Login-time restrictions take the same path as time-limit notices.
        executeAntiInstruction(ret);
    }

    /**
     * 防沉迷时长回调，交给 {@link #executeAntiInstruction(AntiAddictRet)} 处理
     *
     * @param ret {@link AntiAddictRet} 回调携带的信息
     */
    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        // Time-limit notices share the one-window-at-a-time handling with login restrictions.
        executeAntiInstruction(ret);
    }

    /**
     * 通知窗口关闭，提示玩家重新登录游戏
     */
    @Override
    public void onWindowClose() {
        // Only shows a toast asking the user to log in again; no logout or relaunch happens here.
        Toast.makeText(context, "请重新登录游戏", Toast.LENGTH_LONG).show();
    }
}
