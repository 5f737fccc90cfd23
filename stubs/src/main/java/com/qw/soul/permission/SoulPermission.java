// Stand-in for SoulPermission: answers from the running app's permission state (ContextCompat.checkSelfPermission); shows no request dialog.
package com.qw.soul.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

public final class SoulPermission {

    private static final SoulPermission INSTANCE = new SoulPermission();

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public void checkAndRequestPermission(String permissionName, CheckRequestPermissionListener listener) {
        int state;
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            state = ContextCompat.checkSelfPermission(app, permissionName);
        } catch (Exception e) {
            state = PackageManager.PERMISSION_DENIED;
        }
        Permission permission = new Permission(permissionName, state);
        if (state == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionOk(permission);
        } else {
            // An ungranted permission goes straight to onPermissionDenied; SoulPermission would
            // first request it and may then call onPermissionOk.
            listener.onPermissionDenied(permission);
        }
    }
}
