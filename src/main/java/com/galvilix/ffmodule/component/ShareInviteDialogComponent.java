/*
 * Shows an invite layout whose code image comes from Base64 text, and lets JS capture that layout
 * as a bitmap. The capture is either saved as a JPEG into external storage and the media gallery,
 * or returned as Base64 PNG. saveImage first requests storage permission and draws rl_invite and
 * calls save2Album only when it is granted. The latest JS callback and captured bitmap live in
 * fields shared by saveImage, getImage and save2Album, so each result goes to the most recent
 * callback as an ImageBean with code "200" or "400".
 */
package com.galvilix.ffmodule.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.eeui.framework.extend.module.eeuiCommon;
import app.eeui.framework.extend.module.eeuiJson;
import app.eeui.framework.extend.module.eeuiParse;
import app.eeui.framework.extend.module.utilcode.util.PermissionUtils;

import com.alibaba.fastjson.JSONObject;
import com.galvilix.ffmodule.R;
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
import java.util.List;
import java.util.Map;

public class ShareInviteDialogComponent extends WXVContainer<ViewGroup> {
  private static final String TAG = "Marquee";

  private View mView;
  private Context mContext;
  private String codeImage;
  private Bitmap bitmap;

  private ImageView iv_code_image;
  private RelativeLayout rl_invite;
  private JSCallback mjsCallback;

  public ShareInviteDialogComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  @Override
  protected ViewGroup initComponentHostView(@NonNull Context context) {
    mContext = context;
    // The context must be an Activity for the inflater cast, and "ready" fires only if a listener
    // is registered.
    mView = ((Activity)context).getLayoutInflater().inflate(R.layout.share_invite, null);
    initPagerView();
    appleStyleAfterCreated();
    if (getEvents().contains("ready")) {
      fireEvent("ready", null);
    }

    return (ViewGroup) mView;
  }

  @Override
  protected boolean setProperty(String key, Object param) {
    return initProperty(key, param) || super.setProperty(key, param);
  }

  private boolean initProperty(String key, Object param) {
    switch (eeuiCommon.camelCaseName(key)) {
      case "eeui": {
        // 批量属性：逐项重新分发
        JSONObject json = eeuiJson.parseObject(eeuiParse.parseStr(param, ""));
        if (json.size() > 0) {
          for (Map.Entry<String, Object> entry : json.entrySet()) {
            initProperty(entry.getKey(), entry.getValue());
          }
        }
        return true;
      }

      case "codeImage":
        setCodeIamge(eeuiParse.parseStr(param, ""));
        return true;
    }
    return false;
  }

  /**
   * 初始化控件
   */
  private void initPagerView() {
    iv_code_image = mView.findViewById(R.id.iv_code_image);
    rl_invite = mView.findViewById(R.id.rl_invite);

  }
  @JSMethod
  public void setCodeIamge(String codeImage){

    // A null argument keeps the previously stored string, and the image is decoded again from it.
    if (codeImage != null) {
      this.codeImage = codeImage;
    }
    // Base64.decode throws IllegalArgumentException on malformed input. If the bytes are not an
    // image, decodeByteArray returns null and the ImageView shows nothing.
    byte[] bytes = Base64.decode(this.codeImage, Base64.DEFAULT);
    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    iv_code_image.setImageBitmap(bitmap);
  }

  @JSMethod
  @SuppressLint("WrongConstant")
  public void saveImage(String tag, JSCallback jsCallback){
    // Kept in a field because save2Album sends the result later, after the asynchronous permission
    // request completes.
    mjsCallback = jsCallback;

    PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE").rationale(new PermissionUtils.OnRationaleListener() {
      @Override
      public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        PermissionUtils.showRationaleDialog((Activity) mContext, shouldRequest,"存储权限");
      }
    })
            .callback(new PermissionUtils.FullCallback() {
              @Override
              public void onGranted(List<String> permissionsGranted) {
                // Captures the layout as currently drawn; save2Album recycles this field after
                // reporting.
                bitmap = createViewBitmap(rl_invite);

                save2Album(bitmap);
              }

              @Override
              public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // Only a permanent denial offers the app settings prompt, and in either denial
                // case nothing is sent through the callback.
                if (!permissionsDeniedForever.isEmpty()) {
                  PermissionUtils.showOpenAppSettingDialog((Activity) mContext,"存储权限");
                }
              }
            })
            .request();
  }

  private void save2Album(Bitmap bmp) {
    // Only this one directory level is created, and mkdir's result is not checked. A failure
    // surfaces as FileNotFoundException below and is reported with code "400".
    File appDir = new File(Environment.getExternalStorageDirectory(), "com.galvilix.jikabao");
    if (!appDir.exists()) {
      appDir.mkdir();
    }
    // Millisecond timestamps keep file names distinct between saves.
    String fileName = System.currentTimeMillis() + ".jpg";
    File file = new File(appDir, fileName);
    try (FileOutputStream fos = new FileOutputStream(file)) {
      bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      fos.flush();
      fos.close();
    } catch (FileNotFoundException e) {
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

    // 其次把文件插入到系统图库
    try {
      // insertImage adds the written file to the MediaStore. Its failure is only logged, and the
      // result below is still reported.
      MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
              file.getAbsolutePath(), fileName, null);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    // 最后通知图库更新
    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    // Code "200" is sent once the file is written, whether or not the gallery insert succeeded.
    ImageBean imageBean = new ImageBean();
    imageBean.setMessage("保存成功");
    imageBean.setCode("200");
    mjsCallback.invokeAndKeepAlive(imageBean);
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }

  @JSMethod
  public void getImage(String tag, JSCallback jsCallback){
    mjsCallback = jsCallback;

    ImageBean imageBean = new ImageBean();
     // createViewBitmap uses the layout's current size, and Bitmap.createBitmap throws
     // IllegalArgumentException for a zero width or height, so the layout must already be laid
     // out.
     bitmap = createViewBitmap(rl_invite);
    if (bitmap == null) {
      imageBean.setUrl(null);
      imageBean.setCode("400");
      imageBean.setMessage("获取失败");
    }else {
      // url carries the Base64 PNG of the capture, not a link.
      imageBean.setUrl(convertIconToString(bitmap));
      imageBean.setCode("200");
      imageBean.setMessage("获取成功");
    }
    mjsCallback.invokeAndKeepAlive(imageBean);
    // The bitmap can be recycled here because its Base64 string was already built.
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }

  }


  /**
   * Result object passed to the JS callback: code "200" or "400", a message, and for getImage the
   * Base64 image in url.
   */
  class ImageBean implements Serializable{
    private String code;
    private String message;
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
  /**
   * 把Bitmap转Base64
   */
  private String convertIconToString(Bitmap bitmap) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();// outputstream
    // PNG is lossless, so the quality argument has no effect. Base64.DEFAULT also breaks the
    // output into lines.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] appicon = baos.toByteArray();// 转为byte数组
    return Base64.encodeToString(appicon, Base64.DEFAULT);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards activity results to the share SDK so results from screens it opened reach it.
    UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
  }
  public Bitmap createViewBitmap(View v) {
    // Draws the view at its current size into a new ARGB_8888 bitmap, so anything outside the
    // view's bounds is not captured.
    Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
            Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    v.draw(canvas);
    return bitmap;
  }

  private void appleStyleAfterCreated() {
  }

  @Override
  public void addSubView(View child, int index) {

  }
}
