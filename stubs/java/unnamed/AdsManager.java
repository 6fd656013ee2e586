// Stand-in for the app's ads manager (ads are not served): no consent form is shown.
package unnamed;

import android.app.Activity;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void showConsentForm(Activity activity, ClickCallback callback) {
        if (callback != null) {
            callback.onAction();
        }
    }
}
