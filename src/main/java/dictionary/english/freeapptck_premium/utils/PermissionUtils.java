/*
 * Checks storage permissions at runtime.
 */
package dictionary.english.freeapptck_premium.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /** True when the app may read and write external storage. */
    public static boolean isGrantExternalRW(Context context) {
        // Before API 23 (M), permissions are granted at install time, so the check short-circuits
        // to true. From M on, the write permission must be granted at runtime.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
