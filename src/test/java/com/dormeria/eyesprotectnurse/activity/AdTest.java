/*
 * Tests the main screen's ad end to end against a local HTTP server process, started before and
 * stopped after each test. The ad image must load. A tap must report analytics event 001 and open
 * TodayHotInfoActivity, which must then load the ad's redirect URL.
 */
package com.dormeria.eyesprotectnurse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.dormeria.eyesprotectnurse.R;
import com.dormeria.eyesprotectnurse.ShadowMobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collections;

import static com.dormeria.eyesprotectnurse.UserActions.tap;
import static com.dormeria.eyesprotectnurse.UserActions.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's ad, served by the stand-in ad server that the proxy setting points at. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class AdTest {

    private static final String REDIRECT = "http://news.example/ad-landing";
    private Process adServer;

    @Before
    public void startAdServer() throws Exception {
        // The server runs as a separate java process from stubs/AdServer.java. It listens on the
        // port in the http.proxyPort system property and gets an image file and REDIRECT as
        // arguments. Error output is merged so its first line can be read below.
        adServer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/AdServer.java", System.getProperty("http.proxyPort"),
                "src/main/res/drawable/icon_switch_on.png", REDIRECT).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, so the screen is not built before the
        // server is up. A null or unexpected first line fails the test, with that line as the
        // message.
        String started = new BufferedReader(new InputStreamReader(adServer.getInputStream())).readLine();
        assertTrue(started, started != null && started.startsWith("ad stand-in on"));
    }

    @After
    public void stopAdServer() {
        adServer.destroy();
    }

    @Test
    public void adImageShowsAndOpensItsPage() throws Exception {
        ShadowMobclickAgent.events.clear();
        Activity screen = Robolectric.buildActivity(com.dormeria.eyesprotectnurse.activity.Test.class).setup().get();
        ImageView ad = screen.findViewById(R.id.ad_icon);
        // The image arrives asynchronously, so the test polls up to 100 times, 10 seconds in all.
        // Each round sleeps in real time, then runs the main looper so that the posted result is
        // applied.
        for (int i = 0; i < 100 && ad.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ad.getDrawable());

        tap(ad);
        assertEquals(Collections.singletonList("001"), ShadowMobclickAgent.events);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(TodayHotInfoActivity.class.getName(), page.getComponent().getClassName());
        TodayHotInfoActivity hotInfo = Robolectric.buildActivity(TodayHotInfoActivity.class, page).setup().get();
        assertEquals(REDIRECT, shadowOf(webView(hotInfo.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
