/*
 * Works out the MIUI version name once, in the static initializer, and stores it lowercased in
 * miuiVersion, or null when it cannot be found. Below API 26 it first loads build.prop from the
 * system root directory into a Properties object. The name is taken from there and, when absent,
 * from android.os.SystemProperties.get, which is called through reflection.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

@SuppressLint("PrivateApi")
public final class RomDetector {
    public static final String miuiVersion;

    static {
        Build.BRAND.toLowerCase();
        FileInputStream fileInputStream = null;
        Properties prop = new Properties();
        // Before Android 8 the system build.prop can be read directly
        if (Build.VERSION.SDK_INT < 26) {
            try {
                fileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                // Any read failure is ignored and leaves prop empty.
                prop.load(fileInputStream);
            } catch (Exception ignored) {
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Stays null if the SystemProperties class or method cannot be reflected, so miuiVersion
        // ends up null.
        String version = null;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method getMethod = clz.getDeclaredMethod("get", String.class);
            // On API 26 and above prop is empty, so this lookup always falls through to the
            // reflective call.
            version = prop.getProperty("ro.miui.ui.version.name");
            if (version == null) {
                try {
                    // get is static, so invoke takes a null receiver.
                    version = (String) getMethod.invoke(null, "ro.miui.ui.version.name");
                } catch (Exception ignored) {
                }
            }
            String displayId = prop.getProperty("ro.build.display.id");
            if (displayId == null) {
                try {
                    displayId = (String) getMethod.invoke(null, "ro.build.display.id");
                } catch (Exception ignored) {
                }
            }
            if (displayId != null) {
                displayId.toLowerCase();
            }
        } catch (Exception ignored) {
        }
        // Lowercasing lets StatusBarUtils match "v9" whatever case the system reports.
        miuiVersion = version == null ? version : version.toLowerCase();
    }
}
