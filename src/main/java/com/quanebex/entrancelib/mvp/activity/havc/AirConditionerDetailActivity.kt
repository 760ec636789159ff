/*
 * Shows and controls air conditioners, either one device passed in as a LightDevice, or every unit
 * in a chosen area when no device is passed. initView inflates two stubbed panels, one for the
 * running state and one for the off state, reads the intent extras, and init() fills the panels
 * from the device's reported status or from defaults. Taps on mode, fan speed, temperature and
 * power update the current-selection string fields and call accessWebPlat, which builds a request
 * and hands it to the presenter. onSuccess then receives String results matching the same command
 * codes and redraws backgrounds, animations and icons through changeBg and notifyFanIcon. Modes
 * and fan speeds are strings throughout, with mode "5" marking the off state, and the drawing
 * methods expect both stub panels to be inflated first.
 */
package com.quanebex.entrancelib.mvp.activity.havc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.widget.RoundProgressBar
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.HVACReservationInfo
import com.quanebex.entrancelib.mvp.presenter.ConditionerDetailPresenter
import com.quanebex.entrancelib.mvp.view.ConditionerDetailView
import com.quanebex.entrancelib.mvp.widget.SkinChangeView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_conditioner_detail.*
import org.jetbrains.anko.toast

class AirConditionerDetailActivity : BaseMVPActivity<ConditionerDetailPresenter>(),
    ConditionerDetailView {

    /**
     * Device under control; null means area mode, and init, accessWebPlat, openOrCloseHint and
     * notifyFanIcon all branch on it.
     */
    internal var hvac: LightDevice? = null
    /**
     * Taken from the id of the Node returned to onActivityResult.
     */
    private var regionId: String? = null

    //当前选中的模式
    internal var currentSelectModel = "0"

    //关闭时，上一个模式
    private var closeLastModel = "0"

    //当前选中的风机样式
    private var currentSelectFanType = "0"

    //是否全部打开
    internal var isAllOpen = "-1"

    /**
     * Inflated once from view stubs; init and openOrClose keep exactly one of them visible.
     */
    private var openView: View? = null
    private var closeView: View? = null

    /**
     * Views inside the running panel; they stay null until initOpenView runs, which is why every
     * use is null-safe.
     */
    private var mTvRoomTem: TextView? = null
    private var mTvConditionerTem: TextView? = null
    private var mTvFanModel: TextView? = null
    private var mTvConditionerModel: TextView? = null
    private var mTvOnTimeState: TextView? = null

    /**
     * Views inside the off panel, bound by initCloseView.
     */
    private var mTvConditionerState: TextView? = null
    private var mTvOnTimeCloseState: TextView? = null

    private var mIvColdModel: ImageView? = null
    private var mIvHotModel: ImageView? = null
    private var mIvDehumidificationModel: ImageView? = null
    private var mIvWindModel: ImageView? = null

    private var mIvAutoModel: ImageView? = null
    private var mIvLowModel: ImageView? = null
    private var mIvMiddleModel: ImageView? = null
    private var mIvHighModel: ImageView? = null

    /**
     * Temperature dial; init bounds it to 16..32.
     */
    private var mRoundProgressBar: RoundProgressBar? = null

    private var mConstraintCloseView: ConstraintLayout? = null

    /**
     * Area list from the intent, with an "all" node put at index 0 the first time init loads it.
     */
    private var areas: ArrayList<Node>? = null
    /**
     * Selected area; a non-empty id becomes the areaId request parameter.
     */
    private var currentNode: Node? = null

    /**
     * Both panels must be inflated before init, because init writes straight into their child
     * views.
     */
    override fun initView() {
        StatusBarHelper.fullScreen(this)
        initOpenView()
        initCloseView()
        // launch only adds "data" when a device was given, so a missing extra leaves hvac null and
        // selects area mode.
        if (intent.hasExtra("data")) {
            hvac = intent.getParcelableExtra("data")
        }
        init()
    }

    /**
     * Resets the screen from state: area mode shows neutral defaults and loads the area list,
     * while device mode copies the device's run status, mode, fan speed and set temperature into
     * the fields and views. It runs again after an area is picked and after a bulk close succeeds.
     */
    private fun init() {
        if (hvac == null) {
            // Stops and hides any mode animation left from an earlier mode.
            mLottie.cancelAnimation()
            mLottie.progress = 0F
            mLottie.visibility = View.GONE
            openView?.visibility = View.VISIBLE
            closeView?.visibility = View.GONE
            currentSelectModel = "0"
            currentSelectFanType = "0"
            // With mode "0" and fan "0", changeBg draws the closed background and notifyFanIcon
            // finds no matching key, so every icon stays unselected.
            changeBg(currentSelectModel,currentSelectFanType)
            mTvRoomTem?.text = "室内温度：0℃"
            mTvRoomTem?.visibility = View.GONE
            mTvConditionerTem?.text = "16"
            mTvConditionerModel?.text = "暂无"
            mTvFanModel?.text = "暂无"
            mConstraintFloorSelect.visibility = View.VISIBLE
            mTvOpenOrClose.text = "一键开启"
            mTvOnTimeOpenOrClose.text = "一键关闭"
            mIvOpenOrClose.setImageResource(R.drawable.icon_open_unselected)
            mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_open_unselected)
            // Dial range 16..32 with a start at 16, matching the "16" label above.
            mRoundProgressBar?.min = 16
            mRoundProgressBar?.max = 32
            mRoundProgressBar?.setCurrentValue(16F)
            // The null check keeps the "all" node from being added again when init re-runs; if the
            // intent has no "areas" extra, areas stays null and the add is skipped.
            if (areas == null) {
                areas = intent.getParcelableArrayListExtra("areas")
                // Placeholder node with null id and text "全部"; while it is selected, accessWebPlat
                // sends no areaId.
                areas?.add(
                    0, Node(
                        null, null, null, null, null, null, null, false, null, 0, null, null,
                        "全部", null
                    )
                )
                areas?.let {
                    // Preselects the first node marked isSelect; with none marked, the placeholder
                    // at index 0 becomes the current area.
                    val selectNodes = it.filter { i -> i.isSelect }
                    if (selectNodes.isNotEmpty()) {
                        mTvControlFloor.text = selectNodes[0].text
                        currentNode = selectNodes[0]
                    } else {
                        mTvControlFloor.text = it[0].text
                        currentNode = it[0]
                    }
                }
            }
        } else {
            // A single device has no area to choose, so the area selector is hidden.
            mConstraintFloorSelect.visibility = View.GONE
            hvac?.let {
                mTvTitle.text = it.pointPositionName
                // Asks for timer data; the answer reaches onSuccess as HVACReservationInfo and
                // sets the timer rows. A null positionId is sent as "".
                mPresenter.getReservationInfo(it.positionId ?: "")
                // Empty or "0" run status is treated as off: the off panel shows and the mode is
                // forced to "5", so the power button will later send "1".
                if (it.currentRunStatus.isNullOrEmpty() || it.currentRunStatus == "0") {
                    closeView?.visibility = View.VISIBLE
                    openView?.visibility = View.GONE
                    currentSelectModel = "5"
                    currentSelectFanType = "0"
                    mTvOnTimeOpenOrClose.text = "定时开"
                } else {

                    openView?.visibility = View.VISIBLE
                    closeView?.visibility = View.GONE
                    // A running device with no reported mode still falls back to "5".
                    currentSelectModel = it.currentModel ?: "5"
                    currentSelectFanType = it.currentSpeed ?: "0"
                    mTvOnTimeOpenOrClose.text = "定时关"
                }

                mTvRoomTem?.text = "室内温度：${it.currentRoomTemperature}℃"
                // Saving the mode here lets openOrClose know what to restore; for an off device it
                // holds "5", so openOrClose falls back to the device's own mode.
                closeLastModel = currentSelectModel
                changeBg(closeLastModel,currentSelectFanType)
                mRoundProgressBar?.min = 16
                mRoundProgressBar?.max = 32
                // An empty value gives 0, below the dial minimum of 16; otherwise the text must be
                // a whole number for toInt, for example "26" sets lastTem to 26 and the dial and
                // label to 26.
                it.currentSettedTemperature?.let { i ->
                    if (i.isEmpty()) {
                        lastTem = 0
                        mRoundProgressBar?.setCurrentValue(0F)
                        mTvConditionerTem?.text = "0"
                    } else {
                        lastTem = i.toInt()
                        mRoundProgressBar?.setCurrentValue(i.toFloat())
                        mTvConditionerTem?.text = i
                    }
                }

                // Labels from the raw device values; they are set after changeBg, so for a known
                // mode they match what notifyFanIcon already wrote.
                when (it.currentModel) {
                    "1" -> mTvConditionerModel?.text = "制冷"
                    "2" -> mTvConditionerModel?.text = "除湿"
                    "4" -> mTvConditionerModel?.text = "送风"
                    "8" -> mTvConditionerModel?.text = "制热"
                    else -> mTvConditionerModel?.text = "暂无"
                }

                when (it.currentSpeed) {
                    "1" -> mTvFanModel?.text = "高速"
                    "2" -> mTvFanModel?.text = "中速"
                    "3" -> mTvFanModel?.text = "自动"
                    "4" -> mTvFanModel?.text = "低速"
                    else -> mTvFanModel?.text = "暂无"
                }

            }
        }
    }

    /**
     * Any result whose intent carries a Node under "data" is accepted, whatever the request and
     * result codes; the node becomes the current area and init redraws the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.getParcelableExtra<Node?>("data")?.let {
            regionId = it.id
            mTvControlFloor.text = it.text
            currentNode = it
            init()
        }
    }

    /**
     * The null check makes inflation happen once, since a ViewStub cannot be inflated a second
     * time; the panel starts hidden and init decides what is shown.
     */
    private fun initCloseView() {
        if (closeView == null) {
            closeView = mViewStubClose.inflate()
            closeView?.let {
                mTvConditionerState = it.findViewById(R.id.mTvConditionerState)
                mTvOnTimeCloseState = it.findViewById(R.id.mTvOnTimeCloseState)
                mConstraintCloseView = it.findViewById(R.id.mConstraintCloseView)
                it.visibility = View.GONE
            }

        }
    }

    /**
     * Same once-only inflation for the running panel; every mode, fan and dial field stays null
     * until this runs.
     */
    private fun initOpenView() {
        if (openView == null) {
            openView = mViewStubOpen.inflate()
            openView?.let {
                mTvRoomTem = it.findViewById(R.id.mTvRoomTem)
                mTvConditionerTem = it.findViewById(R.id.mTvConditionerTem)
                mTvFanModel = it.findViewById(R.id.mTvFanModel)
                mTvConditionerModel = it.findViewById(R.id.mTvConditionerModel)
                mTvOnTimeState = it.findViewById(R.id.mTvOnTimeState)
                mIvColdModel = it.findViewById(R.id.mIvColdModel)
                mIvHotModel = it.findViewById(R.id.mIvHotModel)
                mIvDehumidificationModel = it.findViewById(R.id.mIvDehumidificationModel)
                mIvWindModel = it.findViewById(R.id.mIvWindModel)
                mIvAutoModel = it.findViewById(R.id.mIvAutoModel)
                mIvLowModel = it.findViewById(R.id.mIvLowModel)
                mIvMiddleModel = it.findViewById(R.id.mIvMiddleModel)
                mIvHighModel = it.findViewById(R.id.mIvHighModel)
                mRoundProgressBar = it.findViewById(R.id.mRoundProgressBar)
                it.visibility = View.GONE

            }
        }
    }

    /**
     * Sends one control command, where code "1" is fan speed, "2" temperature, "3" mode and "4"
     * power. For example, tapping high fan on a device sends code "1", systemCodes "ACMS", its
     * positionId and statusValue "1" through controlHVAC.
     */
    private fun accessWebPlat(code: String) {
        val params = HashMap<String, Any?>()
        params["code"] = code
        params["systemCodes"] = "ACMS"
        hvac?.let {
            it.positionId?.let { i ->
                params["positionId"] = i
            }
        }
        // areaId is added in either mode whenever the current node has a non-empty id, so the
        // "all" placeholder contributes none.
        currentNode?.let {
            if (!it.id.isNullOrEmpty()) {
                params["areaId"] = it.id
            }
        }
        when (code) {
            "1" -> {
                params["statusValue"] = currentSelectFanType
            }
            "2" -> {
                // Temperature is read back from the label text, which init and the dial callbacks
                // keep set to the chosen value.
                mTvConditionerTem?.text?.let {
                    params["statusValue"] = it
                }
            }
            "3" -> {
                params["statusValue"] = currentSelectModel
            }
            "4" -> {
                // Area mode sends the pending bulk intent; device mode sends the opposite of the
                // current state, "0" while running (mode not "5") and "1" while off.
                if (hvac == null) {
                    params["statusValue"] = isAllOpen
                } else {
                    if (currentSelectModel != "5") {
                        params["statusValue"] = "0"
                    } else {
                        params["statusValue"] = "1"
                    }
                }

            }
        }

        // The map is cast to the non-null value type that RequestData takes; only non-null values
        // are put into it above.
        val requestData = RequestData(params as Map<String, Any>)
        // A device command goes to controlHVAC and an area command to controlAllHVAC; both pass
        // the code along with the request.
        if (hvac != null) {
            mPresenter.controlHVAC(requestData, code)
        } else {
            mPresenter.controlAllHVAC(requestData, code)
        }


    }

    override fun initListener() {
        mFLBack.clickWithTrigger {
            finish()
        }

        mConstraintFloorSelect.clickWithTrigger {
            // Without areas there is nothing to pick, so a toast is shown and the picker is not
            // opened.
            if (areas.isNullOrEmpty()) {
                toast("暂无区域")
                return@clickWithTrigger
            }
            AddressSelectActivity.launch(mContext as Activity, areas!!)
        }

        // In area mode the power button always means open all; the command is sent only after the
        // user confirms in openOrCloseHint.
        mIvOpenOrClose.clickWithTrigger {
            //开关的标识
            if (hvac == null) {
                isAllOpen = "1"
            }
            openOrCloseHint()

        }

        //定时开关的标识
        mIvOnTimeOpenOrClose.clickWithTrigger(block = AirConditionerDetailActivityInitListener4(this))

        // Each mode button sends code "3" right away; the background and animation change only
        // when onSuccess reports "3".
        mIvColdModel?.clickWithTrigger {
            currentSelectModel = "1"
            accessWebPlat("3")
        }

        mIvHotModel?.clickWithTrigger {
            currentSelectModel = "8"
            accessWebPlat("3")
        }

        mIvDehumidificationModel?.clickWithTrigger {
            currentSelectModel = "2"
            accessWebPlat("3")
        }

        mIvWindModel?.clickWithTrigger {
            currentSelectModel = "4"
            accessWebPlat("3")
        }

        // Fan buttons send code "1"; isOperateFan stays true until onSuccess receives "1".
        mIvAutoModel?.clickWithTrigger {
            currentSelectFanType = "3"
            isOperateFan = true
            accessWebPlat("1")
        }

        mIvLowModel?.clickWithTrigger {
            currentSelectFanType = "4"
            isOperateFan = true
            accessWebPlat("1")
        }

        mIvMiddleModel?.clickWithTrigger {
            currentSelectFanType = "2"
            isOperateFan = true
            accessWebPlat("1")
        }

        mIvHighModel?.clickWithTrigger {
            currentSelectFanType = "1"
            isOperateFan = true
            accessWebPlat("1")
        }

        // While the dial is dragged only the label follows; the command is sent once, when the
        // drag ends.
        mRoundProgressBar?.setChangeListener(object : RoundProgressBar.OnProgressChangeListener {
            override fun onProgressChange(duration: Int, progress: Int) {
                mTvConditionerTem?.text = duration.toString()
            }

            // lastTem takes the released value before code "2" is sent.
            override fun onProgressChangeEnd(duration: Int, progress: Int) {
                lastTem = duration
                accessWebPlat("2")
                mTvConditionerTem?.text = duration.toString()
            }
        })

        // The step is refused at the dial maximum; otherwise lastTem keeps the value before the
        // step, so 26 becomes 27 and temFailure puts the dial back to 26.
        mFLAdd.clickWithTrigger {
            mRoundProgressBar?.let {
                if (it.getCurrentValue() >= it.getMax()) {
                    toast("已到空调可设置最高温度")
                    return@clickWithTrigger
                }
                lastTem = it.getCurrentValue().toInt()
                it.setCurrentValue(it.getCurrentValue() + 1)
                accessWebPlat("2")
            }
        }

        // Mirror of the plus button: refused at the minimum, and the pre-step value is kept for
        // temFailure.
        mFLDel.clickWithTrigger {
            mRoundProgressBar?.let {
                if (it.getCurrentValue() <= it.getMin()) {
                    toast("已到空调可设置最小温度")
                    return@clickWithTrigger
                }
                lastTem = it.getCurrentValue().toInt()
                it.setCurrentValue(it.getCurrentValue() - 1)
                accessWebPlat("2")
            }
        }

    }

    /**
     * Set when a power command is confirmed and cleared when onSuccess receives "4".
     */
    private var isOpenOrClose = false
    /**
     * Dial value that temFailure restores.
     */
    private var lastTem = 0
    private var isOperateFan = false

    /**
     * Builds the confirmation text and, only when the first button is chosen, sends power code
     * "4". A device gets a switch-off or switch-on prompt from whether the mode is "5"; an area
     * gets an open-all or close-all prompt from isAllOpen. In area mode with isAllOpen at "-1" the
     * message stays empty.
     */
    internal fun openOrCloseHint() {
        var hintMessage = ""
        hvac?.let {
            hintMessage =
                "确认${if (currentSelectModel != "5") "关机" else "开机"}"
            hintMessage += ("--" + it.pointPositionName)
        } ?: let {
            currentNode?.let {
                if (isAllOpen == "0") {
                    hintMessage = "确认关闭${it.text}的所有空调"
                } else if (isAllOpen == "1") {
                    hintMessage = "确认开启${it.text}的所有空调"
                }
            }
        }
        // The dialog cannot be dismissed by cancel or the back key, so it ends only through its
        // buttons.
        AlertView(
            null,
            hintMessage,
            "取消",
            arrayOf(
                "确认"
            ),
            null,
            mContext,
            AlertView.Style.Alert,
            object : OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                    if (position == 0) {
                        isOpenOrClose = true
                        accessWebPlat("4")
                    }
                }
            }).setCancelable(false).setBackEnable(false).show()
    }

    /**
     * Toggles the device between the running and off panels after a power command succeeds. For
     * example, cooling "1" switched off stores "1" in closeLastModel and sets "5"; switched on
     * again it restores "1".
     */
    private fun openOrClose() {
        if (currentSelectModel != "5") {
            //关闭
            if (closeView == null) {
                initCloseView()
            }
            closeView?.visibility = View.VISIBLE
            openView?.visibility = View.GONE
            // Must be saved before the mode becomes "5", or power-on would have nothing to
            // restore.
            closeLastModel = currentSelectModel
            mLottie.cancelAnimation()
            mLottie.progress = 0F
            mLottie.visibility = View.GONE
            currentSelectModel = "5"
            if (isAllOpen == "-1") {
                mTvOnTimeOpenOrClose.text = "定时开"
            }
        } else {
            //开启
            if (closeLastModel != "5") {
                currentSelectModel = closeLastModel
            } else {
                // Used when the screen opened on an off device; if the device also has no reported
                // mode, the mode stays "5".
                hvac?.currentModel?.let { currentSelectModel = it }
                hvac?.currentSpeed?.let { currentSelectFanType = it }
            }
            if (openView == null) {
                initOpenView()
            }
            openView?.visibility = View.VISIBLE
            closeView?.visibility = View.GONE

            if (isAllOpen == "-1") {
                mTvOnTimeOpenOrClose.text = "定时关"
            }
        }
        // Redraws background, animation and icons for the resulting state.
        changeBg(currentSelectModel,currentSelectFanType)
    }

    /**
     * Sets the background, dial thumb and Lottie animation for a mode, then refreshes the icons.
     * Cooling fills the parent, while heating, dehumidify and fan-only use a 750 pt square
     * converted by pt2Px. Any other mode, including "5" and "0", only sets the closed background
     * and leaves the animation as it was.
     */
    private fun changeBg(model: String, fanType: String) {
        when (model) {
            "1" -> {
                mSkinChangeView.setBackgroundResource(R.drawable.entrance_cold)
                mRoundProgressBar?.thumb = resources.getDrawable(R.drawable.icon_press_cold)
                mLottie?.let {
                    it.visibility = View.VISIBLE
                    it.cancelAnimation()
                    it.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                    it.progress = 0F
                    // The image folder is set before the animation JSON so that the animation's
                    // images load from the matching folder.
                    it.setImageAssetsFolder("cold/images")
                    it.setAnimation("cold/data.json")
                    it.playAnimation()
                }
            }
            "8" -> {
                mSkinChangeView.setBackgroundResource(R.drawable.entrance_hot)
                mRoundProgressBar?.thumb = resources.getDrawable(R.drawable.icon_press_hot)
                mLottie?.let {
                    it.visibility = View.VISIBLE
                    it.cancelAnimation()
                    it.layoutParams = ConstraintLayout.LayoutParams(
                        AdaptScreenUtils.pt2Px(750F),
                        AdaptScreenUtils.pt2Px(750F)
                    )
                    it.progress = 0F
                    it.setImageAssetsFolder("hot/images")
                    it.setAnimation("hot/data.json")
                    it.playAnimation()
                }
            }
            "2" -> {
                mSkinChangeView.setBackgroundResource(R.drawable.entrance_dehumidifier)
                mRoundProgressBar?.thumb =
                    resources.getDrawable(R.drawable.icon_press_dehumification)
                mLottie?.let {
                    it.visibility = View.VISIBLE
                    it.cancelAnimation()
                    it.layoutParams = ConstraintLayout.LayoutParams(
                        AdaptScreenUtils.pt2Px(750F),
                        AdaptScreenUtils.pt2Px(750F)
                    )
                    it.progress = 0F
                    it.setImageAssetsFolder("dehu/images")
                    it.setAnimation("dehu/data.json")
                    it.playAnimation()
                }
            }
            "4" -> {
                mSkinChangeView.setBackgroundResource(R.drawable.entrance_wind)
                mRoundProgressBar?.thumb = resources.getDrawable(R.drawable.icon_press_wind)
                mLottie?.let {
                    it.visibility = View.VISIBLE
                    it.cancelAnimation()
                    it.progress = 0F
                    it.layoutParams = ConstraintLayout.LayoutParams(
                        AdaptScreenUtils.pt2Px(750F),
                        AdaptScreenUtils.pt2Px(750F)
                    )
                    it.setImageAssetsFolder("wind/images")
                    it.setAnimation("wind/data.json")
                    it.playAnimation()
                }
            }
            else -> {
                mSkinChangeView.setBackgroundResource(R.drawable.entrance_close)
            }
        }
        // Starts the background view only on its first use; later calls only swap the drawable.
        if (!mSkinChangeView.hasStart()) {
            mSkinChangeView.start()
        }
        notifyFanIcon(model, fanType)
    }

    /**
     * Resets every icon to unselected, then highlights by a key made of mode and fan code, for
     * example mode "8" with fan "4" gives "84", the heating low-speed icon. Keys with mode "5" or
     * "0" match nothing, so fan icons stay unselected and the fan label is left as it was.
     */
    private fun notifyFanIcon(model: String, fanType: String) {
        mIvColdModel?.setImageResource(R.drawable.icon_cold_unselected)
        mIvHotModel?.setImageResource(R.drawable.icon_hot_unselected)
        mIvDehumidificationModel?.setImageResource(R.drawable.icon_dehumidification_unselected)
        mIvWindModel?.setImageResource(R.drawable.icon_wind_unselected)
        mIvAutoModel?.setImageResource(R.drawable.icon_auto_unselected)
        mIvLowModel?.setImageResource(R.drawable.icon_low_unselected)
        mIvMiddleModel?.setImageResource(R.drawable.icon_middle_unselected)
        mIvHighModel?.setImageResource(R.drawable.icon_hight_unselected)
        mIvOpenOrClose.setImageResource(R.drawable.icon_open_unselected)
        when ("$model$fanType") {
            "14" -> {
                mTvFanModel?.text = "低速"
                mIvLowModel?.setImageResource(R.drawable.icon_cold_low_model)
            }
            "13" -> {
                mTvFanModel?.text = "自动"
                mIvAutoModel?.setImageResource(R.drawable.icon_cold_auto_model)
            }
            "12" -> {
                mTvFanModel?.text = "中速"
                mIvMiddleModel?.setImageResource(R.drawable.icon_cold_middle_model)
            }
            "11" -> {
                mTvFanModel?.text = "高速"
                mIvHighModel?.setImageResource(R.drawable.icon_cold_hight_model)
            }
            "24" -> {
                mTvFanModel?.text = "低速"
                mIvLowModel?.setImageResource(R.drawable.icon_dehumidification_low_model)
            }
            "23" -> {
                mTvFanModel?.text = "自动"
                mIvAutoModel?.setImageResource(R.drawable.icon_dehumidification_auto_model)
            }
            "22" -> {
                mTvFanModel?.text = "中速"
                mIvMiddleModel?.setImageResource(R.drawable.icon_dehumidification_middle_model)
            }
            "21" -> {
                mTvFanModel?.text = "高速"
                mIvHighModel?.setImageResource(R.drawable.icon_dehumidification_hight_model)
            }
            "44" -> {
                mTvFanModel?.text = "低速"
                mIvLowModel?.setImageResource(R.drawable.icon_wind_low_model)
            }
            "43" -> {
                mTvFanModel?.text = "自动"
                mIvAutoModel?.setImageResource(R.drawable.icon_wind_auto_model)
            }
            "42" -> {
                mTvFanModel?.text = "中速"
                mIvMiddleModel?.setImageResource(R.drawable.icon_wind_middle_model)
            }
            "41" -> {
                mTvFanModel?.text = "高速"
                mIvHighModel?.setImageResource(R.drawable.icon_wind_hight_model)
            }
            "84" -> {
                mTvFanModel?.text = "低速"
                mIvLowModel?.setImageResource(R.drawable.icon_hot_low_model)
            }
            "83" -> {
                mTvFanModel?.text = "自动"
                mIvAutoModel?.setImageResource(R.drawable.icon_hot_auto_model)
            }
            "82" -> {
                mTvFanModel?.text = "中速"
                mIvMiddleModel?.setImageResource(R.drawable.icon_hot_middle_model)
            }
            "81" -> {
                mTvFanModel?.text = "高速"
                mIvHighModel?.setImageResource(R.drawable.icon_hot_hight_model)
            }
        }

        // In area mode the mode-colored icon goes on the second button, which init labels as
        // close-all; in device mode it goes on the power button, and the timer button is colored
        // only while the timer row is visible.
        when (model) {
            "1" -> {
                mTvConditionerModel?.text = "制冷"
                mIvColdModel?.setImageResource(R.drawable.icon_cold_model)
                if (hvac == null) {
                    mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_cold_open)
                } else {
                    mIvOpenOrClose.setImageResource(R.drawable.icon_cold_open)
                    if (mConstraintCloseTime.visibility == View.GONE) {
                        mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_ontime_unselected)
                    } else {
                        mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_cold_ontime)
                    }
                }
            }
            "2" -> {
                mTvConditionerModel?.text = "除湿"
                mIvDehumidificationModel?.setImageResource(R.drawable.icon_dehumidification_model)
                if (hvac == null) {
                    mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_dehumidification_open)
                } else {
                    mIvOpenOrClose.setImageResource(R.drawable.icon_dehumidification_open)
                    if (mConstraintCloseTime.visibility == View.GONE) {
                        mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_ontime_unselected)
                    } else {
                        mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_dehumidification_ontime)
                    }
                }
            }
            "4" -> {
                mTvConditionerModel?.text = "送风"
                mIvWindModel?.setImageResource(R.drawable.icon_wind_model)
                if (hvac == null) {
                    mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_wind_open)
                } else {
                    mIvOpenOrClose.setImageResource(R.drawable.icon_wind_open)
                    if (mConstraintCloseTime.visibility == View.GONE) {
                        mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_ontime_unselected)
                    } else {
                        mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_wind_ontime)
                    }
                }
            }
            "8" -> {
                mTvConditionerModel?.text = "制热"
                mIvHotModel?.setImageResource(R.drawable.icon_hot_model)
                if (hvac == null) {
                    mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_hot_open)
                } else {
                    mIvOpenOrClose.setImageResource(R.drawable.icon_hot_open)
                    if (mConstraintCloseTime.visibility == View.GONE) {
                        mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_ontime_unselected)
                    } else {
                        mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_hot_ontime)
                    }
                }
            }
            "5" -> {
                if (mConstraintCloseTime.visibility == View.VISIBLE) {
                    mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_cold_ontime)
                } else if (mConstraintCloseView?.visibility == View.VISIBLE) {
                    mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_cold_ontime)
                } else {
                    mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_ontime_unselected)
                }
            }
            else -> {
                mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_ontime_unselected)
                mIvOpenOrClose.setImageResource(R.drawable.icon_open_unselected)
            }
        }

    }

    /**
     * Layout whose views the synthetic imports bind.
     */
    override fun initLayout(): Int {
        return R.layout.entrance_activity_conditioner_detail
    }

    /**
     * The presenter is attached here so that the calls made from initView already have a view to
     * report to.
     */
    override fun initPresenterAndView() {
        mPresenter = ConditionerDetailPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Only the dial is rolled back; the label keeps whatever text it had.
     */
    override fun temFailure(msg: String) {
        mRoundProgressBar?.setCurrentValue(lastTem.toFloat())
    }


    /**
     * Handles presenter results: timer data or a String naming which command succeeded. Each
     * String case redraws only what that command changed.
     */
    override fun onSuccess(any: Any) {

        when (any) {
            is HVACReservationInfo -> {
                // Visibility is set before notifyFanIcon runs, because the timer icon depends on
                // whether mConstraintCloseTime is visible.
                if (any.reservationMessage.isNullOrEmpty()) {
                    mConstraintCloseTime.visibility = View.GONE
                    mConstraintCloseView?.visibility = View.GONE
                } else {
                    mConstraintCloseTime.visibility = View.VISIBLE
                    mTvOnTimeState?.text = any.reservationMessage
                    mConstraintCloseView?.visibility = View.VISIBLE
                    mTvOnTimeCloseState?.text = any.reservationMessage
                }
                notifyFanIcon(currentSelectModel, currentSelectFanType)
            }
            is String -> {
                // Every String success posts "2" on the "BUS_HVAC_CONTROL" channel after a 700 ms
                // delay, for whatever observes that channel.
                LiveEventBus.get<String>("BUS_HVAC_CONTROL").postDelay("2", 700)
                when (any) {
                    "1" -> {
                        isOperateFan = false
                        notifyFanIcon(currentSelectModel, currentSelectFanType)
                    }
                    "2" -> {

                    }
                    "3" -> {
                        changeBg(currentSelectModel,currentSelectFanType)
                    }
                    "添加定时" -> {
                        // Re-reads timer data after a timer is added; this happens only for a
                        // device with a non-empty positionId.
                        hvac?.let {
                            it.positionId?.let { i ->
                                if (i.isNotEmpty()) {
                                    mPresenter.getReservationInfo(i)
                                }
                            }
                            notifyFanIcon(currentSelectModel, currentSelectFanType)
                        }
                    }
                    "取消定时" -> {
                        mIvOnTimeOpenOrClose.setImageResource(R.drawable.icon_ontime_unselected)
                        mConstraintCloseTime.visibility = View.GONE
                        mConstraintCloseView?.visibility = View.GONE
                    }
                    "4" -> {
                        isOpenOrClose = false
                        if (isAllOpen != "-1") {
                            if (isAllOpen == "0") {
                                toast("关闭成功")
                                init()
                            } else if (isAllOpen == "1") {
                                toast("开启成功")
                            }
                            isAllOpen = "-1"
                        } else {
                            openOrClose()
                        }

                    }
                }
            }
        }

    }

    /**
     * Opens the screen with optional extras; passing a null device opens it in area mode.
     */
    companion object {
        fun launch(context: Context, hvac: LightDevice?, areas: ArrayList<Node>?) {
            context.startActivity(Intent(context, AirConditionerDetailActivity::class.java).apply {
                hvac?.let {
                    putExtra("data", it)
                }
                areas?.let {
                    putParcelableArrayListExtra("areas", it)
                }
            })
        }
    }

}
