/*
 * Creates or opens a private app directory of the given name, then passes it to the load event's
 * subscriber before signalling completion.
 */
package app.webview;

import app.task.FileSubscriber;
import app.task.Initializer;
import app.task.LoadEvent;

public final class StorageDirectoryInitializer implements Initializer {
  public final PageState owner;
  public final String dirName;

  @Override
  public final void initialize(LoadEvent event) {
    FileSubscriber emitter = (FileSubscriber) event;
    // The mode 0 is Context.MODE_PRIVATE, and getDir creates the directory if it does not yet
    // exist.
    emitter.onFile(this.owner.context.getDir(this.dirName, 0));
    // finish comes after onFile, so the directory is delivered before completion is reported.
    emitter.finish();
  }

  public StorageDirectoryInitializer(PageState owner, String dirName) {
    this.owner = owner;
    this.dirName = dirName;
  }
}
