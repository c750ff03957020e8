package com.zenranex.sdk;

/**
 * Outcome of a login, as reported in {@link LoginResultBundle#resultCode}.
 */
public enum ResultCode {
    LJ_LOGIN_SUCCESS,
    LJ_LOGIN_FAIL
}
