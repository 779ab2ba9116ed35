/*
 * Receives an activity result for BrowserActivity and opens its popup menu only when the result
 * carries an Intent; results without data are ignored.
 */
package talberex.allsocialmediaapps.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final BrowserActivity activity;

    public ActivityResultHandler(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // The raw callback type delivers Object, so this cast relies on the launcher producing
        // ActivityResult.
        ActivityResult result = (ActivityResult) obj;
        String tag = BrowserActivity.LOG_TAG;
        BrowserActivity activity = this.activity;
        if (result.getData() != null) {
            activity.showPopupMenu();
        }
    }
}
