/*
 * Provides a single shared EventListenerApi instance through the static INSTANCE field.
 */
package app.analytics;

import app.events.EventInfo;
import app.events.EventListenerApi;

public final class NullListener implements EventListenerApi {
  public static final NullListener INSTANCE = new NullListener();

  @Override
  public final void onEvent(EventInfo eventInfo) {
    eventInfo.getClass();
    throw (null);
  }
}
