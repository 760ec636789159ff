/*
 * Fills a RecyclerView list of payment options from datas, choosing the label text and icon from
 * each item's code, and reports taps through onItemClick. Code "0" shows the wallet icon, "1" the
 * Alipay icon and "2" the WeChat icon; any other code gets a default icon. The wallet label is
 * built from wallet and money, and the WeChat label depends on an installed-package check. The
 * click handler reads the label text back to decide whether the choice is allowed, so the wording
 * written at bind time also acts as the blocking rule. Set datas, wallet and money before
 * refreshing the adapter.
 */
package com.quanebex.clpc.MVP.commonDialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.FormatUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupCode
import com.quanebex.clpc.data.domain.Wallet

/**
 * 支付方式
 */
class PayWayAdapter(val context: Context) : RecyclerView.Adapter<PayWayAdapter.ViewHolder>() {
    /**
     * Options shown in list order; null gives an empty list.
     */
    var datas: List<GroupCode>? = null
    /**
     * When null, the wallet row always shows the insufficient-balance text and so cannot be
     * chosen.
     */
    var wallet: Wallet? = null
    /**
     * Amount due, compared against the wallet balance; it must be set whenever wallet is non-null
     * and a code "0" row binds, because it is unwrapped with !!.
     */
    var money: Float? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Receives the tapped item, whether it may be used, and a message explaining the refusal,
     * empty when allowed.
     */
    var onItemClick: ((GroupCode, Boolean, String) -> Unit)? = null

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_pay_way, p0, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return if (datas == null) 0 else datas!!.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        if (datas != null && datas!![p1] != null) {
            val item = datas!![p1]
            // The code decides both the icon and how the label text is built.
            when (item.code) {
                "0" -> {
                    p0.itemView.run {
                        setWalletCount(findViewById(R.id.mTvPayName), item.name)
                        findViewById<ImageView>(R.id.mIvPay).setImageResource(R.mipmap.my_mywallet)
                    }

                }
                "1" -> {
                    p0.itemView.run {
                        findViewById<TextView>(R.id.mTvPayName).run {
                            text = "${item.name}"
                        }
                        findViewById<ImageView>(R.id.mIvPay).setImageResource(R.mipmap.icon_alipay)
                    }
                }
                "2" -> {
                    p0.itemView.findViewById<TextView>(R.id.mTvPayName).run {
                        // Without WeChat the label gets a fixed "not installed" text, which the
                        // click handler later matches.
                        if (isWeixinAvilible(context)) {
                            text = "${item.name}"
                        } else {
                            text = "微信(未安装)"
                        }
                    }
                    p0.itemView.run {
                        findViewById<ImageView>(R.id.mIvPay).setImageResource(R.mipmap.icon_wechat)
                    }

                }
                else -> {
                    p0.itemView.run {
                        findViewById<TextView>(R.id.mTvPayName).run {
                            text = "${item.name}"
                        }
                        findViewById<ImageView>(R.id.mIvPay).setImageResource(R.mipmap.icon_default)
                    }
                }
            }
            // The check mark only mirrors item.isSelect; the adapter never changes that flag, so
            // the caller must update it and refresh.
            p0.itemView.findViewById<ImageView>(R.id.mIvSelected).visibility =
                if (item.isSelect) View.VISIBLE else View.GONE
            p0.itemView.findViewById<ConstraintLayout>(R.id.mConstranitPay).setOnClickListener {
                // A label containing "余额不足" reports false with a wallet message, and one
                // containing "未安装" reports false with a WeChat message; any other label reports
                // true with an empty message.
                val tag = p0.itemView.findViewById<TextView>(R.id.mTvPayName).text.toString()
                when {
                    tag.contains("余额不足") -> {
                        onItemClick?.invoke(item, false, "钱包余额不足")
                    }
                    tag.contains("未安装") -> {
                        onItemClick?.invoke(item, false, "微信未安装")
                    }
                    else -> {
                        onItemClick?.invoke(item, true, "")
                    }
                }
            }
        }
    }

    /**
     * Writes "name(detail)" into the label, where detail is the formatted balance when it covers
     * money and "余额不足" otherwise.
     */
    private fun setWalletCount(mTVWalletCount: TextView?, name: String?) {
        if (mTVWalletCount == null) {
            return
        }

        if (wallet == null) {
            val string = String.format("$name(%s)", "余额不足")
            val builder = SpannableStringBuilder(string)
            // Shrinks the text to 80% from index 2 to the end, so only the first two characters
            // keep full size.
            builder.setSpan(
                    RelativeSizeSpan(0.8f),
                    2,
                    string.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            mTVWalletCount.text = builder
        } else {
            // A missing or non-numeric balance becomes null and falls into the insufficient
            // branch.
            val floatOrNull = wallet!!.walletMoney?.toFloatOrNull()
            // For example, a balance of "12.5" with money 10f takes the formatted branch, while
            // "8" shows "余额不足"; an equal amount counts as enough.
            if (floatOrNull != null && floatOrNull >= money!!) {
                // The balance is formatted with the pattern "#0.00" before it goes into the
                // brackets.
                val formatDouble = FormatUtils.formatDouble("#0.00", floatOrNull)
                val string = String.format("$name(%s)", formatDouble)
                val builder = SpannableStringBuilder(string)
                builder.setSpan(
                        RelativeSizeSpan(0.8f),
                        2,
                        string.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                mTVWalletCount.text = builder
            } else {
                val string = String.format("$name(%s)", "余额不足")
                val builder = SpannableStringBuilder(string)
                builder.setSpan(
                        RelativeSizeSpan(0.8f),
                        2,
                        string.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                mTVWalletCount.text = builder
            }
        }

    }

    /**
     * 判断是否安装微信
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        // Flag 0 asks for no extra package details; the scan returns true at the first package
        // named com.tencent.mm and false otherwise, including when the list is null.
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }
}
