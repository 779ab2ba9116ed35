/*
 * Receives a File and uses its path as the WebView geolocation database path; a null file or empty
 * path leaves the settings unchanged.
 */
package app.webview;

import android.text.TextUtils;
import android.webkit.WebSettings;

import app.task.FileConsumer;

import java.io.File;

public final class DatabasePathSetter extends FileConsumer {
  public final WebSettings webSettings;

  @Override
  public final void accept(Object value) {
    // Any non-File value fails here with a ClassCastException.
    File file = (File) value;
    if (file != null && !TextUtils.isEmpty(file.getPath())) {
      this.webSettings.setGeolocationDatabasePath(file.getPath());
    }
  }

  public DatabasePathSetter(WebSettings webSettings) {
    this.webSettings = webSettings;
  }
}
