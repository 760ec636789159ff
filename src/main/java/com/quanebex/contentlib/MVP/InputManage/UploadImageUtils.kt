/*
 * Keeps the picked picture paths and the returned file ids as process-wide state in a singleton,
 * shared by every caller. showPics draws whatever list it is given into three fixed slots. The
 * stored lists outlive any one screen, so callers reset them through setData and clearAllFileId.
 */
package com.quanebex.contentlib.MVP.InputManage

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quanebex.contentlib.R
import com.rensatra.baselib.ext.setImage
import java.util.Locale

/**
 * Holds the pictures picked for the input bar and the file ids their uploads returned, and draws
 * them into the bar's three picture slots.
 */
object UploadImageUtils {

    /**
     * The list is replaced wholesale by setData.
     */
    private var pictures: MutableList<String> = ArrayList()
    private val fileIds: MutableList<String> = ArrayList()

    fun setData(list: MutableList<String>) {
        // Stores the caller's own list object, so later changes the caller makes to it are seen
        // here.
        pictures = list
    }

    /**
     * Shows up to three pictures in the slots and the count as "n/3". The picker row stays shown
     * only when showSelect is set and fewer than three pictures are picked.
     */
    fun showPics(
        list: List<String>,
        img1: ImageView, img2: ImageView, img3: ImageView,
        fl1: FrameLayout, fl2: FrameLayout, fl3: FrameLayout,
        activity: Activity, tvNum: TextView, llSelect: LinearLayout, showSelect: Boolean
    ) {
        val slots = arrayOf(fl1, fl2, fl3)
        val images = arrayOf(img1, img2, img3)
        // Always walks exactly three slots; a fourth picture in the list is never shown.
        for (i in 0 until 3) {
            if (i < list.size) {
                slots[i].visibility = View.VISIBLE
                // Passes icon_default for both of setImage's image-resource arguments.
                setImage(activity, images[i], list[i], R.mipmap.icon_default, R.mipmap.icon_default)
            } else {
                slots[i].visibility = View.GONE
            }
        }
        // Two pictures read "2/3"; an empty list shows the 添加图片 prompt instead. Locale.CHINA fixes
        // how the digits are formatted.
        tvNum.text = if (list.isEmpty()) "添加图片" else String.format(Locale.CHINA, "%d/3", list.size)
        llSelect.visibility = if (showSelect && list.size < 3) View.VISIBLE else View.GONE
    }

    /**
     * File ids collect in the singleton across uses, so they must be cleared before a new set of
     * uploads.
     */
    fun clearAllFileId() {
        fileIds.clear()
    }
}
