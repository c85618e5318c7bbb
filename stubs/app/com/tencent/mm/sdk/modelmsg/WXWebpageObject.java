package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK's web page share object (not served here).
 */
public class WXWebpageObject {
    public String webpageUrl;
}
