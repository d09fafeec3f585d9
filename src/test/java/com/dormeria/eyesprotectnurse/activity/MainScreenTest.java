/*
 * Drives the main screen through its master switch, two bars, two auto checks and links. It checks
 * the effects on system settings, window brightness, the intents sent to the filter service and
 * the drawables shown. open sets the permissions and the system brightness before launching, so
 * each test starts from a known state; opening again within a test starts a fresh screen. Without
 * permissions, each control is expected to open PermissionDialog with its own request code.
 * returnFromPermissionDialog then grants both permissions and delivers the result before the
 * control is tried again.
 */
package com.dormeria.eyesprotectnurse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dormeria.eyesprotectnurse.R;
import com.dormeria.eyesprotectnurse.UserActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static com.dormeria.eyesprotectnurse.UserActions.permit;
import static com.dormeria.eyesprotectnurse.UserActions.pressBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, activity.Test, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Activity screen;

    /**
     * One flag covers both write-settings and overlay. Brightness 100 of 255 is the starting value
     * that the bars are checked against.
     */
    private void open(boolean permitted) {
        permit(permitted, permitted);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        screen = Robolectric.buildActivity(com.dormeria.eyesprotectnurse.activity.Test.class, launch).setup().get();
    }

    private void tap(int id) {
        UserActions.tap(screen.findViewById(id));
    }

    /**
     * Swipes from the start of the track to the given fraction of its usable width, which is the
     * width minus both paddings. For example, with 20 px paddings on a 520 px bar, 0.5 ends at 20
     * + 0.5 × 480 = 260.
     */
    private void slide(int id, float fraction) {
        SeekBar bar = screen.findViewById(id);
        float left = bar.getPaddingLeft();
        float y = bar.getHeight() / 2f;
        UserActions.swipe(bar, left, y, left + fraction * (bar.getWidth() - left - bar.getPaddingRight()), y);
    }

    private int progress(int id) {
        return ((SeekBar) screen.findViewById(id)).getProgress();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return UserActions.shownImage(screen.findViewById(id));
    }

    private boolean switchedOn() {
        return ((ToggleButton) screen.findViewById(R.id.switch_butt)).isChecked();
    }

    private int header() {
        return shadowOf(screen.findViewById(R.id.main_header_lay).getBackground()).getCreatedFromResId();
    }

    private static int system(String name) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), name);
    }

    private static List<Intent> filterStarts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
    }

    /**
     * Reads the level extra of the newest service start. A start with no level extra gives
     * Integer.MIN_VALUE, so it cannot match an expected level.
     */
    private static int filterLevel() {
        return filterStarts().get(filterStarts().size() - 1).getIntExtra("level", Integer.MIN_VALUE);
    }

    /**
     * The expected automatic level is the hour of day times 4, so 0 at midnight and 56 at 14:00.
     */
    private static int hourLevel() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 4;
    }

    /** Asserts that the permission dialog was opened for this request; grants both and returns. */
    private void returnFromPermissionDialog(int requestCode) {
        // The dialog's result comes back as RESULT_CANCELED with no data. The screen must
        // therefore act on the grants themselves, not on the result code.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PermissionDialog.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        permit(true, true);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    private String nextStartedActivity() {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensWithTheSystemBrightnessOnItsBar() throws Exception {
        // Automatic mode is set first, to show that opening reads the brightness value without
        // switching the mode.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        open(true);
        // With brightness 100 of 255 set by open, the bar is expected to read 40.
        assertEquals(40, progress(R.id.croller_bright));
        assertEquals("40", text(R.id.bright_value));
        // Opening leaves the system's brightness and its mode as they were.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(100, system(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void masterSwitchTurnsTheFilterOnAndEverythingOff() throws Exception {
        open(true);
        tap(R.id.switch_butt);
        assertTrue(switchedOn());
        assertEquals(R.drawable.bg_sun, header());
        // Turning the switch on starts the filter at level 40 and sets the blue-light bar to the
        // same value.
        assertEquals(40, filterLevel());
        assertEquals(40, progress(R.id.croller_blueray));
        // Both auto checks are turned on so the switch-off below can be seen to clear them.
        tap(R.id.check_auto);
        tap(R.id.blueray_auto);

        tap(R.id.switch_butt);
        assertFalse(switchedOn());
        assertEquals(R.drawable.bg_nosun, header());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        // Window brightness goes back to the system value, 100 / 255 ≈ 0.392.
        assertEquals(100 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(-1, filterLevel());
        assertEquals(R.drawable.icon_chackoff, shown(R.id.check_auto));
        assertEquals(R.drawable.icon_chackoff, shown(R.id.blueray_auto));
    }

    @Test
    public void masterSwitchWithoutPermissionsAsksForThemFirst() {
        open(false);
        tap(R.id.switch_butt);
        assertFalse(switchedOn());
        // The switch stays off until the grants return from the dialog, which was requested with
        // code 56.
        returnFromPermissionDialog(56);
        assertTrue(switchedOn());
    }

    @Test
    public void brightnessBarSetsManualBrightness() throws Exception {
        open(true);
        slide(R.id.croller_bright, 0.8f);
        int progress = progress(R.id.croller_bright);
        // The expected system value is the bar's percent times 2.55, rounded up: progress 61 gives
        // ceil(155.55) = 156.
        int brightness = (int) Math.ceil(progress * 2.55);
        // The swipe lands only roughly, so the bar's final value is checked against a range and
        // then reused for the exact checks.
        assertTrue(progress > 60);
        assertEquals(String.valueOf(progress), text(R.id.bright_value));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(brightness, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(brightness / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(switchedOn());

        // Turning auto brightness on and then moving the bar must clear the auto check.
        tap(R.id.check_auto);
        slide(R.id.croller_bright, 0.5f);
        assertEquals(R.drawable.icon_chackoff, shown(R.id.check_auto));
    }

    @Test
    public void blueLightBarSendsItsLevelToTheFilter() {
        open(true);
        tap(R.id.blueray_auto);
        slide(R.id.croller_blueray, 0.5f);
        int progress = progress(R.id.croller_blueray);
        // The filter receives the bar's value unchanged.
        assertEquals(progress, filterLevel());
        assertEquals(String.valueOf(progress), text(R.id.blue_value));
        assertTrue(switchedOn());
        assertEquals(R.drawable.icon_chackoff, shown(R.id.blueray_auto));

        slide(R.id.croller_blueray, 0f);
        // A bar at 0 sends -1, which makes the service remove the overlay.
        assertEquals(-1, filterLevel());
        assertEquals("0", text(R.id.blue_value));
    }

    @Test
    public void barsWithoutPermissionsOpenTheDialogAndWorkOnceGranted() {
        open(false);
        slide(R.id.croller_bright, 0.8f);
        // Without permissions the bar stays at 40, and the dialog opens with request code 68.
        assertEquals(40, progress(R.id.croller_bright));
        returnFromPermissionDialog(68);
        slide(R.id.croller_bright, 0.8f);
        assertTrue(progress(R.id.croller_bright) > 60);

        open(false);
        slide(R.id.croller_blueray, 0.8f);
        // The blue-light bar stays at 0 and asks with request code 66.
        assertEquals(0, progress(R.id.croller_blueray));
        returnFromPermissionDialog(66);
        slide(R.id.croller_blueray, 0.8f);
        assertTrue(progress(R.id.croller_blueray) > 0);
    }

    @Test
    public void autoBrightnessSetsTheSystemsAutomaticMode() throws Exception {
        open(true);
        tap(R.id.check_auto);
        assertEquals(R.drawable.icon_chackopen, shown(R.id.check_auto));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertTrue(switchedOn());
        tap(R.id.check_auto);
        assertEquals(R.drawable.icon_chackoff, shown(R.id.check_auto));

        open(false);
        tap(R.id.check_auto);
        // Auto brightness asks with request code 99 and is applied once the grants come back.
        returnFromPermissionDialog(99);
        assertEquals(R.drawable.icon_chackopen, shown(R.id.check_auto));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void autoBlueLightFollowsTheHourEveryTwoHours() {
        open(true);
        tap(R.id.blueray_auto);
        assertEquals(R.drawable.icon_chackopen, shown(R.id.blueray_auto));
        assertTrue(switchedOn());
        assertEquals(hourLevel(), filterLevel());
        assertEquals(hourLevel(), progress(R.id.croller_blueray));

        // After two hours of looper time, exactly one more start must have been sent, carrying the
        // level for the current hour.
        int starts = filterStarts().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals(starts + 1, filterStarts().size());
        assertEquals(hourLevel(), filterLevel());

        tap(R.id.blueray_auto);
        assertEquals(R.drawable.icon_chackoff, shown(R.id.blueray_auto));
        // With auto off, four more hours must bring no further starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4));
        assertEquals(starts + 1, filterStarts().size());

        open(false);
        tap(R.id.blueray_auto);
        // Auto blue light asks with request code 98.
        returnFromPermissionDialog(98);
        assertEquals(R.drawable.icon_chackopen, shown(R.id.blueray_auto));
    }

    @Test
    public void helpAndAboutOpenTheirPages() {
        open(true);
        tap(R.id.icon_help);
        // Both help entries open PermissionDialog, while about opens StudyActivity.
        assertEquals(PermissionDialog.class.getName(), nextStartedActivity());
        tap(R.id.tv_help);
        assertEquals(PermissionDialog.class.getName(), nextStartedActivity());
        tap(R.id.about_us);
        assertEquals(StudyActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void backKeyGoesHome() {
        open(true);
        // Back sends the user to the home screen and leaves this activity running.
        pressBack(screen);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(screen.isFinishing());
    }
}
