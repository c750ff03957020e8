package com.zenranex.sdk;

/**
 * Login result handed to the game's {@link LoginResultListener}. A failure sets only resultCode.
 */
public class LoginResultBundle {
    public ResultCode resultCode;
    public String accessToken;
    public String pf;
    public String pfKey;
    public String userId;
    public String openId;
    public String session;
    public String payToken;
    /** 0 for a QQ login, 1 for a WeChat login. */
    public int QQWX;
}
