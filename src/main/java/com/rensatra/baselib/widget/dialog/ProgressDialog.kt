/*
 * A centered, non-cancelable loading dialog. Its showLoading and hideLoading calls show or dismiss
 * the window and start or stop its LoadingView.
 */
package com.rensatra.baselib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.quanebex.baselib.R
import com.quanebex.baselib.widget.LoadingView

class ProgressDialog(context: Context) : Dialog(context, R.style.LightProgressDialog) {
  init {
    setContentView(R.layout.dialg_progress_layout)
    setCancelable(false)
    setCanceledOnTouchOutside(false)

    // Writing the attributes back applies the center gravity and 0.2 dim.
    window?.run {
      this.attributes.gravity = Gravity.CENTER
      this.attributes.dimAmount = 0.2f
      this.attributes = this.attributes
    }
  }

  fun showLoading() {
    super.show()
    findViewById<LoadingView>(R.id.mLoadingView).start()
  }

  fun hideLoading() {
    findViewById<LoadingView>(R.id.mLoadingView).stop()
    super.dismiss()
  }
}
