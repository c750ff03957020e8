package com.zenranex.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.Framework;

/**
 * Launcher activity: gives MsdkCallback and the YSDK shell their context and registers
 * MsdkCallback with YSDK.
 */
public class MsdkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsdkCallback callback = MsdkCallback.getInstance();
        callback.context = this;
        Framework.getInstance().setContext(this);
        YSDKApi.setUserListener(callback);
        YSDKApi.setBuglyListener(callback);
        YSDKApi.setAntiAddictListener(callback);
        YSDKApi.setAntiRegisterWindowCloseListener(callback);
    }
}
