/*
 * Tests the two places where the user grants write-settings and overlay permissions.
 * PermissionDialog has a switch image for each permission and a finish button; StudyActivity has a
 * link for each permission. Each test withholds the grants, checks the off state, and taps to see
 * which system settings screen opens for this package. It then grants both, pauses and resumes the
 * activity, and expects the state to refresh on resume.
 */
package com.dormeria.eyesprotectnurse.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormeria.eyesprotectnurse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.dormeria.eyesprotectnurse.UserActions.permit;
import static com.dormeria.eyesprotectnurse.UserActions.pressBack;
import static com.dormeria.eyesprotectnurse.UserActions.shownImage;
import static com.dormeria.eyesprotectnurse.UserActions.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission dialog and the permission page (StudyActivity). */
@RunWith(RobolectricTestRunner.class)
public class PermissionPagesTest {

    /**
     * The started screen must use the given action and point at this package through a package:
     * URI.
     */
    private static void assertOpensSettingsScreen(Activity activity, String action) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void dialogSwitchesOpenTheSettingsAndFollowTheGrants() {
        // Both permissions are withheld, so the dialog opens in its off state.
        permit(false, false);
        ActivityController<PermissionDialog> controller = Robolectric.buildActivity(PermissionDialog.class).setup();
        PermissionDialog dialog = controller.get();
        ImageView writeSettings = dialog.findViewById(R.id.setting_iv);
        ImageView overlay = dialog.findViewById(R.id.float_iv);
        assertEquals(R.drawable.icon_switch_off, shownImage(writeSettings));
        assertEquals(R.drawable.icon_switch_off, shownImage(overlay));
        // The finish button is grey while both permissions are missing.
        assertEquals(R.drawable.bg_button_grey,
                shadowOf(dialog.findViewById(R.id.permission_finish).getBackground()).getCreatedFromResId());
        tap(writeSettings);
        assertOpensSettingsScreen(dialog, Settings.ACTION_MANAGE_WRITE_SETTINGS);
        tap(overlay);
        assertOpensSettingsScreen(dialog, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

        permit(true, true);
        // The grants are expected to be re-read on resume, as happens after returning from the
        // settings screens.
        controller.pause().resume();
        assertEquals(R.drawable.icon_switch_on, shownImage(writeSettings));
        assertEquals(R.drawable.icon_switch_on, shownImage(overlay));
        assertEquals(R.drawable.bg_button,
                shadowOf(dialog.findViewById(R.id.permission_finish).getBackground()).getCreatedFromResId());
    }

    @Test
    public void dialogClosesByItsCloseIconOrFinishButtonNotTheBackKey() {
        PermissionDialog dialog = Robolectric.buildActivity(PermissionDialog.class).setup().get();
        // Back is ignored, so the dialog closes only through its finish button or its close icon.
        pressBack(dialog);
        assertFalse(dialog.isFinishing());
        tap(dialog.findViewById(R.id.permission_finish));
        assertTrue(dialog.isFinishing());

        dialog = Robolectric.buildActivity(PermissionDialog.class).setup().get();
        tap(dialog.findViewById(R.id.close_iv));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void permissionPageLinksToEachMissingPermissionAndRefreshes() {
        permit(false, false);
        ActivityController<StudyActivity> controller = Robolectric.buildActivity(StudyActivity.class).setup();
        StudyActivity page = controller.get();
        TextView writeSettings = page.findViewById(R.id.systemPermGoSettings);
        TextView overlay = page.findViewById(R.id.floatPermGoSettings);
        for (TextView link : new TextView[] {writeSettings, overlay}) {
            // Each missing permission shows the link text 去设置 in the setting_yellow colour.
            assertEquals("去设置", link.getText().toString());
            assertEquals(page.getColor(R.color.setting_yellow), link.getCurrentTextColor());
        }
        tap(writeSettings);
        assertOpensSettingsScreen(page, Settings.ACTION_MANAGE_WRITE_SETTINGS);
        tap(overlay);
        assertOpensSettingsScreen(page, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

        permit(true, true);
        controller.pause().resume();
        for (TextView link : new TextView[] {writeSettings, overlay}) {
            // Once granted, the text becomes 已设置 in setting_grey. The link also stops being
            // clickable, so it cannot reopen the settings.
            assertEquals("已设置", link.getText().toString());
            assertEquals(page.getColor(R.color.setting_grey), link.getCurrentTextColor());
            assertFalse(link.isClickable());
        }
        // The back arrow finishes the page.
        tap(page.findViewById(R.id.about_back));
        assertTrue(page.isFinishing());
    }
}
