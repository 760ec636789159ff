/*
 * Lets the user rate a malfunction record with text, three star ratings and up to three picked or
 * captured images, then submits the rating. Tapping the picker area opens Matisse with request
 * code 1620. onActivityResult stores the returned paths in selectPictures, uploads them as one
 * multipart request with per-file progress shown in ll_img_process, and draws them into the three
 * image slots. Each close icon removes the path at its slot, then uploads and redraws the
 * remaining list. Submitting posts the text, ratings, errorId and any mPictureIds; on success it
 * broadcasts ErrorDateUpdateEvent and closes the screen.
 */
package cn.quanebex.ims.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.quanebex.ims.R
import cn.quanebex.ims.event.ErrorDateUpdateEvent
import cn.quanebex.ims.upload.MediaTypes
import cn.quanebex.ims.upload.UCallback
import cn.quanebex.ims.upload.UploadProgressRequestBody

import com.rensatra.baselib.ext.setLocalImage
import com.rensatra.baselib.ui.base.BaseActivity
import com.rensatra.baselib.widget.dialog.ProgressDialog
import com.rensatra.baselib.widget.progressbar.NumberProgressBar
import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.RetrofitFactoryFile
import com.quanebex.baselib.network.RetrofitFactoryIMS
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.AppUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_review_acvitivy.*

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

class ReviewActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the intent's "errorId" string extra in initData. The launching intent must carry
     * extras, or initData throws. The value must be non-null, or submit throws when it sends it as
     * malfunctionId.
     */
    var errorId: String? = null
    /**
     * Sent as attachementIds only when it is neither null nor empty; otherwise the key is left out
     * of the request.
     */
    private var mPictureIds: String? = null
    /**
     * Created in onCreate and shown when submit starts. It is hidden on either request outcome and
     * in onDestroy, which then sets it to null, so every call goes through ?. to tolerate that.
     */
    var mProgressDialog: ProgressDialog? = null

    /**
     * Caps the picker selection so the list fits the three slots loadPicture can draw; loadPicture
     * shows nothing for any other size.
     */
    private val MAXIMUM_PIC = 3
    /**
     * Ordered local paths. Index i maps to slot img(i+1) in loadPicture and to child i of
     * ll_img_process in initMediaProgress, so removing an entry shifts every later picture down
     * one slot.
     */
    private var selectPictures: ArrayList<String> = ArrayList()
    /**
     * Passed as the upload type; only this value makes progress callbacks update the image covers.
     */
    private val MEDIA_PICTURE = 990

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData, because the synthetic view properties it uses
        // look up views in this layout.
        setContentView(R.layout.activity_review_acvitivy)
        mProgressDialog = ProgressDialog(this)
        mTitlebar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        mTitlebar.setTitle(getString(R.string.review))
        initData()
    }

    /**
     * 初始化页面
     */
    private fun initData() {
        //传过来的参数
        errorId = intent.extras!!.getString("errorId")
        //事件处理
        ll_select_picture.setOnClickListener(this)
        img3_close.setOnClickListener(this)
        img2_close.setOnClickListener(this)
        img1_close.setOnClickListener(this)
        btn_submit_evaluate.setOnClickListener(this)

    }

    /**
     * Only the five views registered in initData send clicks here, so v is not null in practice.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Capture saves photos through a FileProvider whose authority is the package name plus
            // ".fileprovider". The request code 1620 must match the check in onActivityResult.
            R.id.ll_select_picture -> Matisse.from(mContext)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(MAXIMUM_PIC)
                .capture(true) // 拍照
                .captureStrategy(
                    CaptureStrategy(
                        true, AppUtils.getAppPackageName() +
                                ".fileprovider"
                    )
                )
                .imageEngine(GlideEngine())
                .forResult(1620)

            // Each close handler acts only if its slot holds a picture. For example, with [a, b,
            // c], img1_close leaves [b, c], re-uploads both and redraws them in slots 1 and 2.
            // With two pictures, img3_close does nothing.
            R.id.img1_close -> {
                if (selectPictures.size > 0) {
                    selectPictures.removeAt(0)
                    uploadPic2Web(
                        MEDIA_PICTURE, selectPictures,
                        ll_img_process as LinearLayout
                    )
                    loadPicture(
                        selectPictures, img1 as ImageView,
                        img2 as ImageView, img3 as ImageView
                    )
                }
            }
            R.id.img2_close -> {
                if (selectPictures.size > 1) {
                    selectPictures.removeAt(1)
                    uploadPic2Web(
                        MEDIA_PICTURE, selectPictures,
                        ll_img_process as LinearLayout
                    )
                    loadPicture(
                        selectPictures, img1 as ImageView,
                        img2 as ImageView, img3 as ImageView
                    )
                }
            }
            R.id.img3_close -> {
                if (selectPictures.size > 2) {
                    selectPictures.removeAt(2)
                    uploadPic2Web(
                        MEDIA_PICTURE, selectPictures,
                        ll_img_process as LinearLayout
                    )
                    loadPicture(
                        selectPictures, img1 as ImageView,
                        img2 as ImageView, img3 as ImageView
                    )
                }
            }

            R.id.btn_submit_evaluate -> {
                submit()
            }
        }

    }

    /**
     * @param type           媒体类型，图片时显示上传进度
     * @param selectedMedias
     * @param mLlImages
     */
    private fun uploadPic2Web(
        type: Int,
        selectedMedias: ArrayList<String>,
        mLlImages: LinearLayout
    ) {
        // Builds one form part per path, in list order. If any path no longer exists on disk, the
        // method returns before any request is made, so none of the list is uploaded.
        val fileList = ArrayList<MultipartBody.Part>()
        for (selectedMedia in selectedMedias) {
            val file = File(selectedMedia)
            if (!file.exists()) {
                return
            }
            //1.创建 RequestBody，用于封装 File ，并且设置回调
            val body = RequestBody.create(MediaTypes.APPLICATION_OCTET_STREAM_TYPE, file)

            // The wrapper reports progress through UCallback. The slot index is looked up by path
            // on each callback, so a path missing from the list gives -1, which initMediaProgress
            // ignores. A duplicate path always maps to its first index.
            val body1 = UploadProgressRequestBody(body, object : UCallback {
                override fun onProgress(currentLength: Long, totalLength: Long, percent: Float) {
                    val position = selectedMedias.indexOf(selectedMedia)
                    //upload
                    if (type == MEDIA_PICTURE) {
                        initMediaProgress(position, mLlImages, percent)
                    }
                }

                override fun onFail(errCode: Int, errMsg: String) {}
            })
            //2.放在到集合里面
            val part = MultipartBody.Part.createFormData(file.name, file.name, body1)
            fileList.add(part)
        }
        val body = RetrofitFactoryFile.instance.create(BaseService::class.java)
        // The request runs on the IO scheduler with no observeOn, so these callbacks run off the
        // main thread. The response body is only read and printed; no picture ids are taken from
        // it here.
        body.uploadFiles("file/upload/upload", fileList).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: ResponseBody) {
                    println("result:" + t.string())
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }
            })
    }

    /**
     * index must be a valid child of mLlImages, and that child must be a FrameLayout holding
     * mFlPic, mNumPbPic, mImgDelete and mImgPic. At 100 or more the cover turns opaque, the bar
     * hides and its views are re-enabled. Below that the cover dims to half alpha and its views
     * are disabled. The bar shows the truncated percent, so 42.7 shows 42.
     */
    fun initMediaProgress(index: Int, mLlImages: LinearLayout, percent: Float) {
        if (index != -1) {
            val cover = mLlImages.getChildAt(index) as FrameLayout
            if (percent >= 100) {
                cover.findViewById<FrameLayout>(R.id.mFlPic).alpha = 1f
                cover.findViewById<NumberProgressBar>(R.id.mNumPbPic).visibility = View.GONE
                cover.findViewById<ImageView>(R.id.mImgDelete).isEnabled = true
                cover.isEnabled = true
                cover.findViewById<ImageView>(R.id.mImgPic).isEnabled = true
            } else {
                cover.findViewById<FrameLayout>(R.id.mFlPic).alpha = 0.5f
                cover.findViewById<NumberProgressBar>(R.id.mNumPbPic).visibility = View.VISIBLE
                cover.findViewById<ImageView>(R.id.mImgDelete).isEnabled = false
                cover.isEnabled = false
                cover.findViewById<ImageView>(R.id.mImgPic).isEnabled = false
                cover.findViewById<NumberProgressBar>(R.id.mNumPbPic).progress = percent.toInt()
            }
        }

    }

    /**
     * Empty text only shows a toast and returns before the loading dialog appears, so nothing
     * needs hiding on that path.
     */
    private fun submit() {
        //1.提交之前首先判断内容是否全面
        val content = edit_owner_evaluation.text.toString()
        if (TextUtils.isEmpty(content)) {
            toast("请输入评价内容")
            return
        }
        //开始提交显示加载动画，请求结束之后隐藏加载动画
        mProgressDialog?.showLoading()
        //2.读取三项评分
        val rating1 = rating_bar_attitude.rating.toInt()
        val rating2 = rating_bar_quality.rating.toInt()
        val rating3 = rating_bar_efficiency.rating.toInt()
        val params = hashMapOf<String, Any>()
        params.put("content", content)
        if (!TextUtils.isEmpty(mPictureIds)) {
            params.put("attachementIds", mPictureIds!!)
        }
        params.put("malfunctionId", errorId!!)
        params.put("attitude", rating1)
        params.put("quality", rating2)
        params.put("efficiency", rating3)
        val body = RetrofitFactoryIMS.instance.create(BaseService::class.java)
        // Results are observed on the main thread because the handlers show toasts, hide the
        // dialog and finish the activity. Success also posts ErrorDateUpdateEvent so that any
        // subscribers can reload, and error shows the exception text.
        body.postMapByAny("front/malfunction/valuation.web", params)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: ResponseBody) {
                    mProgressDialog?.hideLoading()
                    toast("评论成功")
                    EventBus.getDefault().post(ErrorDateUpdateEvent())
                    finish()
                }

                override fun onError(e: Throwable) {
                    toast(e.toString())
                    mProgressDialog?.hideLoading()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Reacts only to the picker's request code with RESULT_OK and a non-null Intent. A cancelled
     * pick leaves the current list and slots unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null && requestCode == 1620) {
            // The returned list replaces selectPictures entirely, so later close taps edit this
            // new list rather than the earlier selection.
            selectPictures = Matisse.obtainPathResult(data) as ArrayList<String>
            uploadPic2Web(
                MEDIA_PICTURE, selectPictures,
                ll_img_process as LinearLayout
            )
            loadPicture(
                selectPictures, img1 as ImageView,
                img2 as ImageView, img3 as ImageView
            )

        }
    }

    /**
     * 加载图片的方法
     * @param pics
     * @param mIvEvaluation1
     * @param mIvEvaluation2
     * @param mIvEvaluation3
     */
    private fun loadPicture(
        pics: List<String>, mIvEvaluation1: ImageView, mIvEvaluation2: ImageView,
        mIvEvaluation3: ImageView
    ) {
        //1.全部隐藏
        fl_img1.visibility = View.GONE
        // Every slot is hidden first, so a shorter list never leaves a stale picture visible; an
        // empty list leaves all three slots hidden.
        fl_img2.visibility = View.GONE
        fl_img3.visibility = View.GONE
        //2.显示可以用的
        when (pics.size) {
            // Each visible slot gets a listener that opens the preview over the whole list at that
            // slot's index. Listeners set by an earlier larger list stay on hidden slots, but
            // those slots are gone from view.
            1 -> {
                fl_img1.visibility = View.VISIBLE
                setLocalImage(mContext, mIvEvaluation1, pics[0])
                mIvEvaluation1.setOnClickListener {
                    PreviewPictureActivity.launch(
                        mContext, pics,
                        0
                    )
                }
            }
            2 -> {
                fl_img1.visibility = View.VISIBLE
                fl_img2.visibility = View.VISIBLE
                setLocalImage(mContext, mIvEvaluation1, pics[0])
                setLocalImage(mContext, mIvEvaluation2, pics[1])
                mIvEvaluation1.setOnClickListener {
                    PreviewPictureActivity.launch(
                        mContext, pics,
                        0
                    )
                }
                mIvEvaluation2.setOnClickListener {
                    PreviewPictureActivity.launch(
                        mContext, pics,
                        1
                    )
                }
            }
            3 -> {
                fl_img1.visibility = View.VISIBLE
                fl_img2.visibility = View.VISIBLE
                fl_img3.visibility = View.VISIBLE
                setLocalImage(mContext, mIvEvaluation1, pics[0])
                setLocalImage(mContext, mIvEvaluation2, pics[1])
                setLocalImage(mContext, mIvEvaluation3, pics[2])
                mIvEvaluation1.setOnClickListener {
                    PreviewPictureActivity.launch(
                        mContext, pics,
                        0
                    )
                }
                mIvEvaluation2.setOnClickListener {
                    PreviewPictureActivity.launch(
                        mContext, pics,
                        1
                    )
                }
                mIvEvaluation3.setOnClickListener {
                    PreviewPictureActivity.launch(
                        mContext, pics,
                        2
                    )
                }
            }
        }
    }

    /**
     * Hides the dialog before dropping the reference, so the dialog is closed rather than left on
     * a finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mProgressDialog?.hideLoading()
        mProgressDialog = null
    }

}
