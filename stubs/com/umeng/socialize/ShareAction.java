package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for UMeng's share request (a service, not rebuilt): logs what it would share and
 * answers the listener; an image without image data is an error.
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        Log.i("ShareAction", platform + " " + media + " text=" + text);
        // onCancel is never called and the result comes at once, unlike UMeng, which answers after
        // the platform app returns.
        if (media instanceof UMImage && !((UMImage) media).hasImage()) {
            listener.onError(platform, new IllegalArgumentException("image is empty"));
        } else {
            listener.onResult(platform);
        }
    }
}
