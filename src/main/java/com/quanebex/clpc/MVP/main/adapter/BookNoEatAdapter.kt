/*
 * Shows a list of users, each with a three-state check icon and a phone button. The caller assigns
 * `data` and `onItemClick`; binding then draws each row from its `User`. Tapping a row flips
 * `User.state` in place between "0" and "1", redraws the icon and reports the user through
 * `onItemClick`. A user whose state is "2" is not changed, and a toast is shown instead. Tapping
 * the phone area opens an action sheet that leads to the dialer.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.ActivityUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.User

import kotlinx.android.synthetic.main.item_book_no_eat.view.*

class BookNoEatAdapter : RecyclerView.Adapter<BookNoEatAdapter.ViewHolder>() {

    // Rows come from here, and null counts as zero rows; assigning a new list does not refresh the
    // view by itself.
    var data: MutableList<User>? = null

    // Receives the same `User` object after its state has already been flipped.
    var onItemClick: ((user:User) -> Unit)? = null

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val inflate =
            LayoutInflater.from(p0.context).inflate(R.layout.item_book_no_eat, p0, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        data?.let {
            if (it[p1] == null) {
                return
            }
            val user = it[p1]
            p0.itemView.mTvName.text = user.realName
            // State "0" gives icon_select and "1" gives icon_no_select; "2", null or any other
            // value gives icon_unselect.
            val resId = when(user.state)
            {
                "0"->R.mipmap.icon_select
                "1"->R.mipmap.icon_no_select
                else->R.mipmap.icon_unselect
            }
            p0.itemView.mCheckBox.setImageResource(resId)

            // The listener is set again on every bind, so a recycled view always acts on the user
            // it currently shows.
            p0.itemView.setOnClickListener {
                if(user.state!="2") {
                    // A state of "1" becomes "0", and anything else but "2" becomes "1"; for
                    // example, null becomes "1".
                    user.state = if (user.state == "1") "0" else "1"
                    // Only this row's icon is redrawn, without notifying the adapter.
                    val resId = when (user.state) {
                        "0" -> R.mipmap.icon_select
                        "1" -> R.mipmap.icon_no_select
                        else -> R.mipmap.icon_unselect
                    }
                    p0.itemView.mCheckBox.setImageResource(resId)
                    onItemClick?.invoke(user)
                }else{
                    ToastUtils.showShort("该用户已推送过啦")
                }
            }

            p0.itemView.mFLPhone.setOnClickListener {
                // The sheet has a single item, the phone number, plus a cancel button, so position
                // 0 means the number was chosen.
                AlertView(null, null, "取消", null, arrayOf(user.mobilePhone), p0.itemView.context, AlertView.Style.ActionSheet,
                    OnItemClickListener { _, position ->
                        if (position == 0)
                            ActivityUtils.startActivity(Intent("android.intent.action.DIAL").apply {
                                // Inside `apply` this `data` is the Intent's URI, not the
                                // adapter's list; ACTION_DIAL only opens the dialer with the
                                // number filled in.
                                data = Uri.parse("tel:${user.mobilePhone}")
                            })
                    }).setCancelable(true).show()

            }

        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
