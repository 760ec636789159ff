/*
 * Feeds a RecyclerView from the dishs list, drawing each entry as either a category header or a
 * dish card with price, stock, image, delivery labels and ordering controls. getItemViewType picks
 * the row kind from the dish's category fields and type. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it and wires its clicks. Binding reads shared state set
 * through setIsManage, setType, setBookInfo and the two callback setters. None of these setters,
 * nor assigning dishs, refreshes the list, so the caller has to notify the adapter afterwards.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.utils.NetworkUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.widget.alpha.AlphaRadiusImageView
import com.quanebex.baselib.widget.shopButton.AnimShopButton
import com.quanebex.baselib.widget.shopButton.IOnAddDelListener
import com.quanebex.baselib.widget.text.ChangeFontTextView
import com.quanebex.baselib.widget.text.CircleTextView
import com.quanebex.clpc.MVP.diningRoom.activity.DiningDetailActivity
import com.quanebex.clpc.MVP.diningRoom.activity.DishManageDetailActivity
import com.quanebex.clpc.MVP.diningRoom.view.OnAddDelShopCarListener
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DishDetail

class DishTypeRightAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * value, including -1, falls through to the dish card layout.
     */
    private val common_type: Int = 0x88
    private val name_type: Int = 0x99
    private val time_type: Int = 0x77
    /**
     * When true, card taps open the management detail screen and all ordering controls and
     * delivery labels are hidden.
     */
    private var isManage: Boolean = false
    /**
     * Optional; when present it fills the booking hint, can block ordering when type is 36, and is
     * forwarded to the dining detail screen.
     */
    private var bookInfo: BookInfo? = null
    private var addShopCar: ((dish: DishDetail, view: View) -> Unit)? = null
    /**
     * Compared with 36 and 38 in onBindViewHolder and with 38 in getItemViewType; the default 35
     * takes the else branches of both, so cards stay orderable and header rows are kept.
     */
    private var type = 35

    fun setIsManage(isManage: Boolean) {
        this.isManage = isManage
    }

    fun setBookInfo(bookInfo: BookInfo){
        this.bookInfo=bookInfo

    }

    fun setType(type: Int) {
        this.type = type
    }


    /**
     * Maps the code from getItemViewType to a layout: header for name_type, booking hint for
     * time_type, dish card for anything else, inflated without attaching to parent as RecyclerView
     * requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == name_type) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_dish_type_head, parent, false)
            viewHolder = NameViewHolder(view)
        } else if (viewType == time_type) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_dish_type_tomorrow, parent, false)
            viewHolder = TimeViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_dish_type_right, parent, false)
            viewHolder = ViewHolder(view)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return dishs?.size ?: 0
    }

    /**
     * Each holder type reads different views of the same dish; views and listeners are reassigned
     * on every bind because RecyclerView reuses holders across positions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        dishs?.let {
            if (it[position] != null) {
                val dish = it[position]
                if (holder is NameViewHolder) {
                    holder.itemView.findViewById<TextView>(R.id.mTvTypeName).text = dish.name
                }
                else if(holder is TimeViewHolder){
                    if(bookInfo!=null){
                        // Built as the label, bookingTimeStart, a hyphen and bookingTimeEnd, e.g.
                        // start 11:00 and end 12:00 give the label followed by 11:00-12:00. The !!
                        // is needed because Kotlin cannot smart-cast a mutable property after a
                        // null check; without bookInfo the previous text stays.
                        holder.itemView.findViewById<TextView>(R.id.mTVHint).text = "菜品预约时间："+bookInfo!!.bookingTimeStart+"-"+bookInfo!!.bookingTimeEnd
                    }
                }
                else if (holder is ViewHolder) {
                    // The listener captures this position's dish, so it must be replaced on each
                    // bind. Passing dish and bookInfo as extras requires DishDetail and BookInfo
                    // to be Serializable or Parcelable.
                    holder.itemView.findViewById<ConstraintLayout>(R.id.mConstraintDishOperate).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if(isManage){
                                context.startActivity(Intent(context, DishManageDetailActivity::class.java).putExtra("dishDetail",dish))
                            }
                            else{
                                context.startActivity(Intent(context, DiningDetailActivity::class.java).putExtra("dishDetail", dish).putExtra("type", type).putExtra("bookInfo", bookInfo).putExtra("fromType", "dish"))
                            }
                        }
                    })
                    // Only successful adds and deletes are forwarded, with the button's new count;
                    // failures are ignored, and nothing happens when no OnAddDelShopCarListener is
                    // set.
                    holder.itemView.findViewById<AnimShopButton>(R.id.mAnimShopBtn).setOnAddDelListener(object : IOnAddDelListener {
                        override fun onAddSuccess(countNum: Int) {
                            if (onAddDelListener != null) {
                                onAddDelListener!!.onAdd(dish, countNum)
                            }
                        }

                        override fun onAddFailed(countNum: Int, type: IOnAddDelListener.FailType?) {
                        }

                        override fun onDelSuccess(countNum: Int) {
                            if (onAddDelListener != null) {
                                onAddDelListener!!.onDel(dish, countNum)
                            }
                        }

                        override fun onDelFailed(countNum: Int, type: IOnAddDelListener.FailType?) {
                        }

                    })
                    // Restores the stored quantity so a recycled button does not keep the previous
                    // dish's count.
                    holder.itemView.findViewById<AnimShopButton>(R.id.mAnimShopBtn).setCount(dish.selectCount)
                    // Prefixes the yuan sign; getSpanString sets everything after it to 16dp.
                    holder.itemView.findViewById<ChangeFontTextView>(R.id.mTVDishPrice).text = getSpanString("￥" + dish.actualPrice)
                    holder.itemView.findViewById<ChangeFontTextView>(R.id.mTVDishName).text = dish.name
                    val imgs: List<String>? = dish.imageList
                    // Only the first image URL is shown; a null or empty list uses the local
                    // placeholder without loading anything.
                    if (imgs != null && imgs.size > 0) {
                        val url = imgs[0]
                        context.setImage(holder.itemView.findViewById<AlphaRadiusImageView>(R.id.mIVDish), url, R.mipmap.icon_default, R.mipmap.icon_default)
                    } else {
                        holder.itemView.findViewById<AlphaRadiusImageView>(R.id.mIVDish).setImageResource(R.mipmap.icon_dish_placeholder)
                    }
                    // Builds the remaining-portions label from dish.num.
                    holder.itemView.findViewById<ChangeFontTextView>(R.id.mTVDishSurplus).text = "剩余" + dish.num + "份"

                    // Decides the add control per type: 36 may block it depending on bookInfo, 38
                    // hides and disables it, and any other value shows and enables it. Each branch
                    // sets visibility, enabled state and the count badge so recycled rows do not
                    // inherit them.
                    when (type) {
                        36 -> {
                            holder.itemView.findViewById<ImageView>(R.id.mIVAddDish).visibility = View.VISIBLE
                            // Without bookInfo, type 36 behaves like the default branch. With it,
                            // quickBook true, isBooking true or isBooked false each block
                            // ordering: grey icon, disabled mConstraint1 and hidden count badge.
                            if(bookInfo!=null){
                                //只有非快速预约、不在预约中且已预约时才可点餐
                                if(bookInfo!!.quickBook||bookInfo!!.isBooking||!bookInfo!!.isBooked){
                                    holder.itemView.findViewById<ImageView>(R.id.mIVAddDish).setImageResource(R.mipmap.icon_dish_unclick)
                                    holder.itemView.findViewById<ConstraintLayout>(R.id.mConstraint1).isEnabled=false
                                    holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).visibility=View.GONE
                                }
                                else{
                                    holder.itemView.findViewById<ImageView>(R.id.mIVAddDish).setImageResource(R.mipmap.icon_dish)
                                    holder.itemView.findViewById<ConstraintLayout>(R.id.mConstraint1).isEnabled=true
                                    // The badge shows the selected count only when non-zero, e.g.
                                    // selectCount 2 shows 2 and 0 hides the badge.
                                    if(dish.selectCount==0){
                                        holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).visibility=View.GONE
                                    }
                                    else{
                                        holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).visibility=View.VISIBLE
                                        holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).text=dish.selectCount.toString()
                                    }
                                }
                            }
                            else{
                                if(dish.selectCount==0){
                                    holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).visibility=View.GONE
                                }
                                else{
                                    holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).visibility=View.VISIBLE
                                    holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).text=dish.selectCount.toString()
                                }
                                holder.itemView.findViewById<ImageView>(R.id.mIVAddDish).setImageResource(R.mipmap.icon_dish)
                                holder.itemView.findViewById<ConstraintLayout>(R.id.mConstraint1).isEnabled=true
                            }
                        }
                        38->{
                            holder.itemView.findViewById<ConstraintLayout>(R.id.mConstraint1).isEnabled=false
                            holder.itemView.findViewById<ImageView>(R.id.mIVAddDish).visibility = View.GONE
                            holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).visibility=View.GONE
                        }
                        else -> {
                            if(dish.selectCount==0){
                                holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).visibility=View.GONE
                            }
                            else{
                                holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).visibility=View.VISIBLE
                                holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).text=dish.selectCount.toString()
                            }
                            holder.itemView.findViewById<ImageView>(R.id.mIVAddDish).setImageResource(R.mipmap.icon_dish)
                            holder.itemView.findViewById<ConstraintLayout>(R.id.mConstraint1).isEnabled=true
                            holder.itemView.findViewById<ImageView>(R.id.mIVAddDish).visibility = View.VISIBLE
                        }
                    }
                    // Styles the two delivery labels by which codes deliveryStatus contains: with
                    // both 0 and 1 both labels get the gray stroke and text_common_80; with only
                    // 0, mTVSince is dimmed to the gray50 style; otherwise, including only 1 or
                    // neither, mTVEat is dimmed. contains matches substrings, so "10" counts as
                    // having both.
                    if(dish.deliveryStatus.contains("0")&&dish.deliveryStatus.contains("1")){

                        holder.itemView.findViewById<TextView>(R.id.mTVEat).background=ResourceUtils.getDrawable(R.drawable.radius_18_gray_stroke)
                        holder.itemView.findViewById<TextView>(R.id.mTVEat).setTextColor(ResourceUtils.getColor(R.color.text_common_80))
                        holder.itemView.findViewById<TextView>(R.id.mTVSince).background=ResourceUtils.getDrawable(R.drawable.radius_18_gray_stroke)
                        holder.itemView.findViewById<TextView>(R.id.mTVSince).setTextColor(ResourceUtils.getColor(R.color.text_common_80))
                    }
                    else if(dish.deliveryStatus.contains("0")){
                        holder.itemView.findViewById<TextView>(R.id.mTVSince).background=ResourceUtils.getDrawable(R.drawable.radius_18_gray50_stroke)
                        holder.itemView.findViewById<TextView>(R.id.mTVSince).setTextColor(ResourceUtils.getColor(R.color.text_common_50))
                        holder.itemView.findViewById<TextView>(R.id.mTVEat).background=ResourceUtils.getDrawable(R.drawable.radius_18_gray_stroke)
                        holder.itemView.findViewById<TextView>(R.id.mTVEat).setTextColor(ResourceUtils.getColor(R.color.text_common_80))
                    }
                    else{
                        holder.itemView.findViewById<TextView>(R.id.mTVEat).background=ResourceUtils.getDrawable(R.drawable.radius_18_gray50_stroke)
                        holder.itemView.findViewById<TextView>(R.id.mTVEat).setTextColor(ResourceUtils.getColor(R.color.text_common_50))
                        holder.itemView.findViewById<TextView>(R.id.mTVSince).background=ResourceUtils.getDrawable(R.drawable.radius_18_gray_stroke)
                        holder.itemView.findViewById<TextView>(R.id.mTVSince).setTextColor(ResourceUtils.getColor(R.color.text_common_80))
                    }
                    // Management mode hides all ordering and delivery views and attaches no click
                    // listener to the add area.
                    if(isManage){
                        holder.itemView.findViewById<AnimShopButton>(R.id.mAnimShopBtn).visibility=View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.mIVAddDish).visibility=View.GONE
                        holder.itemView.findViewById<CircleTextView>(R.id.mTVDishCount).visibility=View.GONE
                        holder.itemView.findViewById<TextView>(R.id.mTVEat).visibility=View.GONE
                        holder.itemView.findViewById<TextView>(R.id.mTVSince).visibility=View.GONE
                    }
                    else{
                        holder.itemView.findViewById<ConstraintLayout>(R.id.mConstraint1).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Without a connection this stops with a short toast, so
                                // addShopCar is not called offline.
                                if(!NetworkUtils.isConnected()){
                                    ToastUtils.showShort("网络未连接")
                                    return
                                }
                                if (addShopCar != null) {
                                    // Passes the dish image view along with the dish; nothing
                                    // happens if no callback was set.
                                    addShopCar!!(dish, holder.itemView.findViewById<AlphaRadiusImageView>(R.id.mIVDish))
                                }
                            }
                        })
                    }

                }

            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * addShopCar receives the tapped dish and its image view from the add area click outside
     * management mode.
     */
    fun getAddShopCar(): ((DishDetail, View) -> Unit)? {
        return addShopCar
    }

    fun setAddShopCar(addShopCar: ((DishDetail, View) -> Unit)?) {
        this.addShopCar = addShopCar
    }

    /**
     * Applies a 16dp AbsoluteSizeSpan from index 1 to the end, leaving the first character at the
     * TextView's own size; for ￥12.5 the span covers 12.5. Its only caller passes text starting
     * with ￥, so index 1 always lies within the text.
     */
    private fun getSpanString(txt: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(txt)
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(16, true), 1, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * Rows in display order; headers and dishes share this list and getItemViewType tells them
     * apart.
     */
    var dishs: List<DishDetail>? = null

    /**
     * Receives each successful quantity change from a card's AnimShopButton.
     */
    private var onAddDelListener: OnAddDelShopCarListener? = null
    fun setOnAddDelShopCarListener(onAddDelListener: OnAddDelShopCarListener) {
        this.onAddDelListener = onAddDelListener
    }

    /**
     * A row is a header (name_type) when dishesTypeId or dishesTypeName is null or empty,
     * otherwise a card (common_type); e.g. id "3" with an empty name gives a header. With type 38
     * every row is a card, and the outcome is the same whether isManage is set or not.
     */
    override fun getItemViewType(position: Int): Int {
        dishs?.let {
            if (it[position] != null) {
                val dish = it[position]
                if(isManage){
                    return if(type==38){
                        common_type
                    } else{
                        if (!TextUtils.isEmpty(dish.dishesTypeId) && !TextUtils.isEmpty(dish.dishesTypeName)) {
                            common_type
                        } else name_type
                    }
                }
                else{
                    return if(type==38){
                        common_type
                    } else{
                        if (!TextUtils.isEmpty(dish.dishesTypeId) && !TextUtils.isEmpty(dish.dishesTypeName)) {
                            common_type
                        } else name_type
                    }
                }

            }
        }
        // Reached when dishs is null; onCreateViewHolder treats -1 as a dish card.
        return -1

    }
}
