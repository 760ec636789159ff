/*
 * Supplies ViewPager2 pages from a list of fragments set by the host. Item ids are the fragments'
 * hash codes, and containsItem checks membership against those same ids. Matching the two lets
 * FragmentStateAdapter tell which pages are still present after the list is replaced. With null or
 * empty data the count is 0.
 */
package com.quanebex.entrancelib.mvp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.quanebex.entrancelib.mvp.fragment.LightFragment

class LightControlPagerAdapter : FragmentStateAdapter {
    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)

    /** Pages shown inside a fragment belong to it, so that they are restored along with it. */
    constructor(fragment: Fragment) : super(fragment)

    /**
     * The JVM setter is renamed so it does not clash with the setData method below, which would
     * otherwise have the same erased signature.
     */
    @set:JvmName("putData")
    var data: MutableList<Fragment>? = null

    /** The pages, as the screens hand them over. */
    fun setData(data: MutableList<Fragment>) { this.data = data }
    override fun getItemCount(): Int {
        return if (data.isNullOrEmpty()) 0 else data!!.size
    }

    override fun createFragment(position: Int): Fragment {
        return if (data.isNullOrEmpty()) {
            LightFragment(null, "0")
        } else {
            data!![position]
        }
    }

    override fun getItemId(position: Int): Long {
        return if (data.isNullOrEmpty()) {
            super.getItemId(position)
        } else {
            // Each page's id is its fragment's hashCode, so the id follows the instance and not
            // its position.
            data!![position].hashCode().toLong()
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        return if (data.isNullOrEmpty()) {
            super.containsItem(itemId)
        } else {
            // map is used only to walk the list. It returns true at the first fragment whose
            // hashCode equals itemId, and false when none match.
            data!!.map {
                if (it.hashCode().toLong() == itemId) return true
            }
            false
        }
    }
}
