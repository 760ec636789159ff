/*
 * A LuckyDialog builder shows its dialog on build. While that dialog shows, another build updates
 * the same one. Once a tap on the card closes it, the next build makes a new dialog.
 */
package com.rensatra.baselib.widget.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView

import com.quanebex.baselib.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LuckyDialogTest {
    @Test
    fun showsThePointsWonKeepsOneDialogAndClosesOnATapOnTheCard() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        LuckyDialog.Builder(activity).setIntergral("20").build()
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)
        // The points string goes into both texts: 20 gives 恭喜你获得20积分 and +20.
        assertEquals("恭喜你获得20积分", first.findViewById<TextView>(R.id.mTvCountHint).text.toString())
        assertEquals("+20", first.findViewById<TextView>(R.id.mTvIntegralsCount).text.toString())

        LuckyDialog.Builder(activity).setIntergral("5").build()
        assertSame(first, ShadowDialog.getLatestDialog())
        assertEquals("+5", first.findViewById<TextView>(R.id.mTvIntegralsCount).text.toString())

        first.findViewById<View>(R.id.mConstraintLucky).performClick()
        // Runs whatever the click posted to the main looper before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(first.isShowing)
        // Built without points; the test only needs it to yield a new dialog.
        LuckyDialog.Builder(activity).build()
        assertNotSame(first, ShadowDialog.getLatestDialog())
    }
}
