/*
 * Shows a dialog-styled screen with two switch images, one for the write-system-settings
 * permission and one for the overlay (float window) permission, plus a close icon and a finish
 * button. permissionJudge reads both permissions, draws each switch on or off, and makes a switch
 * clickable only while its permission is missing. onResume repeats that check when the user
 * returns from a settings screen, and greys the finish button while either switch is still
 * clickable. Tapping a switch opens the matching system settings page through onClick.
 */
package com.dormeria.eyesprotectnurse.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dormeria.eyesprotectnurse.R;
import com.dormeria.eyesprotectnurse.permission.FloatWindowManager;

public class PermissionDialog extends BaseActivity implements View.OnClickListener {

    private ImageView close_iv;
    private ImageView setting_iv,float_iv;
    private Button permission_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws if a window feature is requested after content has been added, so this
        // must stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        initView();
        // Must run after initView, because setOnClickListener marks each view clickable again;
        // this call then resets clickable to match each permission.
        permissionJudge();
    }

    private void initView() {
        close_iv = findViewById(R.id.close_iv);
        close_iv.setOnClickListener(new CloseOnClickListener());

        float_iv = findViewById(R.id.float_iv);
        float_iv.setOnClickListener(this);

        setting_iv = findViewById(R.id.setting_iv);
        setting_iv.setOnClickListener(this);

        permission_finish = findViewById(R.id.permission_finish);
        permission_finish.setOnClickListener(this);
    }

    class CloseOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        permissionJudge();
        // Clickable serves as the "permission still missing" flag set by permissionJudge, so a
        // grey button means at least one permission is not granted yet; tapping it still finishes
        // either way.
        if (setting_iv.isClickable() || float_iv.isClickable()){
            permission_finish.setBackground(getResources().getDrawable(R.drawable.bg_button_grey));
        }else {
            permission_finish.setBackground(getResources().getDrawable(R.drawable.bg_button));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_iv:
                // The overlay request is left to FloatWindowManager; the new state is picked up by
                // permissionJudge in onResume.
                FloatWindowManager.getInstance().applyOrShowFloatWindow(PermissionDialog.this);
                break;
            case R.id.setting_iv:
                // Settings.System.canWrite and the per-app write-settings screen exist only from
                // API 23 (M); on older versions this branch only logs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(this)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The package URI opens this app's own settings page rather than the
                            // general list; request code 0 is not handled here, and the switch is
                            // refreshed in onResume instead.
                            intent.setData(Uri.parse("package:" + getPackageName()));

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivityForResult(intent, 0);
                    } else {
                        Log.i("dbg", "你也已经有权限啦啦啦啦啦啊");
                    }
                } else {
                    Log.i("dbg", "你也已经有权限啦啦啦啦");
                    Log.i("dbg meizu", "魅族手机你有设置权限了");
                }
                break;
            case R.id.permission_finish:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 进入对话框时 判断权限
     */
    private void permissionJudge() {
        // Below API 23 the switch is drawn on and locked, which matches onClick launching nothing
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                setting_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_switch_off));
                setting_iv.setClickable(true);
            } else {
                setting_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_switch_on));
                setting_iv.setClickable(false);
            }
        } else {
            setting_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_switch_on));
            setting_iv.setClickable(false);
        }

        if (FloatWindowManager.getInstance().checkPermission(this)) {
            float_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_switch_on));
            float_iv.setClickable(false);
        } else {
            float_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_switch_off));
            float_iv.setClickable(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed and only logged, so the screen closes only through the close icon or
        // the finish button.
        Log.i("dbg", "dbg 屏蔽了返回键");
    }
}
