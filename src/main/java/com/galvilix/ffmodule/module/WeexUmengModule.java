/*
 * Exposes setting and clearing a Umeng push alias to Weex JavaScript. Both calls forward the JSON
 * string and callback, with the current instance's Android context, to one eeui_umeng object
 * created on first use. Its callback receives only a success flag.
 */
package com.galvilix.ffmodule.module;

import com.galvilix.ffmodule.entry.eeui_umeng;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex模块 - 友盟推送
 */
public class WeexUmengModule extends WXModule {
    private static final String TAG = "WeexUmengModule";
    private eeui_umeng umengEntry = null;
    /**
     * 主要用来管理eeui_umeng.java里的方法，创建类
     */
    private eeui_umeng myApp() {
        if (umengEntry == null) {
            umengEntry = new eeui_umeng();
        }
        return umengEntry;
    }
    /**
     * 设置友盟推送别名
     *
     * @param json
     * @param callback
     */
    @JSMethod
    public void setUmAlias(String json, JSCallback callback) {
        myApp().setUmAlias(mWXSDKInstance.getContext(), json, callback);
    }

    /**
     * 清除友盟推送别名
     *
     * @param json
     * @param callback
     */
    @JSMethod
    public void removeUmAlias(String json, JSCallback callback) {
        // Clearing sets the alias to an empty string under the same userId type, whatever the JSON
        // holds.
        myApp().removeUmAlias(mWXSDKInstance.getContext(), json, callback);
    }

}
