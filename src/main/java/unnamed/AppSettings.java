/*
 * Saves the running and rated flags to the private "settings" preferences file; apply() updates
 * memory at once and writes to disk in the background.
 */
package unnamed;

import android.content.Context;

public final class AppSettings {

    private AppSettings() {
    }

    public static void setRunning(Context context, boolean running) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("running", running).apply();
    }

    public static void setRated(Context context, boolean rated) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("rated", rated).apply();
    }
}
