/* Stand-in for YSDK, which cannot be had here: only the members this module calls. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
