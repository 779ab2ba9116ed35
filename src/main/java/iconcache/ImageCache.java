/*
 * Maps a page URL to a PNG file in the app cache directory and writes bitmaps there at full
 * quality.
 */
package iconcache;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** Keeps the icons pages report (BrowserChromeClient.onReceivedIcon) as PNG files in the cache dir, one per host. */
public final class ImageCache {
    public final Application application;

    public ImageCache(Application application) {
        this.application = application;
    }

    public final File fileFor(String url) {
        String host = android.net.Uri.parse(url).getHost();
        // The name is the hash of the host, so all pages of one host share one file and a later
        // save overwrites it; a URL without a host hashes the whole URL.
        String name = (host != null ? host : url).hashCode() + ".png";
        return new File(application.getCacheDir(), name);
    }

    public final void save(String url, Bitmap bitmap) throws java.io.IOException {
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(fileFor(url))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
