package unnamed;

import android.content.Context;
import android.content.res.Resources;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The status bar height and the screen height, in pixels.
     */
    public static int[] getScreenSize(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        return new int[]{statusBarHeight, resources.getDisplayMetrics().heightPixels};
    }
}
