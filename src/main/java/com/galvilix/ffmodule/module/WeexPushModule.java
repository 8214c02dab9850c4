/*
 * Exposes setWxAlias to Weex JavaScript, which sets a push alias from an id and a group. These
 * arrive as two separate strings rather than JSON and are forwarded with the instance's Android
 * context to an eeui_push object created on first use.
 */
package com.galvilix.ffmodule.module;

import com.galvilix.ffmodule.entry.eeui_push;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * 描述：推送
 */
public class WeexPushModule extends WXModule {
    private static final String TAG = "WeexPushModule";
    private eeui_push pushEntry = null;

    /**
     * 主要用来管理eeui_push.java里的方法，创建类
     */
    private eeui_push myApp() {
        if (pushEntry == null) {
            pushEntry = new eeui_push();
        }
        return pushEntry;
    }

    /**
     * 设置推送别名
     *
     * @param id
     * @param group
     * @param callback
     */
    @JSMethod
    public void setWxAlias(String id, String group, JSCallback callback) {
        myApp().setWxAlias(mWXSDKInstance.getContext(), id, group, callback);
    }
}
