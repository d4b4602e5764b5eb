/*
 * Stand-in for the ad service's AdManager, which is not served: it keeps no ads, so none is ever
 * ready and nothing is shown.
 */
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdManager {
    public static void initialize(Application application) {
    }

    public static boolean isInterstitialReady(Application application) {
        return false;
    }

    public static void showInterstitial() {
    }

    public static boolean isExitAdReady(Application application) {
        return false;
    }

    public static void showExitAd(Activity activity) {
    }
}
