package app.eeui.framework.extend.integration.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import app.eeui.framework.extend.integration.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the image loader eeui bundles: shows the placeholder, then the image read from
 * the URL (file: URLs too), keeping the placeholder when that fails.
 */
public class Glide {
    private String url;
    private RequestOptions options = new RequestOptions();

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(ImageView view) {
        if (options.getPlaceholder() != 0) {
            view.setImageResource(options.getPlaceholder());
        }
        // Reads synchronously on the calling thread with no cache, unlike Glide, which loads in
        // the background; any failure is only logged.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            Log.w("Glide", "load failed: " + url + " " + e);
        }
    }
}
