/*
 * Builds the grid of home-screen shortcut tiles and shows them in a RecyclerView. When the adapter
 * is constructed, it checks a fixed sequence of keys against the string set stored under "urls" in
 * SPStaticUtils. For each key found there, it keeps a HomeOperate holding an icon resource, the
 * key and a localized label. Binding fills each row's icon and label from that list and hands the
 * tapped HomeOperate to itemListener. The list is computed once, at construction, so a later
 * change to the stored set only shows up in a newly created adapter.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.HomeOperate

class HomeOperateAdapter(private val context: Context) :
    RecyclerView.Adapter<HomeOperateAdapter.ViewHolder>() {

    /**
     * Filled by initDefaultData from the init block, so it is set before any RecyclerView callback
     * runs; its order is the display order.
     */
    private lateinit var operateData: MutableList<HomeOperate>
    /**
     * Optional click callback that may be assigned at any time, because each click reads the
     * property when it fires rather than when the row was bound.
     */
    var itemListener: ((HomeOperate)->Unit)? =null

    init {
        initDefaultData()
    }

    /**
     * Appends one tile per key in a fixed order: attendance, entrance, restaurant, supermarket,
     * book, addressBook, family, video, myhome, more. Keys missing from the stored set are skipped
     * without leaving gaps, so if only "book" and "more" are stored, the list has two entries with
     * "book" at position 0.
     */
    private fun initDefaultData() {
        operateData = ArrayList()
        // Each block pairs a mipmap icon, the key string that reaches itemListener through the
        // HomeOperate, and a label from string resources; the supermarket key uses the shopping
        // icon and label.
        if (isHavePermission("attendance")){
            val operate = HomeOperate(
                R.mipmap.home_operate_attendance,
                "attendance",
                ResourceUtils.getString(
                    R.string.home_operate_attendance
                )
            )
            operateData.add(operate)
        }

        if (isHavePermission("entrance")){
            val operate = HomeOperate(
                R.mipmap.home_operate_entrance,
                "entrance",
                ResourceUtils.getString(
                    R.string.home_operate_entrance
                )
            )
            operateData.add(operate)
        }

        if (isHavePermission("restaurant")){
            val operate = HomeOperate(
                R.mipmap.home_operate_restaurant,
                "restaurant",
                ResourceUtils.getString(
                    R.string.home_operate_restaurant
                )
            )
            operateData.add(operate)
        }

        if (isHavePermission("supermarket")){
            val operate = HomeOperate(
                R.mipmap.home_operate_shopping,
                "supermarket",
                ResourceUtils.getString(
                    R.string.home_operate_shopping
                )
            )
            operateData.add(operate)
        }

        if (isHavePermission("book")){
            val operate = HomeOperate(
                R.mipmap.home_operate_book,
                "book",
                ResourceUtils.getString(
                    R.string.home_operate_book
                )
            )
            operateData.add(operate)
        }

        if (isHavePermission("addressBook")){
            val operate = HomeOperate(
                R.mipmap.icon_address_book,
                "addressBook",
                ResourceUtils.getString(
                    R.string.home_operate_address_book
                )
            )
            operateData.add(operate)
        }

        if (isHavePermission("family")){
            val operate = HomeOperate(
                R.mipmap.home_operate_family,
                "family",
                ResourceUtils.getString(
                    R.string.home_operate_family
                )
            )
            operateData.add(operate)
        }

        if (isHavePermission("video")){
            val operate = HomeOperate(
                R.mipmap.home_operate_video,
                "video",
                ResourceUtils.getString(
                    R.string.home_operate_video
                )
            )
            operateData.add(operate)
        }

        if (isHavePermission("myhome")){
            val operate = HomeOperate(
                R.mipmap.icon_my_home,
                "myhome",
                ResourceUtils.getString(
                    R.string.home_operate_myhome
                )
            )
            operateData.add(operate)
        }

        if (isHavePermission("more")){
            val operate = HomeOperate(
                R.mipmap.home_operate_more,
                "more",
                ResourceUtils.getString(
                    R.string.more
                )
            )
            operateData.add(operate)
        }


    }



    /**
     * Scans the stored set and returns true on the first element equal to permission. The match is
     * exact and case-sensitive, so "Book" would not enable the "book" tile. An empty set gives
     * false for every key, which leaves the grid empty.
     */
    private fun isHavePermission(permission:String):Boolean{
        // The set is read again for each key checked, ten times while the list is built.
        val list = SPStaticUtils.getStringSet("urls")
        list.forEach {
            if (permission.equals(it)){
                return true
            }
        }
        return false
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every position uses the same item_home_operate layout, so no view type distinction is
     * needed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_home_operate, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (operateData == null) 8 else operateData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (operateData == null || operateData[position] == null) return
        val homeOperate = operateData[position]
        // Icon and label are unwrapped with !!, so each HomeOperate shown must carry a drawable
        // and a name.
        holder.itemView.findViewById<ImageView>(R.id.mIVOperate).setImageResource(homeOperate.defaultDrawable!!)
        holder.itemView.findViewById<TextView>(R.id.mTVOperate).text = homeOperate.operateName!!
        // The click target is the item's ConstraintLayout. The lambda captures this row's
        // HomeOperate, and a recycled view gets a new listener on every bind, so a click always
        // reports the item currently shown.
        holder.itemView.findViewById<ConstraintLayout>(R.id.mConstraintOperate).setOnClickListener {
            itemListener?.invoke(
                homeOperate
            )
        }
    }

}
