/*
 * Exposes page-start, page-end and custom-event statistics to Weex JavaScript, forwarding each
 * call to one eeui_statistics object created on first use. The two page calls pass only the JSON
 * string and callback. The event call also passes the instance's Android context and the
 * attributes map as received.
 */
package com.galvilix.ffmodule.module;

import com.galvilix.ffmodule.entry.eeui_statistics;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

/**
 * 统计
 */
public class WeexStatisticsModule extends WXModule {
    private static final String TAG = "eeuiStatisticsModule";
    private eeui_statistics statisticsEntry = null;

    /**
     * 主要用来管理eeui_statistics.java里的方法，创建类
     */
    private eeui_statistics myApp() {
        if (statisticsEntry == null) {
            statisticsEntry = new eeui_statistics();
        }
        return statisticsEntry;
    }

    /**
     * 页面统计 - 开始
     *
     * @param json
     * @param callback
     */
    @JSMethod
    public void onPageStart(String json, JSCallback callback) {
        myApp().onPageStart(json, callback);
    }

    /**
     * 页面统计 - 结束
     *
     * @param json
     * @param callback
     */
    @JSMethod
    public void onPageEnd(String json, JSCallback callback) {
        myApp().onPageEnd(json, callback);
    }

    /**
     * 统计事件
     *
     * @param eventId
     * @param attributes
     * @param callback
     */
    @JSMethod
    public void onStatisticsEvent(String eventId, HashMap<String, Object> attributes, JSCallback callback) {
        // The attributes map reaches the entry unchanged, so any null or empty map is handled
        // there.
        myApp().onStatisticsEvent(mWXSDKInstance.getContext(), eventId, attributes, callback);
    }
}
