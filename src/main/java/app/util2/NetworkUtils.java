package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.common.support.AppUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * A collection of I/O and network-related utility methods.
 */
public final class NetworkUtils {

    /**
     * Recursively deletes a file or directory. Returns true if deletion succeeded.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (String s : children) {
                boolean success = deleteRecursively(new File(file, s));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Closes a {@link Closeable} quietly without throwing an exception.
     */
    public static void closeQuietly(Closeable obj) {
        if (obj == null) {
            return;
        }
        try {
            obj.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks if the device is connected to the network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(AppUtils.decryptText(""));
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * Extracts the host from a URL string, stripping up to two known prefixes.
     */
    public static String extractHost(String url) {
        // Handle null or empty input
        if (url == null || url.isEmpty()) {
            return "";
        }

        // Cut the URL at the first '/' after the scheme
        int endIndex = url.indexOf('/', 8);

        String partialText = url;
        if (endIndex != -1) {
            partialText = url.substring(0, endIndex);
        }

        String host = null;
        try {
            URI uri = new URI(partialText);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (host == null || host.isEmpty()) {
            return partialText;
        }

        String firstPrefix = AppUtils.decryptText("");
        String secondPrefix = AppUtils.decryptText("");
        if (host.startsWith(firstPrefix)) {
            host = host.substring(4);
        }
        if (host.startsWith(secondPrefix)) {
            host = host.substring(2);
        }

        return host;
    }

    public static long startTime, endTime, totalDuration;

    public static int retryCount;

}
