/*
 * Exposes sharing to a WeChat chat (shareWX) and to WeChat Moments (shareWXZoom) to Weex
 * JavaScript. Both forward the params string and callback, with the current instance's Android
 * context, to a single eeui_share object created on first use.
 */
package com.galvilix.ffmodule.module;

import android.util.Log;

import com.galvilix.ffmodule.entry.eeui_share;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex微信分享模块
 */
public class WeexShareModule extends WXModule {
    private static final String TAG = "eeuiPayModule";
    private eeui_share shareEntry = null;
    /**
     * 主要用来管理eeui_share.java里的方法，创建类
     */
    private eeui_share myApp() {
        if (shareEntry == null) {
            shareEntry = new eeui_share();
        }
        return shareEntry;
    }

    /**
     * 分享到微信
     *
     * @param params
     * @param callback
     */
    @JSMethod
    public void shareWX(String params, JSCallback callback) {
        // Logs the raw params string at error level under the tag @@@@ before forwarding, as
        // shareWXZoom also does.
        Log.e("@@@@",params);
        myApp().shareWX(mWXSDKInstance.getContext(), params, callback);
    }
    /**
     * 分享到微信朋友圈
     *
     * @param params
     * @param callback
     */
    @JSMethod
    public void shareWXZoom(String params, JSCallback callback) {
        Log.e("@@@@",params);
        myApp().shareWXZoom(mWXSDKInstance.getContext(), params, callback);
    }
}
