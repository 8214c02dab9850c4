/*
 * Registers WeexUmengModule with Weex under the name eeuiUmeng and records it for web calls, then
 * binds or clears a user's Umeng push alias. setUmAlias reads the userid key from a JSON string
 * and sets it as an alias of type userId. removeUmAlias sets an empty alias of the same type. Both
 * pass only the success flag to the callback and drop the message.
 */
package com.galvilix.ffmodule.entry;

import android.content.Context;

import app.eeui.framework.extend.annotation.ModuleEntry;
import app.eeui.framework.extend.bean.WebCallBean;

import com.galvilix.ffmodule.module.WeexUmengModule;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

@ModuleEntry
public class eeui_umeng {

    public void init(Context mContext) {
        try {
            WXSDKEngine.registerModule("eeuiUmeng", WeexUmengModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        // Runs even when Weex registration threw, since that exception is only printed.
        WebCallBean.addClassData("eeuiUmeng", WeexUmengModule.class);
    }

    public void setUmAlias(Context mContext, String json, JSCallback callback) {
        // Gson fills UserBean by field name, so the JSON key must be spelled userid. A missing key
        // leaves the field null.
        UserBean bean = new Gson().fromJson(json, UserBean.class);
        PushAgent.getInstance(mContext).setAlias(bean.getUserid(), "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if (callback != null) {
                    callback.invoke(isSuccess);
                }
            }
        });
    }

    public void removeUmAlias(Context mContext, String json, JSCallback callback) {
        UserBean bean = new Gson().fromJson(json, UserBean.class);
        PushAgent.getInstance(mContext).setAlias("", "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if (callback != null) {
                    callback.invoke(isSuccess);
                }
            }
        });
    }

    class UserBeanId {
        String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    class UserBean {
        String userid;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
