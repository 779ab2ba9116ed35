/*
 * A LoadListener step that writes the bitmap to the cache file for url and then reports the
 * outcome through the event.
 */
package iconcache;

import android.graphics.Bitmap;

import app.task.LoadEvent;
import app.task.LoadListener;
import app.task.LoadedEvent;

/** Saves a page's icon in the ImageCache, then completes. */
public final class IconCacheTask implements LoadListener {
    public final ImageCache cache;
    public final String url;
    public final Bitmap bitmap;

    public IconCacheTask(ImageCache cache, String url, Bitmap bitmap) {
        this.cache = cache;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public final void onLoad(LoadEvent event) {
        try {
            // An IOException is reported through error and the method returns, so complete is not
            // also called.
            cache.save(url, bitmap);
        } catch (java.io.IOException e) {
            ((LoadedEvent) event).error(e);
            return;
        }
        ((LoadedEvent) event).complete();
    }
}
