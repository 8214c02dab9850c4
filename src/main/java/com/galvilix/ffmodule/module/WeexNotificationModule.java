/*
 * Lets Weex JavaScript check whether the app may show notifications and open the notification
 * permission. Each call is forwarded with the current instance's Android context to one lazily
 * created eeui_notification object. Neither call takes arguments beyond the callback that receives
 * the result.
 */
package com.galvilix.ffmodule.module;

import com.galvilix.ffmodule.entry.eeui_notification;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * 描述：app是否授权推送功能
 */
public class WeexNotificationModule extends WXModule {
    private static final String TAG = "eeuiNotification";
    private eeui_notification notificationEntry = null;
    /**
     * 主要用来管理eeui_notification.java里的方法，创建类
     */
    private eeui_notification myApp() {
        if (notificationEntry == null) {
            notificationEntry = new eeui_notification();
        }
        return notificationEntry;
    }
    /**
     * 判断是否有通知权限
     */
    @JSMethod
    public void isOpenNotification(JSCallback callback) {
        myApp().isOpenNotification(mWXSDKInstance.getContext(),callback);
    }
    /**
     * 打开通知权限
     */
    @JSMethod
    public void openNotification(JSCallback callback) {
        myApp().openNotification(mWXSDKInstance.getContext(), callback);
    }
}
