package app.util2;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import app.common.support.AppUtils;
import app.task.TaskExecutor;
import app.task.TaskExecutors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * This class provides methods for storing and retrieving Bundles in files of the app's directory.
 */
public final class BundleStorage {

    public static final String TAG = AppUtils.decryptText("");

    /**
     * Loads a saved Bundle from internal storage synchronously on the current thread.
     *
     * @param context the application context
     * @param fileName the name of the local file saved in the app directory
     * @return the saved Bundle or null if it couldn't be read
     */
    public static Bundle loadBundle(Application context, String fileName) {
        Bundle outBundle = null;

        // Open input stream
        File targetFile = new File(context.getFilesDir(), fileName);
        if (!targetFile.exists()) {
            return null;
        }
        FileInputStream stream = null;
        try {
            // Use Parcel to unmarshall the saved data
            stream = new FileInputStream(targetFile);
            Parcel parcel = Parcel.obtain();
            int size = (int) stream.getChannel().size();
            byte[] bytes = new byte[size];
            stream.read(bytes, 0, size);
            parcel.unmarshall(bytes, 0, size);
            parcel.setDataPosition(0);

            // Set the out bundle for the parcel
            outBundle = parcel.readBundle(BundleStorage.class.getClassLoader());
            outBundle.putAll(outBundle);

            // Recycle the parcel
            parcel.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
            outBundle = null;
        } finally {
            NetworkUtils.closeQuietly(stream);
        }

        if (outBundle == null) {
            String s = AppUtils.decryptText("");
            Log.e(TAG, s);
        }

        return outBundle;
    }

    /**
     * Saves a bundle to the file synchronously on the current thread.
     *
     * @param bundle The bundle to save
     * @param file   The file to save the bundle to
     * @return true if the operation was successful
     */
    public static boolean saveBundle(Bundle bundle, File file) {
        FileOutputStream out = null;

        try {
            // Use Parcel to marshall the data
            out = new FileOutputStream(file);
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(bundle);

            // Output the file
            out.write(parcel.marshall());
            out.flush();

            // Recycle the parcel for reuse
            parcel.recycle();
        } catch (Exception ex) {
            return false;
        } finally {
            NetworkUtils.closeQuietly(out);
        }

        return true;
    }

    /**
     * Get the default file name for saving the bundle.
     *
     * @return Default file name
     */
    public static String getDefaultFileName() {
        return AppUtils.decryptText("");
    }

    /**
     * Saves a bundle asynchronously on a background thread.
     *
     * @param context  the application context
     * @param bundle   the bundle to save
     * @param fileName the name of the file to save the bundle to
     */
    public static void saveBundleAsync(
            final Application context,
            final Bundle bundle,
            final String fileName
    ) {
        TaskExecutor executor = TaskExecutors.singleThreadExecutor();
        ((TaskExecutors.SingleThreadExecutor) executor).execute(new Runnable() {
            @Override
            public void run() {
                // Get the file and delete it if it exists already
                File targetFile = new File(context.getFilesDir(), fileName);
                if (targetFile.exists()) {
                    targetFile.delete();
                }

                // Try to save the bundle; if it fails, try once more
                boolean success = BundleStorage.saveBundle(bundle, targetFile);
                if (!success) {
                    final String tag = AppUtils.decryptText("");
                    final String message = AppUtils.decryptText("");
                    Log.e(tag, message);

                    // Try to save again before terminating
                    success = saveBundle(bundle, targetFile);
                    if (!success) {
                        Log.e(AppUtils.decryptText(""), AppUtils.decryptText(""));
                    }
                }
            }
        });
    }
}
