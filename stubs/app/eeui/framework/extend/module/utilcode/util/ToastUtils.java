package app.eeui.framework.extend.module.utilcode.util;

import android.app.ActivityThread;
import android.widget.Toast;

/**
 * Stand-in for eeui's toast helper: a short system toast on the running application.
 */
public class ToastUtils {
    public static void showShort(CharSequence text) {
        // Shown on the calling thread, unlike utilcode, which posts the toast to the main thread.
        Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
