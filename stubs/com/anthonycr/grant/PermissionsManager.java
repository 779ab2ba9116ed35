// Stand-in for com.anthonycr.grant:permissions (not served): asks for the permissions not yet held and
// answers as the platform's permission state says.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PermissionsManager {
    private static PermissionsManager instance;
    private final Map<PermissionsResultAction, Set<String>> pendingActions = new HashMap<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) instance = new PermissionsManager();
        return instance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        Set<String> missing = new HashSet<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            if (action != null) action.onGranted();
            return;
        }
        if (action != null) pendingActions.put(action, missing);
        ActivityCompat.requestPermissions(activity, new ArrayList<>(missing).toArray(new String[0]), 1);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        int n = Math.min(permissions.length, results.length);
        Iterator<Map.Entry<PermissionsResultAction, Set<String>>> it = pendingActions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<PermissionsResultAction, Set<String>> e = it.next();
            for (int i = 0; i < n; i++) {
                if (e.getValue().contains(permissions[i]) && e.getKey().onResult(permissions[i], results[i], e.getValue())) {
                    it.remove();
                    break;
                }
            }
        }
    }
}
