/*
 * Feeds pages to a ViewPager2 hosted by a FragmentActivity. The page count follows the size of
 * data, or is zero when data is null.
 */
package com.quanebex.entrancelib.mvp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

//设备视图ViewPager适配器
class DoorViewPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    var data:List<String>?=null
    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        return Fragment()
    }
}
