/*
 * A loading dialog that runs an image's frame animation. The companion's create builds a new
 * dialog on every call. It keeps that dialog's AnimationDrawable in a shared field, which
 * showLoading and hideLoading start and stop. So create must run before either call, and every
 * instance drives the animation of the most recently created dialog.
 */
package com.rensatra.baselib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.widget.ImageView
import com.quanebex.baselib.R

class ProgressLoading(context: Context, theme: Int) : Dialog(context, theme) {
  /**
   * 显示加载
   */
  fun showLoading() {
    super.show()
    animDrawable?.start()
  }

  /**
   * 隐藏加载
   */
  fun hideLoading() {
    super.dismiss()
    animDrawable?.stop()
  }

  companion object {
    private var mDialog: ProgressLoading? = null
    private var animDrawable: AnimationDrawable? = null
    fun create(context: Context): ProgressLoading {
      mDialog = ProgressLoading(context, R.style.LightProgressDialog)
      mDialog!!.setContentView(R.layout.progress_dialog)
      mDialog!!.setCancelable(true)
      mDialog!!.setCanceledOnTouchOutside(false)
      if (mDialog!!.window != null) {
        mDialog!!.window!!.attributes.gravity = Gravity.CENTER
        mDialog!!.window!!.attributes.dimAmount = 0.2f
        mDialog!!.window!!.attributes = mDialog!!.window!!.attributes
      }
      val ivLoading: ImageView? = mDialog?.findViewById(R.id.iv_loading)
      // The image's background must be an AnimationDrawable, or this cast throws.
      animDrawable = ivLoading?.background as AnimationDrawable
      return mDialog!!
    }
  }
}
