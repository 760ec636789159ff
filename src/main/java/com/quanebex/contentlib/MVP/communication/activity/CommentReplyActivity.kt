/*
 * Shows one comment as a scrolling header above a paged list of its replies, and lets the user
 * post a reply with up to three images. initView reads the comment from the intent, builds the
 * header and RecyclerView, fills the header and asks the presenter for page 1; the presenter
 * answers through setEvaluateList, which replaces or appends depending on isLoadMore. Picked
 * images are uploaded one by one, and onSuccess collects the returned strings until every upload
 * has answered. Sending builds a parameter map in addContentEvaluate, and addEvaluateSuccess then
 * reloads page 1. initListener reads comment and rlCommentDetail, so it depends on initView having
 * run first.
 */
package com.quanebex.contentlib.MVP.communication.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.rensatra.baselib.ext.setHeadImage
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.BitmapTools
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.contentlib.MVP.InputManage.InputManager
import com.quanebex.contentlib.MVP.announce.activity.ReportActivity
import com.quanebex.contentlib.MVP.announce.adapter.PreviewImageAdapter
import com.quanebex.contentlib.MVP.announce.presenter.DeleteContentPresenter
import com.quanebex.contentlib.MVP.announce.presenter.ReportPresenter
import com.quanebex.contentlib.MVP.communication.adapter.CommentReplyAdapter
import com.quanebex.contentlib.MVP.communication.adapter.HeaderFootRecyclerAdapter
import com.quanebex.contentlib.MVP.communication.presenter.CommentReplyPresenter
import com.quanebex.contentlib.MVP.communication.view.CommentReplyView
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.quanebex.contentlib.data.domain.Reply
import com.quanebex.contentlib.data.domain.Report
import com.quanebex.contentlib.eventbus.DeleteCommentEvent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import kotlinx.android.synthetic.main.activity_square_detail.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the CommentReplyView that CommentReplyPresenter calls back into; list data, paging
 * state and uploaded image strings all live here.
 */
class CommentReplyActivity : BaseMVPActivity<CommentReplyPresenter>(), CommentReplyView {

    private lateinit var adapter: CommentReplyAdapter
    private lateinit var headerFootRecyclerAdapter: HeaderFootRecyclerAdapter
    private var position: Int? = null
    /**
     * Target of the next reply: set by setReply, and cleared by the header's reply action so that
     * sending addresses the top comment instead.
     */
    private var reply: Reply? = null
    /**
     * Paging state copied from the last PageObject. Before any response pageNum = 1 and pages = 1,
     * so onLoadMore shows the no-more toast instead of requesting.
     */
    private var pageNum = 1
    private var pages = 1
    private var total = 0
    /**
     * Chooses append versus replace in setEvaluateList; it is true only just before a next-page
     * request and false after a refresh or a post.
     */
    private var isLoadMore = false
    private var isShare = false
    /**
     * Null until the first page arrives. Load-more appends to it with !!, which holds because
     * pages stays 1 until a response has set this list.
     */
    private var evaluates: MutableList<Reply>? = null

    override fun initLayout(): Int {
        return R.layout.activity_square_detail
    }

    override fun initView() {
        // Key matches the one written by launch; without the extra the activity closes before
        // registering or building any view.
        comment = intent.getParcelableExtra("contentEvaluate")
        if (comment == null) {
            finish()
            return
        }
        // Uses the embedded replies count until the first page response replaces the title with
        // the server total.
        initTitleBar(mTitleBar, "${comment!!.replies!!.size}条评论")
        // Balanced by unregister in onDestroy, so this activity only receives DeleteCommentEvent
        // while it exists.
        EventBus.getDefault().register(this)
        initContentView()
        setContentData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 删除评论后refresh列表
     * */
    @Subscribe
    fun refreshEvaluate(event: DeleteCommentEvent) {
        // autoRefresh fires onRefresh, which resets isLoadMore and reloads page 1, so a deleted
        // reply disappears from the list.
        mSquareDetailSmartRef.autoRefresh()
    }

    /**
     * Needs the header views assigned by initContentView, and ends by requesting the first page of
     * replies.
     */
    private fun setContentData() {
        if (!TextUtils.isEmpty(comment?.commentUser?.headImg)) {
            comment?.commentUser?.headImg?.let { setHeadImage(mContext,ivHead, it) }
        }
        tvName.text = comment?.commentUser?.realName ?:""
        tvTime.text = TimeUtils.timeStamp2SimpleString(comment!!.createTime)
        tvContent.text = comment?.commentContent

        // One image gets 2 columns and several get 4, e.g. 3 images use 4 columns, leaving one
        // cell empty.
        if (comment?.medias != null && comment?.medias!!.size > 0) {
            mGvPicture.visibility = View.VISIBLE
            val list = ArrayList<String>()
            val intentList = ArrayList<String>()
            for (s in comment?.medias!!) {
                list.add(s)
                intentList.add(s)
            }
            if (list.size == 1) {
                mGvPicture.numColumns = 2
            } else {
                mGvPicture.numColumns = 4
            }
            val previewAdapter =
                PreviewImageAdapter(BaseApplication.getContext(), intentList, "SquareAdapter", list.size)
            mGvPicture.adapter = previewAdapter
            // A tap opens the preview at the tapped index within the full list; the lambda's
            // position parameter shadows the position field.
            mGvPicture.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    PreviewPictureActivity.launch(
                        BaseApplication.getContext(),
                        intentList,

                        position)

                }
        } else {
            mGvPicture.visibility = View.GONE
        }
        getEvaluate(1)
    }

    override fun initPresenterAndView() {
        mPresenter = CommentReplyPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Header views are found in the inflated header layout rather than the activity layout, and
     * they are assigned in initContentView.
     */
    private lateinit var ivHead: ImageView
    private lateinit var mGvPicture: GridView
    private lateinit var tvName: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvReturnUp: TextView
    private lateinit var rlCommentDetail: RelativeLayout


    private fun initContentView() {
        // The header is added to HeaderFootRecyclerAdapter so the comment scrolls together with
        // its replies instead of staying fixed above them.
        val header = ResourceUtils.inflate(R.layout.comment_reply_head)
        ivHead = header.findViewById(R.id.iv_head)
        mGvPicture = header.findViewById(R.id.gv_picture)
        tvName = header.findViewById(R.id.tv_name)
        tvContent = header.findViewById(R.id.tv_content)
        tvTime = header.findViewById(R.id.tv_time)
        tvReturnUp = header.findViewById(R.id.tv_return_up)
        rlCommentDetail = header.findViewById(R.id.rl_comment_detail)
        adapter = CommentReplyAdapter(mContext)
        // The reply adapter gets the same InputManager view used for sending.
        adapter.inputManager = findViewById(R.id.mSquareDetailInputManager)
        headerFootRecyclerAdapter = HeaderFootRecyclerAdapter(adapter)
        headerFootRecyclerAdapter.addHeaderView(header)
        mSquareDetailRecycler.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        adapter.comment = comment!!
        // Add and remove animations run for 1500 ms each.
        val itemAnimator = DefaultItemAnimator()
        itemAnimator.addDuration = 1500
        itemAnimator.removeDuration = 1500
        mSquareDetailRecycler.itemAnimator = itemAnimator
        // The RecyclerView holds the wrapper, not the inner adapter, so setEvaluateList notifies
        // the wrapper after changing data.
        mSquareDetailRecycler.adapter = headerFootRecyclerAdapter
    }

    /**
     * Called from outside this class to make the next send address a specific reply;
     * addContentEvaluate reads the stored reply.
     */
    fun setReply(reply: Reply, position: Int) {
        this.reply = reply
        this.position = position
    }

    private var alertView: AlertView? = null
    override fun initListener() {
        findViewById<InputManager>(R.id.mSquareDetailInputManager)
            .setOnImageDelListener(object : InputManager.OnImageDelListener {
                override fun onImageDel(position: Int, imagePath: String) {
                    // Removes by path value, so the index is only used as a bounds check against
                    // the current list size.
                    if (imageList.size > position) {
                        imageList.remove(imagePath)
                    }
                }

            })
        findViewById<InputManager>(R.id.mSquareDetailInputManager)
            .setOnBtnClickListener(object : InputManager.onBtnClickListener {
                override fun onSendBtnClicked(msgContent: String) {
                    // The text is read again from the input manager's contentText inside
                    // addContentEvaluate.
                    addContentEvaluate()
                }
            })
        findViewById<InputManager>(R.id.mSquareDetailInputManager)
            .setOnClickAddImagesListener(object : InputManager.OnClickAddImagesListener {
                override fun onClickAddImages() {
                    // Caps total images at three: with one already uploaded the picker allows 2,
                    // and with three it shows a toast instead.
                    val maxSelectable = 3 - imageList.size
                    if (maxSelectable > 0) {
                        // Selection returns through onActivityResult under REQUEST_CODE_CHOOSE;
                        // camera captures go through the app's fileprovider authority.
                        Matisse.from(mContext as Activity)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable(maxSelectable)
                            .capture(true)
                            .captureStrategy(
                                CaptureStrategy(true, AppUtils.getAppPackageName() + ".fileprovider")
                            )
                            .imageEngine(GlideEngine())
                            .forResult(REQUEST_CODE_CHOOSE)
                    } else {
                        val toast = Toast.makeText(this@CommentReplyActivity, "最多选择三张图片", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            })
        mSquareDetailSmartRef.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Requests the next page only while the last response reported more pages, e.g.
                // pageNum 2 of pages 3 asks for page 3.
                if (pageNum < pages) {
                    isLoadMore = true
                    getEvaluate(pageNum + 1)
                } else {
                    val toast = Toast.makeText(this@CommentReplyActivity, "没有更多了", Toast.LENGTH_SHORT)
                    toast.show()
                    // No request is made here, so the load-more indicator must be stopped by hand.
                    mSquareDetailSmartRef.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                getEvaluate(1)
            }
        })
        // Local copy lets the listener lambdas use a non-null comment after the !! check below
        // smart-casts it.
        val comment = comment
        // Compares the comment author's id with the stored userId; the result picks delete or
        // report as the third sheet action.
        val isMe = TextUtils.equals(comment!!.commentUser?.id, SPStaticUtils.getString("userId"))
        rlCommentDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var builder = AlertView.Builder()
                    .setContext(mContext)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle(comment.commentContent)
                    .setMessage(null)
                    .setCancelText("取消")
                if (isMe) {
                    builder.setDestructive("回复", "复制", "删除")
                } else {
                    builder.setDestructive("回复", "复制", "举报")
                }
                alertView = builder.setOthers(null)
                    .setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(o: Any?, position: Int) {
                            // Indexes follow the order passed to setDestructive: 0 reply, 1 copy,
                            // 2 delete or report.
                            when (position) {
                                2 -> {
                                    if (isMe) { //删除
                                        // Deletion is keyed by the comment id with no content id
                                        // and target 9; the alert view is handed over to the
                                        // builder.
                                        DeleteContentPresenter.Builder(mContext)
                                            .setContentId(null)
                                            .setCommentId(comment.id)
                                            .setTarget(9)
                                            .builder(alertView!!)
                                    } else { //举报
                                        // comment2Report can yield null, in which case the report
                                        // screen is not opened.
                                        val report: Report? = ReportPresenter.comment2Report(comment)
                                        if (report != null) {
                                            ReportActivity.launch(mContext, report, 2)
                                        }
                                    }
                                }
                                1 -> { //复制
                                    StringUtils.copyText(mContext, comment.commentContent)
                                    ToastUtils.showShort("复制成功")
                                }
                                0 -> { //回复
                                    // Clearing reply makes the next send target the top comment
                                    // rather than a previously selected reply.
                                    reply = null
                                    alertView!!.dismiss()
                                    // Focus is forced onto the input box before the soft keyboard
                                    // is requested, so the keyboard has a field to attach to.
                                    if (mSquareDetailInputManager.editText != null) {
                                        mSquareDetailInputManager.editText.isFocusable = true
                                        mSquareDetailInputManager.editText.isFocusableInTouchMode = true
                                        mSquareDetailInputManager.editText.requestFocus()
                                        mSquareDetailInputManager.editText.hint =
                                            getString(R.string.leaving_message_hint)
                                        val inputManager =
                                            mSquareDetailInputManager.editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                        inputManager.showSoftInput(mSquareDetailInputManager.editText, 0)
                                    }
                                }
                            }
                        }
                    })
                    .build()
                alertView!!.setCancelable(true).show()
            }
        })
    }

    /**
     * After a post the input is cleared and page 1 is reloaded in replace mode, so the new reply
     * shows up.
     */
    override fun addEvaluateSuccess() {
        mSquareDetailInputManager.completeSend()
        isLoadMore = false
        getEvaluate(1)
    }

    private fun addContentEvaluate() {
        // Returns silently when the comment has no author, since the author's id is required
        // below.
        if (comment!!.commentUser == null) {
            return
        }
        val params = HashMap<String, Any>()
        params["channelId"] = comment?.channelId!!
        params["commentContent"] = mSquareDetailInputManager.contentText
        params["contentUserId"] = comment?.commentUser!!.id
        params["createId"] = SPStaticUtils.getString("userId")

        // With a selected reply, its replyCommentId and author are used; otherwise the reply goes
        // to the top comment and its author.
        if (reply != null && reply!!.commentUser != null) {
            params["replyCommentId"] = reply!!.replyCommentId!!
            params["replyUserId"] = reply!!.commentUser!!.id
        } else {
            params["replyCommentId"] = comment?.id!!
            params["replyUserId"] = comment?.commentUser!!.id
        }
        params["contentId"] = comment?.contentId!!
        params["contentTitle"] = comment?.contentTitle!!
        // medias is sent only when images exist, because getImagePath cannot handle an empty list.
        if (imageList.size > 0) {
            params["medias"] = getImagePath()
        }
        params["channelId"] = comment?.channelId!!

        // Non-empty replyCommentId or replyUserId fields override the reply target chosen above.
        if (!TextUtils.isEmpty(replyCommentId)) {
            params["replyCommentId"] = replyCommentId!!
        }
        if (!TextUtils.isEmpty(replyUserId)) {
            params["replyUserId"] = replyUserId!!
        }

        LogUtils.e(params)
        mPresenter.addContentEvaluate(params)
    }

    private var comment: ContentEvaluate? = null
    private var replyCommentId: String? = null
    private var replyUserId: String? = null
    private val imageList: MutableList<String> = ArrayList()
    private var upLoadCount: Int = 0

    /**
     * Joins paths with commas and drops the trailing one, e.g. a and b give "a,b," then "a,b". An
     * empty list would make substring(0, -1) throw.
     */
    private fun getImagePath(): String {
        var str = ""
        for (item in imageList) {
            str += "$item,"
        }
        str = str.substring(0, str.length - 1)

        return str
    }

    /**
     * upLoadCount is set to the number of picks before any upload starts, so onSuccess can tell
     * when the last one has answered; a null data intent is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_CHOOSE && data != null) {
            val mSelected = Matisse.obtainPathResult(data)
            upLoadCount = mSelected.size
            for (item in mSelected) {
                upLoadImage(item)
            }
        }
    }

    private fun upLoadImage(fileString: String) {
        // Suffix is the text after the last dot, e.g. "/x/p.gif" gives "gif"; a path without a dot
        // yields the whole path.
        val indexStr = fileString.lastIndexOf(".") + 1
        val imageSuffix = fileString.substring(indexStr)
        // Only a lowercase "gif" suffix sends the raw file; every other suffix passes through
        // BitmapTools.reducePhotos. Both send the full path as the filename under the form field
        // "file".
        if (imageSuffix == "gif") {
            val file = File(fileString)
            val aFile: MultipartBody.Part =
                MultipartBody.Part.createFormData(
                    "file",
                    fileString,
                    RequestBody.create(MediaType.parse("multipart/form-data"), file)
                )
            val aBody: MutableList<MultipartBody.Part> = ArrayList()
            aBody.add(aFile)
            mPresenter.uploadImage(aBody)
        } else {
            val aFile: MultipartBody.Part =
                MultipartBody.Part.createFormData(
                    "file",
                    fileString, RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        BitmapTools.reducePhotos(mContext, fileString, imageSuffix)
                    )
                )
            val aBody: MutableList<MultipartBody.Part> = ArrayList()
            aBody.add(aFile)
            mPresenter.uploadImage(aBody)
        }
    }

    /**
     * Each answer decrements the counter and appends in arrival order; with 2 picks the count goes
     * 2, 1, 0 and only then is the whole list pushed to the InputManager.
     */
    override fun onSuccess(any: Any) {
        any as String
        upLoadCount -= 1
        imageList.add(any)
        if (upLoadCount == 0) {
            findViewById<InputManager>(R.id.mSquareDetailInputManager).setPicturesList(imageList)
        }

    }

    /**
     * Requests a page of 10 replies of the top comment; the page number comes from the caller, not
     * the pageNum field.
     */
    private fun getEvaluate(pageNum: Int) {
        val params = HashMap<String, Any>()
        params["replyCommentId"] = comment?.id!!
        params["pageNum"] = pageNum
        params["pageSize"] = 10
        mPresenter.getCommentEvaluateList(params)
    }

    /**
     * Stops both indicators whichever request triggered this, then stores paging values used by
     * onLoadMore.
     */
    override fun setEvaluateList(pageObject: PageObject<Reply>) {
        mSquareDetailSmartRef.finishRefresh()
        mSquareDetailSmartRef.finishLoadMore()
        this.pageNum = pageObject.pageNum
        this.pages = pageObject.pages
        this.total = pageObject.total
        mTitleBar.setTitle("${total}条评论")
        // Load-more appends the new page to the existing list; refresh or a first load replaces it
        // with the response list.
        if (isLoadMore) {
            evaluates!!.addAll(pageObject.list)
        } else {
            evaluates = pageObject.list
        }

        // The inner adapter gets the list, but the notification goes to the wrapper because the
        // RecyclerView is bound to it.
        adapter.replys = evaluates!!
        headerFootRecyclerAdapter.notifyDataSetChanged()

    }

    companion object {
        // Matisse image picker request code
        private const val REQUEST_CODE_CHOOSE = 1620

        /**
         * Writes the comment under the key that initView reads; the activity finishes at once if
         * it is missing.
         */
        fun launch(
            context: Context, comment: ContentEvaluate,
        ) {
            context.startActivity(
                Intent(context, CommentReplyActivity::class.java)
                    .putExtra("contentEvaluate", comment)
            )
        }
    }

}
