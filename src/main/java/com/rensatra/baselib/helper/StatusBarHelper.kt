/*
 * Changes the activity window's status bar flags and colour. The light and dark methods toggle one
 * flag, while translucent replaces all system UI flags, so call translucent before them.
 */
package com.rensatra.baselib.helper

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager

/**
 * Status bar styling: light or dark icons, full screen, and a translucent bar over a colour.
 */
object StatusBarHelper {
    /** Dark icons on a light status bar. */
    fun setStatusBarLightMode(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** Light icons on a dark status bar. */
    fun setStatusBarDarkMode(activity: Activity) {
        val decor = activity.window.decorView
        // Clears only the light-status-bar flag and keeps every other flag.
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** Content is laid out behind a transparent status bar. */
    fun fullScreen(activity: Activity) {
        // A colour of 0 is fully transparent.
        translucent(activity, 0)
    }

    fun translucent(activity: Activity, color: Int) {
        val window = activity.window
        // The translucent flag must be off and the background-drawing flag on for statusBarColor
        // to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Overwrites the whole visibility value, which drops an earlier light-status-bar setting.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = color
    }

    /** A status bar in the given colour, with light icons. */
    fun translucentOutMeiZuMIUI(activity: Activity, color: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
        setStatusBarDarkMode(activity)
    }

    fun getStatusbarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource does not exist, which gives a height of 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
