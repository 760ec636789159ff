/*
 * Feeds a ViewPager2 pages from a caller-assigned fragment list, showing no pages until that list
 * is set.
 */
package com.quanebex.clpc.MVP.myHome

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class MyHomeFragmentAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    var fragments: List<Fragment>? = null

    override fun getItemCount(): Int {
        return if (fragments == null) 0 else fragments!!.size
    }

    override fun createFragment(position: Int): Fragment {

        // An unset or empty list yields a blank Fragment instead of indexing into nothing.
        return if (fragments == null || fragments!!.isEmpty()) Fragment() else fragments!![position]

    }
}
