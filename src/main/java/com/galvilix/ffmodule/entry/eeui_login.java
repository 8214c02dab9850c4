/*
 * Gives script a WeChat install check and an authorization request. init registers WeexLoginModule
 * as "eeuiLogin". weixinIs answers at once with a WeixinBean. weixinLogin and weixinBind each
 * build an IWXAPI from the "appid" in params and send the same snsapi_userinfo authorization
 * request. Each of these three methods parks its callback in the static weixinCallback, and
 * onWeixinResp later hands the response to that callback.
 */
package com.galvilix.ffmodule.entry;

import android.app.Activity;
import android.content.Context;

import app.eeui.framework.extend.annotation.ModuleEntry;
import app.eeui.framework.extend.bean.WebCallBean;
import app.eeui.framework.extend.module.eeuiJson;
import app.eeui.framework.extend.module.utilcode.util.ToastUtils;

import com.galvilix.ffmodule.module.WeexLoginModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

@ModuleEntry
public class eeui_login {

    private Context mContext;
    /**
     * Static so that the static onWeixinResp can reach it; each call replaces the stored callback,
     * so only the latest caller receives the response.
     */
    private static JSCallback weixinCallback;
    public IWXAPI mWxApi;

    public void init(Context context) {
        try {
            WXSDKEngine.registerModule("eeuiLogin", WeexLoginModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        WebCallBean.addClassData("eeuiLogin", WeexLoginModule.class);
    }

    public void weixinIs(Context context, String params, JSCallback callback) {
        this.mContext = context;
        weixinCallback = callback;
        WeixinBean en = new WeixinBean();
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        boolean installApp = UMShareAPI.get(mContext).isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN);
        if (!installApp) {
            en.setMsg("您还未安装微信客户端");
            // Status -1 means the client is missing and 200 means it is installed.
            en.setStatus(-1);
            callback.invoke(en);
        } else {
            en.setMsg("已经装微信客户端");
            en.setStatus(200);
            callback.invoke(en);
        }

    }

    public void weixinLogin(Context context, String params, JSCallback callback) {
        this.mContext = context;
        mWxApi = WXAPIFactory.createWXAPI(mContext, eeuiJson.getString(params, "appid"));
        // When the client is missing, only a toast is shown; the callback is neither stored nor
        // invoked on this path.
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        weixinCallback = callback;
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile; the state string is returned
        // unchanged with the response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        mWxApi.sendReq(req);

    }

    /**
     * Performs exactly the same steps as weixinLogin, so the response carries nothing that tells a
     * bind from a login.
     */
    public void weixinBind(Context context, String params, JSCallback callback) {
        this.mContext = context;
        mWxApi = WXAPIFactory.createWXAPI(mContext, eeuiJson.getString(params, "appid"));
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        weixinCallback = callback;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        mWxApi.sendReq(req);

    }

    public static void onWeixinResp(BaseResp resp) {
        weixinCallback.invoke(resp);
        // Clearing the field after one delivery makes each stored callback single-use.
        weixinCallback = null;
    }

    class WeixinBean {
        int status;
        String msg;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
