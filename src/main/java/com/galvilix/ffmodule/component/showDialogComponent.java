/*
 * Renders a product share poster as a Weex component and lets JavaScript fill it in, export it or
 * save it. Property updates go through setProperty to initProperty, which calls the same
 * JS-callable setters for intro text, prices, head image, code image and share points. The intro
 * text depends on both mIntroduce and mActivity, so setSpan redraws it whenever either one
 * changes. saveImage and getImage capture the poster layout into the shared bitmap field and reply
 * through the stored mjsCallback with an ImageBean. They then recycle that bitmap. Every setter
 * writes into views bound in initComponentHostView, so the host view must exist before any
 * property or JS call arrives.
 */
package com.galvilix.ffmodule.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.eeui.framework.extend.integration.glide.Glide;
import app.eeui.framework.extend.integration.glide.request.RequestOptions;
import app.eeui.framework.extend.module.eeuiCommon;
import app.eeui.framework.extend.module.eeuiJson;
import app.eeui.framework.extend.module.eeuiParse;
import app.eeui.framework.extend.module.utilcode.util.PermissionUtils;

import com.alibaba.fastjson.JSONObject;
import com.galvilix.ffmodule.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.umeng.socialize.UMShareAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A Weex container whose host view is an inflated poster layout rather than child components;
 * properties and JS calls update the poster and can also save it as an image or return it as one.
 */
public class showDialogComponent extends WXVContainer<ViewGroup> {

    private static final String TAG = "Marquee";
    /**
     * Root of the inflated layout; it is also returned as the component's host view and is the
     * source of every findViewById lookup.
     */
    private View mView;
    private Context mContext;
    private TextView tv_introduce, tv_price, tv_old_price, tv_points;
    private ImageView iv_head_image, iv_code;
    private RelativeLayout rl_poster;
    private LinearLayout ll_points;
    /**
     * Each text or URL field keeps the last non-null value, so a setter called with null redraws
     * from the stored value instead of clearing it.
     */
    private String mImageUrl;
    private String mOldPrice;
    private String mPrice;
    private String mIntroduce;
    /**
     * Shared by setCodeIamge, which treats it as Base64 image bytes, and setCode, which treats it
     * as text to encode as a QR code.
     */
    private String mproducturl;
    private String mActivity;
    /**
     * Last captured poster; it is recycled after the callback has been answered.
     */
    private Bitmap bitmap;
    /**
     * Callback of the most recent saveImage or getImage call; a later call replaces it before an
     * earlier save has finished.
     */
    private JSCallback mjsCallback;

    public showDialogComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(@NonNull Context context) {
        mContext = context;
        // The cast requires the context to be an Activity, and inflating with a null parent means
        // no layout params come from a parent.
        mView = ((Activity)context).getLayoutInflater().inflate(R.layout.show_dialog, null);
        // Views must be bound here, before any property setter can touch them.
        initPagerView();
        appleStyleAfterCreated();

        // Fires only when the JS side registered a ready listener.
        if (getEvents().contains("ready")) {
            fireEvent("ready", null);
        }

        return (ViewGroup) mView;
    }

    @Override
    public void addSubView(View child, int index) {
        // 防止被自动挂载
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Keys handled here never reach the superclass; unknown keys fall through to the default
        // Weex handling.
        return initProperty(key, param)
                || super.setProperty(key, param);
    }

    private boolean initProperty(String key, Object param) {
        // The key is normalized with camelCaseName before matching, so the case labels are the
        // normalized spellings.
        switch (eeuiCommon.camelCaseName(key)) {
            case "introducetxt":
                setIntroduce(eeuiParse.parseStr(param, ""));
                return true;
            case "ktpricetxt":
                setPrice(eeuiParse.parseStr(param, ""));
                return true;
            case "ktoldpricetxt":
                setOldPrice(eeuiParse.parseStr(param, ""));
                return true;
            case "ktheadimageUrl":
                setImageUrl(eeuiParse.parseStr(param, ""));
                return true;
            case "ktproductUrl":
                setCodeIamge(eeuiParse.parseStr(param, ""));
                return true;
            case "ktactivity":
                setActivitys(eeuiParse.parseStr(param, ""));
                return true;
            case "ktsharepoints":
                setSharePoints(eeuiParse.parseStr(param, ""));
                return true;
            case "eeui":
                // The value is a JSON object of further properties, and each entry is dispatched
                // again, so {"ktpricetxt":"9.9"} ends up in setPrice.
                JSONObject eeui = eeuiJson.parseObject(eeuiParse.parseStr(param, ""));
                if (eeui.size() > 0) {
                    for (Map.Entry<String, Object> item : eeui.entrySet()) {
                        initProperty(item.getKey(), item.getValue());
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void initPagerView() {
        rl_poster = mView.findViewById(R.id.rl_poster);
        iv_head_image = mView.findViewById(R.id.iv_head_image);
        iv_code = mView.findViewById(R.id.iv_code);
        tv_introduce = mView.findViewById(R.id.tv_introduce);
        tv_price = mView.findViewById(R.id.tv_price);
        tv_old_price = mView.findViewById(R.id.tv_old_price);
        ll_points = mView.findViewById(R.id.ll_points);
        tv_points = mView.findViewById(R.id.tv_points);
    }

    @JSMethod
    public void setActivitys(String activity) {
        // A null value keeps the previous flag, but the intro is still re-rendered so the span
        // reflects the current pair of values.
        if (activity != null) {
            this.mActivity = activity;
        }
        setSpan();
    }

    @JSMethod
    public void setIntroduce(String introduce) {
        if (introduce != null) {
            this.mIntroduce = introduce;
        }
        setSpan();
    }

    @JSMethod
    public void setPrice(String price) {
        if (price != null) {
            this.mPrice = price;
        }
        // Before any non-null price has arrived this sets null text.
        tv_price.setText(mPrice);
    }

    @JSMethod
    public void setOldPrice(String oldPrice) {
        if (oldPrice != null) {
            this.mOldPrice = oldPrice;
        }
        tv_old_price.setText(mOldPrice);
        // setFlags replaces the paint's whole flag set with exactly strike-through plus
        // anti-aliasing.
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @JSMethod
    public void setImageUrl(String imageUrl) {
        if (imageUrl != null) {
            this.mImageUrl = imageUrl;
        }
        // The placeholder drawable is shown until Glide finishes loading, and it stays if the load
        // fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ico_defount);
        Glide.with(getContext()).load(mImageUrl).apply(options).into(iv_head_image);
    }

    @JSMethod
    public void setCodeIamge(String imageUrl) {
        if (imageUrl != null) {
            this.mproducturl = imageUrl;
        }
        //将字符串转换成Bitmap类型
        byte[] decode = Base64.decode(mproducturl, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, and
        // setImageBitmap(null) then clears the code view.
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        iv_code.setImageBitmap(bitmap);
    }

    @JSMethod
    public void setSharePoints(String sharePoints) {
        if (sharePoints != null) {
            // Parses the text as an integer. "12" shows "分享得12积分" and makes the row visible, while
            // "0", "", "-" or "abc" all end at 0 and hide it.
            int points = 0;
            try {
                points = Integer.parseInt(sharePoints);
            } catch (NumberFormatException e) {
                // 空或非整数按 0 处理，不显示积分
            }
            if (points != 0) {
                tv_points.setText("分享得" + points + "积分");
                ll_points.setVisibility(View.VISIBLE);
            } else {
                ll_points.setVisibility(View.GONE);
            }
        } else {
            ll_points.setVisibility(View.GONE);
        }
    }

    @JSMethod
    public void setCode(String url) {
        if (url != null) {
            this.mproducturl = url;
        }
        try {
            // With no text stored, the current code image is left as it is.
            if (mproducturl == null || "".equals(mproducturl) || mproducturl.length() < 1) {

            } else {
                Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                // UTF-8 lets non-ASCII text such as Chinese be encoded.
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

                QRCodeWriter writer = new QRCodeWriter();
                //生成二维码矩阵信息
                BitMatrix matrix = writer.encode(mproducturl, BarcodeFormat.QR_CODE, 200, 200, hst);
                //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
                int[] pixels = new int[200 * 200];
                // Pixels are stored row by row at y*200+x. For example, x=5 and y=2 gives index
                // 405, and the stride of 200 passed to setPixels matches that width.
                for (int y = 0; y < 200; y++) {
                    for (int x = 0; x < 200; x++) {
                        if (matrix.get(x, y)) {
                            //记录黑块信息
                            pixels[y * 200 + x] = Color.BLACK;
                        } else {
                            pixels[y * 200 + x] = Color.WHITE;
                        }
                    }
                }
                //生成二维码图片的格式
                Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 200);
                iv_code.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @JSMethod
    public void saveImage(String s, JSCallback jsCallback){
        mjsCallback = jsCallback;
        // The poster is captured only after both storage permissions are granted, so it reflects
        // the view's state at grant time rather than at call time.
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        PermissionUtils.showRationaleDialog((Activity) mContext, shouldRequest, "存储权限");
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        bitmap = createViewBitmap(rl_poster);
                        save2Album(bitmap);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // Only a permanent denial leads to the settings dialog; an ordinary denial
                        // returns without invoking the JS callback.
                        if (!permissionsDeniedForever.isEmpty()) {
                            PermissionUtils.showOpenAppSettingDialog((Activity) mContext, "存储权限");
                        }
                    }
                })
                .request();
    }

    /**
     * Writes the bitmap as a JPEG into a fixed folder in external storage, registers it with the
     * media store and reports the result through mjsCallback.
     */
    private void save2Album(Bitmap bmp) {
        //先生成文件夹
        File dirFile = new File(Environment.getExternalStorageDirectory(), "com.galvilix.jikabao");
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        //再讲文件存入
        String fileName = System.currentTimeMillis() + ".jpg";
        // Millisecond-timestamp names keep repeated saves apart unless two fall in the same
        // millisecond.
        File file = new File(dirFile, fileName);
        // JPEG quality 100 keeps the highest quality, and try-with-resources closes the stream on
        // every path.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // 通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // Failures report code "400". They recycle the bitmap field, which is the same object
            // as bmp when called from onGranted.
            ImageBean imageBean = new ImageBean();
            imageBean.setMessage("保存失败");
            imageBean.setCode("400");
            mjsCallback.invokeAndKeepAlive(imageBean);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ImageBean imageBean = new ImageBean();
            imageBean.setMessage("保存失败");
            imageBean.setCode("400");
            mjsCallback.invokeAndKeepAlive(imageBean);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }

        try {
            // insertImage adds a copy to the system gallery; if it fails, the error is only logged
            // and success is still reported.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.fromFile(file);
        // The scan broadcast makes the written file itself show up in the gallery as well.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)); // 通知图库更新

        //保存成功提示
        ImageBean imageBean = new ImageBean();
        imageBean.setMessage("保存成功");
        imageBean.setCode("200");
        // invokeAndKeepAlive keeps the callback usable after this reply.
        mjsCallback.invokeAndKeepAlive(imageBean);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @JSMethod
    public void getImage(String s, JSCallback jsCallback){
        mjsCallback = jsCallback;
        ImageBean imageBean = new ImageBean();
        // Captures the poster at its current laid-out size.
        bitmap = createViewBitmap(rl_poster);
        if(bitmap == null){
            imageBean.setUrl(null);
            imageBean.setCode("400");
            imageBean.setMessage("获取失败");
        } else {
            // url carries raw Base64 PNG data with no data: prefix, and Base64.DEFAULT inserts
            // line breaks every 76 characters.
            imageBean.setUrl(convertIconToString(bitmap));
            imageBean.setCode("200");
            imageBean.setMessage("获取成功");
        }
        mjsCallback.invokeAndKeepAlive(imageBean);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Reply object passed to the JS callbacks: code is "200" or "400", message is the user text,
     * and url is used only by getImage.
     */
    class ImageBean implements Serializable {

        private String message;
        private String code;
        private String url;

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

    private String convertIconToString(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 参数100表示不压缩
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the UMeng share SDK so share flows started from this page
        // receive their result.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    public Bitmap createViewBitmap(View v) {
        // The bitmap matches the view's current width and height, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    private void setSpan(){
        // Only mActivity "1" with a non-null intro gets the styled prefix.
        if (mActivity != null && mActivity.equals("1") && mIntroduce != null) {
            SpannableString ss = new SpannableString("特价" + mIntroduce);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#9B533E"));
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#F6E4CF"));
            // Offsets 0 to 2 cover exactly the two characters of "特价", so the colours mark the
            // prefix and not the intro text.
            ss.setSpan(colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(backgroundColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_introduce.setText(ss);
        } else {
            // In every other case the intro is shown plain, and it may be null before it is set.
            tv_introduce.setText(mIntroduce);
        }
    }

    private void appleStyleAfterCreated() {
    }

}
