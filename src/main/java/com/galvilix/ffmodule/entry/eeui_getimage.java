/*
 * Renders an invite card off-screen and returns it to script as a Base64 PNG. init registers
 * WeexGetImageModule under "eeuiGetimage" with both the Weex engine and WebCallBean. getImage
 * parses the JSON params and decodes the codeimge field into the image view of the inflated
 * share_invite layout. It then measures and lays that layout out at its natural size, draws it
 * with createViewBitmap, encodes it with convertIconToString, and reports the result through the
 * callback as an ImageBean.
 */
package com.galvilix.ffmodule.entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.eeui.framework.extend.annotation.ModuleEntry;
import app.eeui.framework.extend.bean.WebCallBean;

import com.galvilix.ffmodule.R;
import com.galvilix.ffmodule.module.WeexGetImageModule;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

@ModuleEntry
public class eeui_getimage {
    private Context mContext;
    private JSCallback mjsCallback;
    /**
     * Holds only the bitmap of the current getImage call, and that bitmap is recycled before the
     * call returns.
     */
    private Bitmap bitmap;

    public void init(Context context) {
        try {
            WXSDKEngine.registerModule("eeuiGetimage", WeexGetImageModule.class);
        } catch (WXException e) {
            // A WXException is only printed here, so the WebCallBean registration below still
            // runs.
            e.printStackTrace();
        }

        WebCallBean.addClassData("eeuiGetimage", WeexGetImageModule.class);
    }

    public void getImage(Context context, String params, JSCallback callback) {
        this.mjsCallback = callback;
        Gson gson = new Gson();
        ShareCodeBean codeBean = gson.fromJson(params, ShareCodeBean.class);
        View inviteView = LayoutInflater.from(context).inflate(R.layout.share_invite, null);
        ImageView iv_code_image = inviteView.findViewById(R.id.iv_code_image);

        RelativeLayout rl_invite = inviteView.findViewById(R.id.rl_invite);
        // An empty or missing codeimge leaves the image view as the layout defines it, and the
        // card is still rendered.
        setCodeIamge(codeBean.getCodeimge(), iv_code_image);
        ImageBean imageBean=new ImageBean();
        // 没有父布局的 view 需先测量、布局，才有宽高可画
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets every child take the size it wants, so the card's width and height come
        // from its content alone; the view has no parent to impose a size.
        rl_invite.measure(unspecified, unspecified);
        rl_invite.layout(0, 0, rl_invite.getMeasuredWidth(), rl_invite.getMeasuredHeight());
        bitmap = createViewBitmap(rl_invite);
        if (bitmap==null){
            imageBean.setUrl(null);
            imageBean.setCode("400");
            imageBean.setMessage("获取失败");
        }else{
            // The url field carries the Base64 PNG text itself, not a link.
            imageBean.setUrl(convertIconToString(bitmap));
            imageBean.setCode("200");
            imageBean.setMessage("获取成功");
        }
        Log.e("view", gson.toJson(imageBean));
        // invokeAndKeepAlive keeps the script callback usable for later calls instead of releasing
        // it after this one.
        mjsCallback.invokeAndKeepAlive(imageBean);
        // Recycling after the callback works because the pixels were already copied into the
        // Base64 string; the bitmap must not be drawn again after this.
        if (bitmap!=null){
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public void setCodeIamge(String codeImage, ImageView ivImage) {
        if (TextUtils.isEmpty(codeImage)) return;
        // Base64.decode throws IllegalArgumentException on malformed text, and BitmapFactory
        // returns null for bytes that are not an image, which leaves the view without a bitmap.
        byte[] bytes = Base64.decode(codeImage, Base64.DEFAULT);
        Bitmap bitmap= BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ivImage.setImageBitmap(bitmap);
    }

    public Bitmap createViewBitmap(View v) {
        Log.e("@@@@@@@@@", v.getWidth() + "");
        // The view must already be measured and laid out: getWidth and getHeight are 0 before
        // layout, and Bitmap.createBitmap throws IllegalArgumentException for a 0 dimension.
        Bitmap  bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }


    private String convertIconToString(Bitmap bit)//将图片转化位字符串
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bit.compress(Bitmap.CompressFormat.PNG, 100, baos);  //参数是压缩率

        byte[] appicon = baos.toByteArray();// 转为byte数组

        // The DEFAULT flag breaks the text into lines of 76 characters, so whoever decodes it must
        // accept newlines.
        return Base64.encodeToString(appicon, Base64.DEFAULT);

    }

    /**
     * Callback payload: code "200" with the encoded image in url on success, or code "400" with a
     * null url on failure.
     */
    class ImageBean implements Serializable {
        private String message;
        private String url;
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * Gson target for the getImage params; only codeimge, a Base64-encoded image, is read.
     */
    class ShareCodeBean implements Serializable {
        private String codeimge;

        public String getCodeimge() {
            return codeimge;
        }

        public void setCodeimge(String codeimge) {
            this.codeimge = codeimge;
        }
    }
}
