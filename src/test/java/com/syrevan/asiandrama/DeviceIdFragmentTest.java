/*
 * Checks the device tab against the drama server. A fresh device lists nothing, two taps from
 * other tabs record two views under its ANDROID_ID, and a pull then shows those two dramas. A
 * second device with another id still lists none.
 */
package com.syrevan.asiandrama;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.syrevan.asiandrama.network.ApiClient;
import com.syrevan.asiandrama.network.ApiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @Test
    public void listsTheDramasViewedUnderThisDevicesIdAlone() throws Exception {
        SimpleTabsActivity activity = Host.startApp("device-a");
        assertEquals("device-a", AppConfig.deviceId);
        RecyclerView mine = Host.list(activity, 4);
        SwipeRefreshLayout swipe = Host.swipe(activity, 4);
        // The first load must finish before the count is read, so the zero is the server's answer
        // and not a list that has not loaded yet.
        Host.await(() -> !swipe.isRefreshing());
        assertEquals(0, mine.getAdapter().getItemCount());

        RecyclerView latest = Host.list(activity, 0);
        RecyclerView chinese = Host.list(activity, 1);
        Host.await(() -> latest.getChildCount() > 0 && chinese.getChildCount() == 3);
        ApiService api = ApiClient.getInstance().create(ApiService.class);
        latest.getChildAt(0).performClick();
        // The server is asked directly for this id's views, and the test waits until the first tap
        // is recorded before making the second.
        Host.await(() -> viewed(api, "device-a") == 1);
        chinese.getChildAt(2).performClick();
        Host.await(() -> viewed(api, "device-a") == 2);

        Host.pull(swipe);
        Host.await(() -> !swipe.isRefreshing());
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals("Harbour Lights / A Busan Love Story | Romance | Episode 3 | KR", Host.row(mine, 0));
        assertEquals("Snow Sword / Wuxia Legends | Action | Episode 3 | CH", Host.row(mine, 1));

        // A second app start under another id. Its device list must stay empty, as both views were
        // recorded under device-a.
        SimpleTabsActivity other = Host.startApp("device-b");
        SwipeRefreshLayout otherSwipe = Host.swipe(other, 4);
        Host.await(() -> !otherSwipe.isRefreshing());
        assertEquals(0, Host.list(other, 4).getAdapter().getItemCount());
    }

    private static int viewed(ApiService api, String androidId) {
        try {
            // The device-list endpoint, remoteKeys[18] ("viewed"), is queried with the id as its
            // token. An IOException fails the test.
            return api.getReviews(AppConfig.remoteKeys[18], androidId).execute().body().getItems().size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
