/*
 * Reports whether the device runs Android Oreo or a later release.
 */
package unnamed;

import android.os.Build;

public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
