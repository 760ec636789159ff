/*
 * Supplies one AuthorFragment per list entry to a ViewPager2 and passes it only the page position,
 * so only the size of the list matters, not its strings.
 */
package com.quanebex.entrancelib.mvp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.quanebex.entrancelib.mvp.fragment.AuthorFragment

class AuthorViewPagerAdapter(fragmentActivity: FragmentActivity): FragmentStateAdapter(fragmentActivity) {

    var data: MutableList<String>? = null

    override fun getItemCount(): Int = data?.size ?: 0

    override fun createFragment(position: Int): Fragment {
        if (data == null) return Fragment()
        return AuthorFragment(position)
    }
}
