/*
 * Helpers for the register screen tests: page finds a step's page among the pager's children by
 * its type. fill types into that page and taps its button, and step reads the index of the page
 * shown.
 */
package com.quanebex.usercenter

import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.viewpager.widget.ViewPager

import com.quanebex.clpc.Screens
import com.quanebex.usercenter.widget.base.BaseRegisterView

/** The register screen's page of this type. */
internal inline fun <reified T : BaseRegisterView> RegisterActivity.page(): T {
    val pager = findViewById<ViewGroup>(R.id.mVpOperate)
    // Only pages the ViewPager holds as children are searched; with none of type T, first throws.
    return (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<T>().first()
}

/** Fills in a page's field and taps its next button. */
internal inline fun <reified T : BaseRegisterView> RegisterActivity.fill(field: Int, text: String) {
    val page = page<T>()
    page.findViewById<EditText>(field).setText(text)
    page.findViewById<View>(R.id.mBtnLogin).performClick()
    Screens.idle()
}

/** The index of the page that the register screen shows. */
internal val RegisterActivity.step get() = findViewById<ViewPager>(R.id.mVpOperate).currentItem
