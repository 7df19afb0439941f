package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Grant permission library's manager, a library no registry serves here: asks
 * Android for the manifest's permissions that are not granted yet and calls the action back when the
 * activity forwards Android's answer through notifyPermissionsChange.
 */
public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    private static final int REQUEST_CODE = 0x6e71;

    /** Actions still waiting, each with the permissions it still needs. */
    private final List<Pending> pending = new ArrayList<>();

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calls action.onGranted() at once if every permission the manifest requests is granted;
     * otherwise asks for the missing ones and waits for notifyPermissionsChange.
     */
    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] requested = null;
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Set<String> missing = new LinkedHashSet<>();
        if (requested != null) {
            for (String permission : requested) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.add(new Pending(action, missing));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * To be called from the activity's onRequestPermissionsResult. Each waiting action gets onDenied
     * with the first of its permissions that was denied, or onGranted once all of its permissions are
     * granted.
     */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        List<String> names = Arrays.asList(permissions);
        List<Runnable> callbacks = new ArrayList<>();
        Iterator<Pending> it = pending.iterator();
        while (it.hasNext()) {
            Pending waiting = it.next();
            String denied = null;
            for (String permission : waiting.permissions) {
                int index = names.indexOf(permission);
                if (index >= 0 && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    denied = permission;
                    break;
                }
            }
            if (denied != null) {
                it.remove();
                String first = denied;
                callbacks.add(() -> waiting.action.onDenied(first));
            } else {
                waiting.permissions.removeAll(names);
                if (waiting.permissions.isEmpty()) {
                    it.remove();
                    callbacks.add(waiting.action::onGranted);
                }
            }
        }
        // Called after the loop, so an action may start a new request.
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    private static class Pending {
        final PermissionsResultAction action;
        final Set<String> permissions;

        Pending(PermissionsResultAction action, Set<String> permissions) {
            this.action = action;
            this.permissions = permissions;
        }
    }
}
