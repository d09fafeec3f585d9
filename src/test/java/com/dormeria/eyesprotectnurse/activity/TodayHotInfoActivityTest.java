/*
 * Tests TodayHotInfoActivity, the full-screen news page. It must report analytics event 002 on
 * opening and load the url extra in a SmartRefreshWebFragment, found by its class name as tag. It
 * must reload on a pull and let Back walk the page history before finishing. It must also keep one
 * fragment across recreation and fall back to a default address when no url extra is given.
 */
package com.dormeria.eyesprotectnurse.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.dormeria.eyesprotectnurse.ShadowMobclickAgent;
import com.dormeria.eyesprotectnurse.webview.SmartRefreshWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;

import static com.dormeria.eyesprotectnurse.UserActions.pressBack;
import static com.dormeria.eyesprotectnurse.UserActions.swipe;
import static com.dormeria.eyesprotectnurse.UserActions.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TodayHotInfoActivityTest {

    /**
     * Builds the activity and runs it through create, start and resume.
     */
    private static TodayHotInfoActivity open(Intent intent) {
        return Robolectric.buildActivity(TodayHotInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsItsUrlFullScreenReloadsOnPullAndGoesBackInHistory() {
        ShadowMobclickAgent.events.clear();
        // The pull's spinner animation, at whose end the page reloads, plays only in drawn frames.
        ShadowView.setUseRealDrawTraversals(true);
        TodayHotInfoActivity page = open(new Intent(RuntimeEnvironment.getApplication(), TodayHotInfoActivity.class)
                .putExtra("url", "http://news.example/story"));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(Collections.singletonList("002"), ShadowMobclickAgent.events);
        Fragment fragment = page.getSupportFragmentManager().findFragmentByTag(SmartRefreshWebFragment.class.getName());
        ShadowWebView web = shadowOf(webView(fragment.getView()));
        assertEquals("http://news.example/story", web.getLastLoadedUrl());

        View refresh = fragment.getView();
        // A pull from 10 px below the top to 10 px above the bottom of the refresh layout, long
        // enough to trigger a refresh.
        swipe(refresh, refresh.getWidth() / 2f, 10, refresh.getWidth() / 2f, refresh.getHeight() - 10);
        // One second of looper time lets the spinner animation end, and the reload runs at that
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, web.getReloadInvocations());

        // While the WebView can go back, Back moves through the page history; once it cannot, Back
        // finishes the activity.
        web.setCanGoBack(true);
        pressBack(page);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void keepsOnePageWhenRecreated() {
        // recreate destroys and rebuilds the activity. The restored fragment must not be joined by
        // a second one, and Back must still reach the WebView on screen.
        TodayHotInfoActivity page = Robolectric.buildActivity(TodayHotInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodayHotInfoActivity.class)).setup().recreate().get();
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        ShadowWebView web = shadowOf(webView(page.getWindow().getDecorView()));
        web.setCanGoBack(true);
        pressBack(page);
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void withoutAUrlShowsTheDefaultPage() {
        TodayHotInfoActivity page = open(new Intent(RuntimeEnvironment.getApplication(), TodayHotInfoActivity.class));
        // An intent without the url extra loads this default address.
        assertEquals("http://news.example/", shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
