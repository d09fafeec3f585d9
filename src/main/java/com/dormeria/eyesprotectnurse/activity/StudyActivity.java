/*
 * Shows a page listing the overlay and write-system-settings permissions, each with a text link. A
 * link is a yellow, clickable prompt while its permission is missing and a grey, unclickable label
 * once the permission is granted. permissionJudge computes both labels in onCreate and again in
 * every onResume, so the page updates after the user comes back from a settings screen opened by
 * one of the two link listeners. The back icon finishes the page.
 */
package com.dormeria.eyesprotectnurse.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormeria.eyesprotectnurse.R;
import com.dormeria.eyesprotectnurse.permission.FloatWindowManager;
import com.dormeria.eyesprotectnurse.utils.StatusBarUtils;

public class StudyActivity extends BaseActivity {

    ImageView about_back = null;
    TextView floatPermGoSettings = null;
    TextView systemPermGoSettings = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_layout);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.status_black);

        floatPermGoSettings = findViewById(R.id.floatPermGoSettings);
        floatPermGoSettings.setOnClickListener(new FloatPermListener());
        systemPermGoSettings = findViewById(R.id.systemPermGoSettings);
        systemPermGoSettings.setOnClickListener(new systemPermListener());

        about_back = findViewById(R.id.about_back);
        about_back.setOnClickListener(new StudyFinishListener());
        // Called after the listeners are attached, since setOnClickListener marks the views
        // clickable; permissionJudge then disables the links whose permission is already granted.
        permissionJudge();
    }
    private void permissionJudge() {
        // canWrite exists only from API 23 (M); older versions are always shown as already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                systemPermGoSettings.setText("去设置");
                systemPermGoSettings.setTextColor(getResources().getColor(R.color.setting_yellow));
                systemPermGoSettings.setClickable(true);
            } else {
                Log.i("dbg", "你也已经有权限啦啦啦啦啦啊");
                systemPermGoSettings.setText("已设置");
                systemPermGoSettings.setTextColor(getResources().getColor(R.color.setting_grey));
                systemPermGoSettings.setClickable(false);
            }
        } else {
            systemPermGoSettings.setText("已设置");
            systemPermGoSettings.setTextColor(getResources().getColor(R.color.setting_grey));
            systemPermGoSettings.setClickable(false);
            Log.i("dbg", "你也已经有权限啦啦啦啦");
            Log.i("dbg meizu", "魅族手机你有设置权限了");
        }

        if (FloatWindowManager.getInstance().checkPermission(this)) {
            floatPermGoSettings.setText("已设置");
            floatPermGoSettings.setTextColor(getResources().getColor(R.color.setting_grey));
            floatPermGoSettings.setClickable(false);
        } else {
            floatPermGoSettings.setText("去设置");
            floatPermGoSettings.setTextColor(getResources().getColor(R.color.setting_yellow));
            floatPermGoSettings.setClickable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start right after onCreate, so the labels are computed twice then,
        // and again each time the user returns from a settings page.
        permissionJudge();
    }

    /**
     * 对返回按钮进行监听
     */
    class StudyFinishListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 对设置系统权限的点击事件
     */
    class systemPermListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // There is no version check here; a tap reaches this listener only while the link is
            // clickable, which permissionJudge allows only on API 23 and up when write access is
            // missing.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 has no result handler in this class; the label is refreshed by the
            // permissionJudge call in onResume.
            startActivityForResult(intent, 0);
        }
    }
    /**
     * 对设置悬浮窗权限的点击事件
     */
    class FloatPermListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // FloatWindowManager handles the overlay request; this link's label is updated on the
            // next onResume.
            FloatWindowManager.getInstance().applyOrShowFloatWindow(StudyActivity.this);
        }
    }

}
