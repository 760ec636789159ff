/*
 * Binds a list of DishDetail entries to item_pager_fragment rows, showing each dish's first image,
 * name, price, selected count and remaining stock. Callers set dishs, bookInfo, statue and
 * addShopCar from outside. Bind time uses these to choose the add-button state. Tapping a row
 * opens DiningDetailActivity with the dish, statue and bookInfo, read at tap time. Tapping the add
 * area hands the dish and its image view to addShopCar.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.ext.clickWithTrigger
import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.NetworkUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.MVP.diningRoom.activity.DiningDetailActivity

import kotlinx.android.synthetic.main.item_pager_fragment.view.*

import java.text.SimpleDateFormat

class UnpayMenusAdapter(val context: Context) : RecyclerView.Adapter<UnpayMenusAdapter.ViewHolder>() {

    /**
     * A null list is treated as empty by getItemCount, so nothing is bound.
     */
    var dishs: List<DishDetail>? = null
    var bookInfo: BookInfo? = null
    /**
     * Only the value 36 makes the add button depend on bookInfo. Any other value, the default 35
     * included, leaves the button enabled.
     */
    var statue: Int = 35
    /**
     * Receives the tapped dish and its mIVDish view. It is never invoked while the network is
     * disconnected.
     */
    var addShopCar: ((DishDetail, View) -> Unit)? = null

    class ViewHolder(view: View) :
            RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        dishs?.apply {
            this.get(position)?.apply {
                val dishDetail = this

                holder.itemView.clickWithTrigger {
                    // With bookInfo null the tap only logs and no screen is opened.
                    LogUtils.e(bookInfo, statue)
                    bookInfo?.let {
                        context.startActivity(
                                Intent(context, DiningDetailActivity::class.java)
                                        .putExtra("dishDetail", dishDetail)
                                        .putExtra("type", statue).putExtra("bookInfo", it).putExtra("fromType", "dish")
                        )
                        LogUtils.e(TimeUtils.getCurTimeString(SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")))
                    }
                }

                val imageList = dishDetail.imageList
                // Only the first image is loaded. A null or empty list falls back to the
                // placeholder icon.
                if (imageList != null && imageList.size > 0) {
                    context.setImage(holder.itemView.mIVDish, imageList[0], R.mipmap.icon_default, R.mipmap.icon_default)
                } else {
                    holder.itemView.mIVDish.setImageResource(R.mipmap.icon_dish_placeholder)
                }

                holder.itemView.mTVDishName.text = dishDetail.name
                // For example, an actualPrice of 12.5 yields "¥12.5" with only the ¥ drawn
                // smaller.
                holder.itemView.mTVDishPrice.text = getSpanString("¥${dishDetail.actualPrice}")

                //判断是否加餐
                if (bookInfo != null && statue == 36) {
                    bookInfo?.let {
                        // The add button is disabled for a quick booking, a booking in progress,
                        // or an order not yet booked.
                        if (it.quickBook || it.isBooking || (!it.isBooked)) {
                            holder.itemView.mIVAddDish.setImageResource((R.mipmap.icon_dish_unclick))
                            holder.itemView.mConstraint1.isEnabled = false
                        } else {
                            holder.itemView.mIVAddDish.setImageResource((R.drawable.icon_dish))
                            holder.itemView.mConstraint1.isEnabled = true
                        }
                    }
                } else {
                    holder.itemView.mIVAddDish.setImageResource((R.drawable.icon_dish))
                    holder.itemView.mConstraint1.isEnabled = true
                }

                holder.itemView.mConstraint1.clickWithTrigger(200) {
                    // When offline, a toast is shown and the callback is skipped.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort("网络未连接")
                        return@clickWithTrigger
                    }
                    addShopCar?.invoke(dishDetail, holder.itemView.mIVDish)
                }

                // A count of zero hides the badge. Any other value is shown as is.
                if (dishDetail.selectCount == 0) {
                    holder.itemView.mTVDishCount.visibility = View.GONE
                } else {
                    holder.itemView.mTVDishCount.visibility = View.VISIBLE
                    holder.itemView.mTVDishCount.text = dishDetail.selectCount.toString()
                }

                if (dishDetail.enableInventory) {//库存的判断
                    holder.itemView.mTVDishNum.text = "剩余${dishDetail.num}份"
                    holder.itemView.mTVDishNum.visibility = View.VISIBLE
                } else {
                    // Hidden explicitly so a recycled row does not show another dish's stock.
                    holder.itemView.mTVDishNum.visibility = View.GONE
                }

            }
        }

    }

    /**
     * Shrinks only the first character to 80% size. txt must be non-empty, because the span covers
     * index 0 to 1.
     */
    fun getSpanString(txt: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append("$txt")
        spannableStringBuilder.setSpan(RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return spannableStringBuilder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.item_pager_fragment, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dishs?.size ?: 0
    }
}
