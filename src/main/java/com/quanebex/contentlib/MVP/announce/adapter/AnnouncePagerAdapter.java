/*
 * Serves a caller-supplied list of fragments as pager pages. The pager calls getCount to learn how
 * many pages there are and getItem to fetch the fragment for each page.
 */
package com.quanebex.contentlib.MVP.announce.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class AnnouncePagerAdapter extends FragmentPagerAdapter {

    private int position;
    private List<String> mList;

    private List<Fragment> mFragments;
    
    public AnnouncePagerAdapter(FragmentManager fm, List<Fragment> mFragments){
        super(fm);
        this.mFragments = mFragments;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager shows nothing.
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments != null ? mFragments.get(i) : null;
    }
}
