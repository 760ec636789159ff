/*
 * Serves a replaceable fragment list to a ViewPager so pages can be swapped. Fragments missing
 * from the current list are reported as POSITION_NONE, removed directly in destroyItem, and
 * replaced in instantiateItem by the list's entry; listed fragments go through the base class,
 * which saves their state.
 */
package com.quanebex.clpc.MVP.myHome;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyHomePagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> mFragments;

    public void setFragments(List<Fragment> mFragments) {
        this.mFragments = mFragments;
    }

    public MyHomePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments != null ? mFragments.get(position) : null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // setFragments must run before this, instantiateItem or destroyItem, which dereference
        // mFragments without a null check.
        if (((Fragment) object).isAdded() && mFragments.contains(object)) {
            return mFragments.indexOf(object);
        }
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment newFragment = mFragments.get(position);
        if (fragment == newFragment) {
            return fragment;
        } else {
            // Reached when the base class returns a restored fragment other than the listed one;
            // the listed fragment is added at once so it is what the page shows.
            fragmentManager.beginTransaction().add(container.getId(), newFragment).commitNowAllowingStateLoss();
            return newFragment;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (mFragments.contains(fragment))
            super.destroyItem(container, position, object);
        else
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();

    }
}
