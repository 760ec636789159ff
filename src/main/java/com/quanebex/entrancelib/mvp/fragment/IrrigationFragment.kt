/*
 * Shows irrigation readings for one area and lets the user switch valves and set automatic
 * shut-off limits. On each start, and then every 30 seconds, it asks IrrigationPresenter for the
 * irrigation list. onSuccess turns type 0 entries into histogram bars and type 1 into the
 * water-level wave. Type 2 and all other types drive the two switches. A settings dialog, built
 * once per view, holds a two-tab seek bar for a humidity percentage or a time from 0 to 30
 * minutes, and the chosen value is posted back through the presenter. Results of switch and
 * settings calls return through the same onSuccess, told apart by their runtime type.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ext.getNoMoreThanTwoDigits
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.histogram.Histogram
import com.quanebex.baselib.widget.histogram.HorizontalHistogramView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Irrigation
import com.quanebex.entrancelib.data.domain.TabEntity
import com.quanebex.entrancelib.mvp.presenter.IrrigationPresenter
import com.quanebex.entrancelib.mvp.widget.AverageScoreView
import com.quanebex.entrancelib.mvp.widget.WaveView
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.kyleduo.switchbutton.SwitchButton
import java.util.Timer
import java.util.TimerTask

class IrrigationFragment() : BaseMvpFragment<IrrigationPresenter>(),
    BaseView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(position: Int) : this() {
        arguments = Bundle().apply { putInt("position", position) }
    }
    /**
     * Reads the value stored by the one-argument constructor; requireArguments throws if the
     * fragment was created without arguments. Position 0 hides the switches and the settings
     * button, and 1 shows them.
     */
    private val position get() = requireArguments().getInt("position")
    private var mFLClose: FrameLayout? = null
    private var mCommonTab: CommonTabLayout? = null
    private var mTvType: TextView? = null
    private var mTvMark: TextView? = null
    private var mTvProgress: TextView? = null
    private var mSeekBar: AppCompatSeekBar? = null
    private var mAverage: AverageScoreView? = null
    private var mBtnSure: Button? = null
    /**
     * Highest humidity reading seen so far, rounded up. It only ever grows and is the lower limit
     * of the humidity seek bar.
     */
    private var maxProgrees = 0
    /**
     * Last seek bar positions, 0 to 100, of the humidity tab (lastProgress) and the time tab
     * (lastTime). A value of 0 means no value yet, and dismissing the dialog resets both to 0.
     */
    private var lastProgress = 0
    private var lastTime = 0
    private var waterIrrigation: Irrigation? = null
    private var soilIrrigation: Irrigation? = null
    private var dialog: Dialog? = null
    /**
     * A cancelled Timer cannot take new tasks, so cancelTimer drops it and startTimer creates a
     * new one.
     */
    private var mTimer: Timer? = null
    /**
     * Polling period in milliseconds: 30 * 1000 gives 30 seconds, used both as the first delay and
     * as the interval.
     */
    private val mPeriodTime: Long = 30 * 1000
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.entrance_fragment_irrigation, container, false)
    }

    /**
     * initView must run before initListener, because the seek bar, tabs and button that
     * initListener wires up exist only after createDialog has run.
     */
    override fun onStart() {
        super.onStart()
        initView()
        initListener()
    }

    override fun onStop() {
        super.onStop()
        // Stops polling while the fragment is stopped; onStart schedules it again.
        cancelTimer()
    }

    /**
     * Tells onSuccess which switch a Boolean result belongs to: true means the all switch, false
     * means the soil switch.
     */
    private var isAll = false
    private fun initListener() {
        // Restores the current tab's stored value onto the seek bar before the dialog is shown.
        requireView().findViewById<FrameLayout>(R.id.mIvSetting).clickWithTrigger {
            setProgress()
            dialog?.show()
        }
        mSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar ?: return
                // On the humidity tab the value may not drop below the highest current reading.
                // With maxProgrees at 38, releasing the thumb at 20 snaps it back to 38.
                if (mCommonTab?.currentTab == 0 && seekBar.progress < maxProgrees) {
                    seekBar.progress = maxProgrees
                }
                mTvProgress?.text = getProgressText(seekBar.progress)
            }
        })
        mCommonTab?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Changes the label texts and the scale under the seek bar. Humidity gets six
                // marks from 0 to 100 percent and time gets seven from 0 to 30 minutes, matching
                // the mapping in getProgressText.
                when (position) {
                    0 -> {
                        mTvType?.text = "湿度(%)"
                        mTvMark?.text = "土壤湿度高于设定值自动关水"
                        mAverage?.data?.clear()
                        mAverage?.data?.add("0")
                        mAverage?.data?.add("20%")
                        mAverage?.data?.add("40%")
                        mAverage?.data?.add("60%")
                        mAverage?.data?.add("80%")
                        mAverage?.data?.add("100%")
                        mAverage?.postInvalidate()
                    }
                    1 -> {
                        mTvType?.text = "时间(分钟)"
                        mTvMark?.text = "灌溉时间到达设置值之后自动停水"
                        mAverage?.data?.clear()
                        mAverage?.data?.add("0")
                        mAverage?.data?.add("5")
                        mAverage?.data?.add("10")
                        mAverage?.data?.add("15")
                        mAverage?.data?.add("20")
                        mAverage?.data?.add("25")
                        mAverage?.data?.add("30")
                        mAverage?.postInvalidate()
                    }
                }
                // Both tabs share one seek bar, so the selected tab's own stored value is put back
                // on it.
                setProgress()

            }

            override fun onTabReselect(position: Int) {

            }
        })
        mBtnSure?.clickWithTrigger {
            if (mSeekBar != null) {
                val params = HashMap<String, Any>()
                // The value is parsed from the progress label, not read from the seek bar, so on
                // the time tab it is sent in minutes rather than 0 to 100.
                params["value"] = getCurrentValue()
                when (mCommonTab?.currentTab) {
                    0 -> {
                        mPresenter.postIrrigationHumidity(params)
                    }
                    1 -> {
                        mPresenter.postIrrigationTime(params)
                    }
                }
            }
        }
        // Setting isAll before the confirmation lets onSuccess reach the right switch when the
        // operate result arrives. Until the first list response soilIrrigation is null, so a
        // toggle opens no confirmation.
        requireView().findViewById<SwitchButton>(R.id.mSwitchSoil).setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (soilIrrigation != null) {
                isAll = false
                showOperateHint(
                    soilIrrigation!!, requireContext(),
                    isChecked, requireView().findViewById(R.id.mSwitchSoil)
                )
            }
        }
        requireView().findViewById<SwitchButton>(R.id.mSwitchAll).setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (waterIrrigation != null) {
                isAll = true
                showOperateHint(
                    waterIrrigation!!, requireContext(),
                    isChecked, requireView().findViewById(R.id.mSwitchAll)
                )
            }
        }
        // After a dismiss, the next list response sets lastProgress back to maxProgrees, while the
        // time tab starts again at 0.
        dialog?.setOnDismissListener {
            lastProgress = 0
            lastTime = 0
        }
    }

    /**
     * Parses the number in front of the unit in the progress label, for example 15 from the
     * 15-minute text. It returns 0 when the label is missing or carries neither unit.
     */
    private fun getCurrentValue(): Int {
        mTvProgress?.let {
            val content = it.text
            if (content.contains("%")) return content.split("%")[0].toInt()
            if (content.contains("分钟")) return content.split("分钟")[0].toInt()
        }
        return 0
    }

    private fun showOperateHint(
        irrigation: Irrigation,
        context: Context,
        isChecked: Boolean,
        switchButton: SwitchButton
    ) {
        // Asks for confirmation with one cancel and one confirm button. Cancelling by outside tap
        // or back is turned off, so only the two buttons settle the switch.
        AlertView(
            null, "确认操作--" + irrigation.name, "取消",
            arrayOf("确认"), null,
            context, AlertView.Style.Alert
        ) { o: Any?, position: Int ->
            when (position) {
                -1 -> {
                    // Position -1 undoes the tap. The switch flips back to its earlier state
                    // without firing its change listener again.
                    switchButton.setCheckedNoEvent(!switchButton.isChecked)
                }
                0 -> {
                    // Restarting the timer moves the next poll a full 30 seconds past the
                    // operation.
                    cancelTimer()
                    startTimer()
                    mPresenter.operate(irrigation, isChecked)
                }
            }
        }.setCancelable(false).setBackEnable(false).show()
    }


    /**
     * Turns a 0 to 100 seek bar position into label text and stores it for the current tab. On the
     * time tab, 50 gives 50 / 100.0 * 30 = 15 minutes, and 33 gives 9.9, truncated to 9. It
     * returns empty text for null or when neither tab is current.
     */
    private fun getProgressText(progress: Int?): String {
        progress ?: return ""
        when (mCommonTab?.currentTab) {
            0 -> {
                lastProgress = progress
                return "$progress%"
            }
            1 -> {
                lastTime = progress
                return "${(progress / 100.0 * 30).toInt()}分钟"
            }
        }
        return ""
    }

    private fun initView() {
        accessWeb()
        // Each start schedules a new 30-second poll on top of the immediate fetch in accessWeb.
        startTimer()
        when (position) {
            0 -> {
                requireView().findViewById<SwitchButton>(R.id.mSwitchAll).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.mIvSetting).visibility = View.GONE
                requireView().findViewById<SwitchButton>(R.id.mSwitchSoil).visibility = View.GONE
            }
            1 -> {
                requireView().findViewById<SwitchButton>(R.id.mSwitchAll).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.mIvSetting).visibility = View.VISIBLE
                requireView().findViewById<SwitchButton>(R.id.mSwitchSoil).visibility = View.VISIBLE
            }
        }
        createDialog()
    }

    private fun createDialog() {
        // The dialog is built only once per view. onDestroyView clears dialog, so a new view gets
        // fresh dialog views.
        if (dialog == null) {
            val contentView = LayoutInflater.from(requireContext())
                .inflate(R.layout.entrance_view_irrigation_setting, null)
            mCommonTab = contentView.findViewById(R.id.mCommonTab)
            mCommonTab?.setTabData(getTabData())
            mFLClose = contentView.findViewById(R.id.mFLClose)
            mTvType = contentView.findViewById(R.id.mTvType)
            mTvMark = contentView.findViewById(R.id.mTvMark)
            mTvProgress = contentView.findViewById(R.id.mTvProgress)
            mSeekBar = contentView.findViewById(R.id.mSeekBar)
            mAverage = contentView.findViewById(R.id.mAverage)
            mBtnSure = contentView.findViewById(R.id.mBtnSure)
            //初始化dialog并配置
            val mDialog = Dialog(requireContext(), R.style.Theme_AppCompat_Dialog)
            mDialog.setContentView(contentView)
            mDialog.setCanceledOnTouchOutside(false)
            //调整dialog背景大小
            val dialogWindow: Window? = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.attributes.gravity = Gravity.CENTER
                val lp: WindowManager.LayoutParams = dialogWindow.attributes
                // Sizes are given in pt and converted to pixels by AdaptScreenUtils. The dialog is
                // centered, full width and 544 pt tall.
                lp.height = AdaptScreenUtils.pt2Px(544f)
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.horizontalMargin = AdaptScreenUtils.pt2Px(32f).toFloat()
                dialogWindow.attributes = lp
            }
            dialog = mDialog
            mFLClose?.clickWithTrigger {
                dialog!!.dismiss()
            }
        }
    }

    private fun getTabData(): ArrayList<CustomTabEntity> {
        val mCommonList: ArrayList<CustomTabEntity> = ArrayList()
        mCommonList.add(TabEntity("土壤湿度"))
        mCommonList.add(TabEntity("灌溉时间"))
        return mCommonList
    }

    private fun accessWeb() {
        val params = HashMap<String, Any>()
        // Every request, including the ones from the timer, asks for the same fixed areaId.
        params["areaId"] = "aa101a230ede11eb91c40242ac120002"
        mPresenter.getIrrigationInfo(params)
    }

    override fun initPresenterAndView() {
        // Every presenter call in this class, starting with accessWeb in initView, needs
        // mPresenter to be created and attached first.
        mPresenter = IrrigationPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // A list is the irrigation data, a Boolean is the result of a switch operation, and an Int
        // is the result of a settings post.
        if (any is MutableList<*>) {
            val list = any as MutableList<Irrigation>
            val histogram = ArrayList<Histogram>()
            list.forEach { irrigation ->
                when (irrigation.type) {
                    0 -> {
                        histogram.add(
                            Histogram(
                                name = irrigation.name ?: "暂无",
                                num = irrigation.humidity?.toDoubleOrNull() ?: 0.0,
                                unit = irrigation.unit
                            )
                        )
                        // Rounds the humidity up to the next whole percent after
                        // getNoMoreThanTwoDigits. If that gives 37.2, the ceiling is 38, which
                        // becomes maxProgrees when it is larger.
                        Math.ceil(
                            getNoMoreThanTwoDigits(irrigation.humidity?.toDoubleOrNull() ?: 0.0)
                                .toDouble()
                        ).toInt().let {
                            if (it > maxProgrees) maxProgrees = it
                        }
                    }
                    1 -> {
                        if (irrigation.level.isNullOrEmpty()) {
                            irrigation.level = "0"
                        }
                        // The wave fill is level / 600 * 100, truncated, so a level of 150 gives
                        // 25.
                        requireView().findViewById<WaveView>(R.id.mWaveView)
                            .setText(irrigation.level ?: "")
                        requireView().findViewById<WaveView>(R.id.mWaveView)
                            .setUnit(irrigation.unit ?: "mm")
                        (irrigation.level!!.toDouble() / 600.0 * 100).toInt().let {
                            requireView().findViewById<WaveView>(R.id.mWaveView).setProgress(it)
                        }
                    }
                    2 -> {
                        // A switchState of anything other than "0", null included, shows the
                        // switch as on. setCheckedNoEvent keeps this from opening the
                        // confirmation.
                        soilIrrigation = irrigation
                        requireView().findViewById<SwitchButton>(R.id.mSwitchSoil)
                            .setCheckedNoEvent(irrigation.switchState != "0")
                    }
                    else -> {
                        // Any type other than 0, 1 and 2 is taken as the all switch. If there are
                        // several such entries, the last one wins.
                        waterIrrigation = irrigation
                        requireView().findViewById<SwitchButton>(R.id.mSwitchAll)
                            .setCheckedNoEvent(irrigation.switchState != "0")
                    }
                }
            }
            // Fills the humidity value only on the first response or after a dismiss, so later
            // polls leave the user's choice alone.
            if (lastProgress == 0) {
                lastProgress = maxProgrees
                setProgress()
            }
            requireView().findViewById<HorizontalHistogramView>(R.id.mHistogram).setData(histogram)
            requireView().findViewById<HorizontalHistogramView>(R.id.mHistogram).setIsInt(true)
        } else if (any is Boolean) {
            // The switch selected by isAll is set to the opposite of the returned Boolean, without
            // firing its listener.
            if (isAll)
                requireView().findViewById<SwitchButton>(R.id.mSwitchAll).setCheckedNoEvent(!any)
            else
                requireView().findViewById<SwitchButton>(R.id.mSwitchSoil).setCheckedNoEvent(!any)
        } else if (any is Int) {
            // An Int result closes the settings dialog.
            dialog?.dismiss()
        }
    }

    /**
     * Writes the current tab's stored value onto the seek bar and refreshes the label;
     * getProgressText then stores the same value back unchanged.
     */
    private fun setProgress() {
        mSeekBar?.let { seekBar ->
            when (mCommonTab?.currentTab) {
                0 -> seekBar.progress = lastProgress
                1 -> seekBar.progress = lastTime
            }
            mTvProgress?.text = getProgressText(seekBar.progress)
        }
    }

    private fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
        }
        // The task first runs 30 seconds after scheduling and then every 30 seconds, on the
        // Timer's own thread.
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                accessWeb()
            }
        }, mPeriodTime, mPeriodTime)
    }

    private fun cancelTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelTimer()
        // The dialog holds the seek bar and tab views. Dropping it here makes the next onStart
        // rebuild them.
        dialog?.dismiss()
        dialog = null
    }
}
