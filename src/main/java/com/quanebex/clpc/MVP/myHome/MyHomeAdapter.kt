/*
 * Binds a list of MyHomeDevice to item_my_home rows, each showing the name, a switch set from
 * openState and a collect icon set from collect. Nothing is handled in this file: icon taps and
 * switch toggles are passed out through two optional lambdas, so the owner decides which request
 * to send and whether to undo the switch. The caller owns the list, and after replacing or editing
 * it must call a notify method itself. Null data gives zero rows.
 */
package com.quanebex.clpc.MVP.myHome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MyHomeDevice
import com.kyleduo.switchbutton.SwitchButton

class MyHomeAdapter(val context: Context) : RecyclerView.Adapter<MyHomeAdapter.ViewHolder>() {

    /**
     * The adapter never watches this list, so any change to it shows only after a notify call.
     */
    var data: MutableList<MyHomeDevice>? = null

    /**
     * On every icon tap the Boolean passed is false, so a receiver must read the device's collect
     * field to know whether to collect or uncollect.
     */
    var itemCollectListener: ((myHome: MyHomeDevice, isCollect: Boolean) -> Unit)? = null

    /**
     * The switch is passed along so the receiver can turn it back if the command fails.
     */
    var itemControlListener: ((myHome: MyHomeDevice, isOpen: Boolean, buttonView: SwitchButton) -> Unit)? =
        null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_my_home, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (data != null) {
            val myHome = data!![position]

            myHome?.let {
                holder.itemView.findViewById<TextView>(R.id.mTvDeviceName).text =
                    myHome.name

                // setCheckedNoEvent sets the state without firing the listener. A recycled holder
                // still carries the listener of the row it showed before, so a normal setChecked
                // could send a command for that other device.
                holder.itemView.findViewById<SwitchButton>(R.id.mSbOption1)
                    .setCheckedNoEvent(myHome.openState == "1")

                // Both listeners are attached again on each bind, so they hold this row's device
                // and not the one the recycled holder showed before.
                holder.itemView.findViewById<ImageView>(R.id.mIVCollect).setOnClickListener {
                    itemCollectListener?.invoke(myHome, false)
                }

                holder.itemView.findViewById<SwitchButton>(R.id.mSbOption1)
                    .setOnCheckedChangeListener { buttonView, isChecked ->
                        itemControlListener?.invoke(
                            myHome,
                            isChecked,
                            holder.itemView.findViewById<SwitchButton>(R.id.mSbOption1)
                        )
                    }

                // Only the exact string "1" counts as collected, so any other value, null
                // included, shows the uncollected icon. openState is checked the same way.
                if (myHome.collect == "1") {
                    holder.itemView.findViewById<ImageView>(R.id.mIVCollect)
                        .setImageResource(R.mipmap.icon_myhome_collected)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.mIVCollect)
                        .setImageResource(R.mipmap.icon_myhome_uncollect)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
