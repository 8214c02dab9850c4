/*
 * Makes the notification module reachable under the name eeuiNotification and answers two
 * requests: whether the system currently lets this app post notifications, and opening this app's
 * notification settings page. init has to run first, because it registers the module with Weex and
 * with the web bridge.
 */
package com.galvilix.ffmodule.entry;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.eeui.framework.extend.annotation.ModuleEntry;
import app.eeui.framework.extend.bean.WebCallBean;

import com.galvilix.ffmodule.module.WeexNotificationModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;

/**
 * 通知权限
 */
@ModuleEntry
public class eeui_notification {

    public void init(Context context) {
        try {
            // A failed Weex registration is only printed, and the web mapping below is still
            // added.
            WXSDKEngine.registerModule("eeuiNotification", WeexNotificationModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // The same name is mapped for web callers, and RulesTest checks that both registries hold
        // the same class.
        WebCallBean.addClassData("eeuiNotification", WeexNotificationModule.class);
    }

    /**
     * 判断本应用的通知是否打开
     */
    public void isOpenNotification(Context context, JSCallback callback) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The callback gets a bare boolean, which HostExample records as true or false.
        callback.invoke(manager.areNotificationsEnabled());
    }

    /**
     * 打开本应用的通知设置页面
     */
    public void openNotification(Context context, JSCallback callback) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // The callback is never invoked here, so the started settings Activity is the only result.
        context.startActivity(intent);
    }
}
