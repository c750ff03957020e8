/* Stand-in for YSDK, which cannot be had here: only the members this module calls. */
package com.tencent.ysdk.framework.login;

public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
