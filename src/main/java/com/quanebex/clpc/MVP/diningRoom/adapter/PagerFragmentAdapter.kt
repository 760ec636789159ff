/*
 * Binds a list of dishes into RecyclerView rows, each showing the dish image, name, enlarged
 * price, a selected-count badge and an add-to-cart control. Tapping the whole row opens
 * DiningDetailActivity with the dish, statue as "type", bookInfo and a "fromType" of "dish".
 * Tapping the add area hands the dish and its image view to the addShopCar callback. Callers set
 * dishs, bookInfo and statue and then notify the adapter, because each bind reads these fields
 * again.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.clickWithTrigger
import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.utils.NetworkUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.clpc.MVP.diningRoom.activity.DiningDetailActivity
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DishDetail
import kotlinx.android.synthetic.main.item_pager_fragment.view.*

class PagerFragmentAdapter (val context: Context) :
    RecyclerView.Adapter<PagerFragmentAdapter.ViewHolder>() {
    // This is a plain property, so assigning it does not refresh the list; a null list gives zero
    // rows.
    var dishs: List<DishDetail>? = null
    var addShopCar: ((DishDetail, View)->Unit)? = null
    var bookInfo:BookInfo? = null
    // Sent to the detail page as the "type" extra; only the value 36 together with a non-null
    // bookInfo lets booking state disable the add button.
    var statue = 35


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dishs?.let { dish ->
            dish[position]?.let {dishDetail->
                holder.itemView.clickWithTrigger(){
                    // Tapping a dish opens its detail page; bookInfo is passed as it is, so a
                    // null bookInfo is sent as a null extra.
                    context.startActivity(Intent(context, DiningDetailActivity::class.java).putExtra("dishDetail", dishDetail as Parcelable).putExtra("type",statue).putExtra("bookInfo",bookInfo as Parcelable?).putExtra("fromType","dish"))
                }
                val imageList = dishDetail.imageList
                // A null or empty image list falls back to the dish placeholder; otherwise only
                // the first image is loaded.
                if(imageList != null && imageList.size > 0){
                    context.setImage(holder.itemView.mIVDish,imageList[0],R.mipmap.icon_default,R.mipmap.icon_default)
                }else{
                    holder.itemView.mIVDish.setImageResource(R.mipmap.icon_dish_placeholder)
                }
                holder.itemView.mTVDishName.text = dishDetail.name
                holder.itemView.mTVDishPrice.text = getSpanString("￥${dishDetail.actualPrice}")

                // Every branch sets both the icon and the enabled flag because row views are
                // reused, so a previous dish's state would otherwise stay on the view.
                if(bookInfo != null && statue == 36){
                    // Adding stays enabled only when the booking is done, not in progress and not
                    // a quick booking.
                    if(bookInfo!!.quickBook || bookInfo!!.isBooking || !bookInfo!!.isBooked){
                        holder.itemView.mIVAddDish.setImageResource(R.mipmap.icon_dish_unclick)
                        holder.itemView.mConstraint1.isEnabled = false
                    }else{
                        holder.itemView.mIVAddDish.setImageResource(R.mipmap.icon_dish)
                        holder.itemView.mConstraint1.isEnabled = true
                    }
                }else{
                    holder.itemView.mIVAddDish.setImageResource(R.mipmap.icon_dish)
                    holder.itemView.mConstraint1.isEnabled = true
                }

                holder.itemView.mConstraint1.clickWithTrigger(200) {
                    // When offline, a short toast is shown and addShopCar is not called.
                    if(!NetworkUtils.isConnected()){
                        ToastUtils.showShort("网络未连接")
                        return@clickWithTrigger
                    }
                    addShopCar?.invoke(dishDetail,holder.itemView.mIVDish)
                }
                // A count of zero hides the badge, so an unselected dish shows no number.
                if(dishDetail.selectCount == 0){
                    holder.itemView.mTVDishCount.visibility = View.GONE
                }else {
                    holder.itemView.mTVDishCount.visibility = View.VISIBLE
                    holder.itemView.mTVDishCount.text = dishDetail.selectCount.toString()
                }

            }
        }
    }

    //价格样式变大
    private fun getSpanString(txt :String):SpannableStringBuilder{
        val sp = SpannableStringBuilder()
        sp.append(txt)
        // The span starts at index 1, so the leading currency sign keeps its normal size; for
        // "￥12.5" (length 5) indices 1 to 5 cover "12.5", drawn at 16dp.
        sp.setSpan(AbsoluteSizeSpan(16, true), 1, sp.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return sp
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_pager_fragment, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int = dishs?.size ?: 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
