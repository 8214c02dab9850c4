package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for UMeng's shared image: a bitmap, a URL or a drawable resource.
 */
public class UMImage extends BaseMediaObject {
    public enum CompressStyle {SCALE, QUALITY}

    /**
     * compressStyle and compressFormat are never read here, unlike UMeng, which compresses the
     * image with them.
     */
    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private Bitmap bitmap;
    private int resourceId;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }

    public boolean hasImage() {
        return bitmap != null || url != null || resourceId != 0;
    }

    @Override
    public String toString() {
        return bitmap != null ? "UMImage{bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "}"
                : url != null ? "UMImage{url=" + url + "}" : "UMImage{resource=" + resourceId + "}";
    }
}
