/*
 * Pages a fixed list of BaseRegisterView instances in a ViewPager. For each position it adds the
 * list's own view to the container and removes it again when the pager discards it. Because
 * instantiateItem returns the view itself, isViewFromObject compares by identity. Each page's
 * click is forwarded to the listener given to setOnNextListner. The lambda reads that field at
 * click time, so the listener may be set after the pages exist.
 */
package com.quanebex.usercenter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.quanebex.usercenter.widget.base.BaseRegisterView
import com.quanebex.usercenter.widget.listener.OnNextStepListener

class RegisterViewPageAdapter(private val mContext: Context, private val type: Int, private val mViews: List<BaseRegisterView>) : PagerAdapter() {
    private var mOldPage: BaseRegisterView? = null
    private var mOnNextStepListener: OnNextStepListener? = null

    override fun getCount(): Int {
        return mViews.size

    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val mBaseRegisterView: BaseRegisterView = mViews[position]

        mBaseRegisterView.setOnClickListener {
            mOnNextStepListener?.onNextStep(it, mBaseRegisterView)

        }

        container.addView(mBaseRegisterView)
        return mBaseRegisterView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    fun setOnNextListner(nextListner: OnNextStepListener) {
        this.mOnNextStepListener = nextListner
    }


}
