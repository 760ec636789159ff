/*
 * Shows each MyhomeMenus entry as a RecyclerView row with an icon picked from its url key and its
 * name, and sends taps back through a callback. The host sets data and onMenusClick. Both are read
 * only when a row is bound or clicked. Nothing here calls a notify method, so the host has to
 * trigger a refresh after it replaces the list.
 */
package com.quanebex.clpc.MVP.myHome.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.myhome.MyhomeMenus

/**
 * @dec  套餐adapter
 */
class MyhomeMenusAdapter : RecyclerView.Adapter<MyhomeMenusAdapter.ViewHolder>(){

    /**
     * Gets the tapped item and the holder's position at click time, which can differ from the
     * position when the row was bound.
     */
    var onMenusClick: ((MyhomeMenus, pos: Int) -> Unit)? = null

    /**
     * While this is null the list shows no rows and binding does nothing.
     */
    var data : List<MyhomeMenus>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_myhome_menus,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.let {
            val menus = it[position]
            // The url keys must match exactly and are case-sensitive. For example, "SOCKET" and
            // "IICS" are uppercase while the others are lowercase. An unknown key gets the default
            // icon, and so does a null url through the elvis branch.
            menus.url?.let {url ->
                when(url){
                    "entrance" -> holder.mImgMenus.setImageResource(R.mipmap.menjin_icon)
                    "SOCKET" -> holder.mImgMenus.setImageResource(R.mipmap.chazuo_icon)
                    "energy" -> holder.mImgMenus.setImageResource(R.mipmap.nengyuan_icon)
                    "elevator" -> holder.mImgMenus.setImageResource(R.mipmap.dianti_icon)
                    "car" -> holder.mImgMenus.setImageResource(R.mipmap.tingche_icon)
                    "IICS" -> holder.mImgMenus.setImageResource(R.mipmap.guanggai_icon)
                    "hvac" -> holder.mImgMenus.setImageResource(R.mipmap.kongtiao_icon)
                    "life" -> holder.mImgMenus.setImageResource(R.mipmap.shenghuo_icon)
                    "light" -> holder.mImgMenus.setImageResource(R.mipmap.zhaoming_icon)
                    "video" -> holder.mImgMenus.setImageResource(R.mipmap.jiankong_icon)
                    else ->  holder.mImgMenus.setImageResource(R.mipmap.myhome_def_icon)
                }
            }?:
                holder.mImgMenus.setImageResource(R.mipmap.myhome_def_icon)

            holder.mTvMenus.text = menus.name.toString()

            // The listener is set again on every bind, so a recycled row reports the item it
            // currently shows.
            holder.itemView.clickWithTrigger {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed
                // before the next layout.
                onMenusClick?.invoke(menus,holder.adapterPosition)
            }
        }

    }

    override fun getItemCount(): Int  = data?.size ?: 0

    /**
     * Looks up the icon and text views once per inflated row and keeps them for later binds.
     */
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val mImgMenus : ImageView = itemView.findViewById(R.id.item_img)
        val mTvMenus : TextView = itemView.findViewById(R.id.item_name)
    }
}
