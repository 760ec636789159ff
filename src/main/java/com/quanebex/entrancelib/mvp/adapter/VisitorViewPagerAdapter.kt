/*
 * Builds one VisitorFragment per string in data for a ViewPager2. Only the size of the list
 * matters, because each fragment receives just its index.
 */
package com.quanebex.entrancelib.mvp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quanebex.entrancelib.mvp.fragment.VisitorFragment

class VisitorViewPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {
    var data: MutableList<String>? = null

    /**
     * A null list gives zero pages.
     */
    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        return if (data == null) {
            Fragment()
        } else {
            VisitorFragment(position)
        }
    }
}
