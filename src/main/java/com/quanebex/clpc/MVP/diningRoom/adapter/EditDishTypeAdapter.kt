/*
 * Shows an editable list of dish types, one row per entry, with a name field and a delete icon.
 * Each row's indent and whether it can be edited depend on the entry's parentId. The adapter
 * implements ItemTouchHelperAdapter, so drag and swipe events change the caller's list in place
 * and then notify the RecyclerView. Deleting asks for confirmation in an AlertView, removes the
 * row and then calls onDel. Pressing the IME Go action writes the text back into the DishType and
 * calls onEdit. setData must be called before any drag or swipe, because both use the list with
 * !!.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.baselib.widget.recyclerview.ItemTouchHelperAdapter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishType
import java.util.Collections

class EditDishTypeAdapter(val context: Context) : RecyclerView.Adapter<EditDishTypeAdapter.ViewHolder>() , ItemTouchHelperAdapter {
    /**
     * Swaps the two entries in the shared list and returns true so the move is accepted. For
     * example, dragging row 2 onto row 3 exchanges those two entries.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        Collections.swap(dishTypes!!, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Removes the entry from the caller's list before notifying. The delete confirmation reuses
     * this method.
     */
    override fun onItemDismiss(position: Int) {
        dishTypes!!.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Holds the caller's list by reference, so moves, removals and renames change the caller's
     * data directly.
     */
    private var dishTypes: MutableList<DishType>? = null
    /**
     * This listener is optional. While it is null, the delete icon does nothing and edits are not
     * reported. A renamed entry still gets its new name written into the DishType.
     */
    private var onDelEditListener: OnDelEditListener? = null
    fun setData(dishTypes: MutableList<DishType>) {
        this.dishTypes = dishTypes
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_edit_dish_type, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dishTypes?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dishTypes?:return
        dishTypes!![position]?:return
        val dishType = dishTypes!![position]

        holder.itemView.findViewById<EditText>(R.id.mEditName).setText(dishType.name)
        holder.itemView.findViewById<ImageView>(R.id.mIvDel).setOnClickListener {
            if (onDelEditListener != null) {
                // The dialog cannot be dismissed with the back key or closed as cancelable. Only
                // the button at index 0, the one entry in the array, runs the delete.
                AlertView(context.getString(R.string.main_del_order), "是否" + context.getString(R.string.main_del_type) + "-" + dishType.name, "否", arrayOf("是"), null, context, AlertView.Style.Alert,
                        OnItemClickListener { o, clickPosition ->
                            if (clickPosition == 0) {
                                // The item is removed from the list before onDel runs, so the
                                // listener sees a list without it. The position is read from the
                                // holder at click time so it follows earlier drags and removals.
                                val currentPosition = holder.adapterPosition
                                // NO_POSITION means the holder is no longer bound to a row, for
                                // example because it was already removed, so nothing is deleted.
                                if (currentPosition != RecyclerView.NO_POSITION) {
                                    onItemDismiss(currentPosition)
                                    onDelEditListener!!.onDel(dishType, currentPosition)
                                }

                            }
                        }).setCancelable(false).setBackEnable(false).show()

            }
        }

        when {
            // A parentId of "0" gives an unindented row that can be renamed and deleted. In all
            // three branches the move icon is hidden.
            dishType.parentId == "0" -> {
                holder.itemView.findViewById<LinearLayout>(R.id.mLLEditType).setPadding(0,0,0,0)
                holder.itemView.findViewById<ImageView>(R.id.mIvDel).visibility=View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.mIvMove).visibility=View.GONE
                holder.itemView.findViewById<EditText>(R.id.mEditName).background=ResourceUtils.getDrawable(R.drawable.stroke_gray_radius_48)
                holder.itemView.findViewById<EditText>(R.id.mEditName).isEnabled = true

            }
            // A null parentId gives a row indented 80dp on the left and 70dp on the right, with no
            // delete icon and a disabled name field, so it can be neither renamed nor deleted.
            dishType.parentId == null -> {
                holder.itemView.findViewById<LinearLayout>(R.id.mLLEditType).setPadding(DensityUtils.dp2px(context,80f),0,DensityUtils.dp2px(context,70f),0)
                holder.itemView.findViewById<ImageView>(R.id.mIvDel).visibility=View.GONE
                holder.itemView.findViewById<ImageView>(R.id.mIvMove).visibility=View.GONE
                holder.itemView.findViewById<EditText>(R.id.mEditName).background=ResourceUtils.getDrawable(R.drawable.solid_unclick_gray_radius_34)
                holder.itemView.findViewById<EditText>(R.id.mEditName).isEnabled = false
            }
            else -> {
                // Any other parentId gives a row indented 30dp that can be renamed and deleted.
                holder.itemView.findViewById<ImageView>(R.id.mIvDel).visibility=View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.mIvMove).visibility=View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.mLLEditType).setPadding(DensityUtils.dp2px(context,30f),0,0,0)
                holder.itemView.findViewById<EditText>(R.id.mEditName).background=ResourceUtils.getDrawable(R.drawable.stroke_gray_radius_48)
                holder.itemView.findViewById<EditText>(R.id.mEditName).isEnabled = true
            }
        }

        // Only IME_ACTION_GO is consumed. Any other action returns false, so the default editor
        // handling still runs.
        holder.itemView.findViewById<EditText>(R.id.mEditName).setOnEditorActionListener { v, actionId, event ->
            var consumed = false
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // Changes the name on the DishType object in the shared list, whether or not a
                // listener is registered.
                dishType.name = holder.itemView.findViewById<EditText>(R.id.mEditName).text.toString()

                if (onDelEditListener != null) {
                    // Passes the position captured when the row was bound. The delete path instead
                    // reads the position from the holder at click time.
                    onDelEditListener!!.onEdit(dishType, position)
                }

                consumed = true
            }
            return@setOnEditorActionListener consumed
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnDelEditListener(onDelEditListener: OnDelEditListener) {
        this.onDelEditListener = onDelEditListener
    }

    interface OnDelEditListener {
        fun onDel(dishType: DishType, position: Int)
        fun onEdit(dishType: DishType, position: Int)
    }
}
