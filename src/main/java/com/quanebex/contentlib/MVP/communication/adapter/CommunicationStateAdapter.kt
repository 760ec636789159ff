/*
 * Supplies ViewPager2 pages, one per entry in data, each built from the shared channel and that
 * entry's path.
 */
package com.quanebex.contentlib.MVP.communication.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.quanebex.baselib.data.domain.Channel
import com.quanebex.contentlib.MVP.communication.fragment.CommunicationFragment

class CommunicationStateAdapter(val activity: FragmentActivity) : FragmentStateAdapter(activity) {
    /**
     * Must be assigned before any page is created, or createFragment throws.
     */
    lateinit var channel: Channel
    var data: List<Channel>? = null

    /**
     * Null data yields zero pages.
     */
    override fun getItemCount() =data?.size ?:0

    override fun createFragment(position: Int): Fragment {
        if (data == null)return Fragment()
        // A null path on an entry throws here.
        return CommunicationFragment.newInstance(channel, data!![position].path!!)
    }
}
