/*
 * Builds the content view for a dialog page where the user chooses a payment method, and gets
 * wallet data from the server to decide how that list behaves. The Builder queries the wallet as
 * soon as it is constructed. It inflates the list and wires its adapter in build(), and it hands
 * the inflated view to the dialog object. Tapping a row either shows a toast message or reports
 * the chosen way to the listener and asks the host to move to page 2. The network callback and
 * setPayWays both write to the adapter, so build() has to run before either of them.
 */
package com.quanebex.clpc.MVP.commonDialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupCode
import com.quanebex.clpc.data.domain.Wallet
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.ResponseBody

/**
 * Only the Builder can create this class. It holds the inflated view and context until clear() is
 * called.
 */
class PayWaySelectImp private constructor(private var mView: View?, private var context: Context?,
                                          private val cancelable: Boolean) : CommonDialogInterface {

    override fun getView(): View {
        // The non-null assertion throws if this is called after clear() has set mView to null.
        return mView!!
    }

    override fun getCancelable(): Boolean {
        return cancelable
    }

    override fun clear() {
        mView = null
        context = null
    }

    override fun getIcon(): Int {
        return R.mipmap.gray_back
    }

    override fun getPageIndex(): Int {
        // This matches the index passed to changePage(2) after a way is selected.
        return 2
    }

    override fun getTitle(): String {
        return "选择付款方式"
    }

    override fun onStop() {

    }

    override fun onRestart() {

    }

    /**
     * Collects the options through chained setters, then creates the view and the dialog object in
     * build().
     */
    class Builder(private val mContext: Context) {
        private lateinit var adapter: PayWayAdapter
        private var cancelable: Boolean = false

        // 支付方式实体列表
        private var payWays: List<GroupCode>? = null
        private var wallet: Wallet? = null
        private var money: Float? = null
        // 描述
        private var des: String? = null
        // 支付方式
        private var payWay: String? = null
        // 是否展示我的余额
        private var purseVisible: Boolean = false
        // 页面回调
        private var changePageListener: ChangePageListener? = null
        // 支付方式变化监听
        private var changePayWayListener: ChangePayWayListener? = null
        // 钱包余额
        private var mTVWalletCount: TextView? = null
        // 查询钱包信息，记录是否已设置支付密码
        private fun getWalletCount() {
            val map = HashMap<String, Any>()
            // 用户id
            val userId = SPUtils.getInstance().getString("userId")
            // The user id stored in SPUtils is the only request parameter.
            map["userId"] = userId

            val service = RetrofitFactory.instance.create(BaseService::class.java)
            val baseUrl = mContext.getString(R.string.url_post_wallet)

            val observable = service
                    .postMapByAny(baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(AndroidSchedulers.mainThread())
            // The cast requires mContext to be an RxAppCompatActivity. Binding to its lifecycle
            // drops the result if the activity goes away first.
            observable
                    .compose((mContext as RxAppCompatActivity).bindToLifecycle<ResponseBody>())
                    .subscribe(object : Observer<ResponseBody> {

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: ResponseBody) {
                            // The response body can be read only once, so it is parsed straight
                            // from this string.
                            val string = t.string()
                            val normalObject = JsonUtils.json2NormalObject(string, Wallet::class.java)
                            if (normalObject.result && normalObject.obj != null) {
                                this@Builder.wallet = normalObject.obj!!
                                // Only an authentication value of exactly "1" stores hasPayPS as
                                // true. Any other value, including null, stores false.
                                if (TextUtils.equals(wallet!!.authentication, "1")) {
                                    SPStaticUtils.put("hasPayPS", true)
                                } else {
                                    SPStaticUtils.put("hasPayPS", false)
                                }
                                // This needs the lateinit adapter, which build() assigns. A
                                // response that arrives before build() would reach it
                                // uninitialised.
                                adapter.wallet = wallet!!
                            }
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }

                    })
        }

        fun setMoney(money: Float): Builder {
            this.money = money
            return this
        }

        fun setDes(des: String): Builder {
            this.des = des
            return this
        }

        fun setPayWay(payWay: String): Builder {
            this.payWay = payWay
            return this
        }


        /**
         * The wallet request starts here, when the Builder is constructed, and its result arrives
         * later on the main thread.
         */
        init {
            // 查询钱包
            getWalletCount()
            // Turns the purse flag on by default. Calling setPurseVisible can override it
            // afterwards.
            purseVisible = true
        }

        // 设置支付方式列表
        fun setPayWays(data: List<GroupCode>?): Builder {
            this.payWays = data
            adapter.datas = payWays
            adapter.notifyDataSetChanged()
            return this
        }


        // 是否可取消
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }


        fun build(): PayWaySelectImp {
            val view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_way_select, null, false)

            val mRecyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerPayWay)
            adapter = PayWayAdapter(mContext)
            mRecyclerView.adapter = adapter
            mRecyclerView.layoutManager = LinearLayoutManager(mContext)
            // The amount is copied into the adapter only here, so setMoney has to be called before
            // build().
            adapter.money = money
            // 设置监听事件
            adapter.onItemClick = { groupCode, isSafe, firstPayPass ->
                if (!isSafe) {
                    // When the adapter reports the row as not safe, nothing is selected and only
                    // the toast is shown.
                    changePageListener?.showToast(firstPayPass)
                } else {
                    // 选择支付方式
                    when (groupCode.code) {
                        "0" -> changePayWayListener?.selectWay("钱包", groupCode)
                        "1" -> changePayWayListener?.selectWay("支付宝", groupCode)
                        "2" -> changePayWayListener?.selectWay("微信支付", groupCode)
                    }
                    // Marks only the tapped entry as selected. For example, tapping the row with
                    // id 5 sets select to true on that entry and to false on all the others.
                    payWays?.forEach { code ->
                        code.select = groupCode.id == code.id
                    }
                    adapter.datas = payWays
                    adapter.notifyDataSetChanged()
                    // Asks the host to switch pages after every successful selection. A code other
                    // than "0", "1" or "2" skips selectWay but still reaches this step.
                    changePageListener?.changePage(2)
                }
            }
            return PayWaySelectImp(view, mContext, cancelable)
        }

        // 页面回调设置
        fun setChangePageListener(changePageListener: ChangePageListener): Builder {
            this.changePageListener = changePageListener
            return this
        }

        fun setChangePayWayListener(changePayListener: ChangePayWayListener): Builder {
            this.changePayWayListener = changePayListener
            return this
        }

        interface ChangePayWayListener {
            fun selectWay(way: String, it: GroupCode)
        }

        fun setPurseVisible(purseVisible: Boolean): Builder {
            this.purseVisible = purseVisible
            return this
        }

    }

}
