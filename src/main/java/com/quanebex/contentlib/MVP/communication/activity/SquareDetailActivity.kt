/*
 * Shows one square topic with its comments, and lets the user like it, share or report it, and
 * post comments with up to three images. The topic comes from a "contentId" or "content" extra and
 * is fetched through the presenter, whose callbacks (setContentDetail, upSuccess, setEvaluateList,
 * addEvaluateSuccess/Failure, onSuccess) fill the header and comment list. The header views live
 * in an inflated layout added as the header of a HeaderFootRecyclerAdapter wrapping
 * SquareDetailAdapter, so initContentView must run before any callback touches them. Paging state
 * (pageNum, pages, isLoadMore) decides whether a comment page replaces or extends the list, and
 * upLoadCount tracks image uploads that are still running.
 */
package com.quanebex.contentlib.MVP.communication.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.rensatra.baselib.ext.setHeadImage
import com.rensatra.baselib.widget.dialog.LuckyDialog
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.BitmapTools
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.contentlib.MVP.InputManage.InputManager
import com.quanebex.contentlib.MVP.announce.activity.ReportActivity
import com.quanebex.contentlib.MVP.announce.adapter.PreviewImageAdapter
import com.quanebex.contentlib.MVP.announce.presenter.ReportPresenter
import com.quanebex.contentlib.MVP.communication.adapter.HeaderFootRecyclerAdapter
import com.quanebex.contentlib.MVP.communication.adapter.SquareDetailAdapter
import com.sum.slike.BitmapProviderFactory
import com.quanebex.contentlib.MVP.communication.presenter.SquareDetailPresenter
import com.quanebex.contentlib.MVP.communication.view.SquareDetailView
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.quanebex.contentlib.eventbus.DeleteCommentEvent
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vdurmont.emoji.EmojiParser
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.Locale

import kotlinx.android.synthetic.main.activity_square_detail.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.toast

@Route(path = "/square/detail")
class SquareDetailActivity : BaseMVPActivity<SquareDetailPresenter>(), SquareDetailView {


    /**
     * Set from the "share" extra; back() only routes to the main screen when it equals "share".
     */
    private var share: String? = null
    /**
     * Optional channel from the extra; when present its id wins over the topic's own channelId in
     * a new comment.
     */
    private var channel: Channel? = null
    /**
     * When non-empty this id is used to load the topic in preference to a passed-in content
     * object.
     */
    private var contentId: String? = null
    /**
     * Current topic; replaced by each setContentDetail call and read with !! by most handlers, so
     * those run only after a load.
     */
    private var content: Content? = null

    private lateinit var mIvHead: ImageView
    private lateinit var mTvName: TextView
    private lateinit var mTvCommunity: TextView
    private lateinit var mTvTime: TextView
    private lateinit var mRlTitle: RelativeLayout
    private lateinit var mTvSeekHelp: TextView
    private lateinit var mSeekContent: TextView
    private lateinit var mGvPicture: GridView
    private lateinit var mIvFabulous: ImageView
    private lateinit var mTvFabulous: TextView
    private lateinit var mLlFabulous: LinearLayout
    private lateinit var mIvLeavingMessage: ImageView
    private lateinit var mTvLeavingMessage: TextView
    private lateinit var mLlLeavingMessage: LinearLayout
    private lateinit var mIvShare: ImageView
    private lateinit var mTvShare: TextView
    private lateinit var mLlShare: LinearLayout
    private lateinit var mTvCommentCount: TextView
    private lateinit var imgMore: ImageView

    /**
     * Inner adapter for the comment rows; the header view sits in headerFootRecyclerAdapter, which
     * wraps it.
     */
    private lateinit var adapter: SquareDetailAdapter
    /**
     * Server paths of the images already uploaded for the comment being written, capped at three
     * by the picker logic.
     */
    private val imageList: MutableList<String> = ArrayList()
    /**
     * Null until the first comment page arrives; load-more appends to it, so it must be set before
     * isLoadMore is true.
     */
    private var evaluates: MutableList<ContentEvaluate>? = null
    private lateinit var headerFootRecyclerAdapter: HeaderFootRecyclerAdapter

    /**
     * Last page number reported by the server; the next load-more asks for pageNum + 1.
     */
    private var pageNum = 1
    private var pages = 1
    private var total = 0
    /**
     * Comment being replied to, or null for a top-level comment; set by setComment and cleared by
     * the leave-message button.
     */
    private var comment: ContentEvaluate? = null
    /**
     * Index into comment.replies of the reply being answered; -1 means answer the comment author.
     */
    private var position: Int = 0
    /**
     * Uploads still pending; onSuccess counts down and pushes the list to the input when it
     * reaches zero.
     */
    private var upLoadCount = 0
    /**
     * True only while a load-more request is in flight, so setEvaluateList appends instead of
     * replacing.
     */
    private var isLoadMore = false
    private var replyCommentId: String? = null
    private var replyUserId: String? = null
    private var isShare = false;
    /**
     * Re-enables the send button that addContentEvaluate disabled, so the user can retry.
     */
    override fun addEvaluateFailure() {
        mSquareDetailInputManager.setBtnClickable(true)
    }

    /**
     * A null result is taken as a deleted topic: a toast is shown and the screen leaves through
     * back(), which may also open the main route.
     */
    override fun setContentDetail(content: Content?) {
        if (content == null) {
            toast("该话题已删除")
            back()
        } else {
            this.content = content
            setContentData()
        }

    }

    /**
     * Toggles the like state locally after the server accepts it. Example: likeNum 5 already liked
     * with count 1 shows 4 with the normal icon; not liked shows 6, the pressed icon and the
     * animation. The flag flip must come last because both branches test its old value.
     */
    override fun upSuccess(count: Int, view: View) {
        val content = this.content!!
        if (content.likeOfLoginUser) {
            mIvFabulous.setImageResource(R.mipmap.fabulous_normal)
            mTvFabulous.text = (content.likeNum - count).toString()
            content.likeNum -= count
        } else {
            mIvFabulous.setImageResource(R.mipmap.fabulous_pressed)
            mTvFabulous.text = (content.likeNum + count).toString()
            content.likeNum += count
            //点击图标效果
            showSuperLike(count, view)
        }
        content.likeOfLoginUser = !content.likeOfLoginUser
    }


    /**
     * Launches the animation at one third of the window width and height, e.g. (360, 640) on a
     * 1080x1920 window, not at the tapped view.
     */
    private fun showSuperLike(count: Int, view: View) {
        var centerX = DensityUtils.getWindowWidth(BaseApplication.context) / 3
        var centerY = DensityUtils.getWindowHeight(BaseApplication.context) / 3
        mSuperLikeLayout.launch(centerX, centerY, count)
    }

    /**
     * After a posted comment the input is reset and a dialog shows the integrals won, if any.
     * isLoadMore is cleared so page 1 replaces the list, and the topic is reloaded to refresh
     * counts.
     */
    override fun addEvaluateSuccess(lucky: Lucky) {
        mSquareDetailInputManager.setBtnClickable(true)
        mSquareDetailInputManager.completeSend()
        if (lucky.isWinning) {
            LuckyDialog.Builder(this)
                    .setIntergral(lucky.integrals.toString())
                    .build()
        }
        isLoadMore = false
        val content = this.content!!
        getContentDetail(content.id)
        getEvaluate(1)
    }

    /**
     * Reads the extras, builds the title bar and header, then starts loading the topic. EventBus
     * registration here pairs with unregister in onDestroy.
     */
    override fun initView() {
        if (intent.hasExtra("channel")) {
            channel = intent.getParcelableExtra<Channel?>("channel")
        }
        if (intent.hasExtra("contentId")) {
            contentId = intent.getStringExtra("contentId")
        }
        if (intent.hasExtra("content")) {
            content = intent.getParcelableExtra("content")
        }
        if (intent.hasExtra("share")) {
            share = intent.getStringExtra("share")
        }

        initTitleBar(mTitleBar, "话题详情")

        mTitleBar.addLeftBackImageButton().setOnClickListener {
            back()
        }

        // Opens the same share/report sheet as the header's more icon.
        mTitleBar.addRightImageButton(R.mipmap.content_more, 1364).setOnClickListener {
            createChoice()
        }
        EventBus.getDefault().register(this)

        // Must run before the load below because every later callback writes to the header views
        // it assigns.
        initContentView();

        // A contentId is preferred; otherwise the passed content's id is used to refetch fresh
        // data, and with neither the screen closes.
        if (!TextUtils.isEmpty(contentId)) {
            getContentDetail(contentId!!)
        } else {
            val content = content
            if (content == null) {
                toast("该话题已删除")
                finish()
            } else {
                getContentDetail(content.id)
            }
        }
        // The like animation needs a bitmap provider before showSuperLike first calls launch.
        mSuperLikeLayout.setProvider(BitmapProviderFactory.getHDProvider(BaseApplication.context))
    }

    /**
     * Routed through back() so screens opened from a share return to the main route.
     */
    override fun onBackPressed() {
        back()
    }

    private fun back() {
        if (TextUtils.equals(share, "share")) {
            ARouter.getInstance().build("/app/main").navigation()
        }
        finish()
    }

    /**
     * The presenter answers through setContentDetail, which fills the header and requests comment
     * page 1.
     */
    private fun getContentDetail(id: String) {
        val paramsValue = HashMap<String, Any>()
        paramsValue["id"] = id
        mPresenter.contentDetail(paramsValue)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A deleted comment triggers the pull-to-refresh listener, which reloads page 1 and the topic.
     */
    @Subscribe
    fun refreshEvaluate(event: DeleteCommentEvent) {
        mSquareDetailSmartRef.autoRefresh()
    }

    /**
     * Fills the header from the current topic and ends by requesting comment page 1.
     */
    private fun setContentData() {
        val content = this.content!!

        // The comment input is shown only when isComment equals "0"; any other value hides it.
        if (content.isComment == "0") {
            mSquareDetailInputManager.visibility = View.VISIBLE
        } else {
            mSquareDetailInputManager.visibility = View.GONE
        }

        val createUser = content.createUser
        if (!TextUtils.isEmpty(createUser.headImg)) {
            setHeadImage(mContext, mIvHead, createUser.headImg!!)
        }
        mTvName.text = createUser.realName
        mTvTime.text = (TimeUtils.timeStamp2SimpleString(content.createTime!!))
        mTvLeavingMessage.text = (content.commentNum.toString())
        mTvCommentCount.text = content.commentNum.toString() + "条评论"

        //处理tag
        var contentType = content.contentType
        // The type's short name is padded with two spaces on each side to form a badge. Example:
        // shortName "Q" gives "  Q  ", five characters, and the spans below cover 0..5; with no
        // type the tag is empty and the spans have zero length.
        var tag = if (contentType != null && !StringUtils.isEmpty(contentType.shortName)) {
            String.format(Locale.CHINA, "  %s  ", contentType.shortName)
        } else {
            ""
        }

        val builder = SpannableStringBuilder()
        // EmojiParser.parseToUnicode turns emoji aliases in the title into emoji characters; a
        // space separates the badge from the title.
        val title = tag + " " + EmojiParser.parseToUnicode(content.title.replace("\\:\\?+\\:", ""))
        builder.append(title)
        // With a null contentType the !! throws, as does parseColor on a bad value; either way the
        // catch styles the badge with a fixed green instead.
        try {
            assert(contentType != null)
            var backgroudColor = Color.parseColor(contentType!!.backgroudParam);
            builder.setSpan(BackgroundColorSpan(backgroudColor),
                    0, tag.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(RelativeSizeSpan(0.9f),
                    0, tag.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(ForegroundColorSpan(Color.WHITE),
                    0, tag.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        } catch (e: Exception) {
            var backgroudColor = Color.parseColor("#8bf13c");
            builder.setSpan(BackgroundColorSpan(backgroudColor),
                    0, tag.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(RelativeSizeSpan(0.9f),
                    0, tag.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(ForegroundColorSpan(Color.WHITE),
                    0, tag.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        mSeekContent.text = builder

        if (!content.likeOfLoginUser) {
            mIvFabulous.setImageResource(R.mipmap.fabulous_normal)
        } else {
            mIvFabulous.setImageResource(R.mipmap.fabulous_pressed)
        }
        mTvFabulous.text = (content.likeNum.toString())

        // Only URLs are copied, into two lists: one feeds the grid adapter, the other the
        // full-screen preview opened at the tapped position.
        if (content.images != null && content.images!!.size > 0) {
            mGvPicture.visibility = View.VISIBLE
            val mImageList: MutableList<String> = ArrayList()
            val previewImageList: MutableList<String> = ArrayList()
            for (image in content.images!!) {
                mImageList.add(image)
                previewImageList.add(image)
            }
            // A single image gets a two-column grid and several get four, so a lone picture shows
            // larger.
            if (mImageList.size == 1) {
                mGvPicture.numColumns = 2
            } else {
                mGvPicture.numColumns = 4
            }
            val previewImageAdapter = PreviewImageAdapter(BaseApplication.context, previewImageList, "SquareAdapter", mImageList.size)
            mGvPicture.adapter = previewImageAdapter
            mGvPicture.setOnItemClickListener { parent, view, position, id -> PreviewPictureActivity.launch(BaseApplication.context, previewImageList, position) }
        } else {
            mGvPicture.visibility = View.GONE
        }
        getEvaluate(1)
        // The author does not see the header's more icon; the title bar button still opens the
        // sheet.
        if (content.createUser.id == SPStaticUtils.getString("userId"))
            imgMore.visibility = View.GONE
    }

    /**
     * Inflates the header, binds its views and wires the recycler; the input manager is handed to
     * the comment adapter.
     */
    private fun initContentView() {
        val headView = ResourceUtils.inflate(R.layout.header_square_detail_view)
        mIvHead = headView.findViewById(R.id.iv_head)
        mTvName = headView.findViewById(R.id.tv_name)
        mTvCommunity = headView.findViewById(R.id.tv_community);
        mTvTime = headView.findViewById(R.id.tv_time)
        mRlTitle = headView.findViewById(R.id.rl_title)
        mTvSeekHelp = headView.findViewById(R.id.tv_seek_help)
        mSeekContent = headView.findViewById(R.id.seek_content)
        mGvPicture = headView.findViewById(R.id.gv_picture);
        mIvFabulous = headView.findViewById(R.id.iv_fabulous)
        mTvFabulous = headView.findViewById(R.id.tv_fabulous)
        mLlFabulous = headView.findViewById(R.id.ll_fabulous)
        mIvLeavingMessage = headView.findViewById(R.id.iv_leaving_message)
        mTvLeavingMessage = headView.findViewById(R.id.tv_leaving_message)
        mLlLeavingMessage = headView.findViewById(R.id.ll_leaving_message)
        mIvShare = headView.findViewById(R.id.iv_share)
        mTvShare = headView.findViewById(R.id.tv_share)
        mLlShare = headView.findViewById(R.id.ll_share)
        mTvCommentCount = headView.findViewById(R.id.tv_comment_count)
        imgMore = headView.findViewById(R.id.img_more);

        adapter = SquareDetailAdapter(mContext)
        adapter.inputManager = mSquareDetailInputManager
        headerFootRecyclerAdapter = HeaderFootRecyclerAdapter(adapter)
        headerFootRecyclerAdapter.addHeaderView(headView)
        mSquareDetailRecycler.layoutManager = LinearLayoutManager(mContext,
                RecyclerView.VERTICAL, false)

        //设置动画
        val animator = DefaultItemAnimator()
        // Insert and remove animations of comment rows last 1500 ms.
        animator.addDuration = 1500L
        animator.removeDuration = 1500L
        mSquareDetailRecycler.itemAnimator = animator

        mSquareDetailRecycler.adapter = headerFootRecyclerAdapter
    }

    override fun initListener() {
        // Drops a removed image from imageList by URL; the size check skips indexes that are out
        // of range.
        mSquareDetailInputManager.setOnImageDelListener(object : InputManager.OnImageDelListener {
            override fun onImageDel(index: Int, imageUrl: String) {
                if (imageList.size > index) {
                    imageList.remove(imageUrl)
                }
            }
        })
        mLlShare.setOnClickListener {
            mPresenter.showShareSelectDialog(content!!, resources)
        }
        mSquareDetailInputManager.setOnBtnClickListener(object : InputManager.onBtnClickListener {
            override fun onSendBtnClicked(msgString: String) {
                addContentEvaluate()
            }
        })
        mSquareDetailInputManager.setOnClickAddImagesListener(object : InputManager.OnClickAddImagesListener {
            override fun onClickAddImages() {
                // Remaining slots out of three. Example: one uploaded image allows picking two
                // more; at three a toast is shown instead.
                val selectMaxCount: Int = 3 - imageList.size
                if (selectMaxCount > 0) {
                    // The picker result comes back in onActivityResult under the same request code
                    // 1620.
                    Matisse.from(mContext as Activity)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable(selectMaxCount)
                            .capture(true)
                            .captureStrategy(CaptureStrategy(true,
                                    AppUtils.getAppPackageName() + ".fileprovider"))
                            .imageEngine(GlideEngine())
                            .forResult(1620)
                } else {
                    toast("最多选择三张图片")
                }
            }

        })

        // Load-more asks for the next page only while pageNum is below pages; otherwise it stops
        // the spinner itself, since no setEvaluateList call will.
        mSquareDetailSmartRef.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (pageNum < pages) {
                    isLoadMore = true
                    getEvaluate(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSquareDetailSmartRef.finishLoadMore()
                }
            }

            // Refresh reloads comments and, when a topic is loaded, the topic too.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                getEvaluate(1)
                content?.let {
                    getContentDetail(it.id)
                }
            }

        })
        // An isLike value of "1" blocks liking. The "type" flag is the inverse of the current
        // state, so true likes and false unlikes; upSuccess applies the result.
        mLlFabulous.setOnClickListener {
            if (content?.isLike == "1") {
                toast("暂不可点赞")
                return@setOnClickListener
            }
            val paramsValue = HashMap<String, Any>()
            paramsValue["dataId"] = content!!.id
            paramsValue["type"] = !content!!.likeOfLoginUser
            mPresenter.contentUp(paramsValue, it)
        }

        // Clearing comment makes the next send a top-level comment instead of a reply.
        mLlLeavingMessage.setOnClickListener {
            comment = null
            mSquareDetailInputManager.editText?.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
                hint = getString(R.string.leaving_message_hint)
                val inputMethodManager =
                        mSquareDetailInputManager.editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(mSquareDetailInputManager.editText, 0)
            }
        }
        imgMore.setOnClickListener {
            createChoice()
        }
    }

    /**
     * Builds a one-item action sheet: the author gets share, others get report. Does nothing until
     * the topic is loaded.
     */
    private fun createChoice() {
        val content = this.content ?: return
        val isMe = content.createUser.id == SPStaticUtils.getString("userId")
        val builder = AlertView.Builder()
                .setContext(mContext)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle(null).setMessage(null)
                .setCancelText("取消")
        if (isMe) {
            builder.setDestructive("分享")
        } else {
            builder.setDestructive("举报")
        }
        builder.setOthers(null)
                .setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(o: Any, position: Int) {
                        // Position 0 is the single destructive item added above.
                        if (position == 0) {
                            if (isMe) {
                                this@SquareDetailActivity.content?.let { mPresenter.showShareSelectDialog(it, resources) }
                            } else {
                                val content = this@SquareDetailActivity.content!!
                                // A report is launched only when content2Report returns non-null.
                                val report = ReportPresenter.content2Report(content)
                                report?.let {
                                    ReportActivity.launch(mContext, it, 1)
                                }
                            }
                        }
                    }
                }).build().setCancelable(true).show()
    }

    /**
     * Builds the comment request and disables the send button until addEvaluateSuccess or
     * addEvaluateFailure re-enables it. Blank text is rejected before any request.
     */
    private fun addContentEvaluate() {
        if (content == null) {
            return
        }
        if (TextUtils.isEmpty(mSquareDetailInputManager.contentText) || mSquareDetailInputManager.contentText.isNullOrBlank()) {
            toast("评论内容不能为空")
            return
        }
        val map = HashMap<String, Any>()
        if (channel != null) {
            map["channelId"] = channel!!.id;
        } else {
            map["channelId"] = content!!.channelId!!
        }
        map["commentContent"] = mSquareDetailInputManager.contentText;
        map["contentUserId"] = content?.createUser!!.id!!
        map["createId"] = SPStaticUtils.getString("userId")

        // Reply target rules: with position -1 the reply goes to the comment author; otherwise to
        // the author of replies[position]. Both use the comment's id as replyCommentId and are
        // skipped when the comment has no commentUser.
        comment?.let {
            if (it.commentUser != null) {
                if (position != -1) {
                    map["replyCommentId"] = it.id
                    val user: User? = it.replies!!.get(position).commentUser
                    map["replyUserId"] = user?.id!!
                } else {
                    map["replyCommentId"] = it.id
                    val user: User? = it.commentUser
                    map["replyUserId"] = user?.id!!
                }
            }
        }
        map["contentId"] = content!!.id
        map["contentTitle"] = content!!.title
        // Images are sent as one comma-joined string only when at least one upload finished.
        if (imageList.size > 0) {
            map["medias"] = getImagePath()
        }
        // Non-empty field values replace any reply target set from comment above.
        if (!TextUtils.isEmpty(replyCommentId)) {
            map["replyCommentId"] = replyCommentId!!
        }
        if (!TextUtils.isEmpty(replyUserId)) {
            map["replyUserId"] = replyUserId!!
        }
        mSquareDetailInputManager.setBtnClickable(false)
        mPresenter.addContentEvaluate(map)
    }

    /**
     * Joins paths with a trailing comma and then cuts the last character. Example: ["a", "b"]
     * becomes "a,b," then "a,b". Only called with a non-empty list, since an empty one would give
     * substring(0, -1).
     */
    private fun getImagePath(): String {
        var imagePaths = ""
        for (str in imageList) {
            imagePaths = "$imagePaths$str,"
        }
        return imagePaths.substring(0, imagePaths.length - 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1620 && data != null) {
            val obtainPathResult = Matisse.obtainPathResult(data)
            // The count is set before the uploads start so onSuccess can tell when the last one
            // finishes.
            upLoadCount = obtainPathResult.size
            for (str in obtainPathResult) {
                upLoadImage(str)
            }
        }
    }

    /**
     * The extension after the last dot picks the branch; other types are passed through
     * BitmapTools.reducePhotos with that extension before upload.
     */
    private fun upLoadImage(fileString: String) {
        val type = fileString.substring(fileString.lastIndexOf(".") + 1)
        if (type == "gif") { //如果是gif图片不压缩
            val file = File(fileString)
            val filePart: MultipartBody.Part = MultipartBody.Part
                    .createFormData("file", fileString, RequestBody.create(
                            MediaType.parse("multipart/form-data"), file));
            val mPartList = ArrayList<MultipartBody.Part>()
            mPartList.add(filePart)
            mPresenter.uploadImage(mPartList)
        } else {
            val filePart: MultipartBody.Part = MultipartBody.Part
                    .createFormData("file", fileString, RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            BitmapTools.reducePhotos(mContext, fileString, type)
                    ))
            val mPartList = ArrayList<MultipartBody.Part>()
            mPartList.add(filePart)
            mPresenter.uploadImage(mPartList)
        }

    }

    override fun initLayout(): Int {
        return R.layout.activity_square_detail
    }

    override fun initPresenterAndView() {
        mPresenter = SquareDetailPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Handles one finished upload whose result is the server path. The input preview is refreshed
     * only when the last pending upload returns, e.g. after the second of two picks.
     */
    override fun onSuccess(any: Any) {
        val obtainPathResult = any as String
        upLoadCount--
        imageList.add(obtainPathResult)
        if (upLoadCount == 0) {
            mSquareDetailInputManager.setPicturesList(imageList)
        }
    }

    /**
     * Requests one page of ten comments for the current topic; content must already be loaded. The
     * reply arrives in setEvaluateList.
     */
    private fun getEvaluate(pageNum: Int) {
        val paramsValue = HashMap<String, Any>()
        paramsValue["contentId"] = content!!.id

        paramsValue["pageNum"] = pageNum
        paramsValue["pageSize"] = 10
        mPresenter.getContentEvaluate(paramsValue)
    }

    /**
     * Both refresh and load-more indicators are stopped because either gesture can lead here.
     * Paging values come from the server, so later load-more checks use its page count.
     */
    override fun setEvaluateList(pageObject: PageObject<ContentEvaluate>) {
        mSquareDetailSmartRef.finishRefresh()
        mSquareDetailSmartRef.finishLoadMore()
        pageNum = pageObject.pageNum
        pages = pageObject.pages
        total = pageObject.total
        mTvLeavingMessage.visibility = View.VISIBLE
        // Appending needs a previous page in evaluates; otherwise the new page replaces the list.
        if (isLoadMore) {
            evaluates!!.addAll(pageObject.list)
        } else {
            evaluates = pageObject.list
        }
        adapter.comments = evaluates!!
        // The wrapper adapter is notified so both the header and the comment rows are rebound.
        headerFootRecyclerAdapter.notifyDataSetChanged()
    }

    /**
     * Sets the reply target used by the next addContentEvaluate; pass -1 as position to reply to
     * the comment author.
     */
    fun setComment(comment: ContentEvaluate, position: Int) {
        this.comment = comment
        this.position = position
    }
}
