/*
 * Exposes WeChat login, WeChat bind and weixinIs to Weex JavaScript. Each passes the raw JSON
 * string and callback, plus the current instance's Android context, to one eeui_login object.
 * Results come back only through the callback, since these methods return void.
 */
package com.galvilix.ffmodule.module;

import com.galvilix.ffmodule.entry.eeui_login;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex登录模块
 */
public class WeexLoginModule extends WXModule {
    private static final String TAG = "eeuiPayModule";
    private eeui_login loginEntry = null;

    /**
     * 主要用来管理eeui_login.java里的方法，创建类
     */
    private eeui_login myApp() {
        // Made on first use, then reused for the life of this module instance.
        if (loginEntry == null) {
            loginEntry = new eeui_login();
        }
        return loginEntry;
    }

    /**
     * 微信登录
     *
     * @param json
     * @param callback
     */
    @JSMethod
    public void weixinLogin(String json, JSCallback callback) {
        myApp().weixinLogin(mWXSDKInstance.getContext(), json, callback);
    }

    /**
     * 微信绑定
     *
     * @param json
     * @param callback
     */
    @JSMethod
    public void weixinBind(String json, JSCallback callback) {
        myApp().weixinBind(mWXSDKInstance.getContext(), json, callback);
    }


    /**
     * @param json
     * @param callback
     */
    @JSMethod
    public void weixinIs(String json, JSCallback callback) {
        myApp().weixinIs(mWXSDKInstance.getContext(), json, callback);
    }
}
