package com.dormeria.eyesprotectnurse.activity;

import android.app.Activity;

/**
 * Common base of the app's own screens.
 */
public class BaseActivity extends Activity {
}
