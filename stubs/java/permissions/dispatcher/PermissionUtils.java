/*
 * Stand-in for permissions.dispatcher.PermissionUtils of PermissionsDispatcher: the served library
 * is built on AndroidX, while this app uses the support library, so this small replacement hands on
 * to the support library's ContextCompat / ActivityCompat.
 */
package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * @return true when every result is PERMISSION_GRANTED (and there is at least one)
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true when the app holds every one of the permissions
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // The library skips permissions unknown to the device's Android version and asks
        // PermissionChecker; this stub asks ContextCompat about every one.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true when the system advises a rationale for at least one of the permissions
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
