/*
 * Shows one announcement, activity or programme item: it loads the item by id, renders its HTML
 * body in a WebView, shows its images in a banner and, for activities, fills in the registration
 * panel. Requests go through ContentDetailPresenter, which this activity creates and attaches.
 * Results come back through the ContentDetailView callbacks, where setDetailContent stores the
 * item in the content field that later requests read their ids from. Comments are paged through a
 * pull-to-refresh layout, and isLoadMore decides whether a returned page replaces or extends the
 * list. A new comment can carry up to three images, which are picked, uploaded one by one and
 * collected before the comment is posted, while sharing and reporting are offered from a title-bar
 * action sheet.
 */
package com.quanebex.contentlib.MVP.announce.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import cn.quanebex.dialoglib.bottomSheet.BottomSheetDialog

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.rensatra.baselib.ext.setHeadImage
import com.rensatra.baselib.widget.dialog.LuckyDialog
import com.quanebex.baselib.constants.DataKey
import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.BitmapTools
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.ImageUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.contentlib.R
import com.quanebex.contentlib.MVP.InputManage.InputManager
import com.quanebex.contentlib.MVP.announce.adapter.ContentReplyAdapter
import com.quanebex.contentlib.MVP.announce.presenter.ContentDetailPresenter
import com.quanebex.contentlib.MVP.announce.presenter.ReportPresenter
import com.quanebex.contentlib.MVP.announce.view.ContentDetailView
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.quanebex.contentlib.eventbus.ContentDetailRefreshEvent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.Banner
import com.youth.banner.adapter.ImageNetAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_content_detail.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registered under the ARouter path /content/detail, so it can be opened by route as well as
 * through launch.
 */
@Route(path = "/content/detail")
class ContentDetailActivity : BaseMVPActivity<ContentDetailPresenter>(), ContentDetailView {
    /**
     * Creates the presenter and attaches this activity as its view. Every detail, comment, upload
     * and time-formatting call goes through mPresenter, so this has to run before any of them.
     */
    override fun initPresenterAndView() {
        mPresenter = ContentDetailPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Item tags for the share sheet. The click handler reads them back from the item view to
     * choose the WeChat scene: 0 for a chat, 1 for moments, 2 for favourites.
     */
    val TAG_SHARE_WECHAT_FRIEND = 0
    val TAG_SHARE_WECHAT_MOMENT = 1
    val TAG_SHARE_WECHAT_FAVORATE = 2

    /**
     * Current comment page and page count from the last setEvaluateList. Load-more asks for
     * pageNum + 1 only while pageNum < pages.
     */
    private var pageNum: Int = 1
    private var pages: Int = 1
    /**
     * Page kind from the intent extra: activity, announce or anniver. It picks the title, whether
     * the registration panel shows and whether the more button is added.
     */
    private var type = "announce"
    /**
     * Set from the share extra. The value share makes back() open the main route before finishing.
     */
    private var fromType = ""
    /**
     * These are added to a new comment's request only when non-empty; otherwise the keys are left
     * out.
     */
    private var replyCommentId: String? = null
    private var replyUserId: String? = null


    /**
     * Runs after a comment is posted. It reloads page one so the new comment appears, and shows
     * the lucky dialog with the awarded integrals when lucky.isWinning is true. It then tells the
     * input bar that the send finished.
     */
    override fun addEvaluateSuccess(lucky: Lucky) {
        isLoadMore = false
        getEvaluate(1)

        if(lucky.isWinning) {
            LuckyDialog.Builder(this)
                    .setIntergral(lucky.integrals.toString())
                    .build()
        }

        mContentDetailInputManager.completeSend()
    }

    /**
     * Ends both the refresh and the load-more spinner, whichever one started the request, then
     * copies the paging data. Example: pageNum 2, pages 3 and total 25 show 25 comments and allow
     * one more load-more.
     */
    override fun setEvaluateList(pageObject: PageObject<ContentEvaluate>) {
        mContentDetailSmartRef.finishRefresh()
        mContentDetailSmartRef.finishLoadMore()
        pageNum = pageObject.pageNum
        pages = pageObject.pages
        total = pageObject.total
        mTvEvaluateCount.text = "$total" + "条评论"
        // Load-more appends to the existing list, so it relies on an earlier page-one result
        // having set evaluates. A refresh replaces the list outright.
        if (isLoadMore) {
            evaluates!!.addAll(pageObject.list)
        } else {
            evaluates = pageObject.list
        }

        adapter.mDatas = evaluates!!
        adapter.notifyDataSetChanged()
    }


    /**
     * The hardware back key goes through back(), so entries opened from a share also get the
     * main-route navigation.
     */
    override fun onBackPressed() {
        back()
    }

    /**
     * 返回
     */
    private fun back() {

        // When the screen was opened from a share, the main route is launched before this activity
        // finishes.
        if (TextUtils.equals(fromType, "share")) {
            ARouter.getInstance().build("/app/main").navigation()
        }
        finish()
    }

    /**
     * isShare is set when the user taps share, so the next detail result opens the share sheet
     * with the reloaded data. hasAutoRefreshed limits the comment auto-refresh to the first detail
     * result that has comments enabled. content holds the last loaded item.
     */
    private var isShare = false
    private var hasAutoRefreshed = false
    private var content: Content? = null

    override fun setDetailContent(content: Content?) {

        // A null result is treated as a deleted item: a toast is shown, then the same exit as
        // back() runs.
        if (content == null) {
            Toast.makeText(this, "活动已删除！", Toast.LENGTH_SHORT).show()
            back()
        } else {
            this.content = content
            //设置内容信息
            tv_content_detail_title.text = content.title
            // An empty creator real name falls back to an administrator label. createUser itself
            // is asserted non-null.
            if (TextUtils.isEmpty(content.createUser!!.realName)) {
                tv_content_detail_author.text = "发布人：管理员"
            } else {
                tv_content_detail_author.text = "发布人：" + content.createUser!!.realName
            }
            //设置时间
            tv_content_detail_time.text = "发布时间：" + content.createDate
            //设置页面内容
            if (TextUtils.isEmpty(content.text)) {
                // The body is HTML, and DataKey.WEB_SUFFIX is appended in both branches. A missing
                // body loads a placeholder word instead of the content.
                mImageWeb.loadData("暂无" + DataKey.WEB_SUFFIX, "text/html", "UTF-8")
            } else {
                initContent(content.text + DataKey.WEB_SUFFIX)
            }

            // isComment equal to "0" enables comments, so the count, list and input bar show. The
            // first such result triggers one auto-refresh that loads page one, and it is skipped
            // while a share is pending.
            if (content.isComment == "0") {
                mTvEvaluateCount.visibility = View.VISIBLE
                mContentDetailRecycler.visibility = View.VISIBLE
                mContentDetailInputManager.visibility = View.VISIBLE
                if (!isShare && !hasAutoRefreshed){
                    hasAutoRefreshed = true
                    mContentDetailSmartRef.autoRefresh()
                }
            } else {
                mTvEvaluateCount.visibility = View.GONE
                mContentDetailRecycler.visibility = View.GONE
                mContentDetailInputManager.visibility = View.GONE
            }
            // A fresh adapter and layout manager are set on each detail result. setEvaluateList
            // later fills whichever adapter is current.
            adapter = ContentReplyAdapter(mContext)
            mContentDetailRecycler.adapter = adapter
            mContentDetailRecycler.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

            // Image names are relative, so each one is prefixed with base_file_url for the banner.
            // pathList is cleared first so that repeated detail loads do not duplicate slides.
            // Example: images ["a.jpg"] gives one slide at base_file_url + "a.jpg".
            if (content.images != null && content.images!!.size > 0) {
                pathList.clear()
                mContentDetailBanner.visibility = View.VISIBLE
                for (x in content.images!!) {
                    pathList.add(BaseUrls.base_file_url + x)
                }
                initBanner(pathList)
            } else {
                mContentDetailBanner.visibility = View.GONE
            }

            // Consumes the pending share flag, so the share sheet opens once per share tap and
            // uses the item that was just reloaded.
            if (isShare) {
                isShare = false
                showShareSelectDialog()
            }


        }

    }


    /**
     * 顶部多张图片轮播
     * @param images MutableList<String>
     */
    private fun initBanner(images: MutableList<String>) {

        (mContentDetailBanner as Banner<String, ImageNetAdapter>)
                .setAdapter(ImageNetAdapter(images))
                .setIndicator(CircleIndicator(this))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .start()

        // Tapping a slide previews the item's raw image names at the same position, not the
        // prefixed pathList.
        mContentDetailBanner.setOnBannerListener { _, position ->
            if (content!!.images != null && content!!.images!!.size > 0) {
                PreviewPictureActivity.launch(mContext, content!!.images!!, position)
            }
        }


    }


    /**
     * Returns until an item has loaded, because shareWeiChat dereferences content.
     */
    private fun showShareSelectDialog() {

        this.content ?: return
        BottomSheetDialog.BottomGridSheetBuilder(mContext)
                .addItem(R.mipmap.icon_more_operation_share_friend, "微信", TAG_SHARE_WECHAT_FRIEND, 0)
                .addItem(R.mipmap.icon_wechat_friend, "朋友圈", TAG_SHARE_WECHAT_MOMENT, 0)
                .addItem(R.mipmap.icon_wechat_favorate, "收藏", TAG_SHARE_WECHAT_FAVORATE, 0)
                .setOnSheetItemClickListener(object : BottomSheetDialog.BottomGridSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(bottomSheetDialog: BottomSheetDialog, itemView: View) {

                        bottomSheetDialog.dismiss()

                        // The item view's tag is cast to Int and passed on as the share target.
                        val tag = itemView.tag as Int

                        shareWeiChat(tag)

                    }
                })
                .build()
                .show()

    }

    /**
     * Builds a WeChat webpage message that points at the activities page with the item id, then
     * sends it to the scene chosen by tag. The message needs thumbnail bytes. When the item has
     * images, the first one is fetched with Glide and the request is sent from onResourceReady.
     * Otherwise the logo is used and the request goes out at once.
     */
    private fun shareWeiChat(tag: Int) {
        val app_id = "YOUR_WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(mContext, app_id)  //第二个参数是指你应用在微信开放平台上的AppID
        api.registerApp(app_id)

        val webpage = WXWebpageObject()
        // Example: with content id 42 the link is
        // base_lucky_url/activities.html?port=<base_lucky_port>&id=42.
        val luckyUrl = "${BaseUrls.base_lucky_url}/activities.html?port=${BaseUrls.base_lucky_port}&id="
        webpage.webpageUrl = luckyUrl + content!!.id

        val msg = WXMediaMessage(webpage)
        msg.title = content!!.title
        msg.description = "我正在参加【${content!!.title}】，赶快来和我一起参加吧！"

        val images = content?.images

        if (images != null && images.isNotEmpty()) {

            Glide.with(mContext as FragmentActivity).load(BaseUrls.base_file_url + images[0])
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            ImageUtils.drawable2Bytes(resource, Bitmap.CompressFormat.PNG)
                            msg.thumbData = ImageUtils.drawable2Bytes(resource, Bitmap.CompressFormat.PNG)

                            val req = SendMessageToWX.Req()
                            // The transaction is the current time in milliseconds as a string,
                            // which tags each request.
                            req.transaction = System.currentTimeMillis().toString()
                            req.message = msg

                            // Maps each share tag to its WeChat scene: chat session, timeline or
                            // favourites.
                            when (tag) {
                                TAG_SHARE_WECHAT_FRIEND -> {
                                    req.scene = SendMessageToWX.Req.WXSceneSession
                                }
                                TAG_SHARE_WECHAT_MOMENT -> {
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                                }
                                TAG_SHARE_WECHAT_FAVORATE -> {
                                    req.scene = SendMessageToWX.Req.WXSceneFavorite
                                }
                            }

                            api.sendReq(req)
                        }

                        // Only the bytes copied in onResourceReady are kept from the drawable, so
                        // nothing needs releasing here.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })

        } else {

            // Fallback thumbnail for an item without images: the logo mipmap is decoded, scaled to
            // 108 by 108 with filtering and encoded as PNG.
            msg.thumbData = ImageUtils.bitmap2Bytes(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.logo), 108, 108, true), Bitmap.CompressFormat.PNG)

            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg

            when (tag) {
                TAG_SHARE_WECHAT_FRIEND -> {
                    req.scene = SendMessageToWX.Req.WXSceneSession
                }
                TAG_SHARE_WECHAT_MOMENT -> {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                }

                TAG_SHARE_WECHAT_FAVORATE -> {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite
                }
            }
            api.sendReq(req)

        }


    }

    /**
     * Stops both spinners and shows zero comments. Any list already shown is left as it is.
     */
    override fun showEmpty() {
        mContentDetailSmartRef.finishLoadMore()
        mContentDetailSmartRef.finishRefresh()
        mTvEvaluateCount.text = "0条评论"
    }

    /**
     * Handled the same way as an empty result, so a failed comment load also reads as zero
     * comments.
     */
    override fun showNetWorkError() {
        mContentDetailSmartRef.finishLoadMore()
        mContentDetailSmartRef.finishRefresh()
        mTvEvaluateCount.text = "0条评论"
    }

    /**
     * total is the comment count from the last page. evaluates stays null until the first page
     * arrives, and onResume checks this before reloading.
     */
    private var total = 0
    private var isLoadMore = false
    private lateinit var adapter: ContentReplyAdapter
    private var evaluates: MutableList<ContentEvaluate>? = null
    override fun initView() {

        // Entry extras are type, an optional share, and either an id or a whole content parcel.
        type = intent.getStringExtra("type")

        if (intent.hasExtra("share")) {
            fromType = intent.getStringExtra("share")

        }

        // An id extra takes precedence over the content parcel. With neither, the item is treated
        // as deleted and the activity finishes. The parcel is replaced once the detail result
        // arrives.
        val contentId = intent.getStringExtra("id")
        this.content = intent.getParcelableExtra("content")

        if (!TextUtils.isEmpty(contentId)){
            getContentDetail(contentId!!)
        }else if (content != null){
            getContentDetail(content!!.id)
        }else{
            Toast.makeText(this, "活动已删除！", Toast.LENGTH_SHORT).show()
            finish()
        }


        // The title-bar back button uses the same back() path as the hardware back key.
        mTitleBar.addLeftBackImageButton().setOnClickListener {
            back()
        }

        //设置titleBar
        //设置头部是否是活动
        initBanner(pathList)

        // The banner is set up above with the still-empty pathList, before the detail arrives.
        // Only activities get the registration panel and the more button that opens the share and
        // report sheet. An unrecognised type changes neither the title nor the panel.
        when (type) {
            "activity" -> {
                mLLContentRegisterInfo.visibility = View.VISIBLE
                mTitleBar.setTitle("活动详情")
                mTitleBar.addRightImageButton(R.mipmap.content_more, R.id.topbar_right_change_button).setOnClickListener {
                    createChoice()
                }

            }
            "announce" -> {
                mLLContentRegisterInfo.visibility = View.GONE
                mTitleBar.setTitle("公告详情")
            }
            "anniver" -> {
                mLLContentRegisterInfo.visibility = View.GONE
                mTitleBar.setTitle("节目单")
            }

        }

    }


    /**
     * Every detail load goes through here with just the id. The result arrives in
     * setDetailContent.
     */
    private fun getContentDetail(id: String) {
        val map = HashMap<String, Any>()
        map["id"] = id
        mPresenter.getContentDetail(map)
    }

    /**
     * Owners see only share; other users also see report. Position 0 reloads the item and marks a
     * share as pending, so setDetailContent opens the share sheet with fresh data. Position 1
     * builds a report from the item and opens ReportActivity only when content2Report returns
     * non-null.
     */
    private fun createChoice() {
        val content = this.content ?: return

        // Ownership is decided by comparing the creator id with the userId stored in
        // SPStaticUtils.
        val isSelf = content.createUser!!.id == SPStaticUtils.getString("userId")

        val builder = AlertView.Builder().setContext(mContext)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle(null)
                .setMessage(null)
                .setCancelText("取消")
        if (isSelf) {
            builder.setDestructive("分享")
        } else {
            builder.setDestructive("分享", "举报")
        }

        builder.setOthers(null)
                .setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(o: Any, position: Int) {
                        when (position) {
                            0 -> {

                                getContentDetail(this@ContentDetailActivity.content!!.id)
                                isShare = true
                            }
                            1 -> {
                                val report = ReportPresenter.content2Report(this@ContentDetailActivity.content!!)
                                if (report != null) {
                                    ReportActivity.launch(mContext, report, 2)
                                }
                            }
                            else -> {

                            }
                        }
                    }
                })
                .build()
                .setCancelable(true)
                .show()

    }

    /**
     * Requests one page of ten comments for the loaded item, and the result arrives in
     * setEvaluateList. Callers set isLoadMore themselves to choose between appending and
     * replacing.
     */
    private fun getEvaluate(pageNum: Int) {
        val map = HashMap<String, Any>()
        map["contentId"] = content!!.id
        map["pageNum"] = pageNum
        map["pageSize"] = 10
        mPresenter.getContentEvaluate(map)
    }

    /**
     * base_file_url is used as the base so relative links in the HTML resolve against the file
     * server. The single-column layout fits the content to the view width.
     */
    private fun initContent(content: String) {
        mImageWeb?.let {
            it.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            it.loadDataWithBaseURL(BaseUrls.base_file_url, content, "text/html", "utf-8", null)
        }
    }

    /**
     * Wires up pull-to-refresh, the comment input bar, the WebView client and the registration
     * taps.
     */
    override fun initListener() {
        mContentDetailSmartRef.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: on page 2 of 3, page 3 is requested. On page 3 of 3, a no-more toast
                // shows and the spinner is stopped here, since no request will finish it.
                if (pageNum < pages) {
                    isLoadMore = true
                    getEvaluate(pageNum + 1)
                } else {
                    Toast.makeText(this@ContentDetailActivity, "没有更多了", Toast.LENGTH_SHORT).show()
                    mContentDetailSmartRef.finishLoadMore()
                }
            }

            // Pull-to-refresh reloads both the first comment page and the item itself.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                getEvaluate(1)
                getContentDetail(this@ContentDetailActivity.content!!.id)
            }
        })

        // Removes the deleted image's uploaded path from imageList. The position check makes an
        // out-of-range index do nothing.
        mContentDetailInputManager.setOnImageDelListener { position, path ->
            if (imageList.size > position) {
                imageList.remove(path)
            }

        }

        //点击发送按钮
        mContentDetailInputManager.setOnBtnClickListener(object : InputManager.onBtnClickListener {
            // addContentEvaluate reads the comment text from the input bar itself.
            override fun onSendBtnClicked(content: String) {
                addContentEvaluate()
            }
        })

        //点击 添加图片
        mContentDetailInputManager.setOnClickAddImagesListener(object : InputManager.OnClickAddImagesListener {
            override fun onClickAddImages() {

                // A comment takes at most three images. Example: with one already uploaded, size
                // is 2, so the picker allows two more; with three, the toast is shown instead.
                val size = 3 - imageList.size

                // Camera capture stores its photos through the app's fileprovider authority. The
                // picker result returns to onActivityResult under request code 1620.
                if (size > 0) {
                    //去选择照片
                    Matisse.from(mContext as Activity)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable(size)
                            .capture(true)
                            .captureStrategy(
                                    CaptureStrategy(true, AppUtils.getAppPackageName() + ".fileprovider"))
                            .imageEngine(GlideEngine())
                            .forResult(1620)
                } else {
                    Toast.makeText(this@ContentDetailActivity, "最多选择三张图片", Toast.LENGTH_SHORT).show()
                }

            }
        })


        // Link taps load inside this WebView. When a page finishes, image click handling and HTML
        // parsing are attached, then the registration panel is filled and page one of the comments
        // is requested. Each finished page load therefore also refreshes the comments.
        mImageWeb.setWebViewClient(object : WebViewClient() {

            // Returning true after loadUrl keeps navigation inside this WebView instead of handing
            // the URL to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                mImageWeb.setImageClickListner()
                mImageWeb.parseHTML(view)
                initRegister()
                getEvaluate(1)
                isLoadMore = false
            }

            // A page load error only shows a no-network toast.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                ToastUtils.showShort(R.string.network_is_not_connect)
            }
        })


        //报名相关的点击事件
        btn_content_detail_register.setOnClickListener {
            // Passes the whole item to the registration screen, which requires that content has
            // loaded.
            startActivity(Intent(mContext, ExerciseRegisterActivity::class.java).putExtra("content", content!!))
        }

        // Opens the full registrant list along with the creator id. It does nothing before the
        // item loads and returns early when the list is empty.
        fl_content_detail_user_imgs.setOnClickListener {
            if (content != null) {
                if (content?.registerUser?.size == 0) {
                    return@setOnClickListener
                }
                startActivity(Intent(mContext, RegisterListActivity::class.java)
                        .putParcelableArrayListExtra("user", content!!.registerUser!! as ArrayList<User>)
                        .putExtra("createId", content!!.createUser!!.id))
            }
        }

    }

    /**
     * Builds the comment request from the loaded item, the input text and the stored user id.
     * Empty text stops with a toast before any request is sent.
     */
    private fun addContentEvaluate() {
        //如果发现评论内容为空，弹出toast
        if (TextUtils.isEmpty(mContentDetailInputManager.getContentText())) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show()
            return
        }


        val map = HashMap<String, Any>()
        map["channelId"] = content!!.channelId
        map["commentContent"] = mContentDetailInputManager.getContentText()
        map["contentId"] = content!!.id!!
        map["contentTitle"] = content!!.title
        map["contentUserId"] = content!!.createUser!!.id!!
        map["createId"] = SPStaticUtils.getString("userId")

        // Uploaded image URLs go into medias as one comma-joined string. Example:
        // ["a.png","b.png"] becomes "a.png,b.png".
        if (imageList.size > 0) {
            map["medias"] = getImagePath()
        }

        map["channelId"] = content!!.channelId!!
        if (!TextUtils.isEmpty(replyCommentId)) {
            map["replyCommentId"] = replyCommentId!!
        }
        if (!TextUtils.isEmpty(replyUserId)) {
            map["replyUserId"] = replyUserId!!
        }

        LogUtils.e(map)
        mPresenter.addContentEvaluate(map)
    }

    /**
     * URLs of images already uploaded for the comment being written, filled by onSuccess.
     */
    private val imageList: MutableList<String> = ArrayList()

    /**
     * Full banner image URLs, rebuilt on each detail result.
     */
    private var pathList: MutableList<String> = ArrayList()
    private var titleList: MutableList<String> = ArrayList()


    //获取上传图片的字符串
    private fun getImagePath(): String {
        return imageList.joinToString(",")
    }

    /**
     * Number of uploads still outstanding from the last picker result. onSuccess decrements it and
     * hands the list to the input bar when it reaches zero.
     */
    private var upLoadCount: Int = 0
    /**
     * Request code 1620 matches the picker call, and a pick with no data is ignored. Each chosen
     * path is uploaded on its own. Example: picking two images sets upLoadCount to 2 and starts
     * two uploads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1620 -> {
                if (data == null){
                    return
                }

                val mSelectPicturesPathList = Matisse.obtainPathResult(data)
                upLoadCount = mSelectPicturesPathList.size
                for (x in mSelectPicturesPathList) {
                    upLoadImage(x)
                }
            }

        }
    }

    /**
     * The extension is the text after the last dot: "/p/x.gif" gives "gif". A path without a dot
     * yields the whole path and takes the non-gif branch. GIFs are sent as the file itself, and
     * other images go through BitmapTools.reducePhotos first. Both branches use the form field
     * "file" with the path as the file name.
     */
    private fun upLoadImage(url: String) {
        val back = url.lastIndexOf(".") + 1
        val fileType = url.substring(back)

        if (fileType == "gif") {
            val file = File(url)
            val photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val part = MultipartBody.Part.createFormData("file", url, photoRequestBody)
            val parts = ArrayList<MultipartBody.Part>()
            parts.add(part)

            mPresenter.uploadImage(parts)
        } else {

            val photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), BitmapTools.reducePhotos(mContext, url, fileType))
            val part = MultipartBody.Part.createFormData("file", url, photoRequestBody)
            val parts = ArrayList<MultipartBody.Part>()
            parts.add(part)
            mPresenter.uploadImage(parts)
        }
    }


    /**
     * Fills the registration panel on activity pages; announce and anniver pages just hide it. It
     * runs from onPageFinished, so it shows the item loaded at that moment.
     */
    private fun initRegister() {

        if (type == "announce" || type == "anniver") {
            mLLContentRegisterInfo.visibility = View.GONE
        } else {
            if (content == null) {
                return
            }
            mLLContentRegisterInfo.visibility = View.VISIBLE
            val attribute = content!!.attr

            // Without attributes, every field shows a placeholder and the fee reads as free.
            if (attribute == null) {
                mMVContentFee.text = "活动费用：免费"
                mMVContentEndTime.text = "结束时间：暂无"
                mMVContentStartTime.text = "开始时间：暂无"
                mTVContentDetailAddress.text = "暂无"
                mTVContentDetailPhone.text = "暂无"

            } else {

                // A positive numeric money value is shown as an amount: "12.5" gives 12.5元. Zero,
                // null, or text that is not a number shows the free label.
                var feeStr = ""
                try {
                    if ((attribute.money?.toDouble() ?: 0.0) > 0) {
                        feeStr = attribute.money + "元"
                    } else {
                        feeStr = getString(R.string.content_free)
                    }
                } catch (e: NumberFormatException) {
                    feeStr = getString(R.string.content_free)
                }

                mMVContentFee.text = "活动费用：$feeStr"
                // Both times are formatted through mPresenter.getEndTime when present. Empty
                // values show the no-data label.
                mMVContentEndTime.text = "结束时间：${if (StringUtils.isEmpty(attribute.endtime)) {
                    getString(R.string.data_null)
                } else {
                    mPresenter.getEndTime(attribute.endtime!!)
                }}"
                mMVContentStartTime.text = "开始时间：${if (StringUtils.isEmpty(attribute.begintime)) {
                    getString(R.string.data_null)
                } else {
                    mPresenter.getEndTime(attribute.begintime!!)
                }}"

                mTVContentDetailAddress.text = attribute.address
                        ?: getString(R.string.data_null)

                mTVContentDetailPhone.text = attribute.tel
                        ?: getString(R.string.data_null)


                // A missing, empty or zero capacity shows zero registered and zero left. Otherwise
                // the remaining count is capacity minus registered users: noe "20" with 5 users
                // gives 5 registered and 15 left.
                if (attribute.noe.isNullOrEmpty() || attribute.noe == "0") {
                    tv_content_detail_extra_info.text = "已报名(0) , 剩余(0)"
                } else {

                    val alreadyCount = if (content!!.registerUser == null) 0 else content!!.registerUser!!.size
                    val totalCount: Int = Integer.parseInt(attribute.noe!!)

                    tv_content_detail_extra_info.text = "已报名($alreadyCount)，剩余(${totalCount - alreadyCount})"
                }
                // The three button checks run in order, and each later one overwrites the earlier
                // ones. A full activity shows as full, a user who is already registered sees
                // registered, and a past end time shows ended over both.
                if (content!!.overageRegisterNum > 0) {
                    btn_content_detail_register.isEnabled = true
                    btn_content_detail_register.text = "报名"
                } else {
                    btn_content_detail_register.isEnabled = false
                    btn_content_detail_register.text = "已满"
                }

                if (content!!.registerOfLoginUser) {
                    btn_content_detail_register.isEnabled = false
                    btn_content_detail_register.setBackgroundColor(ResourceUtils.getColor(R.color.text_common_50))
                    btn_content_detail_register.text = "已报名"
                }

                if (!TextUtils.isEmpty(attribute.endtime)) {
                    // The end time is parsed as yyyy-MM-dd HH:mm and compared with
                    // content.nowTime. Only a positive parsed value takes part in the comparison.
                    val endTime = TimeUtils.string2Milliseconds(attribute.endtime, SimpleDateFormat("yyyy-MM-dd HH:mm"))

                    if (endTime > 0 && endTime < content!!.nowTime) {
                        btn_content_detail_register.isEnabled = false
                        btn_content_detail_register.text = "报名已结束"
                        btn_content_detail_register.setBackgroundColor(Color.parseColor("#C8C8C8"))
                    }
                }


            }

            // The avatar row and its divider show only when someone has registered.
            if (content!!.registerUser == null || content!!.registerUser!!.size <= 0) {

                mSplitView.visibility = View.GONE
                fl_content_detail_user_imgs.visibility = View.GONE
            } else {
                setUpIcon()
                mSplitView.visibility = View.VISIBLE
                fl_content_detail_user_imgs.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Rebuilds the avatar row from scratch. It adds a 72dp centre-cropped image with 10dp margins
     * for each registrant whose first index in the list is below 5. Users without a head image get
     * the default icon.
     */
    private fun setUpIcon() {
        ll_content_detail_register_info.removeAllViews()
        for (user in content!!.registerUser!!) {
            if (content!!.registerUser!!.indexOf(user) < 5) {
                val imgView = ImageView(mContext)

                val params = LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 72f), DensityUtils.dp2px(mContext, 72f))
                params.setMargins(DensityUtils.dp2px(mContext, 10f), DensityUtils.dp2px(mContext, 10f), DensityUtils.dp2px(mContext, 10f), 0)
                imgView.layoutParams = params

                imgView.scaleType = ImageView.ScaleType.CENTER_CROP

                ll_content_detail_register_info.addView(imgView)


                if (user.headImg != null) {
                    setHeadImage(mContext, imgView, user.headImg!!)
                } else {
                    imgView.setImageResource(R.mipmap.head_default)
                }

            }



        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_content_detail
    }

    /**
     * Each upload result is taken as the uploaded image's URL and appended to imageList. The input
     * bar is refreshed only when the last result of the batch arrives. Example: with upLoadCount
     * 2, the first success leaves 1, and the second reaches 0 and shows both images.
     */
    override fun onSuccess(any: Any) {
        val url = any as String
        upLoadCount--
        imageList.add(url)
        if (upLoadCount == 0) {
            mContentDetailInputManager.setPicturesList(imageList)
        }
    }

    /**
     * Any ContentDetailRefreshEvent reloads the item and its first comment page, as long as an
     * item is known.
     */
    @Subscribe
    fun refresh(event: ContentDetailRefreshEvent) {
        if (content != null){
            getContentDetail(content!!.id)
            isLoadMore = false
            getEvaluate(1)
        }
    }

    companion object {
        /**
         * Starts this screen with the page type, the item and its channel. No id extra is set, so
         * initView takes the id from the parcel.
         */
        fun launch(context: Context, type: String, content: Content, channel: Channel) {
            val intent = Intent(context, ContentDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("content", content)
            intent.putExtra("channel", channel)
            context.startActivity(intent)
        }
    }

    /**
     * Reloads page one on each return to the screen, but only once a comment list exists, so the
     * first resume after start issues no comment request from here.
     */
    override fun onResume() {
        super.onResume()
        if (evaluates != null) {
            isLoadMore = false
            getEvaluate(1)
        }
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, tying the subscription to the
     * activity's lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Clears and destroys the WebView and ignores any error from destroy, so the EventBus
     * unregister after it still runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        mImageWeb?.run {
            mImageWeb.removeAllViews()
            try {
                mImageWeb.destroy()
            } catch (e: Throwable) {
                // ignore
            }
        }

        EventBus.getDefault().unregister(this)
    }
}
