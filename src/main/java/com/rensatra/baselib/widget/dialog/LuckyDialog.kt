/*
 * Shows a reward dialog that reports the points won and plays a sound. Builder.build inflates the
 * layout and fills both text views only when the points string is non-empty. It then gets the
 * dialog from the companion's create, shows it and plays the asset sound. The companion keeps at
 * most one dialog: create reuses it while it exists and forgets it on dismiss.
 */
package com.rensatra.baselib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quanebex.baselib.R
import com.quanebex.baselib.utils.MediaManager

class LuckyDialog private constructor(context: Context) : Dialog(context, R.style.LightProgressDialog) {

  companion object {
    private var mDialog: LuckyDialog? = null

    fun create(context: Context, view: View): LuckyDialog {
      if (mDialog == null) {
        mDialog = LuckyDialog(context)
      }
      // Each call swaps in the new view, even when an existing dialog is reused.
      mDialog?.setContentView(view)
      mDialog?.setCancelable(true)
      mDialog?.setCanceledOnTouchOutside(true)
      if (mDialog?.window != null) {
        mDialog!!.window!!.attributes.gravity = Gravity.CENTER
        mDialog!!.window!!.attributes.dimAmount = 0.2f
        // Assigning the attributes back is what makes the window apply the new gravity and dim
        // amount.
        mDialog!!.window!!.attributes = mDialog!!.window!!.attributes
      }
      // Clearing the reference on dismiss means the next create builds a new dialog rather than
      // reusing a closed one.
      mDialog?.setOnDismissListener { mDialog = null }
      return mDialog!!
    }
  }

  class Builder(private val context: Context) {
    private var intergral = ""

    fun setIntergral(intergral: String): Builder {
      this.intergral = intergral
      return this
    }

    fun build() {
      val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.dialog_lucky_layout, null, false)
      val mTvIntegralsCount = view.findViewById<TextView>(R.id.mTvIntegralsCount)
      val mTvCountHint = view.findViewById<TextView>(R.id.mTvCountHint)
      val mIvClose = view.findViewById<ImageView>(R.id.mIvClose)
      val mConstraintLucky = view.findViewById<ConstraintLayout>(R.id.mConstraintLucky)
      if (!TextUtils.isEmpty(intergral)){
        mTvCountHint.text = "恭喜你获得" + intergral + "积分"
        mTvIntegralsCount.text = "+" + intergral
      }
      val dialog = create(context, view)
      dialog.show()
      //播放声音
      MediaManager.playSoundAssets(context.applicationContext, "win.mp3", MediaPlayer.OnCompletionListener { mp -> mp.release() })

      // Dismissing here also clears the shared instance through the dismiss listener set in
      // create.
      mConstraintLucky.setOnClickListener {
        MediaManager.release()
        dialog.dismiss()
      }
    }
  }

}
