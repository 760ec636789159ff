/*
 * A ScrollView that replaces the parent's height constraint with a fixed cap when it is measured.
 * It wraps short content and scrolls only once the content is taller than the cap.
 */
package com.quanebex.baselib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import com.quanebex.baselib.utils.DensityUtils

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    // Limit the height to half of the window height
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is ignored. With AT_MOST, content shorter than the cap keeps
        // its own height. For example, in a 1920 px window the view grows to at most 960 px.
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                DensityUtils.getWindowHeight(context) / 2,
                MeasureSpec.AT_MOST
            )
        )
    }
}
