/* Stand-in for YSDK, which cannot be had here: only the members this module calls. */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int payState;
    public int flag;
    public String msg;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo;
    public String ysdkExtInfo;
}
