/*
 * Stand-in for the ad service's CrossPromo, which is not served: it shows no banner and leaves
 * the slot as it is.
 */
package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

public class CrossPromo {
    public static void showBanner(Application application, LinearLayout layout, int count, String[] descriptions,
                                  String[] titles, String[] packageNames, Integer[] icons) {
    }
}
