/*
 * Holds one shared instance and a string constant computed once through AppUtils.decryptText when
 * the class loads.
 */
package app.settings;

import app.common.support.AppUtils;

public final class AppConstants {

    public static final AppConstants INSTANCE = new AppConstants();
    public static final String KEY = AppUtils.decryptText("");
}
