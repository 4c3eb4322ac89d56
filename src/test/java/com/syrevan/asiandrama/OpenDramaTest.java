/*
 * Checks what a tap on a drama row does. The first tap starts no activity at once; WebActivity
 * opens a moment later with the drama's main title and episodes, and the ad flag file then holds
 * "1". After that a tap opens directly, and only the tapped row is highlighted.
 */
package com.syrevan.asiandrama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;

import com.syrevan.asiandrama.util.SecureStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Tapping a drama: the ad (stand-in) once, then WebActivity with the drama. */
@RunWith(RobolectricTestRunner.class)
public class OpenDramaTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @Test
    public void latestRowOpensAfterTheAdOnceThenDirectly() throws Exception {
        SimpleTabsActivity activity = Host.startApp("open-device");
        RecyclerView latest = Host.list(activity, 0);
        Host.await(() -> latest.getChildCount() > 1);
        ShadowActivity shadow = shadowOf(activity);

        latest.getChildAt(0).performClick();
        // Nothing starts on the click itself. The start comes only after the main looper runs.
        assertNull(shadow.peekNextStartedActivity());
        Host.await(() -> shadow.peekNextStartedActivity() != null);
        Intent web = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The title extra is the text before '|', trailing space included, as in "Harbour Lights
        // ".
        assertEquals("Harbour Lights ", web.getStringExtra("title"));
        assertEquals(3, ((Object[]) web.getSerializableExtra("episode")).length);
        // The flag in SecureStorage under remoteKeys[11] records the ad as seen, which makes the
        // next tap open directly.
        assertEquals("1", new SecureStorage(activity).readFile(activity, AppConfig.remoteKeys[11]));
        Host.await(() -> background(latest, 0) == Color.parseColor("#FFFFCC"));

        latest.getChildAt(1).performClick();
        // Read without waiting, because with the flag set the start happens during the click.
        assertEquals("The Last Verdict ", shadow.getNextStartedActivity().getStringExtra("title"));
        Host.await(() -> background(latest, 1) == Color.parseColor("#FFFFCC"));
        // Highlighting row 1 turns row 0 back to white.
        assertEquals(Color.WHITE, background(latest, 0));
    }

    @Test
    public void completedRowOpensAfterTheAd() throws Exception {
        SimpleTabsActivity activity = Host.startApp("open-device");
        RecyclerView chinese = Host.list(activity, 1);
        Host.await(() -> chinese.getChildCount() > 0);
        ShadowActivity shadow = shadowOf(activity);

        chinese.getChildAt(0).performClick();
        assertNull(shadow.peekNextStartedActivity());
        Host.await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals("Jade Palace ", shadow.getNextStartedActivity().getStringExtra("title"));
        assertEquals("1", new SecureStorage(activity).readFile(activity, AppConfig.remoteKeys[11]));
    }

    private static int background(RecyclerView list, int position) {
        // Reads the background color of the row at an adapter position. The background must be a
        // ColorDrawable and the holder must be laid out.
        return ((ColorDrawable) list.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }
}
