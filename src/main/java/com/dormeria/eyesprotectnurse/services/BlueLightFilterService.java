/*
 * A started service that owns at most one full-screen tinted overlay window, held in windowManager
 * and filterView between commands. Each start command adds the overlay, recolours it or removes
 * it, depending on the level extra. removeFilter also runs on destruction, so the window does not
 * outlive the service.
 */
package com.dormeria.eyesprotectnurse.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * The blue-light filter: one full-screen warm overlay that passes touches through. The "level"
 * extra sets its strength, 0..100; -1 removes it.
 */
public class BlueLightFilterService extends Service {

    private WindowManager windowManager;
    private View filterView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service after killing it. It
        // counts as -1, so a restart leaves no overlay.
        int level = intent == null ? -1 : intent.getIntExtra("level", -1);
        if (level < 0) {
            removeFilter();
        } else {
            showFilter(level);
        }
        return START_STICKY;
    }

    private void showFilter(int level) {
        // Opacity grows with the level, up to 200 of 255 so that the screen stays readable.
        int color = Color.argb(level * 2, 255, 140, 0);
        // A later start only recolours the view already shown, so repeated commands never stack
        // overlays.
        if (filterView != null) {
            filterView.setBackgroundColor(color);
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Not touchable and not focusable, so touches and keys go to the apps beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        filterView = new View(this);
        filterView.setBackgroundColor(color);
        windowManager.addView(filterView, params);
    }

    private void removeFilter() {
        if (filterView != null) {
            windowManager.removeView(filterView);
            filterView = null;
        }
    }

    @Override
    public void onDestroy() {
        removeFilter();
        super.onDestroy();
    }
}
