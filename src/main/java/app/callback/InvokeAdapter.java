package app.callback;

import appfunctions.Action;

import events.Event;
import events.EventListener;

public final class InvokeAdapter implements EventListener {
  public final Action callback;

  public InvokeAdapter(Action callback) {
    this.callback = callback;
  }

  @Override
  public final void onEvent(Event event) {
    Action runnable = this.callback;
    if (runnable != null) {
      runnable.invoke();
    }
  }
}
