/*
 * Starts the app's tab pager: a ViewPager whose FragmentPagerAdapter builds one list fragment per
 * position and titles each page from the TITLES string resources. The offscreen limit keeps every
 * page alive, so all five fragments are created as soon as the activity starts, not when the user
 * swipes to them.
 */
package com.syrevan.asiandrama;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.syrevan.asiandrama.fragment.CompletedBlFragment;
import com.syrevan.asiandrama.fragment.CompletedChFragment;
import com.syrevan.asiandrama.fragment.CompletedThFragment;
import com.syrevan.asiandrama.fragment.DeviceIdFragment;
import com.syrevan.asiandrama.fragment.LatestFragment;

/**
 * The launcher: one tab a list. All five pages are made at the start, so that DeviceIdFragment
 * publishes the device id before a drama is opened from another tab.
 */
public class SimpleTabsActivity extends FragmentActivity {

    /**
     * Tab titles in page order. Its length sets the page count and the offscreen limit, so a new
     * tab needs an entry here and a case in getItem.
     */
    private static final int[] TITLES = {R.string.tab_latest, R.string.tab_completed_ch,
            R.string.tab_completed_th, R.string.tab_completed_bl, R.string.tab_device};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_tabs);
        ViewPager pager = findViewById(R.id.pager);
        // A limit of length minus one (4 here) keeps every other page attached beside the current
        // one, so none of the five is ever destroyed or created late.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return LatestFragment.newInstance();
                    case 1:
                        return CompletedChFragment.newInstance();
                    case 2:
                        return CompletedThFragment.newInstance();
                    case 3:
                        return CompletedBlFragment.newInstance();
                    // Position 4, and any position past the cases above, gets DeviceIdFragment.
                    default:
                        return DeviceIdFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
    }
}
