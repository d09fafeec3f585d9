/*
 * Tests that BlueLightFilterService keeps a full-screen, touch-through overlay window whose tint
 * follows the "level" extra and that disappears at -1 or on destroy. The helpers build start
 * intents, read the views Robolectric records in the application's window manager, and measure
 * tint strength. One service controller is driven through successive start commands, so each
 * assertion depends on the state left by the step before it.
 */
package com.dormeria.eyesprotectnurse.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlueLightFilterServiceTest {

    private static Intent level(int level) {
        return new Intent(RuntimeEnvironment.getApplication(), BlueLightFilterService.class).putExtra("level", level);
    }

    /**
     * Robolectric's shadow window manager keeps the views currently added, so the list size counts
     * attached overlays.
     */
    private static List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Fails with ClassCastException unless the background is a ColorDrawable; alpha runs 0 to 255.
     */
    private static int alpha(View overlay) {
        return Color.alpha(((ColorDrawable) overlay.getBackground()).getColor());
    }

    @Test
    public void overlayFollowsTheLevelAndGoesAtMinusOne() {
        ServiceController<BlueLightFilterService> service =
                Robolectric.buildService(BlueLightFilterService.class, level(30)).create().startCommand(0, 1);
        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // Kept so that raising the level from 30 to 90 can be checked as stronger tinting.
        int weak = alpha(overlay);

        service.withIntent(level(90)).startCommand(0, 2);
        assertEquals(1, overlays().size());
        // The same view must be updated in place, not removed and re-added.
        assertSame(overlay, overlays().get(0));
        assertTrue(alpha(overlay) > weak);

        service.withIntent(level(-1)).startCommand(0, 3);
        assertEquals(0, overlays().size());
        // Destroy runs right after the level 50 start, so no overlay may remain whether or not
        // that start re-added one.
        service.withIntent(level(50)).startCommand(0, 4).destroy();
        assertEquals(0, overlays().size());
    }
}
