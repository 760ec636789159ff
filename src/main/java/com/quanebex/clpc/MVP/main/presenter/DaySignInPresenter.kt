/*
 * Drives the daily sign-in screen: it loads the sign-in record and submits a sign-in, and it
 * formats reward and streak text for the rule labels. Both requests read the raw response body,
 * parse it with JsonUtils into a wrapper typed as SignIn or Lucky, and pass the wrapper's obj to
 * the view's onSuccess or its msg to onError. Both requests use mView as the observer's view and
 * pass mProvider to execute. getSigned turns the returned records into a set of day values that
 * the view can mark.
 */
package com.quanebex.clpc.MVP.main.presenter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.clpc.data.domain.SignIn
import com.quanebex.clpc.data.domain.SignRecord
import okhttp3.ResponseBody
import java.text.DecimalFormat
import java.util.Locale

class DaySignInPresenter:BasePresenter<BaseView>(){

    private val service = MainServiceImpl()

    /**
     * 查询签到记录.
     *
     * @param requestMap
     */
    fun getSignRecord(requestMap:HashMap<String, Any>){
        // The progress dialog is shown only for this query, not for sign().
        mView!!.showDialog()
        service.getSignRecord(requestMap).execute(object :
                BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                val info = t.string()
                val data = JsonUtils.json2NormalObject(info, SignIn::class.java)
                // If result is false and msg is empty, neither branch matches and the view
                // receives no callback.
                when {
                    data.result && data.obj != null -> mView.onSuccess(data.obj!!)
                    !TextUtils.isEmpty(data.msg) -> mView.onError(data.msg)
                }
            }
        },mProvider)
    }

    /**
     * 签到.
     *
     * @param requestMap
     */
    fun sign(requestMap:HashMap<String, Any>){
        service.sign(requestMap).execute(object :
                BaseObserver<ResponseBody>(mView as BaseView) {
            // This override does not call super, so on a failed request the view gets only this
            // fixed message.
            override fun onError(e: Throwable) { mView.onError("签到失败")  }

            override fun onNext(t: ResponseBody) {
                val info = t.string()
                val data = JsonUtils.json2NormalObject(info, Lucky::class.java)

                when {
                    data.result && data.obj != null -> mView.onSuccess(data.obj!!)
                    !TextUtils.isEmpty(data.msg) -> mView.onError(data.msg)
                }
            }
        },mProvider)
    }

    /**
     * 设置签到规则文本.
     *
     * @param size
     * @param textView
     */
    fun setRuleData(size: Double, textView: TextView) {
        // A zero value hides the label and leaves its old text in place.
        if (size == 0.0) {
            textView.visibility = View.INVISIBLE
            return
        }
        // The amount is shown as a whole number with a plus sign, so 12.6 becomes "+13".
        textView.text = String.format(Locale.CHINA, "+%s", formatDouble(size))
    }

    /**
     * The "#0" pattern keeps at least one integer digit, drops the fraction and adds no grouping,
     * so 0.4 formats as "0". DecimalFormat rounds half-even by default, so 12.5 gives "12".
     */
    fun formatDouble(size: Double?): String {
        // 不保留小数
        val df = DecimalFormat(
            "#0"
        )
        return df.format(size)
    }

    /**
     * 设置签到规则文本.
     *
     * @param size
     * @param textView
     */
    fun setRuleData(size: Int, textView: TextView) {
        if (size == 0) {
            textView.visibility = View.INVISIBLE
            return
        }
        // A streak of 7 is shown as "7天".
        textView.text = String.format(Locale.CHINA, "%d天", size)
    }

    /**
     * 获取已签到日期，返回日期中的天.
     * @param records
     * @return
     */
    fun getSigned(records: List<SignRecord>): Set<Int> {
        // The set removes duplicates, so two records whose dates give the same day value count
        // once.
        val set = HashSet<Int>()
        for (record in records) {
            val signDate = record.signDate
            val day = DateHandle(signDate).getDay(signDate)
            set.add(day)
        }
        return set
    }
}
