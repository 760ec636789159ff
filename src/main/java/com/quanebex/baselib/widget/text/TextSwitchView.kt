/*
 * Displays text in a TextSwitcher that builds its own two child views through makeView and
 * animates each text change with a pair of slide animations. The constructor registers the factory
 * and installs the upward pair. changeAnimation switches between the upward and downward pairs,
 * and the new pair is used by the next text change.
 */
package com.quanebex.baselib.widget.text

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.ViewSwitcher

import com.quanebex.baselib.R

class TextSwitchView : TextSwitcher, ViewSwitcher.ViewFactory {
    constructor(context: Context, attributeSet:  AttributeSet?) : super(context, attributeSet) { //如果要使用这个TextSwitchView在XML文件中定义就必须要有这个构造方法
        // ViewSwitcher.setFactory immediately calls makeView twice to build both children, so this
        // runs before any animation is assigned.
        setFactory(this)
        inAnimation=AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
        outAnimation=AnimationUtils.loadAnimation(context, R.anim.slide_out_top)
    }

    constructor(context: Context) : this(context,null)
    override fun makeView(): View {
        //对ViewSwitcher对象里的视图进行设置
        var textView=ChangeFontTextView(context)
        textView.setTextColor(Color.WHITE)
        textView.gravity= Gravity.CENTER
        // The size is in sp, the unit that setTextSize uses for a bare float.
        textView.textSize=90.0f
        return textView
    }

    /*isTop=true : 就是字说话是向上滑出、向上滑进的；
    false : 就是字说话是向下滑出、向下滑进的；
    */
    fun changeAnimation(isTop: Boolean){
        if(isTop==true){
            inAnimation=AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
            outAnimation=AnimationUtils.loadAnimation(context, R.anim.slide_out_top)
        }else{
            inAnimation=AnimationUtils.loadAnimation(context, R.anim.slide_in_top)
            outAnimation=AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom)
        }
    }

}
