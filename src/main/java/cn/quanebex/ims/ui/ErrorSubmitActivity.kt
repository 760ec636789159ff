/*
 * Collects a fault report (project, area, description, phone, occurrence time, service type and up
 * to three images, one video and one voice clip) and sends it through ImsErrorSubmitPresenter as
 * either a final submit or a saved draft, new or as an update. initView picks one of three starts:
 * a device lookup from an "errorId" extra, editing an ErrorDetail, or a blank form. Clicks launch
 * pickers, onActivityResult starts uploads, and the presenter callbacks store the returned server
 * paths and rebuild the previews. uploadCount tracks uploads in flight and blocks new picture
 * picks until it is zero. submitError validates the form and joins the stored server paths into
 * one attachment string.
 */
package cn.quanebex.ims.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import cn.quanebex.ims.R
import cn.quanebex.ims.audio.AudioRecordButton
import cn.quanebex.ims.audio.MediaManager
import cn.quanebex.ims.data.protocol.Area
import cn.quanebex.ims.data.protocol.Device
import cn.quanebex.ims.data.protocol.ErrorDetail
import cn.quanebex.ims.data.protocol.Project
import cn.quanebex.ims.event.ErrorDateUpdateEvent
import cn.quanebex.ims.presenter.ImsErrorSubmitPresenter
import cn.quanebex.ims.presenter.view.ImsErrorSubmitView

import com.bigkoo.pickerview.TimePickerView
import com.rensatra.baselib.ext.setHeadImage
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.ext.setLocalImage
import com.rensatra.baselib.helper.KeyboardHelper
import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.helper.DisplayHelper
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.dialog.ErrorVideoDialog
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.GsonUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.RegexUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.zxing.capture.CaptureActivity
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.activity_error_submit.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * Registered with ARouter under the path below. The activity is the presenter's view and also the
 * one click listener for the form's controls.
 */
@Route(path = "/ims/error")
class ErrorSubmitActivity : BaseMVPActivity<ImsErrorSubmitPresenter>(), ImsErrorSubmitView,
    View.OnClickListener {

    /**
     * Called by the presenter after a video or voice upload. The type is the label upLoadFile was
     * given, so the branch matches the caller. The server path is what submitError sends. Any
     * other label only lowers the counter.
     */
    override fun uploadSuccess(type : String, path : String) {
        uploadCount--
        when (type) {
            "视频" -> {
                videoPath = path
                showVideo()
            }
            "语音" -> {
                audioPath = path
                showAudio()
            }
        }
    }

    /**
     * Lowering the counter on failure lets it return to zero, so picture selection is unblocked.
     * No server path is stored, so that attachment is left out of the submit.
     */
    override fun uploadFailure(type : String) {
        uploadCount--
        toast(type + "上传失败")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mTvSelectPicture -> {
                // Image results reassign uploadCount instead of adding to it, so a new pick is
                // refused while any earlier upload is still running.
                if (uploadCount != 0) {
                    toast("文件正在上传，请稍候")
                    return
                }
                // The cap is what is left of MAXIMUM_PIC: with one image already stored, two more
                // can be picked. Camera shots go through the FileProvider authority built from the
                // package name. The paths come back under request code 1620.
                Matisse.from(mContext)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(MAXIMUM_PIC - images.size)
                    .capture(true)
                    .captureStrategy(
                        CaptureStrategy(
                            true,
                            AppUtils.getAppPackageName() + ".fileprovider"
                        )
                    )//存储到哪里
                    .imageEngine(GlideEngine())
                    .forResult(1620)
            }
            R.id.mRlScan ->{
                // The scanner gets this class as the "clazz" extra. The scanned text comes back
                // under "scan_result".
                startActivityForResult<CaptureActivity>(CAMERA_REQUEST_CODE,"clazz" to ErrorSubmitActivity::class.java)
            }
            R.id.mTvErrorArea -> {
                // The area list is loaded for a project id, so a project must be chosen first. The
                // !! expects the chosen project to have an id.
                if (mSelectProject == null){
                    toast("请先选择项目")
                    return
                }
                ErrorAreaSelectActivity.launch(this,mSelectProject!!.id!!,REQUEST_CODE_AREA)
            }
            R.id.mTvAddVideo -> {
                // Records clips at 360x480, from 1.5 s (1500 ms) up to 15 s, at 20 fps and 600000
                // bitrate. onActivityResult reads the clip from "video_uri" and the thumbnail from
                // "video_screenshot".
                val config = MediaRecorderConfig.Buidler()
                    .fullScreen(false)
                    .smallVideoWidth(360)
                    .smallVideoHeight(480)
                    .recordTimeMax(15 * 1000)
                    .recordTimeMin((1.5 * 1000).toInt())
                    .maxFrameRate(20)
                    .videoBitrate(600000)
                    .captureThumbnailsTime(1)
                    .build()
                MediaRecorderActivity.goSmallVideoRecorder(this, REQUEST_CODE_MEDIA_RECORDER, config)
            }
            R.id.mTvErrorTime -> {
                KeyboardHelper.hideSoftInput(mContext)
                //时间选择器
                TimePickerView.Builder(mContext, object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View) {
                        // Only a time at or before now is accepted. A future time is rejected with
                        // a toast, and mOccurrenceTime keeps its earlier value.
                        if (TimeUtils.getCurTimeDate()!!.after(date) || TimeUtils.getCurTimeDate()!!.equals(date)) {
                            //选择的时间在当前时间之前
                            mOccurrenceTime = date.time
                            val mTvErrorTime  =  findViewById<TextView>(R.id.mTvErrorTime)
                            mTvErrorTime.setText(TimeUtils.milliseconds2String(mOccurrenceTime))
                        } else {
                            toast("请选择正确的时间")
                        }
                    }
                }).isCenterLabel(false).setType(booleanArrayOf(true, true, true, true, true, true))
                    .setDividerColor(R.color.text_red)
                    .build().show()
            }
            R.id.mBtnSave -> {
                // Save and submit share one path. The flag only sets the "submit" param, which
                // button is disabled and which toast the result shows.
                submitError(false)
            }
            R.id.mBtnSubmit -> {
                submitError(true)
            }
            R.id.mTvSubmitType -> {
                // projects is filled later by showProjectResult, so null means the list has not
                // arrived yet.
                if (projects == null || projects?.size == 0){
                    toast("暂无项目")
                    return
                }
                // The whole list is passed so the picker can show the selected flags, which
                // onActivityResult keeps up to date.
                startActivityForResult<ProjectSelectActivity>(REQUEST_CODE_PROJECT,"project" to projects!!)
            }
        }
    }


    /**
     * checkPicFull compares against a literal 3, so the two must change together.
     */
    private val MAXIMUM_PIC = 3//选择的图片最大数量
    /**
     * Holds server paths returned by image uploads, or attachment URLs from an edited report, not
     * local files. submitError joins them into the attachment string.
     */
    private val images =  mutableListOf<String>()
    /**
     * The request codes must stay distinct from each other and from 1620, because onActivityResult
     * switches on them.
     */
    private val CAMERA_REQUEST_CODE = 2//打开摄像头参数
    private val REQUEST_CODE_MEDIA_RECORDER = 485//打开视频
    private val REQUEST_CODE_AREA = 486//选择区域
    private val REQUEST_CODE_PROJECT = 487//选择项目

    private var mErrorDetail : ErrorDetail? = null//故障详情
    //视频
    private var videoPath : String? = null
    private var mVideoPath : String? = null
    private var mVideoPathThumb : String? = null
    //语音
    internal var audioPath : String? = null
    internal var localAudioPath : String? = null
    /**
     * Zero means the length is unknown, and showAudio then fetches it from the remote file.
     */
    internal var mAudioSeconds = 0f //时长
    /**
     * Set in initRecord to 60% and 25% of the screen width. showAudio uses them to size the voice
     * bar.
     */
    internal var mMaxItemWith: Int = 0//最大语音布局宽度
    internal var mMinItemWith: Int = 0//最小语音布局宽度
    /**
     * Created on first use and reused by later delete prompts.
     */
    internal var popupWindow: PopupWindow? = null//删除弹窗
    //故障类型
    private var mMalfunctionType = 1//1：普通等级 2：紧急等级
    //时间
    private var mOccurrenceTime : Long = 0L
    //区域
    private var mSelectAreas: Area? = null
    //项目
    private var mSelectProject : Project? = null
    private var mProjectId : String? = null
    private var projects : List<Project>? = null

    /**
     * Number of uploads that have not yet reported success or failure.
     */
    private var uploadCount = 0

    //用户信息
    private var mUser : User? = null

    /**
     * Image upload success. The result is taken as the server path, and each success appends one
     * image and rebuilds every tile, so the order follows the order the presenter reports.
     */
    override fun onSuccess(any: Any) {
        //上传图片成功
        uploadCount--
        images.add(any as String)
        showImage()
    }
    /**
     * Receives the device found from a scanned code or an "errorId" extra. A null device changes
     * nothing. Otherwise the project and area labels show the device's values.
     */
    override fun showDeviceResult(device: Device?) {
        if (device == null){
            return
        }
        mTvSubmitType.text = device.projectName
        mTvErrorArea.text = device.regionFullName
        // The area is set only when id, name and full name are all present. Otherwise any earlier
        // selection is cleared.
        if (device.regionId != null && device.regionName != null && device.regionFullName != null){
            mSelectAreas = Area(device.regionId!!,device.regionName!!,null,false,device.regionFullName!!)
        }else{
            mSelectAreas = null
        }
        // If the project fields are missing, only a toast is shown and any earlier project
        // selection stays.
        if (device.projectId !=null && device.projectName != null){
            mSelectProject = Project(device.projectId!!,device.projectName!!,null,null)
        }else{
            toast("该设备暂无项目")
        }
        //设置描述
        mEtErrorDiscribe.setText(StringBuilder().append(device.deviceName?:"").append(":").toString())
        // Reloads the user, which resets the phone field to the user's number and requests the
        // project list again.
        initHeaderView()
    }

    override fun showProjectResult(projects: List<Project>) {
        this.projects = projects
    }

    /**
     * The toast depends on the isSubmit field set by submitError, not on the argument. It then
     * opens the main screen, posts ErrorDateUpdateEvent so subscribers can refresh, and closes
     * this screen.
     */
    override fun showSubmitErrorResult(isFirstSubmit : Boolean) {
        if (isSubmit){
            toast(getString(R.string.submit_success))
        }else{
            toast(getString(R.string.save_success))
        }
        startActivity<IMSMainActivity>()
        EventBus.getDefault().post(ErrorDateUpdateEvent())
        finish()
    }

    override fun submitFailure(isFirstSubmit: Boolean) {
        // Both buttons are re-enabled, although submitError disabled only the one that was
        // pressed.
        mBtnSubmit.isEnabled = true
        mBtnSave.isEnabled = true
        if (isSubmit){
            toast("提交失败")
        }else{
            toast("保存失败")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or empty results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (data == null) {
            return
        }
        when (requestCode) {
            1620 -> {
                //上传图片
                val listPath =  Matisse.obtainPathResult(data)
                // One upload request is made per picked file, so the counter starts at the number
                // of files and each callback lowers it by one.
                uploadCount = listPath.size
                listPath.forEach {
                    upLoadImage(it)
                }
            }
            CAMERA_REQUEST_CODE -> {
                //扫码结果
                val result = data.getStringExtra("scan_result")
                if (!result.isNullOrEmpty()){
                    // The scanned text is used as the device lookup key, the same call initView
                    // makes with an "errorId".
                    mPresenter.getDevice(result)
                }else{
                    toast(getString(R.string.scan_code_error))
                }
            }
            REQUEST_CODE_MEDIA_RECORDER -> {
                // The !! expects the recorder to always return "video_uri" on success. The counter
                // goes up before the upload starts so picture picks stay blocked.
                mVideoPath =  data.getStringExtra("video_uri")!!
                mVideoPathThumb =  data.getStringExtra("video_screenshot")
                uploadCount++
                upLoadFile(mVideoPath!!,"视频")
            }
            REQUEST_CODE_AREA -> {
                // The area is replaced even when the extra is missing. The label only changes when
                // a value arrived.
                mSelectAreas = data.getParcelableExtra("data")
                if (mSelectAreas != null){
                    mTvErrorArea.text = mSelectAreas?.regionFullName
                }
            }
            REQUEST_CODE_PROJECT -> {
                mSelectProject = data.getParcelableExtra("data")
                if (mSelectProject != null){
                    // Areas depend on the project, so a new project clears the area. Only the
                    // project whose id equals the chosen one keeps selected = true.
                    mTvErrorArea.text = "请选择区域"
                    mSelectAreas = null
                    mTvSubmitType.text = mSelectProject?.name
                    projects?.let {
                        for (project in it) {
                            project.selected = project.id == mSelectProject?.id
                        }
                    }
                }
            }
        }
    }


    /**
     * Wraps one file as a multipart part named "file", with the full path as its filename.
     * upLoadFile builds the same part but also passes the type label, which comes back in
     * uploadSuccess or uploadFailure.
     */
    private fun upLoadImage(fileString : String){
        val fileUrl =  fileString
        val file = File(fileUrl)
        val part = MultipartBody.Part.createFormData("file", fileUrl, RequestBody.create(MediaType.parse("multipart/form-data"), file))
        val parts = ArrayList<MultipartBody.Part>()
        parts.add(part)
        mPresenter.uploadImage(parts)
    }

    private fun upLoadFile(fileString : String,type:String){
        val fileUrl =  fileString
        val file = File(fileUrl)
        val part = MultipartBody.Part.createFormData("file", fileUrl, RequestBody.create(MediaType.parse("multipart/form-data"), file))
        val parts = ArrayList<MultipartBody.Part>()
        parts.add(part)
        mPresenter.uploadFile(parts,type)
    }


    //判断提交保存
    private var isSubmit = true
    /**
     * Checks run in order: project, area, description, phone, phone format
     * (RegexUtils.isMobileSimple), then time. The first failure shows a toast and returns before
     * any button is disabled or any request is sent.
     */
    private fun submitError(isSubmit: Boolean) {
        this.isSubmit = isSubmit

        val errorDiscribe = mEtErrorDiscribe.text.toString()
        val errorPhone = mEtErrorPhone.text.toString()

        if (mMalfunctionType == -1){
            toast("请选择服务类型")
            return
        }
        if (mSelectProject == null){
            toast("请选择所属项目")
            return
        }
        if (mSelectAreas == null){
            toast("请选择故障区域")
            return
        }
        if (errorDiscribe.isEmpty()){
            toast("请输入故障描述")
            return
        }
        if (errorPhone.isEmpty()){
            toast("请输入联系电话")
            return
        }
        if (!(RegexUtils.isMobileSimple(errorPhone))){
            toast("请输入正确的手机号码")
            return
        }
        if (mOccurrenceTime == 0L){
            toast("请选择故障发生时间")
            return
        }


        // Disabling the pressed button blocks repeated taps until submitFailure or the success
        // callback runs.
        if (isSubmit){
            mBtnSubmit.isEnabled = false
        }else{
            mBtnSave.isEnabled = false
        }

        val params : HashMap<String,Any> = HashMap()
        // userId and userName come from SharedPreferences through SPStaticUtils. The !! expects
        // them to have been stored earlier.
        val userId = SPStaticUtils.getString("userId")!!
        params["userId"] = userId
        //图片路径 视频路径 语音路径
        val stringBuffer =  StringBuffer()
        if (images.size > 0){
            for (image in images) {
                stringBuffer.append(image)
                stringBuffer.append(",")
            }
        }
        if (!videoPath.isNullOrEmpty()){
            stringBuffer.append(videoPath)
            stringBuffer.append(",")
        }
        if (!audioPath.isNullOrEmpty()){
            stringBuffer.append(audioPath)
        }
        if (stringBuffer.isNotEmpty()){
            val attachmentPaths = stringBuffer.substring(0,stringBuffer.length)
            params["attachementPaths"] = attachmentPaths
        }

        params["description"] = errorDiscribe
        params["createTime"] = mOccurrenceTime
        val userName = SPStaticUtils.getString("userName")!!
        params["userName"] = userName
        params["regionId"] = mSelectAreas!!.regionId
        params["mobilePhone"] = errorPhone
        params["serviceType"] = mMalfunctionType

        params["projectId"] = mSelectProject!!.id!!
        params["submit"] = isSubmit

        // An edited report adds its malfunctionId and is sent with the first-submit flag false. A
        // new report is sent with true.
        if (mErrorDetail != null){
            //更新
            params["malfunctionId"] = mErrorDetail!!.id!!
            mPresenter.submitError(false,params)
        }else{
            mPresenter.submitError(true,params)
        }
    }

    /**
     * initRecord runs first because showAudio, reached through initErrorDetail, needs the bar
     * widths. The time defaults to now. An "errorId" extra wins over "errorDetail". Only the blank
     * form gets the right-hand button that opens the main screen.
     */
    override fun initView() {
        initRecord()
        initHeaderView()
        mTvErrorTime.text = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills())
        mOccurrenceTime = TimeUtils.getCurTimeMills()
        initTitleBar(mTitlebar, getString(R.string.error_submit_title))
        if (intent.hasExtra("errorId")){
            val errorId = intent.getStringExtra("errorId")
            if (errorId != null){
                // The errorId is passed to the same device lookup a scan uses.
                accessDevice(errorId)
            }
        }else{
            mErrorDetail = intent.getParcelableExtra<ErrorDetail>("errorDetail")
            if (mErrorDetail != null){
                initTitleBar(mTitlebar, getString(R.string.error_modify_title))
                initErrorDetail()
            }else{
                initTitleBar(mTitlebar, getString(R.string.error_submit_title))
                mTitlebar.addRightImageButton(R.mipmap.my_fault, 1365)
                        .setOnClickListener { startActivity<IMSMainActivity>() }
            }
        }
    }

    private fun accessDevice(errorId : String) {
        mPresenter.getDevice( errorId)
    }

    /**
     * The !! on region, project and submitTime expect an edited report to carry them. Attachments
     * are sorted by fileType, and unknown types are skipped. With several videos or clips, the
     * last one wins. mVideoPath and localAudioPath stay null, so deleting these only clears the
     * server paths.
     */
    private fun initErrorDetail() {
        //设置标题
        mTitlebar.setTitle(getString(R.string.error_edit))
        //服务类型
        if (mErrorDetail!!.serviceType == 2){
            //紧急
            rbServiceUrgent.isChecked = true
        }else{
            mRbServiceNormal.isChecked = true
        }
        //故障区域
        mTvErrorArea.text = mErrorDetail!!.region!!.regionFullName
        //提交类型
        mTvSubmitType.text = mErrorDetail!!.project!!.name
        //故障描述
        mEtErrorDiscribe.setText(mErrorDetail!!.description)
        //故障时间
        mTvErrorTime.text = TimeUtils.milliseconds2String(mErrorDetail!!.submitTime!!)
        //联系电话
        mEtErrorPhone.setText(mErrorDetail!!.mobilePhone)
        //赋值
        mSelectAreas = mErrorDetail!!.region
        mSelectProject = mErrorDetail!!.project
        mOccurrenceTime = mErrorDetail!!.submitTime!!
        //资源
        if (mErrorDetail!!.attachements !=null && mErrorDetail!!.attachements!!.isNotEmpty()){
            for (attachment in mErrorDetail!!.attachements!!) {
                when(attachment.fileType){
                    "picture"->{
                        images.add(attachment.url!!)
                    }
                    "video"->{
                        videoPath = attachment.url
                    }
                    "audio"->{
                        audioPath = attachment.url
                    }
                }
            }
        }
        if (images.size > 0){
            showImage()
        }
        if (!audioPath.isNullOrEmpty()){
            showAudio()
        }
        if (!videoPath.isNullOrEmpty()){
            showVideo()
        }
    }

    /**
     * Rebuilds the video area from scratch. With a path, it shows one tile with delete and play
     * icons and hides the add button. The thumbnail only appears when a local one exists, so a
     * server-only video shows no picture. A tap opens ErrorVideoDialog only for paths ending in
     * "mp4".
     */
    private fun showVideo(){
        mLlVideo.removeAllViews()
        LogUtils.e(videoPath)
        if (!videoPath.isNullOrEmpty()){
            if (mLlVideo.visibility == View.GONE){
                mLlVideo.visibility = View.VISIBLE
            }
            mTvAddVideo.visibility = View.GONE
            val view = View.inflate(mContext, R.layout.item_image, null)
            view.findViewById<ImageView>(R.id.mImgDelete).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.mImgStart).visibility = View.VISIBLE
            if (!mVideoPathThumb.isNullOrEmpty()){
                mContext.setLocalImage(view.findViewById<ImageView>(R.id.mImgPic), mVideoPathThumb!!)
            }
            // deleteVideo clears videoPath, so the second call takes the else branch and brings
            // back the add button.
            view.findViewById<ImageView>(R.id.mImgDelete).setOnClickListener {
                deleteVideo()
                showVideo()
            }
            view.setOnClickListener {
                if (TextUtils.isEmpty(videoPath)) {
                    return@setOnClickListener
                }
                if (videoPath!!.endsWith("mp4")) {
                    ErrorVideoDialog.Builder(mContext,videoPath!!).build()
                }

            }
            mLlVideo.addView(view)
        }else{
            mLlVideo.visibility = View.GONE
            mTvAddVideo.visibility = View.VISIBLE
        }
    }

    /**
     * For a server-only video (no local path), it only clears videoPath and returns. Otherwise it
     * deletes the recording and its thumbnail from disk and clears all three paths.
     */
    private fun deleteVideo(){
        var deleteFile : File
        if (mVideoPath.isNullOrEmpty()){
            videoPath = null
            return
        }else{
            deleteFile = File(mVideoPath!!)
            if (deleteFile.exists()){
                deleteFile.delete()
            }
            mVideoPath = null
            videoPath = null
        }
        if (!mVideoPathThumb.isNullOrEmpty()){
            deleteFile =  File(mVideoPathThumb!!)
            if (deleteFile.exists()){
                deleteFile.delete()
            }
        }
        mVideoPathThumb = null
    }

    /**
     * With a clip, it swaps the record button for the playback bar. The length is read on a
     * background thread from base_file_url + audioPath only when it is still zero, which is the
     * case for server clips. Layout changes go back to the UI thread.
     */
    private fun showAudio() {
        if (!audioPath.isNullOrEmpty()) {
            //有录音
            mBtnRecord.visibility = View.GONE
            tv_media_hint.visibility = View.GONE
            mRlRecordAudio.visibility = View.VISIBLE
            mTvRecorderTime.visibility = View.VISIBLE
            mRlRecordAudio.visibility = View.VISIBLE
            mBtnRecord.visibility = View.GONE
            tv_media_hint.visibility = View.GONE

            Thread(Runnable {
                if (mAudioSeconds == 0.0f) {
                    mAudioSeconds = MediaManager.getDuration(BaseUrls.base_file_url + audioPath).toFloat()
                }
                runOnUiThread {
                    scroll2Bottom()
                    //控制长度
                    if (mAudioSeconds < 60) {
                        //没有超过60秒
                        mTvRecorderTime.visibility = View.VISIBLE
                        val lp = mFlRecordAudioLength.layoutParams
                        // Width is the minimum plus a share of the maximum per second. On a 1080
                        // px screen (min 270, max 648), 20 s gives 270 + 10.8 * 20 = 486 px, and
                        // the label shows "20"".
                        val sWidth = mMinItemWith + mMaxItemWith / 60.0f * mAudioSeconds
                        lp.width = sWidth.toInt()
                        mFlRecordAudioLength.layoutParams = lp
                        mTvRecorderTime.text = "${Math.round(mAudioSeconds)}\""
                        mTvRecorderTime.visibility = View.VISIBLE
                    } else {
                        //超过60秒
                        mFlRecordAudioLength.visibility = View.GONE
                    }
                    //长按删除语音
                    mFlRecordAudioLength.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(v: View): Boolean {
                            createDeleteDialog()
                            return true
                        }
                    })
                }
            }).start()
        } else {
            //没有录音
            mBtnRecord.visibility = View.VISIBLE
            tv_media_hint.visibility = View.VISIBLE
            mRlRecordAudio.visibility = View.GONE
            mTvRecorderTime.visibility = View.GONE
        }
    }

    /**
     * 是否删除语音
     */
    internal fun createDeleteDialog() {
        // The prompt is not measured before it is shown, so a zero size falls back to 70x40 dp. It
        // is centred over mImgMessage: a 100 px anchor with a 210 px prompt gives xOffSet -55. The
        // negative y offset of the anchor height plus the prompt height places it above the
        // anchor.
        val view = LayoutInflater.from(mContext).inflate(R.layout.audio_delete_dialog, null)
        if (popupWindow == null) {
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val tvDelete = view.findViewById<View>(R.id.tv_dialog_delete) as TextView
        //设置透明背景
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        //设置外部可点击
        popupWindow!!.isOutsideTouchable = true
        //使其获取焦点
        popupWindow!!.isFocusable= true

        val popupHeight = if (view.height==0) DisplayHelper.dp2px(this,40) else view.height
        val popupWidth = if (view.width==0) DisplayHelper.dp2px(this,70) else view.width
        val xOffSet = (mImgMessage.width - popupWidth)/2
        popupWindow!!.showAsDropDown(mImgMessage,xOffSet,-mImgMessage.height-popupHeight)


        tvDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (popupWindow != null && popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                }
                //删除语音
                deleteAudioFile()
            }
        })

    }

    /**
     * A local recording is removed from disk. A server-only clip is just cleared from audioPath.
     * The form then shows the record button again.
     */
    private fun deleteAudioFile(){
        //删除本地录音文件
        if (!localAudioPath.isNullOrEmpty()) {
            //删除文件
            val file =  File(localAudioPath!!)
            if (file.exists()) {
                file.delete()
            }
            localAudioPath = null
        }
        audioPath = null
        mRlRecordAudio.visibility = View.GONE
        mBtnRecord.visibility = View.VISIBLE
        tv_media_hint.visibility = View.VISIBLE
    }


    /**
     * 滚动到底部
     */
    internal fun scroll2Bottom() {
        // Posting to the main looper runs the scroll after the pending layout, so it reaches the
        // bottom of the newly shown views. showAudio calls this on the UI thread.
        Handler().post(object : Runnable {
            override fun run() {
                mSvRootView.fullScroll(ScrollView.FOCUS_DOWN)
            }
        })
    }

    /**
     * Rebuilds every image tile. The delete icon's tag holds the tile's path, so a delete removes
     * every entry equal to it. A tap opens the preview at that index. The cast works because
     * mutableListOf returns an ArrayList.
     */
    private fun showImage() {
        checkPicFull()
        mLlImages.removeAllViews()
        for ((index, image) in images.withIndex()) {
            LogUtils.e(image)
            val view = View.inflate(mContext, R.layout.item_image, null)
            view.findViewById<ImageView>(R.id.mImgDelete).tag = image
            view.findViewById<ImageView>(R.id.mImgDelete).visibility = View.VISIBLE
            mContext.setImage(view.findViewById<ImageView>(R.id.mImgPic), image)
            view.findViewById<ImageView>(R.id.mImgDelete).setOnClickListener {
                val tag = it.tag as CharSequence
                val iterator = images.iterator()
                while (iterator.hasNext()) {
                    val i = iterator.next()
                    if (TextUtils.equals(tag, i)) {
                        iterator.remove()
                    }
                    showImage()
                }
            }

            view.setOnClickListener{
                PreviewPictureActivity.launch(mContext,images as ArrayList<String>,index)
            }

            mLlImages.addView(view)
        }
    }

    /**
     * 检查图片是否选择到3张
     */
    private fun checkPicFull() {
        // At three images the add button is hidden. Below three it shows again, for example after
        // a delete.
        if (images.size == 3) {
            mTvSelectPicture.visibility = View.GONE
        } else {
            mTvSelectPicture.visibility = View.VISIBLE
        }
        if (mLlImages.visibility == View.GONE) {
            mLlImages.visibility = View.VISIBLE
        }
    }


    /**
     * Reads the full display width to size the voice bar in showAudio.
     */
    private fun initRecord() {
        mBtnRecord.setChangeView(false)
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        mMaxItemWith = (outMetrics.widthPixels * 0.6f).toInt()
        mMinItemWith = (outMetrics.widthPixels * 0.25f).toInt()
    }


    /**
     * The user is parsed from the JSON saved under "userInfo". If that yields no user, the avatar,
     * phone and project request are all skipped, so projects stays null.
     */
    private fun initHeaderView() {
        val userInfo = SPStaticUtils.getString("userInfo")
        mUser = GsonUtils.fromJson(userInfo,User::class.java)
        mUser?.let {
            if (!it.headImg.isNullOrEmpty()){
                mContext.setHeadImage(mImgUserHeader,it.headImg!!)
            }
            mEtErrorPhone.setText(it.mobilePhone)
            //获取项目信息
            mPresenter.getProject()
        }
    }

    override fun initListener() {
        mTvSelectPicture.setOnClickListener(this)
        mRlScan.setOnClickListener(this)
        mTvErrorArea.setOnClickListener(this)
        mTvAddVideo.setOnClickListener(this)
        mTvErrorTime.setOnClickListener(this)
        mBtnSave.setOnClickListener(this)
        mBtnSubmit.setOnClickListener(this)
        mTvSubmitType.setOnClickListener(this)
        mBtnRecord.setAudioFinishRecorderListener(object : AudioRecordButton.AudioFinishRecorderListener {
            override fun onFinished(seconds: Float, filePath: String?) {
                //判断文件录音长度
                if (seconds > 59) {
                    toast("录音时间不能超过60秒")
                    return
                }
                if (!filePath.isNullOrEmpty()) {
                    if (seconds < 60) {
                        //没有超过60秒
                        mAudioSeconds = seconds
                        uploadCount++
                        localAudioPath = filePath
                        upLoadFile(filePath,"语音")
                    }
                }
            }
        })
        // Scrolling is turned off while the record button is held so the scroll view does not take
        // the gesture. Returning false lets the button still handle the touch.
        mBtnRecord.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> mSvRootView.setCanScroll(false)
                    MotionEvent.ACTION_UP -> mSvRootView.setCanScroll(true)
                }
                return false
            }
        })
        // The local file plays when it exists, otherwise the server URL does. The completion
        // callback swaps the animation back to the static drawable.
        mFlRecordAudioLength.setOnClickListener {
            if (audioPath.isNullOrEmpty()) {
                return@setOnClickListener
            } else {
                //播放音乐
                mViewAudioAnim.setBackgroundResource(R.drawable.play)
                val anim = mViewAudioAnim.background as AnimationDrawable
                anim.start()
                if (!localAudioPath.isNullOrEmpty()) {
                    MediaManager.playSound(this, localAudioPath) {
                        mViewAudioAnim.setBackgroundResource(R.drawable.adj)
                    }
                } else {
                    MediaManager.playSound(this, BaseUrls.base_file_url+audioPath) {
                        mViewAudioAnim.setBackgroundResource(R.drawable.adj)
                    }
                }
            }

        }

        //服务类型
        mRgServiceType.setOnCheckedChangeListener{ group, checkedId ->
            when (checkedId) {
                // Any checked id other than the normal button counts as urgent (2).
                R.id.mRbServiceNormal -> {
                    mRbServiceNormal.isChecked = true
                    mMalfunctionType = 1
                }

                else -> {
                    rbServiceUrgent.isChecked = true
                    mMalfunctionType = 2
                }
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_error_submit
    }

    /**
     * Creates the presenter and attaches this activity as its view. Every mPresenter call here
     * relies on this having run first.
     */
    override fun initPresenterAndView() {
        mPresenter = ImsErrorSubmitPresenter()
        mPresenter.setMView(this)
    }
}
