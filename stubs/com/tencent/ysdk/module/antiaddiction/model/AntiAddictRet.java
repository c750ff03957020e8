/* Stand-in for YSDK, which cannot be had here: only the members this module calls. */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int type;
    public int modal;
    public String url;
    public String title;
    public String content;
}
