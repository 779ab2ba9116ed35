/*
 * Base for tab activities that restart themselves when a stored layout preference changes.
 * onCreate reads a boolean preference, defaulting to whether the screen is not extra-large, and
 * remembers it in lastLayoutMode. onResume reads it again and, on a mismatch, finishes and
 * relaunches the same activity class. onWindowFocusChanged calls the onWindowRefocused hook once
 * after each resume, when focus comes back.
 */
package app.tabs;

import android.content.Intent;
import android.os.Bundle;

import app.common.support.AppUtils;

import talberex.allsocialmediaapps.MsgApplication;
import talberex.allsocialmediaapps.browser.util.PreferenceManager;
import talberex.allsocialmediaapps.util.lang.LocalizedContext;

import di.AppComponent;

public abstract class BaseTabActivity extends LocalizedContext {
    public boolean lastLayoutMode;
    public PreferenceManager preferenceManager;
    public boolean resumed = false;

    @Override
    public void onCreate(Bundle bundle) {
        this.preferenceManager = ((AppComponent) MsgApplication.Companion.getAppComponent()).preferenceManagerProvider.get();
        PreferenceManager preferenceManager = this.preferenceManager = new PreferenceManager(this);
        // screenLayout & 15 keeps Android's screen-size bits, and 4 is the extra-large size, so
        // the default is true on every smaller screen.
        boolean z = (getResources().getConfiguration().screenLayout & 15) != 4;
        String text = AppUtils.decryptText("");
        this.lastLayoutMode = preferenceManager.preferences.getBoolean(text, z);
        super.onCreate(bundle);
    }

    public void onWindowRefocused() {
    }

    @Override // android.app.Activity
    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // resumed is cleared before the hook runs, so the hook fires once per onResume, on the
        // first gain of focus after it.
        if (z && this.resumed) {
            this.resumed = false;
            onWindowRefocused();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        PreferenceManager preferenceManager = this.preferenceManager;
        boolean z = (getResources().getConfiguration().screenLayout & 15) != 4;
        preferenceManager.getClass();
        String text = AppUtils.decryptText("");
        // Restart when the stored layout setting no longer matches the one this activity started with
        if (this.lastLayoutMode != preferenceManager.preferences.getBoolean(text, z)) {
            finish();
            startActivity(new Intent(this, (Class<?>) getClass()));
        }
    }
}
