/*
 * Shows an editable list of dish types and styles each row by its parentId. A parentId of "0"
 * gives an enabled name field and an active add icon. A null parentId gives a disabled field and a
 * grey add icon. Any other value gives an indented row with no add icon. The caller supplies the
 * list through setData and registers an OnAddEditListener. The adapter never inserts rows itself;
 * it passes add taps and GO-key edits to the listener, along with the row position from bind time.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishType

import kotlinx.android.synthetic.main.item_create_dish_type.view.*

class CreateDishTypeAdapter(val context: Context) :
        RecyclerView.Adapter<CreateDishTypeAdapter.ViewHolder>() {

    // A null list yields zero rows rather than an error.
    private var dishTypes: List<DishType>? = null
    private var onAddEditListener: OnAddEditListener? = null

    // Only swaps the reference and does not call any notify method, so the caller must refresh the
    // adapter after setting data.
    fun setData(dishTypes: List<DishType>?) {
        this.dishTypes = dishTypes
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_create_dish_type, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dishTypes?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dishTypes?.let {
            // A null entry skips all binding for that row, including its listeners.
            val dishType = it[position] ?: return@let
            holder.itemView.mEditName.setText(dishType.name)
            when {
                // This branch is checked first. Kotlin's nullable equals returns false for a null
                // parentId, so null rows fall through to the next branch instead of throwing.
                dishType.parentId.equals("0") -> {
                    holder.itemView.mLLEditType.setPadding(0, 0, 0, 0)
                    holder.itemView.mIvAdd.visibility = View.VISIBLE
                    holder.itemView.mIvAdd.setImageResource(R.mipmap.icon_add_type)
                    holder.itemView.mEditName.background = ResourceUtils.getDrawable(R.drawable.stroke_gray_radius_48)
                    holder.itemView.mEditName.isEnabled = true
                }
                dishType.parentId == null -> {
                    holder.itemView.mLLEditType.setPadding(0, 0, 0, 0)
                    holder.itemView.mIvAdd.visibility = View.VISIBLE
                    holder.itemView.mIvAdd.setImageResource(R.mipmap.icon_add_type_gray)
                    holder.itemView.mEditName.background = ResourceUtils.getDrawable(R.drawable.solid_unclick_gray_radius_34)
                    holder.itemView.mEditName.isEnabled = false

                }
                else -> {
                    // Non-root rows are indented by 30dp, converted to pixels, to sit under their
                    // parent.
                    holder.itemView.mLLEditType.setPadding(DensityUtils.dp2px(context, 30f), 0, 0, 0)
                    holder.itemView.mIvAdd.visibility = View.GONE
                    holder.itemView.mEditName.background = ResourceUtils.getDrawable(R.drawable.stroke_gray_radius_48)
                    holder.itemView.mEditName.isEnabled = true
                }
            }
            // Listeners are reassigned on every bind so that the captured dishType and position
            // match the row currently shown.
            holder.itemView.mIvAdd.setOnClickListener {
                // The new entry starts with a placeholder name and editTag true, and it carries
                // the tapped row's id. It is not added here; only the listener receives it.
                val addDishType = DishType("请输入名称", "0255", dishType.id, 1, editTag = true)
                onAddEditListener?.onAdd(addDishType, position)
            }
            // Only IME_ACTION_GO is handled. Returning true consumes it, and false leaves other
            // editor actions to default handling.
            holder.itemView.mEditName.setOnEditorActionListener { v, actionId, event ->

                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onAddEditListener?.let {
                        // The typed text is written into the bound DishType in place, and only
                        // when a listener exists.
                        dishType.name = holder.itemView.mEditName.text.toString()
                        it.onEdit(dishType, position)
                    }
                    true
                } else false

            }
        }
    }

    fun setOnAddEditListener(onAddEditListener: OnAddEditListener) {
        this.onAddEditListener = onAddEditListener
    }

    interface OnAddEditListener {
        fun onAdd(dishType: DishType, position: Int)
        fun onEdit(dishType: DishType, position: Int)
    }


    // The holder keeps no fields; views are reached through synthetic accessors on itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
