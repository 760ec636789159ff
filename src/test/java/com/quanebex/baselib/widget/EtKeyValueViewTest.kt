/*
 * Builds EtKeyValueView from Robolectric attribute sets and inspects the children it creates. It
 * checks the key text with its coloured star, and the texts read back through editText, hintText
 * and valueText.
 */
package com.quanebex.baselib.widget

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.quanebex.baselib.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The row is built from its XML attributes: key, optional input field, value, and the star of a
 * required row.
 */
@RunWith(RobolectricTestRunner::class)
class EtKeyValueViewTest {

    @Test
    fun anEditableRequiredRowHasAFieldAndAStarAfterTheKey() {
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.key, "标题")
                .addAttribute(R.attr.isRequired, "true")
                .addAttribute(R.attr.isStarLeft, "false")
                .addAttribute(R.attr.isEditable, "true")
                .addAttribute(R.attr.hint, "请输入标题")
                .addAttribute(R.attr.value, "0/20")
                .build()
        val view = EtKeyValueView(RuntimeEnvironment.getApplication(), attrs)

        // With isEditable true there are three children: key, input field and value.
        assertEquals(3, view.childCount)
        val key = view.getChildAt(0) as TextView
        assertEquals("标题*", key.text.toString())
        val star = (key.text as Spanned).getSpans(0, key.text.length, ForegroundColorSpan::class.java).single()
        // The key has two characters, so a span that starts at 2 covers only the star added after
        // it.
        assertEquals(2, (key.text as Spanned).getSpanStart(star))
        assertEquals("请输入标题", view.editText!!.hint.toString())
        view.editText!!.setText("周末活动")
        // hintText reads what is typed into the field, not the hint attribute.
        assertEquals("周末活动", view.hintText)
        assertEquals("0/20", view.valueText)
    }

    @Test
    fun aPlainRowHasNoFieldAndARequiredStarGoesLeftByDefault() {
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.key, "地点")
                .addAttribute(R.attr.isRequired, "true")
                .build()
        val view = EtKeyValueView(RuntimeEnvironment.getApplication(), attrs)

        // Without isEditable only the key and the value are created.
        assertEquals(2, view.childCount)
        // isStarLeft is absent here, so the star goes before the key.
        assertEquals("*地点", (view.getChildAt(0) as TextView).text.toString())
        assertNull(view.editText)
        assertNull(view.hintText)
        // valueText is present even though no value attribute was given, while hintText is null
        // because there is no field.
        assertNotNull(view.valueText)
    }
}
