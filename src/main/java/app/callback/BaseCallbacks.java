/*
 * Lifecycle, visibility and message hooks, each with an empty default body, so a subclass
 * overrides only the events it needs.
 */
package app.callback;

public abstract class BaseCallbacks {
  public void onStart() {
  }

  public void onStop() {
  }

  public void onResume() {
  }

  public void onMessage(String message) {
  }

  public void onPause() {
  }

  public void onVisibilityChanged(boolean visible) {
  }

  public void onDestroy() {
  }
}
