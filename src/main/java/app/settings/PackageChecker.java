/*
 * Answers whether a given package is present on the device, and logs lookup failures instead of
 * throwing them. A lazily created shared instance is handed out by a synchronized getter, but the
 * install check is static and needs no instance.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.common.support.AppUtils;
import app.util3.MsgLogger;

@SuppressLint("NewApi")
public final class PackageChecker {

    public static final String TAG = AppUtils.decryptText("");

    public static PackageChecker instance;

    /** The mail app the feedback intent prefers (its name is a hidden string). */
    public static final String mailPackage = AppUtils.decryptText("");

    static {
        AppUtils.decryptText("");
        AppUtils.decryptText("");
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PackageChecker getInstance() {
        if (instance == null) instance = new PackageChecker();
        return instance;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // MATCH_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data, so those count as installed here.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return packageInfo != null;
        } catch (Exception e) {
            // Any exception, including the one thrown for an absent package, is logged and then
            // false is returned; the exception message is appended only when it is non-null.
            MsgLogger.log(context, e.getMessage() != null ? AppUtils.decryptText("") + e.getMessage() : AppUtils.decryptText(""));
        }
        return false;
    }

}
