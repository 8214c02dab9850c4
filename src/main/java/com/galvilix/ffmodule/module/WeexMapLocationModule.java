/*
 * Exposes two map calls to Weex JavaScript, isShowList and openMap. Both are forwarded with the
 * current instance's Android context to a single eeui_map object created on first use. isShowList
 * takes nothing from JavaScript but the callback, while openMap passes its params string through
 * unchanged.
 */
package com.galvilix.ffmodule.module;

import com.galvilix.ffmodule.entry.eeui_map;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * 描述：地图
 */
public class WeexMapLocationModule extends WXModule {
    private static final String TAG = "WeexMapLocationModule";
    private eeui_map mapEntry = null;
    /**
     * 主要用来管理eeui_map.java里的方法，创建类
     */
    private eeui_map myApp() {
        if (mapEntry == null) {
            mapEntry = new eeui_map();
        }
        return mapEntry;
    }
    /**
     * @param callback 不能通过return的方式返回值，只能通过回调函数
     */
    @JSMethod
    public void isShowList(JSCallback callback) {
        myApp().isShowList(mWXSDKInstance.getContext(),callback);
    }
	
	/**
     * 打开地图
     * @param callback 不能通过return的方式返回值，只能通过回调函数
     */
    @JSMethod
    public void openMap(String params, JSCallback callback) {
        myApp().openMap(mWXSDKInstance.getContext(),params,callback);
    }
}
