package com.syrevan.asiandrama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Latest and Completed tabs: pages by offset from the drama server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class DramaListsTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @Test
    public void latestLoadsTheNextOffsetNearTheEndAndPullReloadsFromZero() throws Exception {
        SimpleTabsActivity activity = Host.startApp("latest-device");
        RecyclerView latest = Host.list(activity, 0);
        Host.await(() -> latest.getAdapter().getItemCount() == 10);
        assertEquals("Harbour Lights / A Busan Love Story | Romance | Episode 3 | KR", Host.row(latest, 0));
        assertEquals("Jade Palace / The Emperor's Heir | Historical | Episode 2 | CH", Host.row(latest, 2));
        assertEquals("Bangkok Nights / Second Chances | Comedy | Episode 3 | TH", Host.row(latest, 3));

        latest.scrollToPosition(9);
        Host.await(() -> latest.getAdapter().getItemCount() == 12);
        assertEquals("Rooftop Hearts / Office Romance | Romance | Episode 2 | KR", Host.row(latest, 11));
        // The page after the last one is empty, which ends the loading.
        latest.scrollToPosition(11);
        Host.await(() -> !AppConfig.latestHasMore);

        latest.scrollToPosition(0);
        SwipeRefreshLayout swipe = Host.swipe(activity, 0);
        Host.pull(swipe);
        assertEquals(0, latest.getAdapter().getItemCount());
        Host.await(() -> !swipe.isRefreshing());
        assertEquals(10, latest.getAdapter().getItemCount());
        assertEquals("Harbour Lights / A Busan Love Story | Romance | Episode 3 | KR", Host.row(latest, 0));
    }

    @Test
    public void withTheServerDownTheSpinnerStopsAndAPullLoadsLater() throws Exception {
        Host.stopServer();
        SimpleTabsActivity activity;
        try {
            activity = Host.startApp("down-device");
            SwipeRefreshLayout swipe = Host.swipe(activity, 0);
            Host.await(() -> !swipe.isRefreshing());
            assertEquals(0, Host.list(activity, 0).getAdapter().getItemCount());
        } finally {
            Host.startServer();
        }
        RecyclerView latest = Host.list(activity, 0);
        Host.pull(Host.swipe(activity, 0));
        Host.await(() -> latest.getAdapter().getItemCount() == 10);
        assertFalse(Host.swipe(activity, 0).isRefreshing());
    }

    @Test
    public void eachCompletedTabShowsItsOwnDramas() throws Exception {
        SimpleTabsActivity activity = Host.startApp("completed-device");
        String[][] tabs = {
                {"Jade Palace / The Emperor's Heir | Historical | Episode 2 | CH",
                        "River of Stars / The Lost Princess | Fantasy | Episode 2 | CH",
                        "Snow Sword / Wuxia Legends | Action | Episode 3 | CH"},
                {"Bangkok Nights / Second Chances | Comedy | Episode 3 | TH",
                        "Golden Tide / Family Fortune | Drama | Episode 4 | TH"},
                {"Our Summer / Between Classes | BL | Episode 4 | TH",
                        "Until We Meet / Campus Days | BL | Episode 2 | TH"}};
        for (int tab = 1; tab <= 3; tab++) {
            RecyclerView list = Host.list(activity, tab);
            String[] rows = tabs[tab - 1];
            Host.await(() -> list.getAdapter().getItemCount() == rows.length);
            for (int i = 0; i < rows.length; i++) {
                assertEquals(rows[i], Host.row(list, i));
            }
        }
    }
}
