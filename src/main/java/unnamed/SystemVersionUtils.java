package unnamed;

import android.os.Build;

public final class SystemVersionUtils {

    private SystemVersionUtils() {
    }

    public static boolean supportsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
