// Stand-in for Google Play services' GoogleApiAvailability (not served): always says services are available.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability m() {
        return INSTANCE;
    }

    public int g(Context context) {
        return 0;
    }

    public boolean j(int errorCode) {
        return false;
    }

    public boolean n(Activity activity, int errorCode, int requestCode) {
        return false;
    }

    public String e(int errorCode) {
        return "Google Play services error " + errorCode;
    }
}
