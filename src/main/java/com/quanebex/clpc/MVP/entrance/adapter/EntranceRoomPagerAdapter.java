/*
 * Serves a list of fragments supplied by the caller to a ViewPager; page i is element i.
 */
package com.quanebex.clpc.MVP.entrance.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of EntranceRoomActivity2: my door QR code, then the roller doors.
 */
public class EntranceRoomPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public EntranceRoomPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instance; the pager calls this only for a position that has no
        // fragment attached yet.
        return mFragments.get(position);
    }
}
