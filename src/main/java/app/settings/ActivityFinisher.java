/*
 * Adapts FinishCallback so that its onFinish event closes the FeedbackActivity passed in, by
 * calling finish on it.
 */
package app.settings;

import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity;

public final class ActivityFinisher extends FinishCallback {

    public final FeedbackActivity activity;

    public ActivityFinisher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.finish();
    }
}
