/*
 * Shows selectable Model cards in a RecyclerView through ListAdapter, with ModelDiff matching old
 * and new items when a list is submitted. Each card shows the name and description and takes
 * selected styling only when checkedState equals "1". The adapter never changes checkedState
 * itself, so to move the selection the caller submits a list with updated values. Row clicks reach
 * onItemClick with the item at the holder's position at the moment of the click.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Model

class ModelSelectAdapter : ListAdapter<Model, ModelSelectAdapter.ModelViewHolder>(ModelDiff()) {

    /**
     * A null callback means clicks do nothing. Because it is read at click time, it can be set or
     * replaced after binding.
     */
    var onItemClick: ((Model) -> Unit)? = null// model点击回调

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.entrance_item_hvac_model, parent, false)
        return ModelViewHolder(view)
    }

    override fun onBindViewHolder(holder: ModelViewHolder, position: Int) {
        val model = getItem(position)
        holder.bind(model)

        // Reads the item again at click time, using the holder's current adapter position.
        holder.itemView.clickWithTrigger {
            // NO_POSITION is returned when the holder is no longer tied to an item, such as during
            // removal, so such clicks are dropped instead of reading a stale index.
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                onItemClick?.invoke(getItem(currentPosition))
            }
        }
    }

    class ModelDiff : DiffUtil.ItemCallback<Model>() {
        /**
         * Items with the same id count as the same row, so a changed position is treated as a move
         * rather than a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: Model, newItem: Model): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Relies on Model's equals: when it returns false for the same id, the row is rebound
         * through bind.
         */
        override fun areContentsTheSame(oldItem: Model, newItem: Model): Boolean {
            return oldItem == newItem
        }
    }

    class ModelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both branches set every background and text color, because recycled holders would
         * otherwise keep the previous item's styling.
         */
        fun bind(model: Model) {
            itemView.findViewById<TextView>(R.id.mTvModelName).text = model.modelName
            itemView.findViewById<TextView>(R.id.mTvModelDes).text = model.modelDesc

            model.checkedState.let {
                // Only the exact value "1" counts as selected; null, empty or any other value
                // takes the default styling.
                if (!it.isNullOrEmpty() && it == "1") {// 被选中的item
                    itemView.background =
                        ResourceUtils.getDrawable(R.drawable.entrance_model_selected)
                    itemView.findViewById<TextView>(R.id.mTvModelName).setTextColor(Color.WHITE)
                    itemView.findViewById<TextView>(R.id.mTvModelDes).setTextColor(Color.WHITE)
                    itemView.findViewById<Button>(R.id.mBtnDetail).setTextColor(Color.WHITE)
                    itemView.findViewById<Button>(R.id.mBtnDetail).background =
                        ResourceUtils.getDrawable(R.drawable.entrance_solid_white_radius_44_stroke_white)
                } else {
                    itemView.background =
                        ResourceUtils.getDrawable(R.drawable.main_radius_16_solid_white)
                    itemView.findViewById<TextView>(R.id.mTvModelName).setTextColor(
                        ResourceUtils.getColor(R.color.text_common)
                    )
                    itemView.findViewById<TextView>(R.id.mTvModelDes).setTextColor(
                        ResourceUtils.getColor(R.color.text_common_76)
                    )
                    itemView.findViewById<Button>(R.id.mBtnDetail).setTextColor(
                        ResourceUtils.getColor(R.color.text_common)
                    )
                    itemView.findViewById<Button>(R.id.mBtnDetail).background =
                        ResourceUtils.getDrawable(R.drawable.entrance_solid_white_radius_44_stroke_gray)
                }
            }
        }
    }
}
