/*
 * Full-screen page that shows a web fragment for a URL passed in the "url" extra, opened here by
 * the ad click. onCreate reuses a fragment already registered under the SmartRefreshWebFragment
 * tag or adds a new one through openFragment, and key events go to that fragment first.
 */
package com.dormeria.eyesprotectnurse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.dormeria.eyesprotectnurse.R;
import com.dormeria.eyesprotectnurse.webview.AgentWebFragment;
import com.dormeria.eyesprotectnurse.webview.SmartRefreshWebFragment;

public class TodayHotInfoActivity extends AppCompatActivity {
    private AgentWebFragment mAgentWebFragment;
    private FragmentManager mFragmentManager;
    private FrameLayout mFrameLayout;


    public static final String TYPE_KEY = "type_key";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // ----取消标题
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // ----全屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotinfo);
        mFrameLayout = findViewById(R.id.container_framelayout);
        mFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under this tag, so looking
        // it up first avoids adding a second copy.
        mAgentWebFragment = (AgentWebFragment) mFragmentManager.findFragmentByTag(SmartRefreshWebFragment.class.getName());
        if (mAgentWebFragment == null) {
            openFragment(12);
        }
        MobclickAgent.onEvent(TodayHotInfoActivity.this, "002");
    }


    private void openFragment(int key) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Key 12 is the only handled case; any other key commits an empty transaction.
        switch (key) {
            case 12: {
                Bundle mBundle = new Bundle();
                ft.add(R.id.container_framelayout, mAgentWebFragment = SmartRefreshWebFragment.getInstance(mBundle), SmartRefreshWebFragment.class.getName());
                // An empty or missing url extra falls back to the fixed default page.
                mBundle.putString(AgentWebFragment.URL_KEY, !TextUtils.isEmpty(getIntent().getStringExtra("url")) ?
                        getIntent().getStringExtra("url"):"http://news.example/");
            }
            break;
            default:
                break;
        }
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first; when it returns false, or no fragment exists, default
        // activity handling applies.
        return mAgentWebFragment != null ? mAgentWebFragment.onFragmentKeyDown(keyCode, event) || super.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
