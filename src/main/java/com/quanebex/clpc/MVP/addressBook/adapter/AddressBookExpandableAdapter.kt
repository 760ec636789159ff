/*
 * Feeds a grouped RecyclerView with one header per Group and that group's members as children. A
 * collapsed group reports zero children. Expansion state lives on each Group; expandGroup and
 * collapseGroup flip it before notifying, and getChildrenCount and the header arrow read it.
 * setmGroups only stores the list reference without notifying, so the caller has to trigger a
 * refresh. Each child row shows a name, an avatar and a phone icon that opens a dial action sheet.
 */
package com.quanebex.clpc.MVP.addressBook.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.rensatra.baselib.ext.setHeadImage
import com.quanebex.baselib.utils.ActivityUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Group
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder

class AddressBookExpandableAdapter(mContext: Context) : GroupedRecyclerViewAdapter(mContext) {

    /**
     * This is null until setmGroups runs. getGroupCount then reports 0, so no group positions are
     * requested.
     */
    private var mGroups: ArrayList<Group>? = null
    fun setmGroups(mGroups: ArrayList<Group>) {
        this.mGroups = mGroups
    }

    override fun getGroupCount() = if (mGroups == null) 0 else mGroups!!.size

    /**
     * A collapsed group reports 0 children. An expanded group reports its child count, or 0 when
     * children is null; for example, an expanded group with 5 children gives 5.
     */
    override fun getChildrenCount(groupPosition: Int) = if (!isExpand(groupPosition)) 0 else mGroups!![groupPosition].children?.size?:0

    override fun hasHeader(groupPosition: Int): Boolean = true

    override fun hasFooter(groupPosition: Int): Boolean = false

    override fun getHeaderLayout(viewType: Int): Int = R.layout.item_address_book_group

    override fun getFooterLayout(viewType: Int): Int = 0

    override fun getChildLayout(viewType: Int): Int = R.layout.item_address_book_child

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        if (mGroups == null){
            return
        }
        val group = mGroups!![groupPosition]
        holder.setText(R.id.tv_group, group.name?:"暂无")
        // The count is the full child list size even while collapsed, so a collapsed group with 5
        // members shows 5 with no rows below it.
        holder.setText(R.id.mTvNum , group.children?.size?.toString()?:"0")

        holder.setImageResource(R.id.mIvArrow,if (group.isExpanded)R.mipmap.icon_down else R.mipmap.icon_phone_close)
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        if (mGroups == null){
            return
        }
        if (mGroups!![groupPosition].children==null){
            return
        }
        val member = mGroups!![groupPosition].children!![childPosition]
        holder.setText(R.id.tv_name, member.name?:"暂无")
        mContext.setHeadImage(holder.get<ImageView>(R.id.mIvHead), member.headImg)
        var mIvPhone = holder.get<ImageView>(R.id.mIvPhone)
        // The phone icon is hidden only for an executive member whose executivesModel is "1". The
        // stored "isExecutives" check below can show it again, matching the rule in
        // PersonDetailActivity.
        if (member.isExecutives=="1"&&member.executivesModel=="1"){
            mIvPhone.visibility = View.GONE
        }else{
            mIvPhone.visibility = View.VISIBLE
        }
        if (SPStaticUtils.getString("isExecutives") == "1") {
            mIvPhone.visibility = View.VISIBLE

        }

        // The listener is replaced on every bind and captures this bind's member, so a recycled
        // holder dials its current member.
        mIvPhone.setOnClickListener {

            val itemClickListener = OnItemClickListener { o, position ->
                if (position == 0) {
                    var intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:${member.phone}")
                    ActivityUtils.startActivity(intent)
                }
            }
            AlertView(null, null, "取消", null, arrayOf(member.phone),mContext, AlertView.Style.ActionSheet, itemClickListener).setCancelable(true).show()
        }
    }

    /**
     * mGroups!! throws here if no list was set, unlike getGroupCount.
     */
    fun isExpand(groupPosition: Int): Boolean {
        return mGroups!![groupPosition].component4()
    }

    @JvmOverloads
    fun expandGroup(groupPosition: Int, animate: Boolean = false) {
        // The flag is set before notifying, so getChildrenCount already returns the expanded count
        // when the inserted children are announced.
        mGroups!![groupPosition].isExpanded = true
        if(animate){
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    @JvmOverloads
    fun collapseGroup(groupPosition: Int, animate: Boolean = false) {
        mGroups!![groupPosition].isExpanded = false
        if(animate){
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

}
