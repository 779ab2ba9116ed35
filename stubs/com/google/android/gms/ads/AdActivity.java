// Stand-in for Google Mobile Ads (play-services-ads), whose API the code calls is not served here:
// the activity the SDK shows full-screen ads in (the code only checks for it).
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
