/*
 * Collects a visitor's name, phone, scene, visit purpose and arrival and leave times, then submits
 * them through DoorDetailPresenter and opens a QR-code screen with the link that comes back. Times
 * are held as epoch milliseconds in arriveTime and leaveTime. arriveAim holds a 0–3 purpose index,
 * which is translated to and from the codes 13–16 both when a history entry is loaded in
 * onNewIntent and when postVisitor builds the request. selectDTO carries the chosen scenes, filled
 * either from a history entry or from DoorSelectActivity's result, and only its first id is sent.
 */
package com.quanebex.entrancelib.mvp.activity.entrance

import org.jetbrains.anko.toast
import android.app.Activity
import android.content.Intent

import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ext.enable
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.GsonUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.RegexUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.utils.TimeUtils.DEFAULT_SDF
import com.quanebex.baselib.utils.TimeUtils.DEFAULT_SDF2
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.SelectDTO
import com.quanebex.entrancelib.data.domain.VisitorHistory
import com.quanebex.entrancelib.mvp.presenter.DoorDetailPresenter

import com.rensatra.baselib.utils.pickView.PickViewDateCallBack
import com.rensatra.baselib.utils.pickView.PickViewUtils

import kotlinx.android.synthetic.main.entrance_activity_visitor_auth.*

import java.util.Calendar
import java.util.Date

class VisitorAuthActivity : BaseMVPActivity<DoorDetailPresenter>(), BaseView {
    /**
     * One hour in milliseconds (3,600,000), used as the default gap between arrival and leave.
     */
    var one_hour = 1000 * 60 * 60
    /**
     * Default arrival is five minutes (300,000 ms) after the activity is constructed, so the
     * future-arrival check in postVisitor passes only if the user submits within that window or
     * picks a later time.
     */
    var arriveTime = System.currentTimeMillis() + 1000 * 5 * 60
    /**
     * Computed once from arriveTime at construction, so the default leave is 65 minutes after
     * creation.
     */
    var leaveTime = arriveTime + one_hour
   /**
    * Zero-based index of the chosen visit purpose in the bottom-sheet order; -1 means none chosen,
    * which postVisitor rejects.
    */
   private var arriveAim=-1

    override fun initView() {
        initTitleBar(mTitleBar, ResourceUtils.getString(R.string.entrance_authorization_visitor))
        mTitleBar.addRightTextButton("访客记录", R.id.titlebar_right_tv).clickWithTrigger {
            startActivity(Intent(mContext,VisitorHistoryActivity::class.java))
        }
        mTvAuthorArriveTime.text = TimeUtils.milliseconds2String(System.currentTimeMillis())
        mTvLeaveTime.text = TimeUtils.milliseconds2String(leaveTime, DEFAULT_SDF2)
        // This is the text the arrival label keeps after initView, in the same DEFAULT_SDF2 format
        // as the leave label.
        mTvAuthorArriveTime.text = TimeUtils.milliseconds2String(arriveTime, DEFAULT_SDF2)
//生成二维码按钮状态绑定
        mBtnGetQrCode.enable(mEtAuthorName, method = { isEtEnable() })
        mBtnGetQrCode.enable(mEtPhone, method = { isEtEnable() })
        val userInfoStr = SPStaticUtils.getString("userInfo")
        val userInfo = if (userInfoStr != null) {
            GsonUtils.fromJson(userInfoStr, User::class.java)
        } else {
            null
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Refills the form from a VisitorHistory passed under "history"; without that extra
        // nothing on screen changes.
        val visitorHistory = intent?.getParcelableExtra<VisitorHistory>("history")
        visitorHistory?.run {
            mEtAuthorName.setText(guestName)
            mEtPhone.setText(phone)
            mMvAddress.setRightText(sceneName?:"暂无")
            // Maps the string codes "13" to "16" back to indices 0–3, the reverse of the mapping
            // in postVisitor; any other code resets arriveAim to -1 so a purpose must be chosen
            // again.
            when (visitPurpose) {
                "13" -> {arriveAim=0
                    mMvVisitAim.setRightText(ResourceUtils.getString(R.string.entrance_order_work))}
                "14" -> {arriveAim=1
                    mMvVisitAim.setRightText(ResourceUtils.getString(R.string.entrance_order_sales))}
                "15" -> { arriveAim=2
                    mMvVisitAim.setRightText(ResourceUtils.getString(R.string.entrance_order_interview))
                }
                "16" -> {arriveAim=3
                    mMvVisitAim.setRightText(ResourceUtils.getString(R.string.entrance_order_extra))}
                else -> {
                    arriveAim=-1
                    mMvVisitAim.setRightText(ResourceUtils.getString(R.string.entrance_please_select_visit_aim))
                }
            }
            // Replaces any earlier selection with one scene built from the history entry; if its
            // sceneId is null, postVisitor stops with the scene prompt.
            selectDTO = java.util.ArrayList()
            selectDTO?.add(SelectDTO(sceneId,sceneName,null))
            mMvOranginName.setRightText(unit?:"暂无")
        }
    }

    private var selectDTO: ArrayList<SelectDTO>? = null
    override fun initListener() {
        mLlAuthorTime.setOnClickListener {
            // Picking an arrival also resets leave to exactly one hour later, e.g. 09:00 gives
            // 10:00, discarding any leave time chosen before.
            PickViewUtils.getDate(mContext as Activity, object : PickViewDateCallBack {
                override fun onCallBack(selectDate: Date) {
                    arriveTime = selectDate.time
                    leaveTime = selectDate.time + one_hour
                    mTvAuthorArriveTime.text = TimeUtils.milliseconds2String(arriveTime, DEFAULT_SDF2)
                    mTvLeaveTime.text = TimeUtils.milliseconds2String(leaveTime, DEFAULT_SDF2)
                }
            })
        }
        mLlLeaveTime.setOnClickListener {
            // The leave picker opens on the current leaveTime; arrival is left untouched, so their
            // order is only checked in postVisitor.
            val instance = Calendar.getInstance()
            instance.time = Date(leaveTime)
            PickViewUtils.getDate(mContext as Activity, instance,object : PickViewDateCallBack {
                override fun onCallBack(selectDate: Date) {
                    leaveTime = selectDate.time
                    mTvLeaveTime.text = TimeUtils.milliseconds2String(leaveTime, DEFAULT_SDF2)
                }
            })
        }
        mMvVisitAim.setOnClickListener {
            showDialogOfVisitAim()
        }
        mMvAddress.setOnClickListener {
            // The scene list comes back through onActivityResult, which replaces selectDTO.
            DoorSelectActivity.launch(this, "3",selectDTO)
        }
        mBtnGetQrCode.clickWithTrigger {
            postVisitor()
        }
    }

    private fun showDialogOfVisitAim() {
        cn.quanebex.dialoglib.bottomSheet.BottomSheetDialog.BottomListSheetBuilder(this)
                .addItem(getString(R.string.entrance_order_work))
                .addItem(getString(R.string.entrance_order_sales))
                .addItem(getString(R.string.entrance_order_interview))
                .addItem(getString(R.string.entrance_order_extra))
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    mMvVisitAim.setRightText(tag)
                    // position follows the order of addItem calls (work 0, sales 1, interview 2,
                    // extra 3), and the label shows the item's tag.
                    arriveAim=position
                }.build().show()
    }


    override fun initLayout(): Int {
        return R.layout.entrance_activity_visitor_auth
    }

    override fun initPresenterAndView() {
        mPresenter = DoorDetailPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Only a VisitorHistory result is handled; the QR screen gets its H5url and the phone
     * currently in the field.
     */
    override fun onSuccess(any: Any) {
        when (any) {
            is VisitorHistory -> VisitorQRCodeActivity.launch(mContext, any.H5url.toString(),"生成二维码",mEtPhone.text.toString())
        }
    }

    /*判断输入信息是否全部输入*/
    private fun isEtEnable() =
            !mEtAuthorName.text.isNullOrEmpty() && !mEtPhone.text.isNullOrEmpty() && RegexUtils.isMobileExact(mEtPhone.text.toString())

    /*校验时间和填入信息,没有问题则把输入信息提交*/
    private fun postVisitor() {
        // Checks run in order and the first failure shows a toast and returns: arrival strictly
        // after now, leave strictly after arrival, purpose chosen, name non-empty, and first scene
        // has an id.
        if (arriveTime <= System.currentTimeMillis()) {
            toast(getString(R.string.entrance_arrive_time_less_then_current_time))
            return
        }
        if (leaveTime <= arriveTime) {
            toast(getString(R.string.entrance_leave_time_overtake_arrive_time))
            return
        }
        if (arriveAim<0){
            toast(getString(R.string.entrance_pleace_select_arrive_order))
            return
        }
        // The phone format is not checked here; that check lives only in isEtEnable for the button
        // state.
        if (mEtAuthorName.text.isNullOrEmpty()) {
            toast("请输入访客名字")
            return
        }
        if (selectDTO?.firstOrNull()?.id == null) {
            toast("请选择场景")
            return
        }

        val hashMapOf = HashMap<String, Any>()
        // Only the first selected scene's id is sent; the check above guarantees it exists.
        hashMapOf["sceneId"] = selectDTO?.get(0)?.id!!
        hashMapOf["guestName"] = mEtAuthorName.text.toString()
        hashMapOf["unit"] = mMvOranginName.getRightTextView().text.toString()
        hashMapOf["phone"] = mEtPhone.text.toString()
        // arriveAim is 0–3 here because negatives were rejected above; the purpose is sent as an
        // Int, while onNewIntent compares String codes.
        when (arriveAim) {
            0 -> hashMapOf["visitPurpose"] = 13
            1 -> hashMapOf["visitPurpose"] = 14
            2 -> hashMapOf["visitPurpose"] = 15
            3 -> hashMapOf["visitPurpose"] = 16
        }
        // Times are sent in DEFAULT_SDF, while the labels on screen use DEFAULT_SDF2.
        hashMapOf["visitTime"] = TimeUtils.milliseconds2String(arriveTime, DEFAULT_SDF)
        hashMapOf["leaveTime"] = TimeUtils.milliseconds2String(leaveTime, DEFAULT_SDF)
        mPresenter.getVisitor(hashMapOf)
    }


    /**
     * 选择门锁场景，返回门锁场景列表数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 0x1B3B with data replaces the selection. The label shows every name
        // with a leading space, e.g. names A and B give " A B".
        if (resultCode == 0x1B3B && data != null) {
            selectDTO = data.getParcelableArrayListExtra<SelectDTO>("data")
            LogUtils.e(selectDTO)
            var sb = ""
            selectDTO?.forEach { sb = "$sb ${it.name}" }
            mMvAddress.setRightText(sb)
        }
    }


}
