/*
 * Binds a list of Content records into activity cards in a RecyclerView. Each card shows an image,
 * a title, a weekday/date/time line built from createTime, and a price line with a remaining
 * count. The host assigns contents and registers an OnItemClickListener. onBindViewHolder picks
 * the image, hands the price line to setExtraInfo and sends row clicks to the listener.
 */
package com.quanebex.contentlib.MVP.announce.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content

import kotlinx.android.synthetic.main.item_community_activity_fragment.view.*

import java.util.Locale

class ActivityAdapter(val context: Context) : RecyclerView.Adapter<ActivityAdapter.ViewHolder>() {

    private var itemListener: OnItemClickListener? = null
    /**
     * While this is null the adapter reports zero rows and binds nothing. Assigning it does not
     * notify the RecyclerView, so the caller must trigger a refresh.
     */
    var contents: MutableList<Content>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_community_activity_fragment,parent,false))
    }

    override fun getItemCount(): Int {
        return if(contents != null) {
            contents!!.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(contents == null || contents!![position] == null){
            return
        } else {
            val content = contents!![position]

            // The image is chosen in this order: a non-empty coverImage, else images[0] with
            // icon_default as placeholder and error image, else icon_default alone when images is
            // null or empty.
            if(!TextUtils.isEmpty(content.coverImage)){
                setImage(context, holder.itemView.iv_community_activity_fragment_img,
                    content.coverImage!!
                )
            } else {

                val image = content.images

                if(image != null){
                    if (image.size > 0) {
                        setImage(context, holder.itemView.iv_community_activity_fragment_img, image[0],R.mipmap.icon_default,R.mipmap.icon_default)
                    } else {
                        holder.itemView.iv_community_activity_fragment_img.setImageResource(R.mipmap.icon_default)
                    }
                } else {
                    holder.itemView.iv_community_activity_fragment_img.setImageResource(R.mipmap.icon_default)
                }

            }
            setExtraInfo(content,holder)
            holder.itemView.tv_community_activity_fragment_title.text = content.title
            // createTime must be non-null, or the !! assertions throw while binding. The same
            // timestamp gives the weekday, the date and the HH:mm parts.
            holder.itemView.tv_community_activity_fragment_time.text = String.format(Locale.CHINA,"%s %s %s",
                TimeUtils.timeStamp2WeekString(content.createTime!!),
                TimeUtils.timeStamp2DateString(content.createTime!!),
                TimeUtils.time2HHmm(content.createTime!!))
            holder.itemView.mRLActivity.setOnClickListener {
                itemListener?.onItemClick(position, content)
            }
        }

    }

    /**
     * The price text is money followed by 元, or 免费 when money is empty or "0". Two spaces and the
     * remaining count follow. For noe "10", 3 registered users and money "50", less is 7 and the
     * text reads "50元  剩余7份". A non-numeric noe makes toInt throw.
     */
    private fun setExtraInfo(content: Content, holder: ViewHolder) {
        val attr = content.attr
        if(attr != null){
            var less = 0

            if(attr.noe?.isNotEmpty() == true && attr.noe != "0"){
                less = attr.noe!!.toInt() - (content.registerUser?.size ?: 0)
            }

            val str = String.format(Locale.CHINA,"%s  剩余%s份",if(!StringUtils.isEmpty(attr.money) && attr.money != "0"){"${attr.money}元"}else{"免费"},less)

            val ssb = SpannableStringBuilder(str)

            // Only the price part turns red, because the span ends at the first double space:
            // indices 0 to 3 for "50元".
            ssb.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.text_red)), 0, str.indexOf("  "),Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            holder.itemView.tv_community_activity_fragment_custom.text = ssb
        } else {
            // This clears the field so a recycled row does not keep the previous item's text.
            holder.itemView.tv_community_activity_fragment_custom.text = ""
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(position: Int, content: Content)
    }

    fun setOnItemClickListener(itemListener: OnItemClickListener){
        this.itemListener = itemListener
    }
}
