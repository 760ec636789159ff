/*
 * Binds a list of User objects as registration rows showing head image, real name and registration
 * time. Assigning datas supplies the rows, and a null list shows none. When isCreate is true each
 * row also shows the user's userName in the telephone field; otherwise that field is hidden.
 */
package com.quanebex.contentlib.MVP.announce.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setHeadImage
import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content

import kotlinx.android.synthetic.main.item_register_list.view.*

import java.util.Locale

class RegisterListAdapter(val context: Context) : RecyclerView.Adapter<RegisterListAdapter.ViewHolder>() {

    private var itemListener: OnItemClickListener? = null

    /**
     * When true, rows show userName in mTvRegisterTel; read on every bind, so changing it takes
     * effect for rows bound afterwards.
     */
    var isCreate = false
    var datas: List<User>? = null


    interface OnItemClickListener {
        fun onItemClick(position: Int, content: Content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent with attachToRoot false keeps the layout's RecyclerView
        // layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_register_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (datas != null) datas!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows exist only while datas is non-null, since getItemCount returns 0 otherwise, so
        // position always indexes an existing user.
        if (datas != null) {
            if (datas!![position] != null) {
                val user = datas!![position]
                // An empty head image resets a recycled view to the default head.
                if (!TextUtils.isEmpty(user.headImg)) {
                    setHeadImage(context, holder.itemView.mIvRegisterHead, user.headImg!!)
                } else {
                    holder.itemView.mIvRegisterHead.setImageResource(R.mipmap.head_default)
                }
                holder.itemView.mTvRegisterName.text = user.realName
                // registerDate is treated as a millisecond timestamp by
                // TimeUtils.milliseconds2String.
                holder.itemView.mTvRegisterTime.text = TimeUtils.milliseconds2String(user.registerDate)
                // Both branches set visibility so a recycled row does not keep a telephone field
                // shown for a different mode.
                if(isCreate){
                    holder.itemView.mTvRegisterTel.text = user.userName
                    holder.itemView.mTvRegisterTel.visibility=View.VISIBLE
                }else{
                    holder.itemView.mTvRegisterTel.visibility=View.GONE
                }
            }
        }
    }

    private fun setExtraInfo(content: Content, holder: ViewHolder) {
        val extraInfo = content.attr
        if (extraInfo != null) {
            val content = String.format(Locale.CHINA,
                    "%s  剩余%s份",
                    if (StringUtils.isEmpty(extraInfo.money) || extraInfo.money == "0") "免费" else extraInfo.money + "元",
                    content.overageRegisterNum)
            val builder = SpannableStringBuilder(content)
            builder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.text_red)), 0, content.indexOf("  "), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(R.id.tv_community_activity_fragment_custom).text = builder
        }
    }

    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
