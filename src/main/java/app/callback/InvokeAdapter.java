/*
 * Adapts the Mobile Ads initialization-complete listener to a Kotlin no-argument function, so that
 * finishing initialization runs the stored callback.
 */
package app.callback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import kotlin.jvm.functions.Function0;

public final class InvokeAdapter implements OnInitializationCompleteListener {
  public final Function0<?> callback;

  public InvokeAdapter(Function0<?> callback) {
    this.callback = callback;
  }

  @Override
  public final void onInitializationComplete(InitializationStatus event) {
    // The initialization status is ignored, and a null callback makes completion a no-op.
    Function0<?> runnable = this.callback;
    if (runnable != null) {
      runnable.invoke();
    }
  }
}
