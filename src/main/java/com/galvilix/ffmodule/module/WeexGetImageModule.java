/*
 * Exposes a single getImage call to Weex JavaScript. It forwards the JSON and callback, with the
 * current Weex instance's Android context, to one eeui_getimage object.
 */
package com.galvilix.ffmodule.module;

import com.galvilix.ffmodule.entry.eeui_getimage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex模块 - 获取图片
 */
public class WeexGetImageModule extends WXModule {
    private static final String TAG = "eeuiGetImageModule";
    private eeui_getimage getImageEntry = null;
    /**
     * 主要用来管理eeui_getimage.java里的方法，创建类
     */
    private eeui_getimage myApp() {
        // Created on the first call and kept in the field, so every later call from this module
        // instance reaches the same entry object.
        if (getImageEntry == null) {
            getImageEntry = new eeui_getimage();
        }
        return getImageEntry;
    }
    /**
     * 获取图片
     */
    @JSMethod
    public void getImage(String json, JSCallback callback) {
        myApp().getImage(mWXSDKInstance.getContext(), json, callback);
    }


}
