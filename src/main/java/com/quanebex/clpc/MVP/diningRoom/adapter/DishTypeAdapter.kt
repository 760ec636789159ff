/*
 * Shows dish types as a list of tappable rows, each a single text view whose colors come from the
 * DishType's isSelect flag and the adapter's type code, and passes the tapped position to the
 * registered listener. The caller hands over its list with setData and must then refresh the
 * adapter itself. The listener must be registered before any row can be tapped.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishType

class DishTypeAdapter(val context: Context, val type: Int) : RecyclerView.Adapter<DishTypeAdapter.ViewHolder>() {
    /**
     * Holds the caller's list by reference. While it is null, getItemCount reports 0 and nothing
     * is bound.
     */
    private var typeData: MutableList<DishType>? = null
    private lateinit var itemListener: OnItemClickListener

    /**
     * Only replaces the reference and sends no notify call, so the caller must refresh the
     * RecyclerView afterwards.
     */
    fun setData(typeData: MutableList<DishType>) {
        this.typeData = typeData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_dish_type_left, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return typeData?.size?:0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dishType= typeData?.get(position)?:return
        // When type is 102, a selected row's text uses text_common. For any other type it uses
        // text_red. Unselected rows look the same under both type codes, and both branches give
        // selected rows the same background.
        if (type==102){
            if (dishType.isSelect){
                holder.itemView.findViewById<TextView>(R.id.mTVDishType).setBackgroundColor(Color.parseColor("#F9F9F9")  )
                holder.itemView.findViewById<TextView>(R.id.mTVDishType).setTextColor(ResourceUtils.getColor( R.color.text_common  ))
            }else{
                holder.itemView.findViewById<TextView>(R.id.mTVDishType).setBackgroundColor(Color.parseColor("#F3F5FA")  )
                holder.itemView.findViewById<TextView>(R.id.mTVDishType).setTextColor(ResourceUtils.getColor(   R.color.text_common_80  ))
            }
        }
        else{
            if (dishType.isSelect){
                holder.itemView.findViewById<TextView>(R.id.mTVDishType).setBackgroundColor(Color.parseColor("#F9F9F9")  )
                holder.itemView.findViewById<TextView>(R.id.mTVDishType).setTextColor(ResourceUtils.getColor( R.color.text_red  ))
            }else{
                holder.itemView.findViewById<TextView>(R.id.mTVDishType).setBackgroundColor(Color.parseColor("#F3F5FA")  )
                holder.itemView.findViewById<TextView>(R.id.mTVDishType).setTextColor(ResourceUtils.getColor(   R.color.text_common_80  ))
            }
        }

        holder.itemView.findViewById<TextView>(R.id.mTVDishType).text = dishType.name
        // The lambda captures the position bound here, and that value is what the listener
        // receives on a tap.
        holder.itemView.findViewById<TextView>(R.id.mTVDishType).setOnClickListener {
            if (itemListener!=null)
                itemListener.onItemClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Must be called before the first tap, because itemListener is lateinit and the click handler
     * reads it.
     */
    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
