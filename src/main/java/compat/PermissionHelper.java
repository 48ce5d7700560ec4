package compat;

import android.app.Activity;

/**
 * The activity's runtime-permission calls (API 23+), as DalrivikActivity.onResume uses them.
 */
public final class PermissionHelper {
    public static int checkSelfPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
