// Stand-in for the app's ad delegate (ads are not served): shows no ads and goes on at once.
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void showInContainer(ViewGroup container, boolean updateViews) {
        container.setVisibility(View.GONE);
    }

    public void show(boolean show, ClickCallback listener) {
        if (listener != null) {
            listener.onAction();
        }
    }

    public void destroy() {
    }
}
