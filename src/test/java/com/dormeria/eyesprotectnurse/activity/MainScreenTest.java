package com.dormeria.eyesprotectnurse.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dormeria.eyesprotectnurse.R;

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
import static com.dormeria.eyesprotectnurse.UserActions.shownImage;
import static com.dormeria.eyesprotectnurse.UserActions.swipe;
import static com.dormeria.eyesprotectnurse.UserActions.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, activity.Test, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private Activity screen;

    private void open(boolean permitted) {
        permit(permitted, permitted);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        screen = Robolectric.buildActivity(com.dormeria.eyesprotectnurse.activity.Test.class, launch).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T> T view(int id) {
        return (T) screen.findViewById(id);
    }

    private int system(String name) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(resolver, name);
    }

    private List<Intent> filterStarts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
    }

    private int filterLevel() {
        List<Intent> starts = filterStarts();
        return starts.get(starts.size() - 1).getIntExtra("level", Integer.MIN_VALUE);
    }

    private void slide(int id, float fraction) {
        SeekBar bar = view(id);
        float left = bar.getPaddingLeft();
        float x = left + fraction * (bar.getWidth() - left - bar.getPaddingRight());
        swipe(bar, left, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
    }

    /** Asserts that the permission dialog was opened for this request; grants both and returns. */
    private void returnFromPermissionDialog(int requestCode) {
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
    public void opensWithTheSystemBrightnessOnItsBar() {
        open(true);
        assertEquals(40, ((SeekBar) view(R.id.croller_bright)).getProgress());
        assertEquals("40", ((TextView) view(R.id.bright_value)).getText().toString());
    }

    @Test
    public void masterSwitchTurnsTheFilterOnAndEverythingOff() throws Exception {
        open(true);
        ToggleButton masterSwitch = view(R.id.switch_butt);
        tap(masterSwitch);
        assertTrue(masterSwitch.isChecked());
        assertEquals(R.drawable.bg_sun, shadowOf(((android.view.View) view(R.id.main_header_lay)).getBackground()).getCreatedFromResId());
        assertEquals(40, filterLevel());
        assertEquals(40, ((SeekBar) view(R.id.croller_blueray)).getProgress());
        tap(view(R.id.check_auto));
        tap(view(R.id.blueray_auto));

        tap(masterSwitch);
        assertFalse(masterSwitch.isChecked());
        assertEquals(R.drawable.bg_nosun, shadowOf(((android.view.View) view(R.id.main_header_lay)).getBackground()).getCreatedFromResId());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(100 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(-1, filterLevel());
        assertEquals(R.drawable.icon_chackoff, shownImage(view(R.id.check_auto)));
        assertEquals(R.drawable.icon_chackoff, shownImage(view(R.id.blueray_auto)));
    }

    @Test
    public void masterSwitchWithoutPermissionsAsksForThemFirst() {
        open(false);
        ToggleButton masterSwitch = view(R.id.switch_butt);
        tap(masterSwitch);
        assertFalse(masterSwitch.isChecked());
        returnFromPermissionDialog(56);
        assertTrue(masterSwitch.isChecked());
    }

    @Test
    public void brightnessBarSetsManualBrightness() throws Exception {
        open(true);
        slide(R.id.croller_bright, 0.8f);
        int progress = ((SeekBar) view(R.id.croller_bright)).getProgress();
        int brightness = (int) Math.ceil(progress * 2.55);
        assertTrue(progress > 60);
        assertEquals(String.valueOf(progress), ((TextView) view(R.id.bright_value)).getText().toString());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(brightness, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(brightness / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(((ToggleButton) view(R.id.switch_butt)).isChecked());

        tap(view(R.id.check_auto));
        slide(R.id.croller_bright, 0.5f);
        assertEquals(R.drawable.icon_chackoff, shownImage(view(R.id.check_auto)));
    }

    @Test
    public void blueLightBarSendsItsLevelToTheFilter() {
        open(true);
        tap(view(R.id.blueray_auto));
        slide(R.id.croller_blueray, 0.5f);
        int progress = ((SeekBar) view(R.id.croller_blueray)).getProgress();
        assertEquals(progress, filterLevel());
        assertEquals(String.valueOf(progress), ((TextView) view(R.id.blue_value)).getText().toString());
        assertTrue(((ToggleButton) view(R.id.switch_butt)).isChecked());
        assertEquals(R.drawable.icon_chackoff, shownImage(view(R.id.blueray_auto)));

        slide(R.id.croller_blueray, 0f);
        assertEquals(-1, filterLevel());
        assertEquals("0", ((TextView) view(R.id.blue_value)).getText().toString());
    }

    @Test
    public void barsWithoutPermissionsOpenTheDialogAndWorkOnceGranted() {
        open(false);
        slide(R.id.croller_bright, 0.8f);
        assertEquals(40, ((SeekBar) view(R.id.croller_bright)).getProgress());
        returnFromPermissionDialog(68);
        slide(R.id.croller_bright, 0.8f);
        assertTrue(((SeekBar) view(R.id.croller_bright)).getProgress() > 60);

        open(false);
        slide(R.id.croller_blueray, 0.8f);
        assertEquals(0, ((SeekBar) view(R.id.croller_blueray)).getProgress());
        returnFromPermissionDialog(66);
        slide(R.id.croller_blueray, 0.8f);
        assertTrue(((SeekBar) view(R.id.croller_blueray)).getProgress() > 0);
    }

    @Test
    public void autoBrightnessSetsTheSystemsAutomaticMode() throws Exception {
        open(true);
        ImageView check = view(R.id.check_auto);
        tap(check);
        assertEquals(R.drawable.icon_chackopen, shownImage(check));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertTrue(((ToggleButton) view(R.id.switch_butt)).isChecked());
        tap(check);
        assertEquals(R.drawable.icon_chackoff, shownImage(check));

        open(false);
        tap(view(R.id.check_auto));
        returnFromPermissionDialog(99);
        assertEquals(R.drawable.icon_chackopen, shownImage(view(R.id.check_auto)));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void autoBlueLightFollowsTheHourEveryTwoHours() {
        open(true);
        ImageView check = view(R.id.blueray_auto);
        tap(check);
        assertEquals(R.drawable.icon_chackopen, shownImage(check));
        assertTrue(((ToggleButton) view(R.id.switch_butt)).isChecked());
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 4, filterLevel());

        int starts = filterStarts().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals(starts + 1, filterStarts().size());
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 4, filterLevel());

        tap(check);
        assertEquals(R.drawable.icon_chackoff, shownImage(check));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4));
        assertEquals(starts + 1, filterStarts().size());

        open(false);
        tap(view(R.id.blueray_auto));
        returnFromPermissionDialog(98);
        assertEquals(R.drawable.icon_chackopen, shownImage(view(R.id.blueray_auto)));
    }

    @Test
    public void helpAndAboutOpenTheirPages() {
        open(true);
        tap(view(R.id.icon_help));
        assertEquals(PermissionDialog.class.getName(), nextStartedActivity());
        tap(view(R.id.tv_help));
        assertEquals(PermissionDialog.class.getName(), nextStartedActivity());
        tap(view(R.id.about_us));
        assertEquals(StudyActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void backKeyGoesHome() {
        open(true);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(screen.isFinishing());
    }
}
