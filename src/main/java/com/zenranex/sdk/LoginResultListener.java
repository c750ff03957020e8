package com.zenranex.sdk;

/**
 * Implemented by the game to hear the result of a YSDK login.
 */
public interface LoginResultListener {
    void onLoginResult(LoginResultBundle bundle);
}
