/*
 * Binds Content records into announcement rows in a RecyclerView, each showing an image, title,
 * digest and createDate. The host sets contents and an OnItemClickListener. onBindViewHolder picks
 * the image, fills the text views and sends each row's click to the listener. Assigning contents
 * does not notify the RecyclerView, so the caller must refresh it.
 */
package com.quanebex.contentlib.MVP.announce.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setImage
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content

import kotlinx.android.synthetic.main.item_announce.view.*

class AnnounceAdapter(val context: Context) : RecyclerView.Adapter<AnnounceAdapter.ViewHolder>() {

    private var itemListener: OnItemClickListener? = null
    // While this is null, getItemCount returns 0 and no rows are bound.
    var contents: MutableList<Content>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_announce,parent,false))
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

            // The image fallback is coverImage if non-empty, else images[0] with icon_default as
            // placeholder and error image, else icon_default.
            if(!TextUtils.isEmpty(content.coverImage)){
                setImage(context, holder.itemView.iv_announce_img,
                    content.coverImage!!
                )
            } else {
                val image = content.images
                if(image != null){
                    if (image.size > 0) {
                        setImage(context, holder.itemView.iv_announce_img, image[0],R.mipmap.icon_default,R.mipmap.icon_default)
                    } else {
                        holder.itemView.iv_announce_img.setImageResource(R.mipmap.icon_default)
                    }
                } else {
                    holder.itemView.iv_announce_img.setImageResource(R.mipmap.icon_default)
                }

            }
            holder.itemView.tv_announce_content.text = content.digest
            holder.itemView.tv_announce_title.text = content.title
            // createDate is shown as stored, with no time formatting applied here.
            holder.itemView.tv_announce_time.text = content.createDate
            // The listener receives the position and content captured at this bind.
            holder.itemView.mRLAnnounce.setOnClickListener {
                itemListener?.onItemClick(position, content)
            }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(position: Int, content: Content)
    }

    // This replaces any earlier listener. Until one is set, the safe call makes clicks do nothing.
    fun setOnItemClickListener(itemListener: OnItemClickListener){
        this.itemListener = itemListener
    }
}
