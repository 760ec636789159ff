/*
 * Shows a list of Recharge entries as tappable cards in a RecyclerView. A card is filled, with
 * white text, when its isSelect flag is set, and outlined, with primary-coloured text, otherwise.
 * Entries come from setData. Taps go, with their position and entry, to a listener registered
 * through setOnItemRechargeClickListener. The adapter itself never changes isSelect.
 */
package com.quanebex.clpc.MVP.pay.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.FormatUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Recharge
import kotlinx.android.synthetic.main.item_recharge.view.*

class RechargeAdapter(val context: Context) : RecyclerView.Adapter<RechargeAdapter.ViewHolder>() {
    // Null until a listener is registered; until then the safe call in the click handler ignores
    // taps.
    private var onItemClickListener: OnItemRechargeClickListener? = null
    // Null until setData is called, and getItemCount reports a null list as zero items.
    private var recharges: List<Recharge>? = null


    // Keeps the caller's list reference, so later changes to that list show up the next time a row
    // is bound.
    fun setData(recharges: List<Recharge>) {
        this.recharges = recharges
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_recharge, parent, false)
        return ViewHolder(view)
    }

    // For example, a null list gives 0 and a three-entry list gives 3.
    override fun getItemCount() = recharges?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        recharges?.let {
            if (it[position] != null) {
                val recharge = it[position]
                val itemView = holder.itemView
                // Both branches set the same background and the same three text colours, so a
                // recycled holder never keeps the styling of its previous entry.
                if (recharge.isSelect) {
                    itemView.mConstraintRecharge.background = ResourceUtils.getDrawable(R.drawable.solid_colorprimary_radius_6)
                    itemView.mTvDeductionsMoney.setTextColor(ResourceUtils.getColor(R.color.white))
                    itemView.mTvUnit.setTextColor(ResourceUtils.getColor(R.color.white))
                    itemView.mTvRechargeMoney.setTextColor(ResourceUtils.getColor(R.color.white))
                } else {
                    itemView.mConstraintRecharge.background = ResourceUtils.getDrawable(R.drawable.stroke_colorprimary_radius_2)
                    itemView.mTvDeductionsMoney.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                    itemView.mTvUnit.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                    itemView.mTvRechargeMoney.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                }
                // Only the sale price is wrapped in the 售价 prefix and 元 suffix; the recharge
                // amount below is shown as the bare formatted number.
                itemView.mTvDeductionsMoney.text = "售价 ${FormatUtils.formatDouble("#.##", recharge.deductionsMoney)}元"
                itemView.mTvRechargeMoney.text = FormatUtils.formatDouble("#.##", recharge.rechargeMoney).toString()
                // The listener is looked up when the card is clicked, so one registered after
                // binding still gets taps; the position passed is the one captured at bind time.
                itemView.mConstraintRecharge.setOnClickListener { onItemClickListener?.onItemClick(position, recharge) }
            }
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnItemRechargeClickListener(onItemClickListener: OnItemRechargeClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemRechargeClickListener {
        fun onItemClick(position: Int, recharge: Recharge)
    }
}
