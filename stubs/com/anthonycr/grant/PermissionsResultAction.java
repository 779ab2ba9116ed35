// Stand-in for com.anthonycr.grant:permissions (not served): the action run when requested permissions
// are granted or denied.
package com.anthonycr.grant;

import android.content.pm.PackageManager;

public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /** Returns true when this action is done (denied, or every permission granted). */
    protected final synchronized boolean onResult(String permission, int result, java.util.Set<String> pending) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            pending.remove(permission);
            if (pending.isEmpty()) {
                onGranted();
                return true;
            }
            return false;
        }
        onDenied(permission);
        return true;
    }
}
