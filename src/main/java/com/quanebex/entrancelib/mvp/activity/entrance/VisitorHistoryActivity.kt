/*
 * Shows visitor history as two tabbed pages whose titles come from string resources. The same
 * title list goes to the pager adapter as its data and to the tab layout, and tapping the back
 * frame closes the screen.
 */
package com.quanebex.entrancelib.mvp.activity.entrance

import android.os.Bundle
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.VisitorViewPagerAdapter
import com.flyco.tablayout.SlidingViewPager2TabLayout

class VisitorHistoryActivity : BaseActivity() {

  private val adapter = VisitorViewPagerAdapter(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.entrance_activity_visitor_history)
    // Entry order sets page and tab order, with the entrance_visitors_arrived title first.
    var list=ArrayList<String>()
    list.add(getString(R.string.entrance_visitors_arrived))
    list.add(getString(R.string.entrance_no_visitors))
    // The adapter is attached before its data is set, and notifyDataSetChanged then refreshes the
    // pager.
    findViewById<ViewPager2>(R.id.mViewPager).adapter=adapter
    adapter.data = list
    adapter.notifyDataSetChanged()
    findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).setViewPager(findViewById<ViewPager2>(R.id.mViewPager),list)
    findViewById<FrameLayout>(R.id.mFLBack).clickWithTrigger {
      finish()
    }
  }
}
