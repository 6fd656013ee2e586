/*
 * Hands a web address or a mail draft to other apps through implicit intents started from the
 * caller's context, so the app needs no browser or mail screen of its own.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {

    private IntentUtils() {
    }

    public static void openBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // A mailto URI with ACTION_SENDTO is matched only by mail apps, and the chooser shows the
        // recipient address as its title.
        context.startActivity(Intent.createChooser(intent, email));
    }
}
