/*
 * Shows a non-cancelable dialog that plays a video loaded from the file base URL plus a relative
 * path, with a preview placeholder hidden once playback is ready. The nested Builder inflates the
 * layout, creates the dialog, sets its window animation and full-width size, attaches a media
 * controller and shows it. Playback stops on any dismissal. Tapping the close icon stops playback,
 * dismisses the dialog, clears the builder's reference and then calls the optional close listener.
 */
package com.quanebex.baselib.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.VideoView

import com.quanebex.baselib.R
import com.quanebex.baselib.network.BaseUrls

class ErrorVideoDialog : Dialog {

    private constructor(context: Context) : super(context)
    /**
     * This is the only public constructor; Builder creates the dialog through it with the video
     * dialog style.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    private constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    /**
     * The url is a relative path appended to BaseUrls.base_file_url. The dialog and video view are
     * kept as fields so the listeners set in build() and setNull() can share them.
     */
    class Builder(private val context: Context, private val url: String) {
        // Set by build() and reset to null by setNull(), so it is non-null only while a built
        // dialog has not been closed.
        private var errorVideoDialog: ErrorVideoDialog? = null
        // Assigned in build(); the close handler that reads it is attached to a view that exists
        // only after build() has run.
        private lateinit var videoView: VideoView
        // The listener is read when the click happens, so it may be set before or after build();
        // returns this for chaining.
        fun setOnCloseListener(onCloseListener: View.OnClickListener): Builder {
            closeListener = onCloseListener
            return this
        }

        // Invoked by the close button after setNull() has dismissed the dialog.
        private var closeListener: View.OnClickListener? = null

        // Shows the dialog at once and returns nothing, so the caller keeps no handle to it.
        fun build() {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.dialog_error_video, null)
            videoView = view.findViewById(R.id.simple_exo_player_view)
            val previewImage: LinearLayout = view.findViewById(R.id.ll_preview_image)
            val ivClose: ImageView = view.findViewById(R.id.iv_close)
            initListener(ivClose, view)
            errorVideoDialog = ErrorVideoDialog(context, R.style.style_dialog_video)
            errorVideoDialog!!.setContentView(view)
            // Must follow the dialog's creation, because setAnim() dereferences its window.
            setAnim()
            val mediaController: MediaController = MediaController(context)
            videoView.setMediaController(mediaController)
            videoView.setVideoPath(BaseUrls.base_file_url + url)
            // Hide the loading placeholder and start playback once the video is ready
            videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mediaPlayer: MediaPlayer?) {
                    previewImage.visibility = View.GONE
                    videoView.start()
                }
            })
            errorVideoDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    videoView.stopPlayback()
                }
            })
            // Back presses do not close the dialog, which leaves the close icon as the only way to
            // close it.
            errorVideoDialog!!.setCancelable(false)
            errorVideoDialog!!.show()
        }

        private fun initListener(ivClose: ImageView, view: View) {
            ivClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    setNull()
                    closeListener?.onClick(v)
                }
            })
        }

        private fun setAnim() {
            val window: Window = errorVideoDialog!!.window!!
            window.setWindowAnimations(R.style.videoDialog)
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the dialog spans the window width and
            // its height fits the content.
            window.setLayout(-1, -2)
        }

        // Stops playback before dismissing, and checks isShowing so a dialog that is already
        // hidden is not dismissed again.
        private fun setNull() {
            videoView.stopPlayback()
            if (errorVideoDialog!!.isShowing) {
                errorVideoDialog!!.dismiss()
            }
            errorVideoDialog = null
        }
    }
}
