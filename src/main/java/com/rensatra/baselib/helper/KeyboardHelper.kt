/*
 * Hides the soft keyboard for an activity's window.
 */
package com.rensatra.baselib.helper

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {
    /** Closes the soft keyboard of the activity's focused view. */
    fun hideSoftInput(context: Context) {
        // Any context that is not an Activity does nothing.
        val activity = context as? Activity ?: return
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        val view = activity.currentFocus ?: activity.window.decorView
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
