/*
 * Shows shopping-cart entries in a RecyclerView, with each row giving a dish's first image, price,
 * name and an animated count button. onBindViewHolder reads the entry at its position from datas
 * and wires the button's success callbacks to the listener set through setOnAddDelShopCarListener,
 * passing the dish and its new count. Failed adds and deletes are ignored. The row count follows
 * datas, so after assigning a new list the adapter must be notified before it redraws.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.widget.shopButton.IOnAddDelListener
import com.quanebex.clpc.MVP.diningRoom.view.OnAddDelShopCarListener
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.ShopCar

import kotlinx.android.synthetic.main.item_shop_car.view.*

class ShopCarAdapter(val context: Context):RecyclerView.Adapter<ShopCarAdapter.ViewHolder>() {
    // Stays null until setOnAddDelShopCarListener is called, and until then button clicks reach no
    // one.
    private var onAddDelListener : OnAddDelShopCarListener?=null
    var datas:List<ShopCar>?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_car,parent,false))
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is not reached before datas is set.
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (datas==null || datas!![position]==null) return
        val car = datas!![position]
        val imageList = car.dishes.imageList
        // When a dish has no images, no image is loaded for the row.
        if (imageList!=null && imageList.size>0) {
            BaseApplication.context.setImage(holder.itemView.mIVDish,imageList[0],
                    R.mipmap.icon_default,R.mipmap.icon_default)
        }
        holder.itemView.mTVDishPrice.text = "￥${car.dishes.actualPrice}"
        holder.itemView.mTVDishName.text =car.dishes?.name
        holder.itemView.mAnimShopBtn.setCount(car.count)
        // A new listener is attached on each bind and replaces the one from any row this view
        // showed before, so callbacks always refer to this position's car.
        holder.itemView.mAnimShopBtn.setOnAddDelListener(object : IOnAddDelListener {
            override fun onAddSuccess(count: Int) {
                onAddDelListener?.onAdd(car.dishes,count)
            }

            override fun onAddFailed(count: Int, failType: IOnAddDelListener.FailType) {

            }

            override fun onDelSuccess(count: Int) {
                onAddDelListener?.onDel(car.dishes,count)
            }

            override fun onDelFailed(count: Int, failType: IOnAddDelListener.FailType) {

            }
        })
    }

    fun setOnAddDelShopCarListener(l:OnAddDelShopCarListener){
        this.onAddDelListener =l
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
