/*
 * Backs a ViewPager2 with one SmartLifeFragment per entry in data. The strings only set the page
 * count, and each page receives just its index.
 */
package com.quanebex.entrancelib.mvp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.quanebex.entrancelib.mvp.fragment.SmartLifeFragment

class SmartLifePagerAdapter(
    fragmentActivity: FragmentActivity
) : FragmentStateAdapter(fragmentActivity) {


    /**
     * Callers must notify the adapter after setting this.
     */
    var data: List<String>? = null

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        if (data == null) return Fragment()
        return SmartLifeFragment(position)
    }

}
