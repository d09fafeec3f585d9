/*
 * Checks whether the app may draw over other apps and, if not, opens the system screen where the
 * user can grant it. One shared instance serves all callers; below API 23 the check always passes,
 * so nothing is opened.
 */
package com.dormeria.eyesprotectnurse.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The permission to draw over other apps, which the blue-light filter's overlay needs.
 */
public class FloatWindowManager {

    private static final FloatWindowManager instance = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return instance;
    }

    public boolean checkPermission(Context context) {
        // Below API 23 the permission comes with install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    //没有权限时打开系统的悬浮窗权限页面
    public void applyOrShowFloatWindow(Context context) {
        if (!checkPermission(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // Needed because the context may be an Application or service rather than an Activity,
            // and starting an activity from such a context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
