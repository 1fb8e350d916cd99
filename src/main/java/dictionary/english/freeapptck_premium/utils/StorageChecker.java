/*
 * Checks that external storage is usable for writing.
 */
package dictionary.english.freeapptck_premium.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether files can be saved on the external storage: it is mounted and, from API 23, the
 * write permission is granted.
 */
public class StorageChecker {

    public static boolean isStorageAvailable(Context context) {
        // MEDIA_MOUNTED means mounted with read and write access, so read-only or removed storage
        // fails here before any permission is checked.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        // LOLLIPOP_MR1 is API 22, so this is the same pre-M cutoff as PermissionUtils, written as
        // "<= 22" instead of "< 23".
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
