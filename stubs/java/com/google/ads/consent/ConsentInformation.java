// Stand-in for the ads consent SDK's ConsentInformation (not served): no consent form applies.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
