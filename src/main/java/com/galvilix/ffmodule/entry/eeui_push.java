/*
 * Registers WeexPushModule as "eeuiPush" and lets script attach an alias of a given type to this
 * device through the push SDK's PushAgent, with the outcome reported asynchronously.
 */
package com.galvilix.ffmodule.entry;

import android.content.Context;
import android.util.Log;

import app.eeui.framework.extend.annotation.ModuleEntry;
import app.eeui.framework.extend.bean.WebCallBean;

import com.galvilix.ffmodule.module.WeexPushModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

@ModuleEntry
public class eeui_push {
    private final static String TAG = "eeui_push";

    public void init(Context context) {
        try {
            WXSDKEngine.registerModule("eeuiPush", WeexPushModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        WebCallBean.addClassData("eeuiPush", WeexPushModule.class);
    }

    /**
     * 设置别名
     */
    public void setWxAlias(Context context, String alias, String type, JSCallback callback) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // The result arrives later in onMessage, not when setAlias returns. Only isSuccess reaches
        // script, while the message text goes to the log, and a null callback is skipped.
        mPushAgent.setAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.e(TAG, isSuccess + "::" + message);
                if (callback != null) {
                    callback.invoke(isSuccess);
                }
            }
        });
    }
}
