/*
 * Lays DateSelectView out at a fixed 700 x 600 in month, day or week mode and taps cell centres
 * worked out from that grid. Each test checks which SelectMonth, SelectDay or SelectWeek reaches
 * the listener, or that a date after today gives none. The expected values come from the same
 * Calendar rules as the taps, so the checks hold on any day the tests run.
 */
package com.quanebex.baselib.widget.calendarView

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View

import com.quanebex.baselib.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.util.Calendar

/**
 * The picker offers the months, weeks and days from a year back up to today; a tap on one of them
 * hands it over with its date.
 */
@RunWith(RobolectricTestRunner::class)
class DateSelectViewTest {
    /**
     * Weeks start on Monday and the week holding the 1st counts as week 1. cellOf and firstOfMonth
     * clone this calendar and rely on both settings.
     */
    private val now: Calendar = Calendar.getInstance().apply {
        firstDayOfWeek = Calendar.MONDAY
        minimalDaysInFirstWeek = 1
    }
    private val year = now.get(Calendar.YEAR)
    /**
     * Calendar.MONTH is zero-based, so month runs from 1 to 12, as the dates print it.
     */
    private val month = now.get(Calendar.MONTH) + 1

    // 700 x 600: day cells are 100 x 100, week cells 175 x 300, month cells 175 x 200
    private fun view(model: String, time: Long): DateSelectView {
        // The time is set before the view is measured, laid out and drawn once onto a bitmap, so
        // every tap below reaches a view that has already been drawn.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.model, model).build()
        val view = DateSelectView(RuntimeEnvironment.getApplication(), attrs)
        view.setTime(time)
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 700, 600)
        view.draw(Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888)))
        return view
    }

    /**
     * Only an ACTION_DOWN is dispatched, so the tests rely on a pick being reported on that event
     * alone.
     */
    private fun tap(view: View, x: Float, y: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
    }

    /**
     * Works on a clone of now, so it keeps the Monday-first settings, and moves it to midnight on
     * the 1st.
     */
    private fun firstOfMonth(): Long = (now.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun monthsOfThisYearUpToNowCanBePicked() {
        val view = view("month", now.timeInMillis)
        var picked: SelectMonth? = null
        view.setOnMonthClickListener { picked = it }

        // x 87 lies in column 0 (0 to 175) and y 100 in row 0 (0 to 200), which is the first of
        // the twelve month cells.
        tap(view, 87f, 100f)
        assertEquals("1月", picked!!.month)
        assertEquals("$year-01", picked!!.date)

        if (month < 12) {
            picked = null
            // 612 / 175 = 3.5 gives column 3, and 500 / 200 = 2.5 gives row 2: the twelfth cell.
            tap(view, 612f, 500f)
            assertNull("December lies ahead", picked)
        }
    }

    @Test
    fun todayCanBePickedButNotTomorrow() {
        val view = view("day", firstOfMonth())
        var picked: SelectDay? = null
        view.setOnDayClickListener { picked = it }

        // DAY_OF_WEEK counts from Sunday = 1, so (d + 5) % 7 makes Monday 0 and Sunday 6. A
        // Saturday in week 2 lands at x = 5 * 100 + 50 = 550 and y = 1 * 100 + 50 = 150, the
        // centre of its cell.
        fun cellOf(day: Calendar) = Pair(((day.get(Calendar.DAY_OF_WEEK) + 5) % 7) * 100f + 50f,
                (day.get(Calendar.WEEK_OF_MONTH) - 1) * 100f + 50f)
        val today = cellOf(now)
        tap(view, today.first, today.second)
        assertEquals(String.format("%d-%02d-%02d", year, month, now.get(Calendar.DAY_OF_MONTH)), picked!!.date)

        val tomorrow = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        // Tomorrow is tried only while it falls in the month the view shows.
        if (tomorrow.get(Calendar.MONTH) + 1 == month) {
            picked = null
            val cell = cellOf(tomorrow)
            tap(view, cell.first, cell.second)
            assertNull(picked)
        }
    }

    @Test
    fun theFirstWeekOfTheMonthRunsMondayToSunday() {
        val view = view("week", firstOfMonth())
        var picked: SelectWeek? = null
        view.setOnWeekClickListener { picked = it }

        tap(view, 87f, 150f)
        val monday = Calendar.getInstance().apply { timeInMillis = firstOfMonth() }
        // Steps back to the Monday on or before the 1st. If the 1st is a Friday, (6 + 5) % 7 = 4
        // days back lands in the previous month, and the Sunday six days later is the 3rd.
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7))
        val sunday = (monday.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 6) }
        fun md(c: Calendar) = "${c.get(Calendar.MONTH) + 1}.${c.get(Calendar.DAY_OF_MONTH)}"
        assertEquals("${month}月第一周\n${md(monday)}-${md(sunday)}", picked!!.date)
        assertTrue(picked!!.startDate.endsWith(String.format("-%02d-%02d", monday.get(Calendar.MONTH) + 1, monday.get(Calendar.DAY_OF_MONTH))))
        assertTrue(picked!!.endDate.endsWith(String.format("-%02d-%02d", sunday.get(Calendar.MONTH) + 1, sunday.get(Calendar.DAY_OF_MONTH))))
    }
}
