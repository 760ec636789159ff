/*
 * Lets the user write a review for each dish in an order, attach images or one recorded video per
 * dish, and submit all reviews together. initView reads the order from the intent and builds one
 * Evaluate per dish for MultiEvaluateAdapter. The adapter's add callbacks store the target
 * Evaluate and row, then open the image picker or the video recorder. onActivityResult uploads
 * each chosen file through the presenter; onSuccess and uploadFailure then handle the results and
 * lower the adapter's uploadCount. Submission is blocked while uploadCount is above zero or any
 * review text is empty or blank, and otherwise the reviews go to the presenter as JSON.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.BitmapTools
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.MVP.diningRoom.adapter.MultiEvaluateAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.MultiEvaluatePresenter
import com.quanebex.clpc.MVP.diningRoom.view.MultiEvaluateView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Dish
import com.quanebex.clpc.data.domain.Evaluate
import com.quanebex.clpc.data.domain.Order
import com.quanebex.clpc.eventbus.RefDishEvaluateEvent
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_multi_evaluate.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 * MultiEvaluatePresenter calls back into this view through onSuccess, uploadFailure, submitSuccess
 * and onError.
 */
class MultiEvaluateActivity : BaseMVPActivity<MultiEvaluatePresenter>(), MultiEvaluateView {
    private lateinit var multiEvaluateAdapter: MultiEvaluateAdapter
    private lateinit var order: Order
    /**
     * initView replaces this default with the value from the intent, and submitSuccess sends it
     * out in RefDishEvaluateEvent.
     */
    private var type: String = "orderDetail"
    /**
     * setData builds this list once and hands it to the adapter; submit validates and serializes
     * it.
     */
    private var evaluates: MutableList<Evaluate> = mutableListOf()
    private val REQUEST_CODE_MEDIA_RECORDER = 0x1e5
    /**
     * The add callbacks set this and currentItem before opening the picker or recorder, and
     * onActivityResult and onSuccess read them. A new add replaces them, so results go to the row
     * tapped last.
     */
    private var currentEvaluate: Evaluate? = null
    /**
     * Decides whether upLoadImage skips compression and whether onSuccess files the returned URL
     * as a video or an image.
     */
    private var isUploadVideo: Boolean = false
    private var currentItem: Int = 0
    private var dishDetails: ArrayList<Dish>? = null
    private var lastId = ""
    private val REQUEST_CODE_CHOOSE = 86
    /**
     * Reused across submits; each submit overwrites its two keys.
     */
    private val requestMap: HashMap<String, Any> = HashMap()

    override fun initPresenterAndView() {
        mPresenter = MultiEvaluatePresenter()
        mPresenter?.attachView(this)
    }

    /**
     * Runs once per finished upload with the server URL. The target list is created on first use,
     * then uploadCount drops by one and the row is redrawn. For example, three images start the
     * count at 3, and the third success brings it to 0, which unblocks submit.
     */
    override fun onSuccess(result: Any) {
        val url = result as String
        if (isUploadVideo) {
            isUploadVideo = false
            if (currentEvaluate!!.videoList == null) {
                currentEvaluate!!.videoList = arrayListOf()
            }
            currentEvaluate!!.videoList!!.add(url)
        } else {
            if (currentEvaluate!!.imageList == null) {
                currentEvaluate!!.imageList = arrayListOf()
            }
            currentEvaluate!!.imageList!!.add(url)
        }
        multiEvaluateAdapter.uploadCount -= 1
        multiEvaluateAdapter.isContentUpdate = false
        multiEvaluateAdapter.notifyItemChanged(currentItem)
    }

    /**
     * A failed upload adds no URL but still lowers uploadCount, so the submit guard does not wait
     * for it.
     */
    override fun uploadFailure(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        multiEvaluateAdapter.uploadCount -= 1
    }

    /**
     * Posts the lucky result with type on the default EventBus before closing, so a subscriber can
     * react to the new review.
     */
    override fun submitSuccess(lucky: Lucky) {
        Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show()
        EventBus.getDefault().post(RefDishEvaluateEvent(lucky, type))
        mBtnSubmit.visibility = View.GONE
        finish()
    }

    /**
     * Re-enables submit, which was disabled before the request, so the user can retry.
     */
    override fun onError(text: String) {
        super.onError(text)
        mBtnSubmit.isEnabled = true
    }

    override fun initView() {
        initTitleBar(mTitleBar, "评价")
        order = intent.getParcelableExtra("order")
        type = intent.getStringExtra("type")
        // The order must carry a dishes list, and each dish in it becomes one review row.
        dishDetails = order.dishesList!!
        dishDetails ?: finish()
        mRecyclerEvaluate.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        multiEvaluateAdapter = MultiEvaluateAdapter(mContext)
        mRecyclerEvaluate.adapter = multiEvaluateAdapter
        setData()
    }

    private fun setData() {
        // Each Evaluate uses the dish id as both id and dishId, starts with empty content and has
        // evaluateType "dishes". Two dishes give two rows, in list order.
        dishDetails!!.forEach {
            evaluates.add(
                Evaluate(
                    id = it.id,
                    content = "",
                    evaluateType = "dishes",
                    dishId = it.id,
                    dishName = it.name,
                    picture = it.fileUrl
                )
            )
        }
        multiEvaluateAdapter.setData(evaluates)
        multiEvaluateAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
        multiEvaluateAdapter.setOnAddImageVideoListener(object :
            MultiEvaluateAdapter.OnAddImageVideoListener {
            override fun addImage(evaluate: Evaluate, position: Int) {
                currentEvaluate = evaluate
                currentItem = position
                // Caps images at three per review: one already uploaded leaves 2 selectable, none
                // leaves 3.
                val num =
                    if (currentEvaluate?.imageList != null) 3 - currentEvaluate?.imageList!!.size else 3
                // The picked paths return to onActivityResult under REQUEST_CODE_CHOOSE, and
                // camera capture uses the app's fileprovider authority.
                Matisse.from(mContext)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(num)
                    .capture(true)
                    .captureStrategy(
                        CaptureStrategy(
                            true,
                            AppUtils.getAppPackageName() + ".fileprovider"
                        )
                    )
                    .imageEngine(GlideEngine())
                    .forResult(REQUEST_CODE_CHOOSE)
            }

            override fun addVideo(evaluate: Evaluate, position: Int) {
                currentEvaluate = evaluate
                currentItem = position
                val config = MediaRecorderConfig.Buidler()
                    .fullScreen(false)//表示全屏宽高比，非严格模式。 如果采集的视频分辨率不满足标准，会裁剪和缩放。
                    .smallVideoWidth(360)//小视频视频宽度
                    .smallVideoHeight(480)//小视频视频高度
                    .recordTimeMax(15 * 1000)//小视频最大时长 毫秒
                    .recordTimeMin(1500)//小视频最小时长 毫秒
                    .maxFrameRate(20)//小视频录制帧率，最好不要超过30帧
                    .videoBitrate(600000)//压缩后每秒视频的bit大小 byte
                    .captureThumbnailsTime(1)//选择页面缩略图的截取视频的位置，单位秒
                    .build()
                // The recorder's result arrives with a request code other than
                // REQUEST_CODE_CHOOSE, which is how onActivityResult tells a video from images.
                MediaRecorderActivity.goSmallVideoRecorder(
                    mContext,
                    REQUEST_CODE_MEDIA_RECORDER,
                    config
                )
            }
        })
        mBtnSubmit.setOnClickListener {
            // Checks run in order: pending uploads first, then each review for empty text, then
            // for blank text. The first failing review stops the submit.
            if (multiEvaluateAdapter.uploadCount > 0) {
                Toast.makeText(this, "文件正在上传，请稍候", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            evaluates.forEach {
                if (it.content.isNullOrEmpty()) {
                    Toast.makeText(this, "还有评价未填写", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Reached only for non-empty content, so this catches text made only of
                // whitespace.
                if (it.content.isNullOrBlank()) {
                    Toast.makeText(this, "评价内容不能为空格", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

            }
            // Converts the lists into the fields the request carries: images become one
            // comma-joined string, and videos keep only the first URL.
            evaluates.forEach {
                if (it.imageList != null) {
                    it.images = getImageString(it.imageList!!)
                }
                if (it.videoList != null) {
                    it.videos = it.videoList!![0]
                }
            }
            // Disabled while the request runs; onError turns it back on.
            mBtnSubmit.isEnabled = false
            requestMap["comments"] = JsonUtils.object2Json(evaluates)
            requestMap["orderNumber"] = order.orderNumber
            LogUtils.e(evaluates, JsonUtils.object2Json(evaluates))
            mPresenter?.submit(requestMap)
        }
    }

    /**
     * Appends a comma after every entry and then cuts the last character, so ["a","b"] builds
     * "a,b," and returns "a,b".
     */
    private fun getImageString(list: List<String>): String {
        var imageString = ""
        list.forEach {
            imageString += "$it,"
        }
        return imageString.substring(0, imageString.length - 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Nothing is uploaded when no data intent comes back.
        data ?: return
        if (requestCode == REQUEST_CODE_CHOOSE) {
            // Each picked path is uploaded as an image, and uploadCount is set to the number
            // picked; each file is later matched by one onSuccess or uploadFailure.
            val strings = Matisse.obtainPathResult(data)
            strings.forEach { string ->
                upLoadImage(string)
                isUploadVideo = false
            }
            multiEvaluateAdapter.uploadCount = strings.size
        } else {
            // The screenshot path is stored as localVideoPath on the current review. isUploadVideo
            // is set before uploading, so the file goes out uncompressed and its URL lands in
            // videoList.
            val videoPath = data.getStringExtra("video_uri")
            val videoScreenshot = data.getStringExtra("video_screenshot")
            isUploadVideo = true
            currentEvaluate!!.localVideoPath = videoScreenshot
            upLoadImage(videoPath!!)
            multiEvaluateAdapter.uploadCount = 1
        }
    }

    private fun upLoadImage(fileString: String) {
        // Takes the text after the last dot as the extension, so "a/b.gif" gives "gif". A path
        // with no dot gives the whole path, because lastIndexOf returns -1.
        val typeString = fileString.substring(fileString.lastIndexOf(".") + 1)
        // GIFs and videos are sent as they are; other images are compressed first
        if (typeString == "gif" || isUploadVideo) {
            val file = File(fileString)
            // Sends one multipart part named "file", with the original path as its file name.
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val body = MultipartBody.Part.createFormData("file", fileString, requestFile)
            val parts: MutableList<MultipartBody.Part> = mutableListOf()
            parts.add(body)
            mPresenter?.uploadImage(parts)
        } else {
            // The compressed file at the path BitmapTools.compress returns is what gets uploaded,
            // while the form file name stays the original path.
            val file = File(BitmapTools.compress(fileString))
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val body = MultipartBody.Part.createFormData("file", fileString, requestFile)
            val parts: MutableList<MultipartBody.Part> = mutableListOf()
            parts.add(body)
            mPresenter?.uploadImage(parts)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_multi_evaluate
    }

    companion object {
        /**
         * Puts the order and type into the intent under the keys "order" and "type", which
         * initView reads back.
         */
        fun launch(context: Context, order: Order, type: String) {
            context.startActivity(
                Intent(
                    context,
                    MultiEvaluateActivity::class.java
                ).putExtra("order", order).putExtra("type", type)
            )
        }
    }
}
