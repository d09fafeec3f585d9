/*
 * Main screen that drives a blue-light filter service and the system screen brightness from two
 * sliders, two auto toggles and a master switch, and shows one remote ad image. Every blue-light
 * change goes through the single intentLevel Intent, whose "level" extra is overwritten and resent
 * with startService. Brightness changes go both to this window's attributes and to the system
 * settings. Slider and switch touches are blocked until both the write-settings and overlay
 * permissions are granted; instead they open PermissionDialog for a result, and onActivityResult
 * uses its request code to finish the action. Blue auto mode reposts a Handler runnable every two
 * hours, and the switch off, a blue slider release or the toggle off cancel it.
 */
package com.dormeria.eyesprotectnurse.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dormeria.eyesprotectnurse.R;
import com.dormeria.eyesprotectnurse.net.BianXianMaoBean;
import com.dormeria.eyesprotectnurse.permission.FloatWindowManager;
import com.dormeria.eyesprotectnurse.services.BlueLightFilterService;
import com.dormeria.eyesprotectnurse.utils.StatusBarUtils;

import java.util.Calendar;
import java.util.List;

public class Test extends BaseActivity implements View.OnClickListener{
    private RelativeLayout main_header_lay;
    private  ToggleButton switch_butt;
    private SeekBar croller_bright;
    private SeekBar croller_blueray;
    private TextView bright_value,blue_value;
    private ImageView check_auto = null;
    private ImageView blueray_auto = null;
    /**
     * Mirrors the check_auto icon; while true, saveBrightness leaves the system brightness mode
     * and value alone.
     */
    private Boolean checkAuto= false;
    /**
     * Mirrors the blueray_auto icon and is set together with it in every path that changes either.
     */
    private Boolean blueAuto = false;
    private ImageView about_us, icon_help;
    private TextView tv_help;
    /**
     * Single Intent reused for every service start; each sender overwrites the "level" extra
     * before startService, with -1 for off and otherwise a slider value or the hour times 4.
     */
    private Intent intentLevel;
    /**
     * System brightness read once in onCreate; used to place the slider and restored when the
     * switch turns off or auto brightness is picked.
     */
    private int cyhbrightness;
    private Context context;
    /**
     * Cached permission result read by both slider touch listeners; refreshed only in onCreate and
     * onActivityResult, so a grant made without a returning result is not seen here.
     */
    private boolean isPermission;
    private boolean isSwitchPermission;
    /**
     * Created in onCreate; posts runnable on the main thread, and the switch-off, blue-release and
     * toggle-off paths remove it.
     */
    private Handler handler;
    Runnable runnable;
    protected ActivityManager mActivityManager;
    private ImageView ad_icon;
    /**
     * Ad click-through URL; stays empty until the ad request succeeds, and TodayHotInfoActivity
     * then falls back to its default page.
     */
    String redirecturl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        context = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.status_grey);
        // Creates intentLevel before initView so every listener that sends a level already has the
        // Intent.
        startBlueLightFilterService();
        initView();
        getBXM(this);
        handler = new Handler();
        //每两小时按当前时间重新设置蓝光
        runnable = new Runnable() {
            @Override
            public void run() {
                // Level is the hour of day times 4, e.g. 21:00 gives 84, sent straight to the
                // service without moving the blue slider.
                intentLevel.putExtra("level", hourIs() * 4);
                startService(intentLevel);
                // Reposts itself so it repeats every 7,200,000 ms until handler.removeCallbacks
                // cancels it.
                handler.postDelayed(this, 1000*60*120);
            }
        };
        // Must be read before setSeekBarInit, which scales it into slider progress;
        // getSystemBrightness gives 0 if the setting is missing.
        cyhbrightness = getSystemBrightness();
        Log.i("cyh", "系统默认亮度 =  " + cyhbrightness);
        // setProgress here fires onProgressChanged with fromUser false, so only the label updates
        // and no brightness is written.
        setSeekBarInit();
        isPermission = permissionJudge();
        isSwitchPermission = permissionJudge();
    }

    private void initView() {
        about_us = findViewById(R.id.about_us);
        icon_help = findViewById(R.id.icon_help);
        tv_help = findViewById(R.id.tv_help);
        main_header_lay = findViewById(R.id.main_header_lay);
        check_auto = findViewById(R.id.check_auto);
        blueray_auto = findViewById(R.id.blueray_auto);
        switch_butt = findViewById(R.id.switch_butt);
        croller_bright = findViewById(R.id.croller_bright);
        croller_blueray = findViewById(R.id.croller_blueray);
        bright_value = findViewById(R.id.bright_value);
        blue_value = findViewById(R.id.blue_value);
        ad_icon = findViewById(R.id.ad_icon);
        about_us.setOnClickListener(this);
        icon_help.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        check_auto.setOnClickListener(this);
        blueray_auto.setOnClickListener(this);
        ad_icon.setOnClickListener(this);
        main_header_lay.setBackgroundResource(R.drawable.bg_nosun);
        autoListener();
    }

    private void setSeekBarInit(){
        // Maps 0-255 brightness to progress by 0.4, rounding up, e.g. 128 gives ceil(51.2) = 52.
        croller_bright.setProgress((int)Math.ceil(cyhbrightness * 0.4));
        Log.i("cyh", "默认亮度对应的进度 = " + (int)Math.ceil(cyhbrightness * 0.4));
    }

    /**
     * Each touch listener returns true while permission is missing, which consumes the event so
     * the slider or switch never handles it, and opens PermissionDialog instead.
     */
    private void autoListener()  {
        croller_bright.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isPermission) {
                    Log.i("cyh", "有权限的时候");
                    return false;
                } else {
                    Log.i("cyh", "没有权限的时候");
                    Log.i("cyh", "permissiondialog的状态 = " + isForeground(Test.this, "PermissionDialog"));
                    // A drag sends many touch events; checking the top activity keeps them from
                    // stacking several dialogs. Code 68 only makes onActivityResult refresh
                    // isPermission.
                    if (!isForeground(Test.this, "PermissionDialog")) {
                        startActivityForResult(new Intent(Test.this, PermissionDialog.class), 68);
                    }
                    return true;
                }
            }
        });
        croller_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("cyhcyh","croller_bright");
                // Programmatic setProgress calls pass fromUser false and skip writing, so
                // restoring the slider never changes brightness.
                if (fromUser) {
                    // Forces manual mode first so setScreenBrightness applies the value to the
                    // window instead of BRIGHTNESS_OVERRIDE_NONE.
                    setHandScreenBrightnessNoReset();
                    // Inverse of the 0.4 scale, e.g. progress 52 gives ceil(132.6) = 133.
                    double bright = progress * 2.55;
                    int brightness = (int) Math.ceil(bright);
                    setScreenBrightness(brightness);
                }
                bright_value.setText(progress+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the brightness slider turns the auto-brightness check off, matching
                // the manual mode set during the drag.
                check_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackoff));
                checkAuto = false;
                // onCheckedChanged fires only if the switch was off, and it then also sets the
                // blue level to 40.
                switch_butt.setChecked(true);
            }
        });
        croller_blueray.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isPermission) {
                    Log.i("cyh", "有权限的时候");
                    return false;
                } else {
                    Log.i("cyh", "没有权限的时候");
                    Log.i("cyh", "permissiondialog的状态 = " + isForeground(Test.this, "PermissionDialog"));
                    if (!isForeground(Test.this, "PermissionDialog")) {
                        // Code 66 only makes onActivityResult refresh isPermission.
                        startActivityForResult(new Intent(Test.this, PermissionDialog.class), 66);
                    }
                    return true;
                }
            }
        });
        croller_blueray.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blue_value.setText(progress+"");
                Log.i("croller_blueray", "progress = " + progress);
                // Progress 0 is sent as level -1; this also runs for programmatic setProgress, so
                // the switch and auto paths reach the service through here as well.
                if (progress == 0) {
                    intentLevel.putExtra("level", -1);
                    startService(intentLevel);
                } else {
                    intentLevel.putExtra("level", progress);
                    startService(intentLevel);
                }
                Log.i("croller_blueray", "startService-----");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blueray_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackoff));
                blueAuto = false;
                switch_butt.setChecked(true);
                // A manual blue adjustment cancels the pending two-hour auto update.
                handler.removeCallbacks(runnable);
            }
        });

        switch_butt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //没有权限的时候再去判断
                if (!permissionJudge()) {
                    // Without permission ACTION_DOWN is consumed so the switch never sees the
                    // press; on ACTION_UP the dialog opens with code 56, and onActivityResult
                    // turns the switch on if permission was then granted.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.i("cyhhh", "ACTION DWON");
                            return true;
                        case MotionEvent.ACTION_UP:
                            Log.i("cyhhh", "ACTION UP");
                            isSwitchPermission = permissionJudge();
                            Log.i("cyhhh", "isSwitchPermission = " + isSwitchPermission);
                            if (!isSwitchPermission) {
                                Log.i("cyhhh","isforeground ======= " + isForeground(Test.this, "PermissionDialog"));
                                if (!isForeground(Test.this, "PermissionDialog")) {
                                    startActivityForResult(new Intent(Test.this, PermissionDialog.class), 56);
                                } else {
                                    return true;
                                }
                            }
                            break;
                    }
                }

                // With permission, returning false lets the switch toggle normally.
                return false;
            }
        });
        switch_butt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on sends blue level 40 directly and moves the slider, whose listener
                // sends 40 again when the value changes.
                if (isChecked) {
                    main_header_lay.setBackgroundResource(R.drawable.bg_sun);
                    intentLevel.putExtra("level", 40);
                    startService(intentLevel);
                    croller_blueray.setProgress(40);
                } else {
                    main_header_lay.setBackgroundResource(R.drawable.bg_nosun);
                    Log.i("cyh", "switchbutton is off-------------");
                    // Restores the startup brightness in manual mode; saveBrightness writes it to
                    // settings only if checkAuto is still false here, since it is cleared only
                    // afterwards.
                    setHandScreenBrightness();
                    croller_bright.setProgress((int) Math.ceil(cyhbrightness *0.4));
                    intentLevel.putExtra("level", -1);
                    startService(intentLevel);
                    // Moving the slider to 0 makes its listener send -1 as well, if it was not
                    // already at 0.
                    croller_blueray.setProgress(0);
                    check_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackoff));
                    checkAuto = false;
                    blueray_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackoff));
                    blueAuto = false;
                    handler.removeCallbacks(runnable);
                }
            }

        });
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us:
                startActivity(new Intent(Test.this, StudyActivity.class));
                break;
            case R.id.check_auto:
                if (permissionJudge()) {
                    // checkAuto is set true before setAutoScreenBrightness so saveBrightness does
                    // not switch the mode back to manual.
                    if (!checkAuto) {
                        check_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackopen));
                        checkAuto = true;
                        setAutoScreenBrightness();
                        switch_butt.setChecked(true);
                    } else {
                        check_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackoff));
                        // Unchecking only changes the flag and icon; the system mode stays
                        // automatic until a slider drag or the switch off sets manual.
                        checkAuto = false;
                    }
                } else {
                    // Code 99 lets onActivityResult finish enabling auto brightness if permission
                    // was granted.
                    startActivityForResult(new Intent(this, PermissionDialog.class), 99);
                }
                break;
            case R.id.blueray_auto:
                if (permissionJudge()) {
                    if (!blueAuto) {
                        blueray_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackopen));
                        blueAuto = true;
                        switch_butt.setChecked(true);
                        // The slider move sends a level through its listener when the value
                        // changes, the next lines send the same hour-based level directly, and the
                        // runnable first repeats two hours later.
                        croller_blueray.setProgress(hourIs() * 4);
                        intentLevel.putExtra("level", hourIs() * 4);
                        startService(intentLevel);
                        //延时发送
                        handler.postDelayed(runnable, 1000*60*120);
                    } else {
                        blueray_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackoff));
                        blueAuto = false;
                        handler.removeCallbacks(runnable);
                    }
                } else {
                    // For code 98, onActivityResult sets only the flag and icon; the hour level
                    // and the two-hour schedule start only from the click path above.
                    startActivityForResult(new Intent(this, PermissionDialog.class), 98);
                }
                break;
            case R.id.ad_icon:
                // Logs an analytics event, then opens the ad page with redirecturl, which may
                // still be empty.
                MobclickAgent.onEvent(Test.this, "001");
                Intent in = new Intent(Test.this, TodayHotInfoActivity.class);
                in.putExtra("url", redirecturl);
                startActivity(in);
                break;
            case R.id.icon_help:
            case R.id.tv_help:

                // Opened without a request code, so no result comes back and isPermission is not
                // refreshed on return.
                startActivity(new Intent(this, PermissionDialog.class));
                break;
        }
    }

    //创建蓝光护眼服务的Intent
    private void startBlueLightFilterService() {
        intentLevel = new Intent(Test.this, BlueLightFilterService.class);
    }

    //系统自动调节设置
    private void setAutoScreenBrightness() {
        // A missing write-settings permission makes putInt throw; the exception is only logged and
        // the brightness step still runs.
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            Log.i("cyhcyh", "Automatic SCREEN_BRIGHTNESS_MODE_AUTOMATIC");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("cyhcyh", "Automatic exception = " + e);
        }
        // In automatic mode setScreenBrightness clears the window override, so the system's own
        // adjustment takes effect.
        setScreenBrightness(cyhbrightness);
    }

    //系统手动调节设置
    private void setHandScreenBrightness() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Log.i("cyhcyh", "Automatic SCREEN_BRIGHTNESS_MODE_MANUAL");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("cyhcyh", "Automatic exception = " + e);
        }
        setScreenBrightness(cyhbrightness);
    }

    /**
     * Same as setHandScreenBrightness but without restoring cyhbrightness, so a slider drag can
     * apply its own value right after.
     */
    private void setHandScreenBrightnessNoReset() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Log.i("cyhcyh", "Automatic SCREEN_BRIGHTNESS_MODE_MANUAL");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("cyhcyh", "Automatic exception = " + e);
        }
    }

    //获取当前小时
    private int hourIs() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    //设置屏幕亮度
    private void setScreenBrightness(int value) {
        WindowManager.LayoutParams localLayoutParams = getWindow()
                .getAttributes();
        // Scales 0-255 to the 0.0-1.0 window range, e.g. 133 gives about 0.52.
        float f = value / 255.0F;
        Log.i("cyhcyhmeizu", "f = " + f);
        // Defaults to automatic when the mode cannot be read, so a read failure clears the window
        // override.
        int state = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        try {
            state = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (state == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            Log.i("cyhcyh", "Automatic = screenBrightness = -1");
            localLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            Log.i("cyhcyh", "Manual");
            localLayoutParams.screenBrightness = f;
        }
        getWindow().setAttributes(localLayoutParams);
        // Also writes the value system-wide unless checkAuto is set.
        saveBrightness(getContentResolver(), value);
    }

    /**
     * Forces manual mode, writes the brightness setting and notifies observers of that setting's
     * URI; skipped while auto brightness is checked, and any exception is swallowed.
     */
    public void saveBrightness(ContentResolver resolver, int brightness) {
        if (!checkAuto) {
            try {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Log.i("cyhcyh", "SCREEN_BRIGHTNESS_MODE_MANUAL");
                Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                resolver.notifyChange(uri, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取屏幕的默认亮度
     */
    private int getSystemBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    //判断权限
    private boolean permissionJudge() {
        // True only when both the write-settings permission (checked from API 23, taken as granted
        // below it) and the overlay permission from FloatWindowManager are present.
        boolean isSettingPermission, isFloatPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isSettingPermission = Settings.System.canWrite(this);   //android 23以后需要手动打开修改设置的权限
        } else {
            isSettingPermission = true;
        }

        isFloatPermission = FloatWindowManager.getInstance().checkPermission(this);
        if (!isSettingPermission || !isFloatPermission) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned request refreshes the cached flag used by the slider touch listeners, so
        // codes 66 and 68 need nothing more.
        isPermission = permissionJudge();
        if (requestCode == 56) {
            isSwitchPermission = permissionJudge();
            if (isSwitchPermission) {
                // Checking the switch fires onCheckedChanged, which sends blue level 40.
                switch_butt.setChecked(true);
            }
        }
        if (requestCode == 68) {
            isPermission = permissionJudge();
        }
        if (requestCode == 66) {
            isPermission = permissionJudge();
        }
        if (requestCode == 99) {
            if (permissionJudge()) {
                check_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackopen));
                // checkAuto is set before setAutoScreenBrightness for the same reason as in
                // onClick.
                checkAuto = true;
                setAutoScreenBrightness();
            } else {
                check_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackoff));
                checkAuto = false;
            }
        }
        if (requestCode == 98) {
            if (permissionJudge()) {
                blueray_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackopen));
                blueAuto = true;
            } else {
                blueray_auto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_chackoff));
                blueAuto = false;
            }
        }
    }

    /**
     * Matches when the short class name of the most recent task's top activity contains className,
     * so any class whose name includes the text counts; a null context or empty name gives false.
     */
    public static boolean isForeground(Context context, String className) {

        if (context == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (cpn.getShortClassName().contains(className))
                return true;
        }

        return false;
    }

    //返回键回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back launches the home screen in a new task instead of finishing, so this activity stays
        // alive with any pending runnable; the event is reported as handled.
        boolean isExit = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }


    @Override
    public void onBackPressed() {
        // Same home-screen jump as in onKeyDown.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    /*
    * 获取广告素材
    * */
    public void getBXM(final Context context){
        // Requests ad material with a GET whose adPositionId parameter is sent as JSON content;
        // errors, cancels and completion are ignored, leaving the ad icon and redirecturl
        // unchanged.
        String url = "http://api.bianxianmao.com/adapi/adMaterialApi/getAdMaterial";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        params.setAsJsonContent(true);
        String adPositionId = "YOUR_AD_POSITION_ID";
        params.addBodyParameter("adPositionId",adPositionId);
        org.xutils.x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("cyh","bxm: "+result);
                Gson gson = new Gson();
                // Gson maps the response into the bean; Glide loads its image URL into ad_icon and
                // the redirect URL is kept for the ad click.
                BianXianMaoBean bxm = gson.fromJson(result,BianXianMaoBean.class);
                String imgUrl = bxm.getReturnValue().getImgUrl();
                redirecturl = bxm.getReturnValue().getRedirectUrl();
                Glide.with(context).load(imgUrl).into(ad_icon);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
