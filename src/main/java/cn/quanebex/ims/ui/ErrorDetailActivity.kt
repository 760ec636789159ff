/*
 * Shows one reported error: its state, service type, project, phone, area, description, times,
 * attached pictures, video and audio, plus the handling record and the evaluation when the report
 * calls for them. The detail arrives either as a parcelable in the launching intent or, given only
 * an id, through ErrorDetailPresenter, which calls back showErrorDetail. Both paths end in
 * initData, which fills the screen from mErrorDetail. initData then asks the presenter for the
 * handling record and the review only when needed, and the answers come back through
 * showErrorWorkResult and showErrorEvaluation. An audio attachment is kept in audioPath for the
 * play button, and MediaManager playback is paused and resumed with the activity.
 */
package cn.quanebex.ims.ui

import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.quanebex.ims.R
import cn.quanebex.ims.audio.MediaManager
import cn.quanebex.ims.data.constant.TaskInfo
import cn.quanebex.ims.data.protocol.Attachement
import cn.quanebex.ims.data.protocol.Comment
import cn.quanebex.ims.data.protocol.ErrorDetail
import cn.quanebex.ims.data.protocol.ErrorHandleInfo
import cn.quanebex.ims.presenter.ErrorDetailPresenter
import cn.quanebex.ims.presenter.view.ErrorDetailView

import com.rensatra.baselib.ext.setHeadImage
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.ext.setVideoImage
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.dialog.ErrorVideoDialog
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.NetworkUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils

import kotlinx.android.synthetic.main.activity_error_detail.*

import java.util.Locale

/**
 * Acts as the view for ErrorDetailPresenter and as the click listener for the audio row;
 * initPresenterAndView creates the presenter and gives it this activity as mView.
 */
class ErrorDetailActivity : BaseMVPActivity<ErrorDetailPresenter>(), ErrorDetailView, View.OnClickListener {

    override fun initView() {
    }

    override fun onSuccess(any: Any) {
    }

    override fun initListener() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_error_detail
    }

    /**
     * Presenter callback for the id-based launch path; it stores the fetched detail first because
     * initData reads only mErrorDetail.
     */
    override fun showErrorDetail(errorDetail: ErrorDetail) {
        mErrorDetail = errorDetail
        initData()
    }

    /**
     * Presenter callback, requested by initData only when workingLog is true. It fills the
     * handler's photo, name and completion time into the header layout inside mLlWorkHead. The
     * image row is hidden when attachments are null or empty; otherwise loadPicture shows them in
     * mIv1 to mIv3.
     */
    override fun showErrorWorkResult(errorHandleInfo: ErrorHandleInfo) {
        errorHandleInfo.photo?.apply {
            mContext.setHeadImage(this@ErrorDetailActivity.mLlWorkHead.findViewById<ImageView>(R.id.mImgDealPic), this)
        }
        mLlWorkHead.findViewById<TextView>(R.id.mTvName).text = errorHandleInfo.chargerName
        mLlWorkHead.findViewById<TextView>(R.id.mTvTime).text = TimeUtils.milliseconds2String(errorHandleInfo.completeTime)
        mTvHandle.text = errorHandleInfo.content
        errorHandleInfo.attachements?.let {
            if (it.isNotEmpty()) {
                loadPicture(it, mIv1, mIv2, mIv3)
            } else {
                mLlImages.visibility = View.GONE
            }
        } ?: kotlin.run { mLlImages.visibility = View.GONE }

    }

    /**
     * Fills up to three fixed image views from the attachment URLs. Each view opens the full list
     * in PreviewPictureActivity at its own position, so the preview can move across all pictures.
     * All three views start hidden, and only the branch matching the count makes some of them
     * visible; a count above three matches no branch, so all three stay hidden. Both the handling
     * record and the evaluation use this method, each with its own three views.
     */
    private fun loadPicture(attachments: List<Attachement>, mIvEvaluation1: ImageView, mIvEvaluation2: ImageView, mIvEvaluation3: ImageView) {
        //默认全部隐藏
        mIvEvaluation1.visibility = View.GONE
        mIvEvaluation2.visibility = View.GONE
        mIvEvaluation3.visibility = View.GONE
        // Every URL is collected in attachment order, so the preview index matches the tapped
        // view.
        val pics = ArrayList<String>()
        for (attachFile in attachments) {
            pics.add(attachFile.url!!)
        }
        when (attachments.size) {
            1 -> {
                //只显示一张图片
                mIvEvaluation1.visibility = View.VISIBLE
                mContext.setImage(mIvEvaluation1, pics[0])
                mIvEvaluation1.setOnClickListener {
                    PreviewPictureActivity.launch(mContext, pics, 0)
                }
            }
            2 -> {
                mIvEvaluation1.visibility = View.VISIBLE
                mIvEvaluation2.visibility = View.VISIBLE
                mIvEvaluation3.visibility = View.GONE
                mContext.setImage(mIvEvaluation1, pics[0])
                mContext.setImage(mIvEvaluation2, pics[1])
                mIvEvaluation1.setOnClickListener {
                    PreviewPictureActivity.launch(mContext, pics, 0)
                }
                mIvEvaluation2.setOnClickListener {
                    PreviewPictureActivity.launch(mContext, pics, 1)
                }
            }
            3 -> {
                mIvEvaluation1.visibility = View.VISIBLE
                mIvEvaluation2.visibility = View.VISIBLE
                mIvEvaluation3.visibility = View.VISIBLE
                mContext.setImage(mIvEvaluation1, pics[0])
                mContext.setImage(mIvEvaluation2, pics[1])
                mContext.setImage(mIvEvaluation3, pics[2])
                mIvEvaluation1.setOnClickListener {
                    PreviewPictureActivity.launch(mContext, pics, 0)
                }
                mIvEvaluation2.setOnClickListener {
                    PreviewPictureActivity.launch(mContext, pics, 1)
                }
                mIvEvaluation3.setOnClickListener {
                    PreviewPictureActivity.launch(mContext, pics, 2)
                }
            }
        }
    }

    /**
     * Presenter callback for the ERROR_EVALUATE state. The avatar and name come from the values
     * saved in SPStaticUtils under headImg and realName, not from the comment. Only the time,
     * text, pictures and the three star counts come from the comment itself.
     */
    override fun showErrorEvaluation(comment: Comment) {
        val headImgUrl = SPStaticUtils.getString("headImg")
        headImgUrl?.apply {
            mContext.setHeadImage(this@ErrorDetailActivity.mLlEvaluationHead.findViewById<ImageView>(R.id.mImgDealPic), this)
        }
        mLlEvaluationHead.findViewById<TextView>(R.id.mTvName).text = SPStaticUtils.getString("realName")
        mLlEvaluationHead.findViewById<TextView>(R.id.mTvTime).text = TimeUtils.milliseconds2String(comment.valuationTime)
        mTvEvaluationContent.text = comment.content
        val attachments = comment.attachements
        if (attachments != null) {
            if (attachments.isNotEmpty())
                loadPicture(attachments, mIvEvaluation1, mIvEvaluation2, mIvEvaluation3)
            else
                mLlEvaluationImags.visibility = View.GONE
        } else {
            mLlEvaluationImags.visibility = View.GONE
        }
        // Each rating line is a label, a slash and the count with a suffix, so getFormatText can
        // color the part after the slash. evaluate is reused: after the second format it holds the
        // attitude text, which is why it goes to mTvAttitude, while evaluate1 goes to mTvSpeed.
        var evaluate = String.format(Locale.CHINA, "维修质量/%d颗星", comment.quality)
        mTvQuality.text = getFormatText(evaluate)
        evaluate = String.format(Locale.CHINA, "服务态度/%d颗星", comment.attitude)
        val evaluate1 = String.format(Locale.CHINA, "服务效率/%d颗星", comment.efficiency)
        mTvSpeed.text = getFormatText(evaluate1)
        mTvAttitude.text = getFormatText(evaluate)
    }

    /**
     * Colors the text from just after the first slash to the end with ornament_color. For quality
     * 4, the four-character label puts the slash at index 4, so the span covers indices 5 to 8,
     * which hold the count and its suffix. If there is no slash, indexOf gives -1 and the whole
     * text is colored.
     */
    private fun getFormatText(evaluate: String): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(evaluate)
        ssb.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.ornament_color)), evaluate.indexOf("/") + 1, evaluate.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return ssb
    }

    /**
     * Handles only the audio row. Playback needs a network connection and an audioPath set earlier
     * by showMedias. The icon switches to the play animation and is set back to the adj drawable
     * when MediaManager reports completion. Without a connection a toast is shown instead, and
     * with no audio the tap does nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.fl_audio -> {
                if (NetworkUtils.isConnected()) {
                    if (!audioPath.isNullOrEmpty()) {
                        id_recorder_anim.setBackgroundResource(R.drawable.play)
                        val animation = id_recorder_anim.background as AnimationDrawable
                        animation.start()
                        // audioPath holds the path as it appears in the attachment, and the base
                        // file URL is prepended before playback.
                        MediaManager.playSound(mContext, BaseUrls.base_file_url + audioPath!!,
                                MediaPlayer.OnCompletionListener { id_recorder_anim.setBackgroundResource(R.drawable.adj) })
                    }

                } else {
                    Toast.makeText(this, ResourceUtils.getString(R.string.operate_in_network), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Set either from the intent or by showErrorDetail; initData and the methods it calls assume
     * it is non-null.
     */
    private var mErrorDetail: ErrorDetail? = null
    override fun initPresenterAndView() {
        mPresenter = ErrorDetailPresenter()
        mPresenter?.mView = this
    }

    /**
     * Sets up the title bar, then picks the data source. A full detail parcel is shown at once,
     * while an errorId alone starts a presenter request whose answer arrives in showErrorDetail.
     * With neither extra, nothing is loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitlebar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        mTitlebar.setTitle(getString(R.string.error_detail))
        if (intent.hasExtra("errorDetail")) {
            mErrorDetail = intent.getParcelableExtra("errorDetail")
            initData()
        } else if (intent.hasExtra("errorId")) {
            mPresenter?.getErrorDetail(intent.getStringExtra("errorId"))
        }
    }

    private fun initData() {
        // The root layout is made visible only here, so content appears once a detail is present.
        mLLRootView.visibility = View.VISIBLE

        //进度
        mTvState.apply {
            // The PROCESSING, COMPLETED and RETURN states hide the whole evaluation block. Only
            // ERROR_EVALUATE fetches the review, which showErrorEvaluation then fills in. Any
            // other state leaves the block as the layout defines it and requests nothing.
            when (mErrorDetail!!.state) {
                TaskInfo.PROCESSING -> {
                    this.setRightText(ResourceUtils.getString(R.string.task_processing))
                    setEvaluationViewGone()
                }
                TaskInfo.COMPLETED -> {
                    this.setRightText(ResourceUtils.getString(R.string.task_completed))
                    setEvaluationViewGone()
                }
                TaskInfo.RETURN -> {
                    this.setRightText(ResourceUtils.getString(R.string.task_returned))
                    setEvaluationViewGone()
                }
                TaskInfo.ERROR_EVALUATE -> {
                    this.setRightText(ResourceUtils.getString(R.string.error_evaluate))
                    mPresenter?.getErrorDetailReview(mErrorDetail!!.id!!)
                }
            }
        }
        mTvServiceType.apply {
            // A service type of 2 is shown as urgent; every other value is shown as normal.
            val serveType = if (mErrorDetail!!.serviceType == 2) getString(R.string.urgent) else getString(R.string.normal)
            this.setRightText(serveType)
        }
        mTvMalfunctionProject.apply {
            // A missing project, phone, region or description falls back to the same fixed
            // placeholder text.
            this.setRightText(mErrorDetail?.project?.name ?: "暂无")
        }

        mTvContractNum.apply {
            this.setRightText(mErrorDetail?.mobilePhone ?: "暂无")
        }
        mTvErrorArea.apply {
            this.setRightText(mErrorDetail?.region?.regionFullName ?: "暂无")
        }
        mTvDescription.apply {
            this.setRightText(mErrorDetail?.description ?: "暂无")
        }
        mStartTime.apply {
            this.setRightText(TimeUtils.milliseconds2String(mErrorDetail!!.submitTime!!))
        }
        mErrorSubmitor.apply {
            // A submitter name that is null or exactly "--" is replaced by the realName saved in
            // SPStaticUtils.
            val name = mErrorDetail!!.submitorName?.takeIf { it != "--" } ?: SPStaticUtils.getString("realName")
            setRightText(name)
        }
        mEndTime.apply {
            // A completeTime of 0 is shown as three dashes instead of being formatted as a time.
            val text = if (mErrorDetail!!.completeTime == 0L) "---"
            else
                TimeUtils.milliseconds2String(mErrorDetail!!.completeTime)
            this.setRightText(text)
        }
        // The listener is attached even when there is no audio, because onClick checks audioPath
        // itself.
        fl_audio.setOnClickListener(this)
        mErrorDetail!!.attachements?.let {
            if (it.isNotEmpty()) {
                showMedias(it)
            } else {
                mRlMalfunctionPic.visibility = View.GONE
                mRlMalfunctionAudio.visibility = View.GONE
            }
        } ?: kotlin.run {
            mRlMalfunctionPic.visibility = View.GONE
            mRlMalfunctionAudio.visibility = View.GONE
        }
        // The handling record is fetched only when workingLog is set. Otherwise its title, header,
        // text and images are all hidden, so no empty section remains.
        if (mErrorDetail!!.workingLog) {
            mPresenter?.getErrorDetailHandle(mErrorDetail!!.id!!)
        } else {
            //没有跟进日志隐藏处理信息
            tvWorkRecord.visibility = View.GONE
            mLlWorkHead.visibility = View.GONE
            mTvHandle.visibility = View.GONE
            mLlImages.visibility = View.GONE
        }
    }

    /**
     * Sorts attachments by the last three characters of their URL: mp3 becomes audioPath, mp4
     * becomes the video path, and jpg and png become pictures. Any other ending is ignored. For
     * audio and video a later attachment replaces an earlier one, so only the last of each is
     * used. The picture strip is rebuilt on each call, with the pictures first and the video tile
     * last.
     */
    private fun showMedias(attachements: List<Attachement>) {
        if (!attachements.isNullOrEmpty()) {
            mRlMalfunctionPic.visibility = View.VISIBLE
            var videoPath = ""
            val selectPictures = ArrayList<String>()
            attachements.forEach {
                when (it.url!!.substring(it.url!!.length - 3, it.url!!.length)) {
                    "mp3" -> {
                        audioPath = it.url
                    }
                    "mp4" -> {
                        videoPath = it.url!!
                    }
                    "jpg" -> {
                        selectPictures.add(it.url!!)
                    }
                    "png" -> {
                        selectPictures.add(it.url!!)
                    }
                }
            }
            // The picture row stays visible when there is at least a picture or a video.
            if (selectPictures.isEmpty() && TextUtils.isEmpty(videoPath)) {
                mRlMalfunctionPic.visibility = View.GONE
            } else {
                mRlMalfunctionPic.visibility = View.VISIBLE
            }
            //如果llErrorImgs里有布局 先移除掉
            if (llErrorImgs.childCount > 0) {
                // Clearing first stops a repeated call from adding duplicate tiles.
                llErrorImgs.removeAllViews()
            }
            if (selectPictures.isNotEmpty()) {

                for (filePath in selectPictures) {
                    val itemImage = View.inflate(mContext, R.layout.item_image_small, null)
                    itemImage.layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 108f), DensityUtils.dp2px(mContext, 108f))
                    val img = itemImage.findViewById<ImageView>(R.id.img)
                    mContext.setImage(img, filePath)
                    itemImage.setOnClickListener {
                        // The preview opens at this URL's index in the list; if URLs repeat, this
                        // is the first match.
                        PreviewPictureActivity.launch(mContext, selectPictures, selectPictures.indexOf(
                                filePath))
                    }
                    llErrorImgs.addView(itemImage)

                }
            }
            if (!TextUtils.isEmpty(videoPath)) {
                val itemImage = View.inflate(mContext, R.layout.item_image_small, null)
                itemImage.layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 108f), DensityUtils.dp2px(mContext, 108f))
                val img_start = itemImage.findViewById<ImageView>(R.id.img_start)
                val imageView = itemImage.findViewById<ImageView>(R.id.img)

                img_start.visibility = View.VISIBLE
                // The thumbnail uses the base file URL plus the path, while the dialog opened on
                // tap receives videoPath as stored.
                mContext.setVideoImage(imageView, BaseUrls.base_file_url + videoPath)
                itemImage.setOnClickListener {
                    if (!TextUtils.isEmpty(videoPath) && videoPath.endsWith("mp4")) {
                        ErrorVideoDialog.Builder(mContext, videoPath).build()
                    }
                }
                llErrorImgs.addView(itemImage)

            }

            if (!TextUtils.isEmpty(audioPath)) {
                // MediaManager.getDuration runs on a worker thread, and the label is updated back
                // on the UI thread. The audio row is made visible only after the duration is
                // known.
                Thread(Runnable {
                    val time: Int = MediaManager.getDuration(BaseUrls.base_file_url + audioPath!!)
                    runOnUiThread {
                        // The duration is shown as a whole number followed by a double quote mark.
                        mTvRecorderTime.text = Math.round(time.toFloat()).toString() + "\""
                        mRlMalfunctionAudio.visibility = View.VISIBLE
                    }
                }).start()
            } else {
                mRlMalfunctionAudio.visibility = View.GONE
            }

        } else {
            mRlMalfunctionPic.visibility = View.GONE
            mRlMalfunctionAudio.visibility = View.GONE
        }
    }

    /**
     * Written by showMedias and read by onClick and the duration thread; it stays null when no mp3
     * attachment was found.
     */
    private var audioPath: String? = null

    /**
     * Hides every view of the evaluation section; initData calls it for states that have no review
     * to show.
     */
    private fun setEvaluationViewGone() {
        mTvEvaluation.visibility = View.GONE
        mLlEvaluationHead.visibility = View.GONE
        mTvEvaluationContent.visibility = View.GONE
        mLlStarCount.visibility = View.GONE
        mLlEvaluationImags.visibility = View.GONE
    }

    /**
     * Playback is resumed here and paused in onPause, so sound plays only while the activity is in
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        MediaManager.resume()
    }

    override fun onPause() {
        super.onPause()
        MediaManager.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
