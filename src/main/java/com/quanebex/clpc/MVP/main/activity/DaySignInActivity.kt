/*
 * Drives the daily sign-in screen: it asks the presenter for the sign record on start, then fills
 * the streak text, month label, calendar marks, button state and four reward tiers from the
 * returned SignIn, and it sends a sign request when the button is tapped. Both replies arrive
 * through onSuccess and are told apart by type: a SignIn goes to initData, and anything else is
 * treated as a successful sign. continueDay, signIn and rules are kept from the record load so
 * that the sign reply can add one day and repaint the tiers, which only happens if the record
 * arrived first. onError re-enables the button that the tap disabled.
 */
package com.quanebex.clpc.MVP.main.activity

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.rensatra.baselib.widget.dialog.LuckyDialog
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.clpc.MVP.main.presenter.DaySignInPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Rules
import com.quanebex.clpc.data.domain.SignIn
import kotlinx.android.synthetic.main.activity_day_sign_in.*
import java.text.SimpleDateFormat

/**
 * 签到
 */
class DaySignInActivity : BaseMVPActivity<DaySignInPresenter>(), BaseView {

    /**
     * Rule text from the last record load; while it is null or empty, tapping the rule label or
     * the hint icon does nothing.
     */
    private var signRuleContent: String? = null
    /**
     * Shared request parameters: the record request in initView sends whatever the map holds at
     * that moment, while each tap clears it and puts only the userId.
     */
    private val requestMap = HashMap<String, Any>()
    /**
     * Streak length from the last record load; a successful sign uses continueDay + 1 to repaint
     * the tier images.
     */
    private var continueDay: Int = 0
    /**
     * Set only after initData returns, so onSuccess updates the calendar and streak text only once
     * a record has loaded.
     */
    private var signIn: SignIn? = null
    /**
     * Reward tiers from the sign rule; only the first four feed the tier views and
     * updateImageState.
     */
    private var rules: List<Rules>? = null
    override fun initLayout(): Int {
        return R.layout.activity_day_sign_in
    }

    override fun initView() {
        val mTitleBar = findViewById<TitleBar>(R.id.mTitleBar)
        initTitleBar(mTitleBar,"每日签到")

        // The reply lands in onSuccess as a SignIn and is handed to initData.
        mPresenter.getSignRecord(requestMap)
    }

    override fun onError(text: String) {
        // Re-enables the button that the tap disabled, so a failed sign can be retried; this runs
        // for any error, including a failed record load.
        super.onError(text)
        val btnSign = findViewById<Button>(R.id.btnSign)
        btnSign.isEnabled = true
    }

    override fun initListener() {
        val btnSign = findViewById<Button>(R.id.btnSign)
        btnSign.setOnClickListener {
            val btnSign = findViewById<Button>(R.id.btnSign)
            // Disabled before the request so repeated taps cannot send several sign calls; onError
            // or chageState changes it again.
            btnSign.isEnabled = false
            requestMap.clear()
            requestMap["userId"] = SPStaticUtils.getString("userId");//用户id
            mPresenter.sign(requestMap)
        }

        val mTVRule: TextView = findViewById(R.id.mTVRule)
        mTVRule.setOnClickListener {
            // The rule label and the hint icon open the same rule screen, with "sign" as the third
            // argument.
            if (!TextUtils.isEmpty(signRuleContent)) {
                SignRuleActivity.launch(mContext!!,signRuleContent!!,"sign")
            }
        }
        val mIVHint: ImageView = findViewById(R.id.mIVHint)
        mIVHint.setOnClickListener {
            if (!TextUtils.isEmpty(signRuleContent)) {
                SignRuleActivity.launch(mContext!!,signRuleContent!!,"sign")
            }
        }

    }

    override fun initPresenterAndView() {
        mPresenter = DaySignInPresenter()
        mPresenter.attachView(this)
    }



    override fun onSuccess(any:Any) {
        // A SignIn is the record reply; it is stored after initData so that the else branch can
        // read it on a later sign reply.
        if (any is SignIn) {
            initData(any)
            signIn = any
        } else {
            chageState("1")//签到按钮已签到状态
            // With a stored count of 6, i is 7, so the tiers are repainted as if seven days were
            // signed.
            val i = continueDay + 1 //之前签到的天数
            // Runs only when initData stored at least four rules; with fewer, or none, the image
            // update is skipped.
            if (rules != null && rules!!.size >= 4) updateImageState(i, rules!!.get(0).continueDay, rules!!.get(1).continueDay, rules!!.get(2).continueDay, rules!!.get(3).continueDay)
            if (signIn != null) {
                val currentTimeMillis = System.currentTimeMillis()
                val day = DateHandle(currentTimeMillis).getDay(currentTimeMillis)
                // Moves the calendar to today's day value from DateHandle and shows the loaded
                // streak plus one; signIn and continueDay are not updated here, so the +1 is
                // always computed from the loaded record.
                calendarView.setTime(day)
                setSignDays(signIn!!.continueDay + 1)//当前天数
            }

            /**
             * 中奖时弹出积分弹窗
             */
            if (any is Lucky) {
                // The sign reply can be a Lucky; the points dialog is built only when isWinning is
                // true, and it shows the integrals value.
                val lucky: Lucky = any
                if (lucky.isWinning)
                    LuckyDialog.Builder(this)
                            .setIntergral("${lucky.integrals}")
                            .build()
            }

            val toast = Toast.makeText(this, "签到成功", Toast.LENGTH_SHORT)
            toast.show()


        }

    }

    /**
     * 初始化数据
     */
    private fun initData(signIn: SignIn) {
        continueDay = signIn.continueDay//总共签到的天数
        setSignDays(signIn.continueDay)
        val timeSpan = signIn.yearMonth
        // yearMonth is read as milliseconds and shown with the pattern yyyy年MM月.
        tvDate.text = TimeUtils.milliseconds2String(timeSpan, SimpleDateFormat("yyyy年MM月"))
        chageState(signIn.signStatus)//签到按钮状态
        val signed = signIn.record
        if (signed != null){
            // A null or empty record list leaves the calendar marks untouched; otherwise the
            // presenter converts the records into the calendar's sign-day form.
            if (signed.size > 0) {
                calendarView.setSignDays(mPresenter.getSigned(signed))
            }
        }
        val signRule = signIn.signRule
        if (signRule != null) {
            signRuleContent = signRule.signRuleRemark
            /**
             * 处理每日签到规则相关
             */
            rules = signRule.rules
            // Returning here also skips the tier image update below; the rule text has already
            // been stored.
            if (rules == null) return
            if (rules!!.size <= 0) return

            // The index picks the row of views, so entries past the fourth are ignored and, with
            // fewer than four rules, the later rows keep their layout text. The lambda parameter
            // rules is a single entry and shadows the field.
            rules!!.forEachIndexed { index, rules ->
                val day = rules.continueDay
                val d = rules.continueIntegral
                when (index) {
                    0 -> {
                        mPresenter.setRuleData(d, tvBonus1)
                        mPresenter.setRuleData(day, tvRuleDay1)
                    }
                    1 -> {
                        mPresenter.setRuleData(d, tvBonus2)
                        mPresenter.setRuleData(day, tvRuleDay2)
                    }
                    2 -> {
                        mPresenter.setRuleData(d, tvBonus3)
                        mPresenter.setRuleData(day, tvRuleDay3)
                    }
                    3 -> {
                        mPresenter.setRuleData(d, tvBonus4)
                        mPresenter.setRuleData(day, tvRuleDay4)
                    }
                }
            }
            //初始化规则签到天数后,根据签到天数状态更新信息
            val signCount = signIn.continueDay
            // Reads indexes 0 to 3, so a rule list of one to three entries skips the image update.
            if (rules!!.size >= 4) updateImageState(signCount, rules!!.get(0).continueDay, rules!!.get(1).continueDay, rules!!.get(2).continueDay, rules!!.get(3).continueDay)
        }

    }

    /**
     * 设置签到天数
     */
    private fun setSignDays(days: Int) {
        val text2 = "已连续签到 $days 天"
        val builder = SpannableStringBuilder(text2)
        tvSignCount.setText(builder)
    }

    /**
     * 更改签到按钮状态
     *
     * @param isSign 1代表已签到
     *               0代表没有
     */
    private fun chageState(isSign: String) {
        // Only the exact string "1" counts as signed; any other status, including "0", leaves the
        // button enabled.
        if (TextUtils.equals(isSign, "1")) {
            // 按钮不可点击
            btnSign.text = "已签到"
            btnSign.isEnabled = false
        } else {
            // 未签到,按钮可点击
            btnSign.isEnabled = true
            btnSign.text = "签到"
        }
    }

    /**
     * ImageView显示图片状态 iv1 iv2 iv3 iv4
     * signCount 已签到天数
     */
    private fun updateImageState(signCount: Int, ruleSize1: Int, ruleSize2: Int, ruleSize3: Int, ruleSize4: Int) {
        // Equal thresholds mean a single tier: once it is reached, all four slots show day_sign_iv
        // with highlighted bonus text and normal-coloured day labels, and the method returns
        // early.
        if ((ruleSize1 == ruleSize2) && (ruleSize2 == ruleSize3) && (ruleSize3 == ruleSize4) && signCount >= ruleSize1) {
            iv1.setImageResource(R.mipmap.day_sign_iv)
            iv2.setImageResource(R.mipmap.day_sign_iv)
            iv3.setImageResource(R.mipmap.day_sign_iv)
            iv4.setImageResource(R.mipmap.day_sign_iv)

            tvBonus1.setTextColor(Color.parseColor("#ff6332"))
            mTVIntegralHint1.setTextColor(Color.parseColor("#ff6332"))
            tvBonus2.setTextColor(Color.parseColor("#ff6332"))
            mTVIntegralHint2.setTextColor(Color.parseColor("#ff6332"))
            tvBonus3.setTextColor(Color.parseColor("#ff6332"))
            mTVIntegralHint3.setTextColor(Color.parseColor("#ff6332"))
            tvBonus4.setTextColor(Color.parseColor("#ff6332"))
            mTVIntegralHint4.setTextColor(Color.parseColor("#ff6332"))

            tvRuleDay1.setTextColor(ResourceUtils.getColor(R.color.text_normal))
            tvRuleDay2.setTextColor(ResourceUtils.getColor(R.color.text_normal))
            tvRuleDay3.setTextColor(ResourceUtils.getColor(R.color.text_normal))
            tvRuleDay4.setTextColor(ResourceUtils.getColor(R.color.text_normal))
            return

        }
        // Otherwise the count falls into one bracket between consecutive thresholds. With
        // thresholds 3, 7, 15, 30 and a count of 8, the second branch marks the first two slots as
        // received; a count of 2 matches no branch and nothing changes. A zero threshold disables
        // its branch, and slots outside the matched bracket are not reset.
        if (ruleSize1 != 0 && signCount >= ruleSize1 && signCount < ruleSize2) {
            iv1.setImageResource(R.mipmap.day_sign_iv_recived)
            tvBonus1.setTextColor(Color.WHITE)
            mTVIntegralHint1.setTextColor(Color.WHITE)
            tvRuleDay1.setTextColor(Color.parseColor("#ff6332"))

        } else if (ruleSize2 != 0 && signCount >= ruleSize2 && signCount < ruleSize3) {
            iv1.setImageResource(R.mipmap.day_sign_iv_recived)
            iv2.setImageResource(R.mipmap.day_sign_iv_recived)
            tvBonus1.setTextColor(Color.WHITE)
            mTVIntegralHint1.setTextColor(Color.WHITE)
            tvBonus2.setTextColor(Color.WHITE)
            mTVIntegralHint2.setTextColor(Color.WHITE)

            tvRuleDay1.setTextColor(Color.parseColor("#ff6332"))
            tvRuleDay2.setTextColor(Color.parseColor("#ff6332"))
        } else if (ruleSize3 != 0 && signCount >= ruleSize3 && signCount < ruleSize4) {
            iv1.setImageResource(R.mipmap.day_sign_iv_recived)
            iv2.setImageResource(R.mipmap.day_sign_iv_recived)
            iv3.setImageResource(R.mipmap.day_sign_iv_recived)

            tvBonus1.setTextColor(Color.WHITE)
            mTVIntegralHint1.setTextColor(Color.WHITE)
            tvBonus2.setTextColor(Color.WHITE)
            mTVIntegralHint2.setTextColor(Color.WHITE)
            tvBonus3.setTextColor(Color.WHITE)
            mTVIntegralHint3.setTextColor(Color.WHITE)

            tvRuleDay1.setTextColor(Color.parseColor("#ff6332"))
            tvRuleDay2.setTextColor(Color.parseColor("#ff6332"))
            tvRuleDay3.setTextColor(Color.parseColor("#ff6332"))
        } else if (ruleSize4 != 0 && signCount >= ruleSize4) {
            iv1.setImageResource(R.mipmap.day_sign_iv_recived)
            iv2.setImageResource(R.mipmap.day_sign_iv_recived)
            iv3.setImageResource(R.mipmap.day_sign_iv_recived)
            iv4.setImageResource(R.mipmap.day_sign_iv_recived)

            tvBonus1.setTextColor(Color.WHITE)
            mTVIntegralHint1.setTextColor(Color.WHITE)
            tvBonus2.setTextColor(Color.WHITE)
            mTVIntegralHint2.setTextColor(Color.WHITE)
            tvBonus3.setTextColor(Color.WHITE)
            mTVIntegralHint3.setTextColor(Color.WHITE)
            tvBonus4.setTextColor(Color.WHITE)
            mTVIntegralHint4.setTextColor(Color.WHITE)

            tvRuleDay1.setTextColor(Color.parseColor("#ff6332"))
            tvRuleDay2.setTextColor(Color.parseColor("#ff6332"))
            tvRuleDay3.setTextColor(Color.parseColor("#ff6332"))
            tvRuleDay4.setTextColor(Color.parseColor("#ff6332"))

        }
    }


}
