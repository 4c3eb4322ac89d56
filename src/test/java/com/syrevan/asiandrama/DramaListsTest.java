/*
 * Drives the Latest and Completed tabs against the drama server and reads rows through Host.row.
 * It covers paging by offset as the list nears its end, a pull starting again from offset zero,
 * spinners stopping when the server is down or answers 500, and each Completed tab showing only
 * its own dramas.
 */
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
        // The first page holds 10 dramas. Rows 0, 2 and 3 carry the KR, CH and TH country labels.
        Host.await(() -> latest.getAdapter().getItemCount() == 10);
        assertEquals("Harbour Lights / A Busan Love Story | Romance | Episode 3 | KR", Host.row(latest, 0));
        assertEquals("Jade Palace / The Emperor's Heir | Historical | Episode 2 | CH", Host.row(latest, 2));
        assertEquals("Bangkok Nights / Second Chances | Comedy | Episode 3 | TH", Host.row(latest, 3));

        // A pull before any scroll, then the next offset is loaded once and a title without '|'
        // has no subtitle.
        SwipeRefreshLayout swipe = Host.swipe(activity, 0);
        Host.pull(swipe);
        // The pull empties the list at once, before its reload comes back.
        assertEquals(0, latest.getAdapter().getItemCount());
        Host.await(() -> !swipe.isRefreshing());
        assertEquals(10, latest.getAdapter().getItemCount());
        assertEquals("Harbour Lights / A Busan Love Story | Romance | Episode 3 | KR", Host.row(latest, 0));
        latest.scrollToPosition(9);
        // Scrolling to row 9, the last of 10, asks for the next offset, which adds 2 rows for 12
        // in all.
        Host.await(() -> latest.getAdapter().getItemCount() == 12);
        assertEquals("Temple Bells /  | Mystery | Episode 4 | TH", Host.row(latest, 10));
        assertEquals("Rooftop Hearts / Office Romance | Romance | Episode 2 | KR", Host.row(latest, 11));
        // The page after the last one is empty, which ends the loading.
        latest.scrollToPosition(11);
        // The test polls latestHasMore instead of a row count, since the count stays at 12 when
        // the empty page arrives.
        Host.await(() -> !AppConfig.latestHasMore);
        assertEquals(12, latest.getAdapter().getItemCount());

        // A pull while the next offset is on its way: that late page is not added to the new list.
        latest.scrollToPosition(0);
        Host.pull(swipe);
        Host.await(() -> !swipe.isRefreshing());
        // The large scroll reaches the list's end and sends the request for the next page before
        // the pull.
        latest.scrollBy(0, 10000);
        Thread.sleep(500); // the page's answer now waits on the main looper
        Host.pull(swipe);
        Host.await(() -> !swipe.isRefreshing());
        // The list ends with 10 rows, not 12, and row 0 is the first drama again, so it holds the
        // new load alone.
        assertEquals(10, latest.getAdapter().getItemCount());
        assertEquals("Harbour Lights / A Busan Love Story | Romance | Episode 3 | KR", Host.row(latest, 0));
    }

    @Test
    public void withTheServerDownOrFailingTheSpinnersStopAndAPullLoadsLater() throws Exception {
        // The server is stopped before the app starts, so every first load fails to connect.
        Host.stopServer();
        SimpleTabsActivity activity;
        try {
            activity = Host.startApp("down-device");
            SwipeRefreshLayout swipe = Host.swipe(activity, 0);
            Host.await(() -> !swipe.isRefreshing());
            assertEquals(0, Host.list(activity, 0).getAdapter().getItemCount());

            // A server that answers with an error status stops every tab's spinner too.
            Host.startFailingServer();
            SimpleTabsActivity failed = Host.startApp("error-device");
            // Each of tabs 0 to 4 must have its spinner stopped and no rows.
            for (int tab = 0; tab <= 4; tab++) {
                SwipeRefreshLayout tabSwipe = Host.swipe(failed, tab);
                Host.await(() -> !tabSwipe.isRefreshing());
                assertEquals(0, Host.list(failed, tab).getAdapter().getItemCount());
            }
        } finally {
            // The finally block restarts the real server on the same port even when an assertion
            // fails, so the rest of the test and later tests can reach it.
            Host.stopServer();
            Host.startServer();
        }
        RecyclerView latest = Host.list(activity, 0);
        // The activity started while the server was down now loads its 10 rows on a pull, and its
        // spinner stops afterwards.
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
        // Tab 1 is CH, 2 is TH and 3 is BL, so tabs[tab - 1] holds that tab's expected rows in
        // order.
        for (int tab = 1; tab <= 3; tab++) {
            RecyclerView list = Host.list(activity, tab);
            String[] rows = tabs[tab - 1];
            // Waiting for the exact count also checks that no drama from another tab is listed.
            Host.await(() -> list.getAdapter().getItemCount() == rows.length);
            for (int i = 0; i < rows.length; i++) {
                assertEquals(rows[i], Host.row(list, i));
            }
        }
    }
}
