/*
 * Saves a bitmap as a JPEG under the activity's files path, first setting that path from
 * getFilesDir when it is empty. The image is written to a temporary file in that directory and
 * then renamed onto a target name made from the given file name plus a suffix, replacing any older
 * file. All of this holds the BundleStorage class lock, so it cannot overlap other code
 * synchronized on that class.
 */
package talberex.allsocialmediaapps.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

import app.common.support.AppUtils;
import app.util2.BundleStorage;
import app.util3.MsgLogger;

public final class SaveBitmapTask implements Runnable {
    public final BrowserActivity activity;
    public final Bitmap bitmap;
    public final String fileName;

    public SaveBitmapTask(BrowserActivity browserActivity, Bitmap bitmap, String str) {
        this.activity = browserActivity;
        this.bitmap = bitmap;
        this.fileName = str;
    }

    @Override
    public final void run() {
        BrowserActivity activity = this.activity;
        Bitmap bitmap = this.bitmap;
        String fileName = this.fileName;
        if (TextUtils.isEmpty(activity.getFilesPath())) {
            activity.setFilesPath(activity.getFilesDir().getAbsolutePath() + AppUtils.decryptText(""));
        }
        String dir = activity.getFilesPath();
        String targetName = new StringBuilder().append(fileName).append(AppUtils.decryptText("")).toString();
        String storageName = BundleStorage.getDefaultFileName();
        synchronized (BundleStorage.class) {
            MsgLogger.log(activity, BundleStorage.TAG + AppUtils.decryptText("") + targetName);
            // A null bitmap, or an empty directory or name, skips every write, including the
            // rename.
            if (bitmap != null && !TextUtils.isEmpty(dir) && !TextUtils.isEmpty(targetName)) {
                // Write to a temporary file first, then move it to the target name
                File tempFile = new File(dir + AppUtils.decryptText(""));
                try {
                    File dirFile = new File(dir);
                    if (!dirFile.exists()) {
                        // mkdir creates only the last directory level, so the parent directories
                        // must already exist.
                        dirFile.mkdir();
                    }
                    // Any leftover temporary file is deleted first, so the new image starts from
                    // an empty file.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                    FileOutputStream stream = new FileOutputStream(tempFile);
                    // JPEG quality 50 out of 100 gives a smaller file at the cost of image detail.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    stream.flush();
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    MsgLogger.log(activity,
                            BundleStorage.TAG + AppUtils.decryptText("") + e.getMessage());
                } finally {
                    // The finally block runs whether or not the write succeeded; it deletes any
                    // existing target and then renames the temporary file onto it.
                    MsgLogger.log(activity,
                            BundleStorage.TAG + AppUtils.decryptText("") + targetName
                            + AppUtils.decryptText(""));
                    File targetFile = new File(dir + AppUtils.decryptText("") + targetName);
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    tempFile.renameTo(targetFile);
                    MsgLogger.log(activity,
                            BundleStorage.TAG + AppUtils.decryptText("") + targetName
                            + AppUtils.decryptText(""));
                }
            }
        }
    }
}
