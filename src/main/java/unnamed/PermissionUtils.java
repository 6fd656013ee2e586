/*
 * Groups stateless helpers for checking the network and permissions, reading the layout direction,
 * hiding the keyboard and mapping a degree value to a gradient orientation. No method keeps state
 * between calls.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public final class PermissionUtils {

    // Gradient angles in steps of 45 degrees, counter-clockwise from left-to-right, as GradientDrawable counts them.
    private static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR};

    private PermissionUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Passing the view's window token targets the keyboard of the window that holds the
            // view; flag 0 sets no extra hide conditions.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Integer division rounds toward zero before the step index is taken: 90 gives 2, BOTTOM_TOP;
     * 100 also gives 2; 400 gives 8 % 8 = 0, LEFT_RIGHT.
     */
    public static GradientDrawable.Orientation toGradientOrientation(int degrees) {
        // Adding 8 before the second modulo keeps negative angles in range: -45 gives -1, then (-1
        // + 8) % 8 = 7, TL_BR.
        return ORIENTATIONS[(degrees / 45 % 8 + 8) % 8];
    }

    /**
     * Returns true for an empty array, for example when a request was interrupted and returned no
     * results.
     */
    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first permission that is not granted; an empty array counts as all granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
