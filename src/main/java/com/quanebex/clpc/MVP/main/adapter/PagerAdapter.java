/*
 * Feeds a ViewPager from the fragment list passed to the constructor, which is held by reference
 * and never changed here; FragmentPagerAdapter keeps created fragments attached.
 */
package com.quanebex.clpc.MVP.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    private int position;
    private List<String> mList;

    /**
     * 构造方法传入Fragment数据源合集
     */
    public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;

    }

    /**
     * 返回Fragment数量
     */
    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    /**
     * 返回对应的Fragment
     */
    @Override
    public Fragment getItem(int position) {
        // With a null list getCount is 0, so the pager never asks for an item.
        return mFragments != null ? mFragments.get(position) : null;
    }



}
