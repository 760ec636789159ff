/*
 * Binds restaurants into list rows that show the name, the first image and whether the restaurant
 * is open, and reports row taps through itemListener. The open state depends on businessStatus
 * being exactly the string "1". Any other value, including null, greys out the name and shows
 * "暂未开放". data is a plain property, so callers must notify the adapter after replacing it.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Restaurant
import kotlinx.android.synthetic.main.item_restaurant_list.view.*

class RestaurantListAdapter(val context: Context) : RecyclerView.Adapter<RestaurantListAdapter.ViewHolder>() {
    var data: List<Restaurant>? = null
    var itemListener: ((Restaurant) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(com.quanebex.clpc.R.layout.item_restaurant_list, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.let { list ->
            list[position]?.let { restaurant ->
                holder.itemView.run {
                    mTvRestaurantName.text = restaurant.name
                    // Reset first, so a row with no images shows the default picture.
                    mIvRestaurant.setImageResource(R.mipmap.icon_default)
                    restaurant.imageList?.let {
                        if (it.size > 0) {
                            // Only the first image is loaded; an empty list leaves the default
                            // picture set above.
                            this@RestaurantListAdapter.context.setImage(mIvRestaurant,it[0])
                        }
                    }
                    // The colors are set in both branches so that a reused row never keeps a
                    // previous restaurant's open styling.
                    if(restaurant.businessStatus == "1"){
                        mTvRestaurantName.setTextColor(ResourceUtils.getColor(R.color.text_common))
                        mTvRestaurantStatus.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                        mTvRestaurantStatus.text = "营业中"
                    }else{
                        mTvRestaurantName.setTextColor(ResourceUtils.getColor(R.color.text_common_80))
                        mTvRestaurantStatus.setTextColor(ResourceUtils.getColor(R.color.text_common_66))
                        mTvRestaurantStatus.text = "暂未开放"
                    }
                    // The listener is attached to mItem, not the whole row, and is replaced on
                    // each bind so that it captures this row's restaurant; a null itemListener
                    // makes the tap do nothing.
                    mItem.setOnClickListener {
                        itemListener?.invoke(restaurant)
                    }
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
