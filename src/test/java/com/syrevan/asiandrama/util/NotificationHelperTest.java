/*
 * Checks NotificationHelper. Creating it registers the follower channel. A built notification
 * posted under id 7 keeps its title, text and channel and opens SimpleTabsActivity. downloadBitmap
 * fetches a picture path from the drama server and gives null when the picture is not there.
 */
package com.syrevan.asiandrama.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.syrevan.asiandrama.Host;
import com.syrevan.asiandrama.SimpleTabsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @Test
    public void postsOnTheFollowerChannelAndOpensTheTabs() {
        NotificationHelper helper = new NotificationHelper(context);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel exists right after construction, before anything is posted.
        assertEquals("Followers", manager.getNotificationChannel("follower").getName());

        helper.showNotification(7, helper.buildNotification("New episode", "Jade Palace 3", "images/poster.png"));
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("follower", posted.getChannelId());
        assertEquals("New episode", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Jade Palace 3", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        // The content intent may hold several intents; the last one is checked for the launcher.
        assertEquals(SimpleTabsActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        // The path is relative to AppConfig.appUrl, here the test server, and the poster there is
        // 64 by 96.
        Bitmap picture = helper.downloadBitmap("images/poster.png");
        assertEquals(64, picture.getWidth());
        assertEquals(96, picture.getHeight());
        // A missing picture gives null rather than an exception.
        assertNull(helper.downloadBitmap("images/missing.png"));
    }

    @Test
    public void belowOreoTheDownloadedPictureIsTheBigPicture() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to N_MR1 (25) to take the pre-Oreo branch. The finally block restores it,
        // so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            Notification built = new NotificationHelper(context).buildNotification("New episode", "Jade Palace 3",
                    "images/poster.png");
            assertEquals("New episode", built.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // Below Oreo the downloaded picture is set as the big picture, so EXTRA_PICTURE is
            // present.
            assertNotNull(built.extras.getParcelable(Notification.EXTRA_PICTURE));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
