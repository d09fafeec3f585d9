package com.dormeria.eyesprotectnurse;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records the analytics events that the app sends, in place of sending them. */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {

    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}
