/*
 * Holds app-wide constants and, when the class loads, builds the version number and user-agent
 * string from the installed package's version code. getVersionCode reads that code from the
 * package manager, so it needs the app instance to exist first. APP_MINOR_VERSION, APP_VERSION and
 * USER_AGENT each depend on the one declared before them.
 */
package com.calvarix.dflowslope.android.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calvarix.dflowslope.android.CalvarixApp;

public class AppSpecificUtilities {
    public static final String APP_NAME = "dflowslope-mobile2";
    public static final String DATABASE_NAME = "dfmobile.db";
    public static final int DATABASE_VERSION = 8;
    public static final String HELP_DESK_NUMBER = "(555) 010-0100";

    private static final Double APP_MAJOR_VERSION = 2.0;
    /**
     * This runs at class load and calls CalvarixApp.getInstance(), so this class must not be
     * touched before the app instance exists.
     */
    private static final Double APP_MINOR_VERSION = 1.0 * getVersionCode();
    /**
     * The major and minor parts are joined as text and parsed back. For example, version code 5
     * gives minor 501, the string "2.501" and the value 2.501.
     */
    public static final Double APP_VERSION = Double.valueOf(AppSpecificUtilities.APP_MAJOR_VERSION.intValue() + "." + AppSpecificUtilities.APP_MINOR_VERSION.intValue());
    public static final String USER_AGENT = "Calvarix 2.0, version: " + AppSpecificUtilities.APP_VERSION + " android device";

    private static int getVersionCode() {
        // Stays -1 when the package lookup fails, and the catch block then only logs.
        int VERSION_CODE = -1;

        try {
            PackageManager manager = CalvarixApp.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(CalvarixApp.getInstance().getPackageName(), 0);
            // On Android P and later the long version code is read and cast to int, and older
            // releases use the int field.
            VERSION_CODE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;

            // Scales the code and adds one, so 7 becomes 701.
            VERSION_CODE *= 100;
            VERSION_CODE++;
        }
        catch(PackageManager.NameNotFoundException ex) {
            DLog.e("AppSpecificUtilities", ex.getLocalizedMessage());
        }

        return VERSION_CODE;
    }
}
