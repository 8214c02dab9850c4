/*
 * Forwards page and event statistics from script to the analytics SDK's MobclickAgent, after
 * registering WeexStatisticsModule as "eeuiStatistics".
 */
package com.galvilix.ffmodule.entry;

import android.content.Context;

import app.eeui.framework.extend.annotation.ModuleEntry;
import app.eeui.framework.extend.bean.WebCallBean;

import com.galvilix.ffmodule.module.WeexStatisticsModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计接口
 */
@ModuleEntry
public class eeui_statistics {
    public void init(Context context) {
        try {
            WXSDKEngine.registerModule("eeuiStatistics", WeexStatisticsModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        WebCallBean.addClassData("eeuiStatistics", WeexStatisticsModule.class);
    }

    public void onPageStart(String pageName, JSCallback callback) {
        // Must be paired with onPageEnd under the same pageName for the page visit to be recorded.
        MobclickAgent.onPageStart(pageName);
    }

    public void onPageEnd(String pageName, JSCallback callback) {
        MobclickAgent.onPageEnd(pageName);
    }

    public void onStatisticsEvent(Context context, String pageName, HashMap<String, Object> parms, JSCallback callback) {
        // pageName serves as the event id, and the entries of parms become the event's attributes.
        MobclickAgent.onEventObject(context, pageName, parms);
    }
}
