/*
 * A ScrollView whose scrolling can be switched off at runtime. While it is off, it neither
 * intercepts touches meant for its children nor handles touches itself.
 */
package com.quanebex.baselib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class CusScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * Defaults to true, so the view acts as a plain ScrollView until it is disabled.
     */
    private var canScroll = true

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (canScroll) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (canScroll) {
            super.onTouchEvent(ev)
        } else false
    }
}
