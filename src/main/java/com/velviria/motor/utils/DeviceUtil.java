/*
 * Reads this app's version name and converts dp to pixels for the current screen.
 */
package com.velviria.motor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

    public static String GetVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; if it fails, the version is an empty
            // string.
            return "";
        }
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel for positive values: 3dp at density 1.5 gives 4.5
        // + 0.5, which is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
