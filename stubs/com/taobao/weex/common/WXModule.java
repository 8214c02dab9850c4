package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for Weex's module base: the host sets the page instance before JS calls a method.
 */
public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
