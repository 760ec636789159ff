/*
 * Supplies ViewPager2 with one BookRoomFragment page per BookTypeParent in data, with the page
 * count taken from the list size.
 */
package com.quanebex.clpc.MVP.book.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.quanebex.clpc.data.domain.BookTypeParent
import com.quanebex.clpc.MVP.book.fragment.BookRoomFragment

class BookFragmentStateAdapter(val activity: FragmentActivity) : FragmentStateAdapter(activity) {


    var data: MutableList<BookTypeParent>? = null
    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * While data is null the count is 0, so the bare Fragment fallback covers only that case.
     */
    override fun createFragment(position: Int): Fragment {
        return data?.let { data ->
            BookRoomFragment.newInstance(data[position])
        } ?: Fragment()
    }
}
