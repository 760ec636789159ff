/*
 * Displays a list of group members in a RecyclerView, each row showing the member's name and head
 * image beside a phone icon. The owner supplies rows through collects and reacts to a row tap
 * through itemListener. Tapping the phone icon opens an action sheet whose only entry is the
 * member's phone number, and choosing that entry opens the dialler with the number filled in. The
 * phone icon is hidden for members flagged as executives who also have executive mode on.
 */
package com.quanebex.clpc.MVP.addressBook.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setHeadImage
import com.quanebex.baselib.utils.ActivityUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupMember

class SearchAdapter(val context:Context) :  RecyclerView.Adapter<SearchAdapter.ViewHolder>() {
    /**
     * Called with the tapped row's member; while null, row taps do nothing.
     */
    var  itemListener: ((member: GroupMember) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_book_child,parent,false))
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if(collects != null) collects!!.size else 0
    }

    /**
     * Rows are read by position from this list on each bind.
     */
    var collects: List<GroupMember>? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Returns without binding when the list is null.
        val  member: GroupMember=collects?.get(position)?:return
       holder.itemView.findViewById<ConstraintLayout>(R.id.mConstraintRoot).setOnClickListener {
           itemListener?.invoke(member)
        }
        // A null name shows a fixed placeholder text instead.
        holder.name.text=member.name?:"暂无"
        setHeadImage(context,holder.mIvHead, member.headImg)
        // Executives in executive mode cannot be dialled
        if(member.isExecutives=="1"&&member.executivesModel=="1")
            holder.mIvPhone.visibility=View.GONE
        else
            holder.mIvPhone.visibility=View.VISIBLE
        holder.mIvPhone.setOnClickListener{
            AlertView(
                null,
                null,
                "取消",
                null,
                arrayOf(member.phone),
                context,
                AlertView.Style.ActionSheet
            )
            { _, position->
                when(position){
                    // Index 0 is the phone-number entry. ACTION_DIAL only opens the dialler with
                    // the number filled in and does not place the call.
                    0->{
                        val intent=Intent(Intent.ACTION_DIAL)
                        intent.data=Uri.parse("tel:${member.phone}")
                        ActivityUtils.startActivity(intent)
                    }
                }
            }.setCancelable(true).show()}
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name:TextView=itemView.findViewById(R.id.tv_name)
        val mIvPhone:ImageView=itemView.findViewById(R.id.mIvPhone)
        val mIvHead:ImageView=itemView.findViewById(R.id.mIvHead)
    }

}
