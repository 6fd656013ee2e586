package unnamed;

import android.content.Context;

/**
 * Background settings of the screens; nothing in the app writes them, so the defaults (no image,
 * no gradient) apply unless they are set from outside.
 */
public final class PrefUtils {

    private PrefUtils() {
    }

    public static String getBackgroundUrl(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("background_url", null);
    }

    public static String getStartColor(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("start_color", null);
    }

    public static String getEndColor(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("end_color", null);
    }

    public static int getGradientOrientation(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("gradient_orientation", 0);
    }
}
