/*
 * Collects a review of either one dish or the current restaurant: typed text, star ratings, up to
 * three uploaded images and at most one uploaded video. Photos chosen in Matisse or a clip from
 * the recorder come back in onActivityResult, and each file goes to the presenter for upload. The
 * presenter answers through onSuccess with an uploaded path (a String) or, after the final submit,
 * with a Lucky object. uploadCount and isUploadVideo are shared between these callbacks: the count
 * blocks new picks and submits while uploads run, and the flag decides whether a returned path
 * goes to videoList or imageList.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.ext.setLocalImage
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.ui.base.BaseImageUpLoadView
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.BitmapTools
import com.quanebex.baselib.utils.CompressPhotoUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.MVP.diningRoom.presenter.SingleEvaluatePresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.eventbus.RefDishEvaluateEvent
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import kotlinx.android.synthetic.main.activity_single_evaluate.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 * 评价页面（菜品或餐厅）
 */

class SingleEvaluateActivity : BaseMVPActivity<SingleEvaluatePresenter>(), BaseImageUpLoadView {

    /**
     * Set only when the launching intent carries a "dishDetail" extra; otherwise the page reviews
     * the restaurant.
     */
    private var dishDetail: DishDetail? = null
    /**
     * One flag for the whole batch, set before uploading and read in onSuccess to route the
     * returned path.
     */
    private var isUploadVideo = false//是否是上传视频
    /**
     * Set to the batch size in onActivityResult and lowered by one in onSuccess and uploadFailure;
     * while above zero, picking and submitting are refused.
     */
    private var uploadCount = 0//正在上传的文件个数
    private val REQUEST_CODE_CHOOSE = 86
    /**
     * Either "dishes" or "rest"; sent as the "type" field and passed along in
     * RefDishEvaluateEvent.
     */
    private var type = "dishes"
    private val REQUEST_CODE_MEDIA_RECORDER = 485//录制视频的请求码
    /**
     * Kept as a field, so each submit tap writes its entries into the same map.
     */
    private val requestMap = HashMap<String, Any>()
    /**
     * Holds server paths returned by finished image uploads, not local files, and is capped at
     * three by the photo button.
     */
    private val imageList = mutableListOf<String>()
    /**
     * A single uploaded video path; an empty string means no video.
     */
    private var videoList = ""

    override fun uploadFailure(msg: String) {
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show()
        uploadCount--
    }

    /**
     * The presence of the extra decides the mode; dish reviews hide the environment and service
     * ratings because they are sent as 0.
     */
    override fun initView() {
        initTitleBar(mTitleBar, "评价")
        if (intent.hasExtra("dishDetail")) {
            dishDetail = intent.getParcelableExtra("dishDetail") as DishDetail?
            //单个菜品评价
            mStarBarEnvironment.visibility = View.GONE
            mStarBarService.visibility = View.GONE
            mTVEnvironment.visibility = View.GONE
            mTVService.visibility = View.GONE
            type = "dishes"
        } else {
            type = "rest"
        }
    }

    override fun initListener() {
        mBtnSubmit.setOnClickListener {
            // Submitting before every upload has answered would leave its path out of imageList or
            // videoList.
            if (uploadCount > 0) {
                Toast.makeText(this@SingleEvaluateActivity,"文件正在上传，请稍候", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val eMsg = mEtInputEvaluate.text.toString()
            if (eMsg.isEmpty()) {
                Toast.makeText(this@SingleEvaluateActivity,"评价内容不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // isEmpty only catches ""; isBlank also rejects text made only of whitespace, such as
            // "   ".
            if (eMsg.isBlank()) {
                Toast.makeText(this@SingleEvaluateActivity,"评价内容不能为空格", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Stays disabled until onError turns it back on; a successful submit closes the page
            // instead.
            mBtnSubmit.isEnabled = false
            requestMap["content"] = eMsg
            // Dish mode needs both the type and a parsed DishDetail; otherwise the request falls
            // back to the restaurant id kept in SPUtils.
            if (type == "dishes" && dishDetail != null) {
                //单个菜品评论
                requestMap["dataId"] = dishDetail!!.id
                requestMap["environment"] = 0
                requestMap["service"] = 0
            } else {
                //餐厅评论
                val id = SPUtils.getInstance().getString("restaurantId")
                requestMap["dataId"] = id
                //环境
                requestMap["environment"] = mStarBarEnvironment.rating.toInt()
                //服务
                requestMap["service"] = mStarBarService.rating.toInt()
            }
            //口味
            requestMap["taste"] = mStarBarTaste.rating.toInt()
            requestMap["type"] = type
            // The server paths are sent as one comma-joined string.
            if (imageList.size > 0) {
                requestMap["images"] = getImageString()
            }
            if (videoList.isNotEmpty()) {
                requestMap["videos"] = videoList
            }
            mPresenter.toEvaluate(requestMap)
        }
        mIVPhoto.setOnClickListener {
            if (uploadCount == 0) {
                if (imageList.size >= 3) {
                    Toast.makeText(this@SingleEvaluateActivity,"最多选择三张图片", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                //照片
                val canPhoto = 3 - imageList.size
                Matisse.from(mContext)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(canPhoto)
                        .capture(true)
                        .captureStrategy(
                                CaptureStrategy(true, AppUtils.getAppPackageName() + ".fileprovider"))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE)
            } else {
                Toast.makeText(this@SingleEvaluateActivity,"文件正在上传，请稍候", Toast.LENGTH_SHORT).show()
            }
        }
        mIVVideo.setOnClickListener {
            if (uploadCount == 0) {
                // A new recording is only offered once the previous video is deleted in the
                // preview, which resets videoList.
                if (videoList.isEmpty()) { //录制视频
                    // Recorder settings: a 360x480 clip between 1500 ms and 15000 ms long, 20 fps
                    // max, 600000 bitrate.
                    val config = MediaRecorderConfig.Buidler()
                            .fullScreen(false)
                            .smallVideoWidth(360)
                            .smallVideoHeight(480)
                            .recordTimeMax(15 * 1000)
                            .recordTimeMin(1500)
                            .maxFrameRate(20)
                            .videoBitrate(600000)
                            .captureThumbnailsTime(1)
                            .build()
                    MediaRecorderActivity.goSmallVideoRecorder(mContext, REQUEST_CODE_MEDIA_RECORDER, config)
                } else {
                    Toast.makeText(this@SingleEvaluateActivity,"只能上传一个视频", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@SingleEvaluateActivity,"文件正在上传，请稍候", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Appends "item," for each path and drops the final comma, so ["a","b"] gives "a,b,", then
     * "a,b". It is only called when the list is not empty, so the trim never runs on an empty
     * string.
     */
    private fun getImageString(): String {
        var sb = ""
        for (item in imageList) {
            sb += "$item,"
        }
        sb = sb.substring(0, sb.length - 1)
        return sb
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker or recorder returns no data, and then nothing changes.
        if (data == null) return
        // Every request code other than REQUEST_CODE_CHOOSE is treated as a recorder result.
        if (requestCode == REQUEST_CODE_CHOOSE) {
            val imags = Matisse.obtainPathResult(data)
            //开始上传数量
            uploadCount = imags.size
            for (item in imags) {
                isUploadVideo = false
                upLoadImage(item)
            }
        } else {
            // A recording is one file, so the count is 1 and the flag sends the returned path to
            // videoList.
            uploadCount = 1
            val videoPath = data.getStringExtra("video_uri")//最终的视频地址
            val firstPic = data.getStringExtra("video_screenshot")//视频第一帧的图片地址
            isUploadVideo = true
            upLoadImage(videoPath)
            //展示视频页面
            showVideo(firstPic,videoPath)
            LogUtils.e(videoPath,firstPic)
        }
    }

    /**
     * Reads the extension after the last dot; still images other than gif are compressed with
     * BitmapTools first, while gifs and videos are sent unchanged. Both branches send one part
     * named "file" whose filename is the local path.
     */
    private fun upLoadImage(fileString: String) {
        val type = fileString.substring(fileString.lastIndexOf(".") + 1)
        if (type != "gif" && !isUploadVideo) {
            //单个图片，压缩后上传
            val file2 = File(BitmapTools.compress(fileString))
            val body = RequestBody.create(MediaType.parse("multipart/form-data"), file2)
            val part = MultipartBody.Part.createFormData("file", fileString, body)
            val list: MutableList<MultipartBody.Part> = arrayListOf()
            list.add(part)
            mPresenter.uploadImage(list)
        } else {
            //视频或gif，原文件上传
            val file2 = File(fileString)
            val body = RequestBody.create(MediaType.parse("multipart/form-data"), file2)
            val part = MultipartBody.Part.createFormData("file", fileString, body)
            val list: MutableList<MultipartBody.Part> = arrayListOf()
            list.add(part)
            mPresenter.uploadImage(list)
        }
    }

    /**
     * 压缩后上传第一张图片
     */
    private fun upLoadImage(paths: List<String>) {
        // Compresses the given paths with CompressPhotoUtils and uploads only the first compressed
        // file from the callback list.
        CompressPhotoUtils().CompressPhoto(mContext, paths, object : CompressPhotoUtils.CompressCallBack {
            override fun success(list: MutableList<String>) {
                val file2 = File(list[0])
                val body = RequestBody.create(MediaType.parse("multipart/form-data"), file2)
                val part = MultipartBody.Part.createFormData("file", list[0], body)
                val partlist: MutableList<MultipartBody.Part> = arrayListOf()
                partlist.add(part)
                mPresenter.uploadImage(partlist)
            }
        })
    }

    /**
     * Replaces the video row with one tile. Delete clears the tile and videoList, and play hands
     * the path to any app handling video/mp4, but only when it ends in "mp4".
     */
    private fun showVideo(imag:String, path: String){
        mLLVideo.visibility = View.VISIBLE
        mLLVideo.removeAllViews()
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.common_image_video, null)
        val imageView = inflate.findViewById(R.id.mIvImage) as ImageView
        val imageViewVideo = inflate.findViewById(R.id.img_start) as ImageView
        val imageDel = inflate.findViewById(R.id.img_delete) as ImageView
        mContext.setLocalImage(imageView,imag,R.mipmap.icon_default,R.mipmap.icon_default)
        imageDel.setOnClickListener {
            mLLVideo.removeAllViews()
            videoList = ""
        }
        imageViewVideo.setOnClickListener {
            if (!TextUtils.isEmpty(path) && path.endsWith("mp4")) {
                //调用系统自带的播放器
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = Uri.parse(path)
                intent.setDataAndType(uri, "video/mp4")
                startActivity(intent)
            }
        }
        mLLVideo.addView(inflate)
    }

    /**
     * Rebuilds the whole photo row from the list each time, one tile per path with the play icon
     * hidden. Delete removes the path from imageList and rebuilds, which frees a slot for the
     * photo button.
     */
    private fun showImage(imags: List<String>) {
        mLLPhoto.visibility = View.VISIBLE
        mLLPhoto.removeAllViews()
        for (item in imags) {
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.common_image_video, null)
            val imageView = inflate.findViewById(R.id.mIvImage) as ImageView
            val imageViewVideo = inflate.findViewById(R.id.img_start) as ImageView
            val imageDel = inflate.findViewById(R.id.img_delete) as ImageView
            imageViewVideo.visibility = View.GONE
            mContext.setImage(imageView,item,R.mipmap.icon_default,R.mipmap.icon_default)
            imageDel.setOnClickListener {
                mLLPhoto.removeView(inflate)
                if (imageList.contains(item)){
                    imageList.remove(item)
                }
                showImage(imageList)
            }
            mLLPhoto.addView(inflate)
        }
    }

    /**
     * The presenter must exist and be attached before any listener calls toEvaluate or
     * uploadImage.
     */
    override fun initPresenterAndView() {
        mPresenter = SingleEvaluatePresenter()
        mPresenter.attachView(this)
    }

    /**
     * Runs after the base handling so a failed submit can be retried.
     */
    override fun onError(text: String) {
        super.onError(text)
        mBtnSubmit.isEnabled = true
    }

    /**
     * The count is lowered for every reply, including the final submit, which finishes the page
     * anyway.
     */
    override fun onSuccess(any: Any) {
        uploadCount--
        if (any is Lucky) {
            Toast.makeText(this@SingleEvaluateActivity,"评价成功", Toast.LENGTH_SHORT).show()
            mBtnSubmit.visibility = View.GONE
            //需要刷新
            EventBus.getDefault().post(RefDishEvaluateEvent(any, type))
            finish()
        } else {
            //上传成功
            val path = any as String
            if (isUploadVideo) {
                videoList = path
            } else {
                imageList.add(path)
                showImage(imageList)
            }
        }
    }

    /**
     * Supplies the layout whose views the synthetic imports reference.
     */
    override fun initLayout(): Int {
        return R.layout.activity_single_evaluate
    }

}
