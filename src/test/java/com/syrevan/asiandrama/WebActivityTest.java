/*
 * Opens a drama from the Latest tab with the ad flag preset, then builds WebActivity from the
 * started Intent. It checks the title, that JavaScript is on, and the three episode rows. It also
 * checks how two taps play: an .m3u8 episode loads as a page that runs hls.js on its URL, while an
 * .mp4 episode loads as the URL itself.
 */
package com.syrevan.asiandrama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.syrevan.asiandrama.util.SecureStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @Test
    public void tappedEpisodePlaysHlsThroughTheScriptPageAndOthersDirectly() throws Exception {
        SimpleTabsActivity tabs = Host.startApp("web-device");
        // The ad was seen before.
        new SecureStorage(tabs).writeFile(tabs, AppConfig.remoteKeys[11], "1");
        RecyclerView latest = Host.list(tabs, 0);
        Host.await(() -> latest.getChildCount() > 0);
        latest.getChildAt(0).performClick();
        // The recorded Intent is replayed into a real WebActivity, since the shadow only records
        // the start.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(tabs).getNextStartedActivity())
                .setup().get();
        assertEquals("Harbour Lights ", web.getTitle());
        WebView webView = web.findViewById(R.id.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        RecyclerView episodes = web.findViewById(R.id.rvEpisodes);
        Host.await(() -> episodes.getChildCount() == 3);

        episodes.getChildAt(0).performClick();
        // The HLS page goes through loadDataWithBaseURL, so its HTML is read from the shadow's
        // last such call.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("hls.js"));
        assertTrue(page.data.contains("hls.loadSource(\"https://video.example.com/dramas/1/episode1.m3u8\")"));
        Host.await(() -> ((ColorDrawable) episodes.getChildAt(0).getBackground()).getColor() == Color.parseColor("#FFFFCC"));

        episodes.getChildAt(1).performClick();
        // A non-HLS episode goes to loadUrl with its own URL.
        assertEquals("https://video.example.com/dramas/1/episode2.mp4", shadowOf(webView).getLastLoadedUrl());
    }
}
