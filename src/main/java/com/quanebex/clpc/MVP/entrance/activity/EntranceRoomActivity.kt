/*
 * Shows one entrance user's door screen with two tabs: a QR code image that refreshes every minute
 * while the screen is resumed, and a roller-door panel for opening or closing the selected door.
 * The presenter feeds results back through showQRCode, onSuccess, onError and controlFailure,
 * which update the shared door list and re-enable the buttons. Those callbacks and the click
 * listeners share rolls, currentPosition and the request map. initListener must run after
 * initView, because it attaches listeners to views that initView finds and assigns to lateinit
 * fields.
 */
package com.quanebex.clpc.MVP.entrance.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.ScreenUtils
import com.quanebex.baselib.utils.ViewUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.clpc.MVP.entrance.presenter.EntranceRoomPresenter
import com.quanebex.clpc.MVP.entrance.view.EntranceRoomView
import com.quanebex.clpc.R
import com.quanebex.entrancelib.data.domain.Ble
import com.quanebex.entrancelib.data.domain.Entrance
import com.quanebex.clpc.data.domain.EntranceUser
import com.kyleduo.switchbutton.SwitchButton
import kotlinx.android.synthetic.main.activity_entrance_room.*

import java.util.Timer
import java.util.TimerTask

/**
 * Every server call goes through the presenter with the one request map. The door list in rolls is
 * rebuilt whenever showQRCode gets an entrance that has a bles list.
 */
@Deprecated("旧版")
class EntranceRoomActivity : BaseMVPActivity<EntranceRoomPresenter>(), EntranceRoomView, View.OnClickListener {

    /**
     * Re-enables both buttons, then reloads doors so the displayed state matches the
     * server after a failed control.
     */
    override fun controlFailure() {
        // Both buttons are turned off while a control request is in flight, so every failure or
        // result path has to turn them back on.
        mBtnOpen.isEnabled = true
        mBtnClose.isEnabled = true
        getDoor()
    }

    /**
     * The stored user supplies userId to the timer task, the QR refresh and every door command.
     */
    override fun loginSuccess(user: EntranceUser) {
        this.user=user
    }

    private var dialog: Dialog? = null
    private lateinit var gateView: View
    private lateinit var qrCodeView: View
    private lateinit var mIVQr: ImageView
    private lateinit var mTvDoorName: TextView
    /**
     * Null whenever no refresh is scheduled. cancelTimer resets it so startTimer builds a new
     * Timer, since a cancelled Timer cannot schedule again.
     */
    private var mTimer: Timer? = null
    /**
     * Holds only the bles entries with is_rolling set, in the order the server sent them.
     */
    private var rolls = mutableListOf<Ble>()
    /**
     * Runs parallel to rolls: the name at an index belongs to the door at the same index.
     */
    private val rollName = mutableListOf<String>()
    /**
     * Index of the selected door into both rolls and rollName. getRollList resets it to 0 when the
     * list shrinks below it.
     */
    private var currentPosition = 0
    /**
     * Used as both the first delay and the repeat period, so the first automatic QR refresh comes
     * 60 s after scheduling.
     */
    private val mPeriodTime = 60000L
    /**
     * A single mutable map reused for every request. Each caller clears it before putting its own
     * keys in.
     */
    private var request = HashMap<String, Any>()
    /**
     * Assigned only in showQRCode. The visitor button checks isInitialized before using it.
     */
    private lateinit var entrance: Entrance
    private lateinit var mBtnClose: Button
    private lateinit var mBtnOpen: Button
    private lateinit var mTvDoorHint: TextView
    private lateinit var mSbOption1: SwitchButton
    private lateinit var mTvRefresh: TextView
    private var user: EntranceUser? = null

    override fun showQRCode(entrance: Entrance) {
        // A response without bles keeps the earlier entrance and door list, but its QR code can
        // still be shown below.
        if (entrance.bles != null) {
            this.entrance = entrance
            getRollList()
            controlBtnVisible()
        }
        if (!entrance.QRCodeUrl.isNullOrEmpty()) {
            // QRCodeUrl is a relative path appended to the entrance base URL. The default icon
            // stands in while loading and on error.
            Glide.with(mContext!!)
                .load(BaseUrls.base_entrance_url + entrance.QRCodeUrl)
                .dontAnimate()
                .placeholder(R.mipmap.icon_default)
                .error(R.mipmap.icon_default)
                .into(mIVQr)
        }

    }

    private fun getRollList() {
        rollName.clear()
        rolls.clear()
        // Doors without is_rolling are dropped, so the selector and the buttons only ever see
        // roller doors.
        this.entrance.bles?.forEach {
            if (it.is_rolling) {
                rolls.add(it)
            }
        }
        if (rolls.size > 0) {
            rolls.forEach {
                // Assumes every rolling door has a name. A null bleName throws here.
                rollName.add(it.bleName!!)
            }
        }
        // Keeps the index in range after a reload. For example, index 2 with only 2 doors returned
        // becomes 0.
        if (currentPosition >= rolls.size) {
            currentPosition = 0
        }
    }

    private fun startTimer() {
        if (mTimer == null)
            mTimer = Timer()

        // The task runs on the Timer's own thread. It does nothing until a user is set, because
        // startTimer is called in initView before the user is read from the intent.
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                user?.let {
                    request.clear()
                    request["userId"] = user!!.userId
                    mPresenter!!.updateQrCodeUrl(request)
                }
            }
        }, mPeriodTime, mPeriodTime)
    }

    override fun onClick(v: View?) {
        // Both the icon and the label of each tab lead to the same action.
        when (v!!.id) {
            R.id.mIVGate, R.id.mTVGate -> {
                // With no rolling doors the gate tab is never shown, which also keeps
                // showRollSelect from indexing an empty rollName.
                if (rolls.size > 0) {
                    changeContent(gateView, true)
                    controlBtnVisible()
                    showRollSelect()
                } else {
                    Toast.makeText(this, "暂无权限", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.mIVQrCode, R.id.mTVQrCode -> {
                changeContent(qrCodeView, false)
            }
        }
    }

    private fun showRollSelect() {
        // The Dialog object is reused, but its content view is inflated and filled again on every
        // call. onPause discards the dialog.
        if (dialog == null)
            dialog = Dialog(mContext!!, R.style.style_selector_dialog)
        val contentView = LayoutInflater.from(mContext!!)
            .inflate(R.layout.layout_entrance_select_dialog, null, false)

        val mLLEntrance = contentView.findViewById<LinearLayout>(R.id.mLLEntrance)

        // Shows the current selection in the panel before the user picks, so the label matches the
        // highlighted entry below.
        mTvDoorName.text = rollName[currentPosition]

        // Width depends on the count: one door takes the full screen width, and two doors take
        // half each with 10 dp margins.
        if (rollName.size == 1) {
            val textView = mPresenter!!.createTextView(mContext!!)
            textView.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), -1)
            textView.tag = rollName[0]
            textView.text = rollName[0]
            textView.setOnClickListener {
                currentPosition = 0
                mTvDoorName.text = it.tag as String
                dialog!!.dismiss()
                controlBtnVisible()
            }
            mLLEntrance.addView(textView)
        } else if (rollName.size == 2) {

            // Each listener captures its own index, so tapping an entry selects the matching door
            // in rolls.
            rollName.forEachIndexed { index, s ->
                val textView = mPresenter!!.createTextView(mContext!!)
                textView.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2, -1)
                textView.tag = s
                textView.text = s
                textView.setOnClickListener {
                    currentPosition = index
                    mTvDoorName.text = it.tag as String
                    dialog!!.dismiss()
                    controlBtnVisible()
                }

                ViewUtils.setMargins(
                    textView,
                    DensityUtils.dp2px(mContext!!, 10f),
                    DensityUtils.dp2px(mContext!!, 10f),
                    DensityUtils.dp2px(mContext!!, 10f),
                    DensityUtils.dp2px(mContext!!, 10f)
                )

                mLLEntrance.addView(textView)
            }
        } else {
            // With three or more doors, index 1 gets 2/5 of the width and every other door gets
            // 1/3. On a 1080 px screen three entries come to 360, 432 and 360 px before margins.
            rollName.forEachIndexed { index, s ->
                val textView: TextView
                if (index == 1) {
                    textView = mPresenter!!.createTextView(mContext!!)
                    textView.layoutParams = LinearLayout.LayoutParams((ScreenUtils.getScreenWidth() / 5) * 2, -1)
                    textView.tag = s
                    textView.text = s
                    textView.setOnClickListener {
                        currentPosition = 1
                        mTvDoorName.text = it.tag as String
                        dialog!!.dismiss()
                        controlBtnVisible()
                    }

                    ViewUtils.setMargins(
                        textView,
                        DensityUtils.dp2px(mContext!!, 10f),
                        DensityUtils.dp2px(mContext!!, 10f),
                        DensityUtils.dp2px(mContext!!, 10f),
                        DensityUtils.dp2px(mContext!!, 10f)
                    )
                } else {
                    textView = mPresenter!!.createTextView(mContext!!)
                    textView.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 3, -1)
                    textView.tag = s
                    textView.text = s
                    textView.setOnClickListener {
                        currentPosition = index
                        mTvDoorName.text = it.tag as String
                        dialog!!.dismiss()
                        controlBtnVisible()
                    }

                    ViewUtils.setMargins(
                        textView,
                        DensityUtils.dp2px(mContext!!, 10f),
                        DensityUtils.dp2px(mContext!!, 10f),
                        DensityUtils.dp2px(mContext!!, 10f),
                        DensityUtils.dp2px(mContext!!, 10f)
                    )
                }

                mLLEntrance.addView(textView)
            }
        }
        // Child order matches rollName order, so the child at currentPosition is the selected
        // door. It is marked with a white background and primary-colour text.
        val currentChild = mLLEntrance.getChildAt(currentPosition) as TextView
        currentChild.setBackgroundColor(ResourceUtils.getColor(R.color.white))
        currentChild.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
        dialog!!.setContentView(contentView)
        val dialogWindow = dialog!!.window!!
        // The dialog sits at the bottom of the screen, spans the full display width and is one
        // fifth of the display height tall.
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.dialogAnim)
        val m = this.windowManager
        val d = m.defaultDisplay  // 获取屏幕宽、高用
        val p = dialog!!.window!!.attributes  // 获取对话框当前的参数值
        p.width = d.width
        p.height = d.height / 5  // 高度设置为屏幕的1/5
        dialogWindow.attributes = p

        dialog!!.show()

    }

    private fun controlBtnVisible() {
        // Does nothing when no rolling door exists, so the hint and the buttons keep their last
        // state.
        if (rolls.size != 0) {
            val data = rolls[currentPosition]
            // A state other than "1" or "0" leaves the hint text unchanged.
            when (data.state) {
                "1" -> {
                    mTvDoorHint.text = "已开启"
                }
                "0" -> {
                    mTvDoorHint.text = "已关闭"
                }
            }
            // An operation code other than 0, 1 or 2 leaves both buttons as they were.
            when (data.operation) {
                "0" -> {//只能关门
                    mBtnOpen.visibility = View.GONE
                    mBtnClose.visibility = View.VISIBLE
                }
                "1" -> {//只能开门
                    mBtnOpen.visibility = View.VISIBLE
                    mBtnClose.visibility = View.GONE
                }
                "2" -> {//都可
                    mBtnOpen.visibility = View.VISIBLE
                    mBtnClose.visibility = View.VISIBLE
                }
            }

        }
    }

    private fun cancelTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Periodic QR refreshes run only while the screen is in the foreground. The selector is
        // dismissed and dropped so it is rebuilt on the next open.
        cancelTimer()
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Cancelling first replaces any timer already scheduled, for example by initView, so only
        // one refresh schedule runs at a time.
        cancelTimer()
        startTimer()
    }

    private fun changeContent(v: View, isGate: Boolean) {
        // mLLContent always holds exactly one of the two tab views. The colours and icons of both
        // tabs are switched to match.
        mLLContent.removeAllViews()
        mLLContent.addView(v)
        if (isGate) {
            mTVGate.setTextColor(ResourceUtils.getColor(R.color.text_blue))
            mTVQrCode.setTextColor(ResourceUtils.getColor(R.color.text_common))
            mIVGate.setImageResource(R.mipmap.icon_gate_clicked)
            mIVQrCode.setImageResource(R.mipmap.icon_qr_code)
        } else {
            mTVGate.setTextColor(ResourceUtils.getColor(R.color.text_common))
            mTVQrCode.setTextColor(ResourceUtils.getColor(R.color.text_blue))
            mIVGate.setImageResource(R.mipmap.icon_gate)
            mIVQrCode.setImageResource(R.mipmap.icon_qr_code_clicked)
        }
    }

    override fun initView() {
        StatusBarHelper.translucentOutMeiZuMIUI(this, Color.parseColor("#5EB8F6"))
        // The timer starts before the user check, so its task has to guard against a null user.
        startTimer()
        user = intent.getParcelableExtra("entranceUser")
        // Without a user in the intent the screen closes at once. getDoor and every later request
        // rely on user being set here.
        if(user==null){
            finish()
            return
        }
        getDoor()
        initTitleBar(mTitleBar, "门禁")
        // Visitor authorisation opens only when the user has visitor_author and an entrance has
        // already arrived from showQRCode.
        mTitleBar.addRightImageButton(R.mipmap.icon_visitor_auth, 489335)
            .setOnClickListener {
                if (user?.visitor_author == true && ::entrance.isInitialized) {
                    startActivity(Intent(mContext!!, VisitorAuthActivity::class.java)
                        .putExtra("entranceUser", user)
                        .putExtra("entrance", entrance))
                } else {
                    Toast.makeText(this@EntranceRoomActivity, "暂无邀请权限", Toast.LENGTH_SHORT).show()
                }
            }

        gateView = LayoutInflater.from(mContext!!).inflate(R.layout.item_gate, null)
        qrCodeView = LayoutInflater.from(mContext!!).inflate(R.layout.item_qr_code, null)

        // The QR tab is shown first. Both tab views are inflated once and reused on every switch.
        changeContent(qrCodeView, false)
        mIVQr = qrCodeView.findViewById(R.id.mIVQr)
        mTvRefresh = qrCodeView.findViewById(R.id.mTvRefresh)

        // The panel controls live in gateView, so they exist before the gate tab is first shown.
        mTvDoorName = gateView.findViewById(R.id.mTvDoorName)
        mSbOption1 = gateView.findViewById(R.id.mSbOption1)
        mBtnClose = gateView.findViewById(R.id.mBtnClose)
        mBtnOpen = gateView.findViewById(R.id.mBtnOpen)
        mTvDoorHint = gateView.findViewById(R.id.mTvDoorHint)

    }

    private fun getDoor() {
        request.clear()
        // Loads the door list for the user. The answer is expected back through showQRCode.
        request["userId"] = user!!.userId
        mPresenter.getDoor(request)
    }

    override fun initListener() {
        mIVGate.setOnClickListener(this@EntranceRoomActivity)
        mTVGate.setOnClickListener(this@EntranceRoomActivity)
        mIVQrCode.setOnClickListener(this@EntranceRoomActivity)
        mTVQrCode.setOnClickListener(this@EntranceRoomActivity)
        mTvRefresh.setOnClickListener {
            request.clear()
            request["userId"] = user!!.userId
            mPresenter!!.updateQrCodeUrl(request)
        }
        // The switch sends handle equal to its new checked state for the selected door, using the
        // same controlRoll call as the buttons.
        mSbOption1.setOnCheckedChangeListener { buttonView, isChecked ->
            if (rolls.size == 0) {
                Toast.makeText(this@EntranceRoomActivity, "暂无权限", Toast.LENGTH_SHORT).show()
                return@setOnCheckedChangeListener
            }
            request.clear()
            request["handle"] = isChecked
            request["userId"] = user!!.userId
            request["deviceId"] = rolls[currentPosition].bleId!!
            mPresenter!!.controlRoll(request, false)
        }

        mBtnOpen.setOnClickListener {
            if (rolls.size == 0) {
                Toast.makeText(this@EntranceRoomActivity, "暂无权限", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            request.clear()
            // When the open button's text reads "关闭" (close), it acts as a close button: it asks
            // for confirmation and then sends handle=false. Otherwise it opens straight away with
            // handle=true.
            if (TextUtils.equals(mBtnOpen.text, "关闭")) {
                AlertView("关闭卷闸门", "确认关闭卷闸门？", "否", arrayOf("是"), null, this@EntranceRoomActivity, AlertView.Style.Alert,
                    object : com.quanebex.baselib.widget.alertView.OnItemClickListener {
                        override fun onItemClick(o: Any?, position: Int) {
                            // Only position 0 sends the command. Any other position just closes
                            // the alert and leaves the buttons enabled.
                            when (position) {
                                0 -> {
                                    mBtnOpen.isEnabled = false
                                    mBtnClose.isEnabled = false
                                    mTvDoorHint.text = "关闭中，请稍候"
                                    request["handle"] = false
                                    request["userId"] = user!!.userId
                                    request["deviceId"] = rolls[currentPosition].bleId!!
                                    mPresenter!!.controlRoll(request, false)
                                }
                            }
                        }

                    }).setCancelable(false).setBackEnable(false).show()
            } else {
                mBtnOpen.isEnabled = false
                mBtnClose.isEnabled = false
                mTvDoorHint.text = "开启中，请稍候"
                request["handle"] = true
                request["userId"] = user!!.userId
                request["deviceId"] = rolls[currentPosition].bleId!!
                // Only this open path passes true as the second argument to controlRoll. The
                // switch and both close paths pass false.
                mPresenter!!.controlRoll(request, true)
            }
        }
        mBtnClose.setOnClickListener {
            if (rolls.size == 0) {
                Toast.makeText(this@EntranceRoomActivity, "暂无权限", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // A close always needs confirmation. The alert cannot be cancelled by touching outside
            // it or by pressing Back, so the user has to choose one of the two buttons.
            AlertView("关闭卷闸门", "确认关闭卷闸门？", "否", arrayOf("是"), null, this@EntranceRoomActivity, AlertView.Style.Alert,
                object : com.quanebex.baselib.widget.alertView.OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        when (position) {
                            0 -> {
                                mBtnOpen.isEnabled = false
                                mBtnClose.isEnabled = false
                                // The map is cleared inside the confirm callback because other
                                // requests may have reused it while the alert was open.
                                request.clear()
                                request["handle"] = false
                                request["userId"] = user!!.userId
                                request["deviceId"] = rolls[currentPosition].bleId!!
                                mPresenter!!.controlRoll(request, false)
                            }
                        }
                    }

                }).setCancelable(false).setBackEnable(false).show()

        }

        // Tapping the QR image refreshes it at once, the same way the refresh label does.
        mIVQr.setOnClickListener {
            user?.let {
                request.clear()
                request["userId"] = user!!.userId
                mPresenter!!.updateQrCodeUrl(request)
            }
        }
    }

    override fun initPresenterAndView() {
        mPresenter = EntranceRoomPresenter()
        mPresenter!!.attachView(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_entrance_room
    }

    override fun onError(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        // The error also replaces the door hint, so a "please wait" message does not stay on
        // screen after a failure.
        mTvDoorHint.text = text
        mBtnOpen.isEnabled = true
        mBtnClose.isEnabled = true
    }

    override fun onSuccess(any: Any) {
        mBtnOpen.isEnabled = true
        mBtnClose.isEnabled = true
        // A Boolean result sets the selected door's state: true gives "1" (open) and false gives
        // "0" (closed). Any other result only re-enables the buttons and redraws the panel.
        if (any is Boolean) {
            if (any) {
                rolls[currentPosition].state = "1"
            } else {
                rolls[currentPosition].state = "0"
            }
        }
        // Redraws the hint and the buttons from the updated state of the selected door.
        controlBtnVisible()
    }
}
