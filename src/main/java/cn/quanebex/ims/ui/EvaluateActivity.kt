/*
 * Collects a text evaluation, three whole-number ratings and up to three images for the record
 * named by the "errorId" extra, then submits them through ReviewPresenter. Images picked in
 * Matisse are uploaded one by one as soon as the picker returns. uploadCount counts unfinished
 * uploads and blocks both submitting and picking until it reaches zero. Each upload result that is
 * not a Boolean arrives in onSuccess as a path String, which is appended to imageList, and the
 * three preview slots are redrawn. A Boolean result marks the evaluation as submitted:
 * ErrorDateUpdateEvent is posted on EventBus and the screen closes.
 */
package cn.quanebex.ims.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cn.quanebex.ims.R
import cn.quanebex.ims.event.ErrorDateUpdateEvent
import cn.quanebex.ims.presenter.ReviewPresenter
import cn.quanebex.ims.presenter.view.ReviewView
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.widget.view.alpha.AlphaFrameLayout
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.BitmapTools
import com.quanebex.baselib.utils.SPStaticUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_review_acvitivy.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import java.io.File

class EvaluateActivity : BaseMVPActivity<ReviewPresenter>(), ReviewView {

    /**
     * Filled from the intent extras in initView; the submit handler force-unwraps it, so the
     * launching intent must carry "errorId".
     */
    var errorId: String? = null

    //上传的图片集合
    private val imageList: MutableList<String> = mutableListOf()

    //正在上传的图片数量
    private var uploadCount = 0

    /**
     * Reset to false before every upload in onActivityResult, so only a gif extension skips
     * compression in upLoadImage.
     */
    private var isUploadVideo = false

    //图片选择的请求码
    private val REQUEST_CODE_CHOOSE = 86

    override fun initView() {
        initTitleBar(mTitlebar, "评价")
        // Throws if the activity was started without any extras.
        errorId = intent.extras!!.getString("errorId")
    }

    override fun initListener() {

        btn_submit_evaluate.setOnClickListener {
            // Waits until every picked image has reported back through onSuccess or uploadFailure.
            if (uploadCount > 0) {
                toast("文件正在上传，请稍候")
                return@setOnClickListener
            }
            val content = edit_owner_evaluation.text.toString()
            if (TextUtils.isEmpty(content)) {
                toast("请输入评价内容")
                return@setOnClickListener
            }
            mProgressView?.showLoading()
            // toInt truncates, so a 3.5 rating is sent as 3.
            val attitude = rating_bar_attitude.rating.toInt()
            val quality = rating_bar_quality.rating.toInt()
            val efficiency = rating_bar_efficiency.rating.toInt()

            val hashMap: HashMap<String, Any> = hashMapOf(
                "content" to content,
                "errorId" to errorId!!,
                "attitude" to attitude,
                "quality" to quality,
                "efficiency" to efficiency,
                "userId" to SPStaticUtils.getString("userId")
            )
            // The key is added only when there is at least one image; getImageString relies on
            // this, because on an empty list substring(0, -1) would throw.
            if (imageList.size > 0) {
                hashMap["attachementPaths"] = getImageString()
            }
            // The presenter reports back through onSuccess with a Boolean, or through onError.
            mPresenter.toEvaluate(hashMap)
        }

        ll_select_picture.setOnClickListener {
            if (uploadCount != 0) {
                toast("文件正在上传，请稍候")
                return@setOnClickListener
            }
            if (imageList.size >= 3) {
                toast("最多选择三张图片")
                return@setOnClickListener
            }
            // Remaining slots out of three; for example, with one image already uploaded the
            // picker allows two more.
            val num = 3 - imageList.size
            Matisse.from(mContext as Activity)
                .choose(MimeType.ofImage())
                .countable(true)
                //图片最大数
                .maxSelectable(num)
                //是否可以拍照
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "${AppUtils.getAppPackageName()}.fileprovider"))
                //屏幕方向不限制
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                //缩略图大小
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                //设置跳转requestCode
                .forResult(REQUEST_CODE_CHOOSE)
        }

        //点击删除
        img1_close.setOnClickListener {
            // Each close button removes the image at its own slot index, and the guard skips empty
            // slots. The later images then shift left: removing slot 1 of [a, b, c] shows [b, c]
            // in slots 1 and 2.
            if (imageList.size == 0) return@setOnClickListener
            imageList[0].let {
                if (imageList.contains(it)) {
                    imageList.remove(it)
                }
            }
            loadPicture(imageList, img1, img2, img3)
        }

        img2_close.setOnClickListener {
            if (imageList.size <= 1) return@setOnClickListener
            imageList[1].let {
                if (imageList.contains(it)) {
                    imageList.remove(it)
                }
            }
            loadPicture(imageList, img1, img2, img3)
        }

        img3_close.setOnClickListener {
            if (imageList.size <= 2) return@setOnClickListener
            imageList[2].let {
                if (imageList.contains(it)) {
                    imageList.remove(it)
                }
            }
            loadPicture(imageList, img1, img2, img3)
        }

    }


    /**
     * Joins the paths with commas and then drops the trailing one, so [a, b] becomes "a,b," and
     * then "a,b". imageList must not be empty.
     */
    private fun getImageString(): String {
        var imageString = ""
        for (image in imageList) {
            imageString += "$image,"
        }
        imageString = imageString.substring(0, imageString.length - 1)
        return imageString
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result that carries no data is ignored, so uploadCount is left unchanged.
        data ?: return
        if (requestCode == REQUEST_CODE_CHOOSE) {
            val path = Matisse.obtainPathResult(data)
            // Overwrites the counter with the number of images picked; each upload later
            // decrements it exactly once. Picking is blocked while it is non-zero, so no pending
            // count is lost.
            uploadCount = path.size
            val iterator = path.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                isUploadVideo = false
                upLoadImage(next)
            }

        }
    }

    //上传图片
    private fun upLoadImage(fileString: String) {
        // The extension is the text after the last dot; a path with no dot yields the whole path.
        var video = fileString.substring(fileString.lastIndexOf(".") + 1)
        // A gif is sent unchanged. Any other image is sent as the file produced by
        // BitmapTools.compress, while the form filename stays the original path.
        if (video == "gif" || isUploadVideo) {
            //原图为GIF格式,就不压缩了
            val photoFile = File(fileString)
            val body = MultipartBody.Part.createFormData(
                "file",
                fileString,
                RequestBody.create(MediaType.parse("multipart/form-data"), photoFile)
            )
            val bodyList: MutableList<MultipartBody.Part> = mutableListOf()
            bodyList.add(body)
            mPresenter.uploadImage(bodyList)
        } else {
            //图片压缩
            val photoFile = File(BitmapTools.compress(fileString))
            val body = MultipartBody.Part.createFormData(
                "file",
                fileString,
                RequestBody.create(MediaType.parse("multipart/form-data"), photoFile)
            )
            val bodyList: MutableList<MultipartBody.Part> = mutableListOf()
            bodyList.add(body)
            mPresenter.uploadImage(bodyList)
        }
    }


    /**
     * Hides all three frames, then shows one frame per image in list order. A list longer than
     * three matches no branch, so all frames stay hidden. Tapping a thumbnail opens the preview
     * with the whole list, starting at that image's index.
     */
    private fun loadPicture(
        pics: MutableList<String>,
        mIvEvaluation1: ImageView,
        mIvEvaluation2: ImageView,
        mIvEvaluation3: ImageView
    ) {
        val mFlImg1 = findViewById<AlphaFrameLayout>(R.id.fl_img1)
        val mFlImg2 = findViewById<AlphaFrameLayout>(R.id.fl_img2)
        val mFlImg3 = findViewById<AlphaFrameLayout>(R.id.fl_img3)

        //隐藏
        mFlImg1.visibility = View.GONE
        mFlImg2.visibility = View.GONE
        mFlImg3.visibility = View.GONE
        when (pics.size) {
            0 -> {}
            1 -> {
                mFlImg1.visibility = View.VISIBLE
                mContext.setImage(mIvEvaluation1, pics[0])
                mIvEvaluation1.setOnClickListener { PreviewPictureActivity.launch(mContext, pics, 0) }
            }
            2 -> {
                mFlImg1.visibility = View.VISIBLE
                mFlImg2.visibility = View.VISIBLE

                mContext.setImage(mIvEvaluation1, pics[0])
                mContext.setImage(mIvEvaluation2, pics[1])
                mIvEvaluation1.setOnClickListener { PreviewPictureActivity.launch(mContext, pics, 0) }
                mIvEvaluation2.setOnClickListener { PreviewPictureActivity.launch(mContext, pics, 1) }
            }
            3 -> {
                mFlImg1.visibility = View.VISIBLE
                mFlImg2.visibility = View.VISIBLE
                mFlImg3.visibility = View.VISIBLE

                mContext.setImage(mIvEvaluation1, pics[0])
                mContext.setImage(mIvEvaluation2, pics[1])
                mContext.setImage(mIvEvaluation3, pics[2])
                mIvEvaluation1.setOnClickListener { PreviewPictureActivity.launch(mContext, pics, 0) }
                mIvEvaluation2.setOnClickListener { PreviewPictureActivity.launch(mContext, pics, 1) }
                mIvEvaluation3.setOnClickListener { PreviewPictureActivity.launch(mContext, pics, 2) }
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_review_acvitivy
    }

    override fun initPresenterAndView() {
        // The presenter must be created and attached before any listener calls mPresenter.
        mPresenter = ReviewPresenter()
        mPresenter.attachView(this)
    }

    override fun onError(text: String) {
        super.onError(text)
        // Lets the user submit again after the base class has handled the error.
        btn_submit_evaluate.isEnabled = true
    }

    override fun onSuccess(any: Any) {
        // A Boolean means the evaluation was accepted; any other result is cast to String as an
        // uploaded image path, and a non-String would throw here.
        if (any is Boolean) {
            // 发送事件，设置列表更新
            EventBus.getDefault().post(ErrorDateUpdateEvent())
            finish()
        } else {
            uploadCount--
            val imagePath = any as String
            imageList.add(imagePath)
            loadPicture(imageList, img1, img2, img3)
        }
    }

    override fun uploadFailure(msg: String) {
        toast(msg)
        // Still counts the failed upload as finished, so submitting and picking unlock; the image
        // is not added.
        uploadCount--
    }
}
