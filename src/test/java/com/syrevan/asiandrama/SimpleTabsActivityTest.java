/*
 * Checks that starting the launcher yields five pages with the expected titles, and that the
 * fragment manager holds all five fragments, in tab order, right after start.
 */
package com.syrevan.asiandrama;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.syrevan.asiandrama.fragment.CompletedBlFragment;
import com.syrevan.asiandrama.fragment.CompletedChFragment;
import com.syrevan.asiandrama.fragment.CompletedThFragment;
import com.syrevan.asiandrama.fragment.DeviceIdFragment;
import com.syrevan.asiandrama.fragment.LatestFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleTabsActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @Test
    public void startMakesAllFiveTabsFromTheFragments() {
        SimpleTabsActivity activity = Host.startApp("start-device");
        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        String[] titles = {"Latest", "Completed CH", "Completed TH", "Completed BL", "My List"};
        Class<?>[] pages = {LatestFragment.class, CompletedChFragment.class, CompletedThFragment.class,
                CompletedBlFragment.class, DeviceIdFragment.class};
        List<Fragment> made = activity.getSupportFragmentManager().getFragments();
        assertEquals(5, tabs.getCount());
        // All five fragments exist without any swipe, which depends on the offscreen limit
        // covering every page.
        assertEquals(5, made.size());
        for (int i = 0; i < 5; i++) {
            // The titles are read from string resources, so a change in their text fails here.
            // Fragment i must be of the i-th class, which holds because pages are added in
            // position order.
            assertEquals(titles[i], tabs.getPageTitle(i));
            assertEquals(pages[i], made.get(i).getClass());
        }
    }
}
