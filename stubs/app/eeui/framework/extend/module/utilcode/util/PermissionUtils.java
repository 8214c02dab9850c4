package app.eeui.framework.extend.module.utilcode.util;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for eeui's permission helper (utilcode). It asks the system whether each permission is
 * granted: all granted go to onGranted, else onDenied, where a permanent denial is one that the
 * running activity shows no rationale for.
 */
public class PermissionUtils {
    private final String[] permissions;
    private FullCallback callback;

    private PermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    /**
     * The listener is dropped and never called, unlike utilcode, which calls it when a rationale
     * should be shown.
     */
    public PermissionUtils rationale(OnRationaleListener listener) {
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        Activity activity = runningActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        // Permissions are only checked, never requested from the user, unlike utilcode, whose
        // request() shows the system dialog first.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // Android shows no rationale for a permission never asked for, so one not yet
                // requested lands in deniedForever too; utilcode sorts only after the user
                // answers.
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    public static void showRationaleDialog(Activity activity, final OnRationaleListener.ShouldRequest shouldRequest, String name) {
        // request() never asks for a rationale, so nothing reaches this here
        shouldRequest.again(true);
    }

    public static void showOpenAppSettingDialog(final Activity activity, String name) {
        new AlertDialog.Builder(activity)
                .setMessage("您已拒绝" + name + "，请在设置中打开")
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton("取消", null)
                .show();
    }

    // The activity that the system's ActivityThread runs now, as utilcode finds it.
    private static Activity runningActivity() {
        try {
            Field activities = ActivityThread.class.getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object record : ((Map<?, ?>) activities.get(ActivityThread.currentActivityThread())).values()) {
                Field activity = record.getClass().getDeclaredField("activity");
                activity.setAccessible(true);
                return (Activity) activity.get(record);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no running activity");
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
