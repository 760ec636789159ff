/*
 * Android calls beforeTextChanged, onTextChanged and afterTextChanged in that order for each edit.
 * Because every body here is empty, overrides need not call super.
 */
package com.quanebex.baselib.ui

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher whose callbacks do nothing, so subclasses override only the ones they need.
 */
open class CusTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
