/*
 * Drives the MultiAD activity through Robolectric the way a host app starts it: an Intent carrying
 * an ad URL and ad id, then create, start and resume. Helpers reach into the content view, whose
 * first child is the ad's RelativeLayout with the WebView first and the close button second. The
 * tests cover loading, finishing without a URL, the back key's leave broadcast and delayed finish,
 * link routing in the WebView client, and the close button's two steps. setUp fills in the
 * placement, key, secret and user id that the leave broadcast carries.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MultiADTest {
    private static final String AD_URL = "http://ads.example.com/ad/42.html";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdConfigState.reset();
        AdConfig.setAdPlacement("com.example.game");
        AdConfig.setAppKey("app-key");
        AdConfig.setAppSecret("app-secret");
        AdConfig.setUserId("user-7");
    }

    private MultiAD start(String url) {
        // as a host app starts the ad
        Intent intent = new Intent(app, MultiAD.class);
        // A null url leaves the adURL extra out entirely, which is how finishesWithoutAdUrl builds
        // its intent.
        if (url != null)
            intent.putExtra("adURL", url);
        intent.putExtra("adID", "ad-42");
        ActivityController<MultiAD> controller = Robolectric.buildActivity(MultiAD.class, intent);
        // setup() takes the activity through create, start and resume, so its views exist and the
        // first URL has been loaded before the test looks.
        return controller.setup().get();
    }

    private RelativeLayout layout(MultiAD activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (RelativeLayout) content.getChildAt(0);
    }

    private ShadowWebView webView(MultiAD activity) {
        return shadowOf((WebView) layout(activity).getChildAt(0));
    }

    @Test
    public void manifestDeclaresTheActivity() {
        assertEquals("com.mt.airad", app.getPackageName());
        // A null here would mean that MultiAD has no manifest entry in this package.
        ResolveInfo info = app.getPackageManager().resolveActivity(new Intent(app, MultiAD.class), 0);
        assertNotNull(info);
        assertEquals(MultiAD.class.getName(), info.activityInfo.name);
    }

    @Test
    public void loadsTheAdAndSlidesIn() {
        MultiAD activity = start(AD_URL);
        assertEquals(AD_URL, webView(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, layout(activity).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void finishesWithoutAdUrl() {
        assertTrue(start(null).isFinishing());
    }

    @Test
    public void backWithoutHistorySlidesOutBroadcastsAndFinishes() throws Exception {
        MultiAD activity = start(AD_URL);
        // Back with no WebView history is consumed, returning true, and hides the layout at once;
        // the finish comes later.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, layout(activity).getVisibility());

        // The leave broadcast uses the action derived from the placement and carries a JSON string
        // whose ID, AI, SID and SA hold the ad id, app key, app secret and user id.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.example.game.showAdFinish", broadcast.getAction());
        JSONObject params = new JSONObject(broadcast.getStringExtra("adViewLeaveParameter"));
        assertEquals("ad-42", params.getString("ID"));
        assertEquals("app-key", params.getString("AI"));
        assertEquals("app-secret", params.getString("SID"));
        assertEquals("user-7", params.getString("SA"));

        // The finish is posted for later, and moving the main looper one second ahead is enough
        // for it to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mailLinksGoOutAndWebLinksStay() {
        MultiAD activity = start(AD_URL);
        ShadowWebView web = webView(activity);
        WebView view = (WebView) layout(activity).getChildAt(0);

        // A mailto link is handed out as an ACTION_VIEW intent carrying the same data.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:someone@example.com");
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("mailto:someone@example.com", out.getDataString());

        // A web link returns true and loads in the same WebView instead, starting no activity.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://ads.example.com/next.html"));
        assertEquals("http://ads.example.com/next.html", web.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With checkActivities on, starting an activity that nothing can handle throws; a tel:
        // link must absorb that and keep the activity open.
        shadowOf(app).checkActivities(true);
        web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:5550100");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeButtonShowsTheBitmapOncePageFinishedAndStopsLoadingFirst() {
        // closeButtonBitmap is static, so the finally block clears it to keep it from reaching
        // other tests.
        AdConfig.closeButtonBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try {
            MultiAD activity = start(AD_URL);
            WebView view = (WebView) layout(activity).getChildAt(0);
            ImageButton close = (ImageButton) layout(activity).getChildAt(1);
            // The close button stays INVISIBLE until onPageFinished, then shows the configured
            // bitmap.
            assertEquals(View.INVISIBLE, close.getVisibility());
            webView(activity).getWebViewClient().onPageFinished(view, AD_URL);
            assertEquals(View.VISIBLE, close.getVisibility());
            assertSame(AdConfig.closeButtonBitmap, ((BitmapDrawable) close.getDrawable()).getBitmap());

            // While a page is loading, a first click leaves the layout visible and only a second
            // click hides it.
            webView(activity).getWebViewClient().onPageStarted(view, AD_URL, null);
            close.performClick();
            assertEquals(View.VISIBLE, layout(activity).getVisibility());
            close.performClick();
            assertEquals(View.GONE, layout(activity).getVisibility());
        } finally {
            AdConfig.closeButtonBitmap = null;
        }
    }
}
