/*
 * Feeds a ViewPager2 one MultiOrderFragment per entry of a nullable string list.
 */
package com.quanebex.clpc.MVP.pay.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.quanebex.clpc.MVP.pay.fragment.MultiOrderFragment

class OrderFragmentStateAdapter(val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    var data: List<String>? = null

    /**
     * A null list gives zero pages.
     */
    override fun getItemCount() = data?.size ?: 0

    override fun createFragment(position: Int): Fragment {
        // Only the position reaches the fragment, not the string; a null list yields a blank
        // Fragment.
        return data?.let {
            MultiOrderFragment.newInstance(position)
        } ?: Fragment()
    }
}
