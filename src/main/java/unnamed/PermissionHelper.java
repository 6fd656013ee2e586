/*
 * Gates status-bar styling on API level: light icons need API 23 or newer, a coloured bar API 21
 * or newer.
 */
package unnamed;

import android.os.Build;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean supportsLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean supportsStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
