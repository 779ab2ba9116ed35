/*
 * Builds an Intent aimed at the calling activity's own package, flagged to start in a new task.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;

import app.common.support.AppUtils;
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity;

public final class AppSettingsIntents {

	public static Intent createAppSettingsIntent(FeedbackActivity activity) {
		Intent result = new Intent();
		result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		result.setAction(AppUtils.decryptText(""));
		// The data Uri is made from a scheme string and the activity's package name, with no
		// fragment.
		result.setData(Uri.fromParts(AppUtils.decryptText(""),
				activity.getPackageName(), null));
		return result;
	}

}
