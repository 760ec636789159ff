/*
 * Supplies ViewPager2 pages for a list of titles. The page count follows the list size, page 1 is
 * the array fragment, and every other position gets a mine fragment built with that position.
 */
package com.quanebex.entrancelib.mvp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quanebex.entrancelib.mvp.fragment.LightArrayFragment
import com.quanebex.entrancelib.mvp.fragment.LightMineFragment

class LightViewPagerAdapter(fragmentActivity: FragmentActivity): FragmentStateAdapter(
    fragmentActivity) {
     var data: List<String>? = null
    override fun getItemCount(): Int {
            return if (data==null) 0
            else data!!.size

    }

    override fun createFragment(position: Int): Fragment {
        // With no list the count is zero, so this bare Fragment is only returned if a page is
        // requested anyway.
        if (data==null)
            return Fragment()
        return when(position){
            1-> LightArrayFragment()
            else->LightMineFragment(position)
        }



    }
}
