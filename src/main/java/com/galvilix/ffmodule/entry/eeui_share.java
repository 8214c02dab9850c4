/*
 * Shares content to WeChat for script through the share SDK. shareWX targets chats and shareWXZoom
 * targets Moments. Both check that the client is installed and parse the JSON params into a
 * ShareBean. When the bean's type is "1", they share a poster decoded from the Base64 shareImage.
 * Otherwise they share a mini program card (chats) or a web link (Moments). Each share stores its
 * callback and a fresh ResDataBean in fields that the single shareListener later fills in, so a
 * result goes to whichever call last set those fields.
 */
package com.galvilix.ffmodule.entry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import app.eeui.framework.extend.annotation.ModuleEntry;
import app.eeui.framework.extend.bean.WebCallBean;

import com.galvilix.ffmodule.R;
import com.galvilix.ffmodule.bean.ShareBean;
import com.galvilix.ffmodule.component.MessageRichComponent;
import com.galvilix.ffmodule.component.ShareInviteDialogComponent;
import com.galvilix.ffmodule.component.showDialogComponent;
import com.galvilix.ffmodule.module.WeexShareModule;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * 微信分享
 */
@ModuleEntry
public class eeui_share {
    private Context mContext;
    private JSCallback jsCallback;
    /**
     * Recreated by each share call: type is 0 for chats and 1 for Moments, and code and message
     * are set by the outcome.
     */
    private ResDataBean resDataBean;

    public void init(Context context) {
        try {
            WXSDKEngine.registerModule("eeuiShare", WeexShareModule.class);
            WXSDKEngine.registerComponent("message-rich", MessageRichComponent.class);
            WXSDKEngine.registerComponent("share-invite-dialog", ShareInviteDialogComponent.class);
            WXSDKEngine.registerComponent("show-dialog", showDialogComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        WebCallBean.addClassData("eeuiShare", WeexShareModule.class);
    }

    public void shareWX(Context context, String params, JSCallback callback) {
        this.mContext = context;
        resDataBean = new ResDataBean();
        UMShareAPI umShareAPI = UMShareAPI.get(mContext);
        // The context must be an Activity; the same cast is used again to start the ShareAction.
        boolean installApp = umShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN);
        if (!installApp) {
            resDataBean.setCode(-1);
            resDataBean.setMessage("您还未安装微信客户端");
            // This reply goes straight to the given callback without storing it, and type is still
            // the default 0.
            callback.invoke(resDataBean);
            return;
        }
        Gson gson = new Gson();
        ShareBean bean = gson.fromJson(params, ShareBean.class);
        jsCallback = callback;
        UMImage mainImage;
        resDataBean.setType(0);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";

        // getType must be non-null here, and only the exact string "1" selects the poster path.
        if (bean.getType().equals("1")) { //图片海报分享
            String img = bean.getShareImage();
            if(img == null){
                // On this path only a toast is shown; the callback has been stored but is not
                // invoked for this call.
                Toast.makeText(context, "请选择图片", Toast.LENGTH_LONG).show();
                return;
            }
            //缩略图
            Bitmap thumbImage = convertStringToIcon(img);
            // The one decoded bitmap serves as both the thumbnail and the main image.
            UMImage thumb = new UMImage(context, thumbImage);
            //大图
            mainImage = new UMImage(context, thumbImage);
            mainImage.setThumb(thumb);
            mainImage.compressStyle = UMImage.CompressStyle.SCALE;
            // This assignment replaces SCALE, so QUALITY is the compression style in effect.
            mainImage.compressStyle = UMImage.CompressStyle.QUALITY;
            mainImage.compressFormat = Bitmap.CompressFormat.PNG;
            new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(mainImage)
                    .withText("")
                    .setCallback(shareListener).share();
        } else {    //url请求小程序分享
            shareMode(bean);
        }

    }

    /**
     * 请求参数分享形式
     *
     * @param bean
     */
    private void shareMode(ShareBean bean) {
        UMImage mainImage;
        // The bean's url is handed to the mini program object as its web page address.
        UMMin umMin = new UMMin(bean.getUrl());
        // A null or empty mainimageurl falls back to the bundled ico_share drawable as the card
        // thumbnail.
        if (bean.getMainimageurl() != null && bean.getMainimageurl().length() > 0) {
            mainImage = new UMImage(mContext, bean.getMainimageurl());
        } else {
            mainImage = new UMImage(mContext, R.drawable.ico_share);
        }
        umMin.setThumb(mainImage);
        umMin.setTitle(bean.getTitle());
        umMin.setDescription(bean.getContent());
        //wxpath是小程序的路径
        umMin.setPath("pages/product/productDetail?id=" + bean. getProductId());
        // Identifies the target mini program to the share SDK.
        umMin.setUserName("gh_000000000000");
        new ShareAction((Activity) mContext).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener).share();
    }

    public void shareWXZoom(Context context, String params, JSCallback callback) {
        this.mContext = context;
        UMShareAPI umShareAPI = UMShareAPI.get(mContext);
        resDataBean = new ResDataBean();
        boolean installApp = umShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN);
        if (!installApp) {
            resDataBean.setCode(-1);
            resDataBean.setMessage("您还未安装微信客户端");
            callback.invoke(resDataBean);
            return;
        }
        Gson gson = new Gson();
        UMImage mainImage;
        ShareBean bean = gson.fromJson(params, ShareBean.class);
        jsCallback = callback;
        // This is set only after the install check, so a not-installed reply from this method also
        // carries type 0.
        resDataBean.setType(1);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        if (bean.getType().equals("1")) { //图片海报分享
            String img = bean.getShareImage();
            if(img == null){
                Toast.makeText(context, "请选择图片", Toast.LENGTH_LONG).show();
                return;
            }
            Bitmap thumbImage = convertStringToIcon(img);
            mainImage = new UMImage(context, thumbImage);
            // Here the main image is also its own thumbnail.
            mainImage.setThumb(mainImage);
            mainImage.compressStyle = UMImage.CompressStyle.SCALE;
            mainImage.compressStyle = UMImage.CompressStyle.QUALITY;
            mainImage.compressFormat = Bitmap.CompressFormat.PNG;
            new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(mainImage).withText("")
                    .setCallback(shareListener).share();
        } else {    //普通分享的形式
            // Non-poster shares to Moments are plain web links built from url, title, content and
            // the thumbnail.
            UMWeb web = new UMWeb(bean.getUrl());
            if (bean.getMainimageurl() != null && bean.getMainimageurl().length() > 0) {
                mainImage = new UMImage(mContext, bean.getMainimageurl());
            } else {
                mainImage = new UMImage(mContext, R.drawable.ico_share);
            }

            web.setTitle(bean.getTitle());
            web.setThumb(mainImage);
            web.setDescription(bean.getContent());
            new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(shareListener).share();
        }
    }

    /**
     * A single listener serves both share methods, and it reads resDataBean and jsCallback when
     * the SDK calls back, not when the share began.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            resDataBean.setCode(200);
            resDataBean.setMessage("分享成功");
            jsCallback.invoke(resDataBean);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The SDK's error text is shown only in the toast; script receives just code -1 and a
            // fixed message.
            Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            resDataBean.setCode(-1);
            resDataBean.setMessage("分享失败");
            jsCallback.invoke(resDataBean);
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("@@@@@@@@@11111222", new Gson().toJson(platform));
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
            // Codes reported to script: 200 for success, -1 for failure and -2 for cancellation.
            resDataBean.setCode(-2);
            resDataBean.setMessage("分享取消");
            jsCallback.invoke(resDataBean);
        }
    };


    /**
     * @description 把IMG_BASE64的字符转换为Bitmap
     */
    public Bitmap convertStringToIcon(String param) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Any exception, such as IllegalArgumentException for malformed Base64, leads to null;
            // bytes that are not an image also yield null from decodeByteArray.
            bitmapArray = Base64.decode(param, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Result payload for script, filled by shareWX and shareWXZoom and completed by shareListener.
     */
    class ResDataBean {
        public int code;
        public int type;
        public String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

    }
}
