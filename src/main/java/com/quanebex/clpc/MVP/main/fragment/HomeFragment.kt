/*
 * Home screen fragment that shows feature tiles, an announcement marquee and channel-based
 * shortcuts, and routes taps to other screens. When the view is created it wires listeners, builds
 * a four-column tile grid, shows or hides sections according to the stored "urls" set, and asks
 * the presenter for the channel tree. setChannel stores that tree and requests announcement and
 * anniversary content; setContent fills the marquee or keeps the anniversary item. Click handlers
 * read this shared state, and onSuccess opens screens for EntranceUser and YearActivity results.
 * Until the channels arrive, getChannel returns null, so channel-based taps only show a toast.
 */
package com.quanebex.clpc.MVP.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.MVP.addressBook.activity.AddressBookRoomActivity
import com.quanebex.clpc.MVP.attendance.AttendanceRoomActivity
import com.quanebex.clpc.MVP.book.activity.BookRoomActivity
import com.quanebex.clpc.MVP.diningRoom.activity.DiningRoomActivity
import com.quanebex.clpc.MVP.entrance.activity.EntranceRoomActivity2
import com.quanebex.clpc.MVP.main.activity.DaySignInActivity
import com.quanebex.clpc.MVP.main.activity.LuckyListActivity
import com.quanebex.clpc.MVP.main.adapter.HomeOperateAdapter
import com.quanebex.clpc.MVP.main.presenter.HomeFragmentPresenter
import com.quanebex.clpc.MVP.main.view.HomeFragmentView
import com.quanebex.clpc.MVP.myHome.MyHomeRoomActivity
import com.quanebex.clpc.MVP.myHome.activity.MyHomeActivity
import com.quanebex.clpc.MVP.video.activity.VideoRoomActivity
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.EntranceUser
import com.quanebex.clpc.data.domain.YearActivity
import com.quanebex.contentlib.data.domain.Content
import com.sunfusheng.marqueeview.MarqueeView
import kotlinx.android.synthetic.main.fragment_home.*

/**
 * 主页
 */
class HomeFragment : BaseMvpFragment<HomeFragmentPresenter>(),
        HomeFragmentView, View.OnClickListener {
    // Whole channel tree as delivered to setChannel; getChannel only searches the children of its
    // first element. Null until setChannel runs.
    private var channels: List<Channel>? = null
    // Announcement items in the order their titles were given to the marquee, so a marquee
    // position is also an index here.
    private var contents: MutableList<Content>? = null
    // First item of the anniversary channel; tapping mIvLuck2 does nothing while this is null.
    private var anniverContent: Content? = null
    // Read once when the fragment is constructed, so a later change in storage is not seen by this
    // instance.
    private val userId = SPStaticUtils.getString("userId")
    private var isAuthor = SPStaticUtils.getString("auditingState")
    fun getUserId(): String {
        return userId
    }
    // With isAnniver true, only element 0 is kept (getOrNull gives null for a null or empty list)
    // and the marquee is left alone. Otherwise the list replaces contents and its titles replace
    // the marquee messages.
    override fun setContent(contents: MutableList<Content>?, isAnniver: Boolean) {
        if (isAnniver) {
            anniverContent = contents?.getOrNull(0)
        } else {
            this.contents = contents
            if (!contents.isNullOrEmpty()) {
                // Titles are added in list order, keeping marquee positions aligned with contents
                // indexes.
                val message = ArrayList<String?>()
                for (content in contents) {
                    message.add(content.title)
                }
                marqueeView.setMessages(message)
                marqueeView.postStart()
            } else {
                // contents is still replaced here, so a later marquee tap finds no item and the
                // size check in the item listener skips it.
                marqueeView.startWithText("暂无数据")
            }
        }

    }

    // Requests content only when the announcement channel exists. children?.size == 0 is false
    // when children is null, so only an empty, non-null list stops the request here. The early
    // return also skips the anniversary request.
    override fun setChannel(channels: List<Channel>) {
        this.channels = channels
        val channelAnnounce = getChannel("announcement")
        val channelAnniver = getChannel("anniversary")
        if (channelAnnounce == null || channelAnnounce.children?.size == 0) {
            marqueeView.startWithText("暂无数据")
            return
        }
        // First page of three announcement items; the false flag matches the marquee branch of
        // setContent.
        var params = HashMap<String, Any>()
        params["channelId"] = channelAnnounce.id
        params["pageSize"] = 3
        params["pageNum"] = 1
        mPresenter?.getContent(params,false)

        // Page size 1 matches setContent keeping only element 0 when the flag is true.
        if (channelAnniver == null) return
        params = HashMap()
        params["channelId"] = channelAnniver.id
        params["pageSize"] = 1
        params["pageNum"] = 1
        mPresenter?.getContent(params,true)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.mIVActivity, R.id.mTVActivity -> {
                // Same gate as in setChannel: a missing channel or an empty, non-null children
                // list shows the toast. A null children list still navigates.
                val channel = getChannel("activityCenter")
                if (channel == null || channel.children?.size == 0) {
                    toast("暂无权限")
                    return
                }
                ARouter.getInstance()
                        .build("/content/activity/center")
                        .withParcelable("activityCenter", channel)
                        .navigation()
            }
            R.id.mIvLuck1 -> {
                val params = HashMap<String, Any>()
                params["userId"] = userId
                // An answer passed to onSuccess as a YearActivity opens the draw pages.
                mPresenter.selectActivity(params)
            }
            R.id.mIvLuck2 -> {
                if (anniverContent == null) {
                    return
                }
                ARouter.getInstance()
                        .build("/content/detail")
                        .withString("type", "anniver")
                        .withString("id", anniverContent?.id)
                        .navigation()
            }
            R.id.mIvLuck3 -> {
                // With base B and port P, the page is B/index.html?port=P.
                LuckyListActivity.launch(context!!, null, BaseUrls.base_lucky_url + "/index.html?port=" + BaseUrls.base_lucky_port, "天天彩蛋")
            }
            R.id.mIVChat, R.id.mTVChat -> {
                var channel = getChannel("community")
                if (channel == null || channel.children?.size == 0) {
                    toast("暂无权限")
                    return
                }
                ARouter.getInstance()
                        .build("/content/communication")
                        .withParcelable("community", channel)
                        .navigation()
            }
            // Null and empty-children cases give the same toast; the checks are split but
            // equivalent to the combined form used above.
            R.id.mIVAnnounce, R.id.mTVAnnounce -> {
                var channel = getChannel("announcement")
                if (channel == null) {
                    toast("暂无权限")
                    return
                }
                if (channel.children?.size == 0) {
                    toast("暂无权限")
                    return
                }
                ARouter.getInstance()
                        .build("/content/announce")
                        .withParcelable("announce", channel)
                        .navigation()
            }
            R.id.mIVErrorSubmit, R.id.mTVSubmit -> {
                ARouter.getInstance()
                        .build("/ims/error")
                        .navigation()
            }
            R.id.mFLSign -> {
                startActivity(Intent(context!!, DaySignInActivity::class.java))
            }

            // These entries only show the model_working string and never navigate.
            R.id.mIVHeadline,
            R.id.mTvNotificationIcon,
            R.id.mFLNotification -> {
                toast(ResourceUtils.getString(R.string.model_working))
            }

        }
    }

    // Returns the first child of channels[0] whose path equals the argument exactly (ignoreCase is
    // false), so with duplicate paths the earlier child wins. Returns null when channels is null
    // or empty, or when the first element has null or empty children.
    private fun getChannel(path: String): Channel? {

        if (channels == null || channels!!.size == 0) return null
        if (channels!![0] != null && (channels!![0].children == null || channels!![0].children!!.isEmpty())) return null
        for (channel in channels!![0].children!!) {
            if (channel.path.equals(path, false)) {
                return channel
            }
        }
        return null
    }

    // Creates the presenter and attaches this fragment as its view; initView and the click
    // handlers call mPresenter.
    override fun initPresenterAndView() {
        mPresenter = HomeFragmentPresenter()
        mPresenter.attachView(this)
    }

    // Dispatches on the runtime type of the result; any other type is ignored.
    override fun onSuccess(any: Any) {
        if (any is EntranceUser) {
            context!!.startActivity(Intent(context, EntranceRoomActivity2::class.java)
                    .putExtra("entranceUser", any))
        } else if (any is YearActivity) {
            val bundle = Bundle()
            bundle.putString("rightTitle", "记录")
            // The records and rewards addresses use the same positional query, joined by '&' with
            // no keys. Port P, id 7, user U and phone M give records.html?P&7&U&M.
            bundle.putString("url", BaseUrls.base_lucky_url + "/records.html?" +
                    BaseUrls.base_lucky_port + "&" + any.id + "&" + userId + "&" + SPStaticUtils.getString("mobilePhone"))
            bundle.putSerializable("clazz", LuckyListActivity::class.java)
            LuckyListActivity.launch(context!!, null, BaseUrls.base_lucky_url + "/rewards.html?" +
                    BaseUrls.base_lucky_port + "&" + any.id + "&" + userId + "&" + SPStaticUtils.getString("mobilePhone"),
                    "年会抽奖", bundle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first, so the presenter requests start before any listener is attached.
        initView()
        initListener()
    }

    private fun initListener() {
        //header
        mTVCompany.setOnClickListener(this)
        mIVDrawControl.setOnClickListener(this)
        //四个按钮
        mIVAnnounce.setOnClickListener(this)
        mTVAnnounce.setOnClickListener(this)
        mIVActivity.setOnClickListener(this)
        mTVActivity.setOnClickListener(this)
        mIVChat.setOnClickListener(this)
        mTVChat.setOnClickListener(this)
        mIVErrorSubmit.setOnClickListener(this)
        mTVSubmit.setOnClickListener(this)
        //签到
        mFLSign.setOnClickListener(this)
        mIvLuck1.setOnClickListener(this)
        mIvLuck2.setOnClickListener(this)
        mIvLuck3.setOnClickListener(this)

        // The bounds check ignores taps while the marquee shows placeholder text or when contents
        // is null or shorter than the position.
        marqueeView.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
            override fun onItemClick(position: Int, textView: TextView?) {
                if (contents != null && contents!!.size > position) {
                    ARouter.getInstance()
                            .build("/content/detail")
                            .withString("type", "announce")
                            .withString("id", contents!![position].id)
                            .navigation()
                }
            }

        })
    }

    // Exact, case-sensitive match against each string in the stored "urls" set.
    private fun isHavePermission(path: String): Boolean {

        val set = SPStaticUtils.getStringSet("urls")
        for (str in set) {
            if (path == str) {
                return true
            }
        }
        return false

    }

    /**
     * 初始化view
     */
    private fun initView() {
        // Tiles and section visibility are set up before the channel request is sent.
        initRecycler()
        controlBtn()
        //获取公告内容.
        var params = HashMap<String, Any>()
        // The channel request is sent with no parameters.
        mPresenter.getChannel(params)

        //开始轮播
        marqueeView.startFlipping()
        val cpm = SPStaticUtils.getString("organizationName")
        // Treats null, empty and the literal placeholder "暂无" alike; in those cases both the
        // company label and mIVDrawControl are hidden, and the label text is left unchanged.
        val isEmpty = cpm.isNullOrEmpty() || cpm == "暂无"
        mTVCompany.isVisible = !isEmpty
        mIVDrawControl.isVisible = !isEmpty
        if (!isEmpty) mTVCompany.text = cpm
    }

    /**
     * 控制按钮
     */
    private fun controlBtn() {
        //公告
        if (isHavePermission("announcement")) {
            mLLAnnounce.isVisible = true
        } else {
            mLLAnnounce.isVisible = false
        }
        //活动
        if (isHavePermission("activityCenter")) {
            mLLActivity.isVisible = true
        } else {
            mLLActivity.isVisible = false
        }
        //互动
        if (isHavePermission("community")) {
            mLLChat.isVisible = true
        } else {
            mLLChat.isVisible = false
        }
        //问题提交
        if (isHavePermission("errorSubmit")) {
            mLLErrorSubmit.isVisible = true
        } else {
            mLLErrorSubmit.isVisible = false
        }
        //年会抽奖
        if (isHavePermission("SpringFestivalLuckDraw")) {
            mIvLuck1.isVisible = true
        } else {
            mIvLuck1.isVisible = false
        }

    }

    override fun onStop() {
        super.onStop()
        //停止轮播
        marqueeView.stopFlipping()
    }

    /**
     * 初始化recycler
     */
    private fun initRecycler() {
        // Four columns, vertical scroll. Tile names that match no branch below do nothing when
        // tapped.
        val customOpAdapter = HomeOperateAdapter(context!!)
        mHomeFragmentRecycler.adapter = customOpAdapter
        mHomeFragmentRecycler.layoutManager = GridLayoutManager(context!!, 4, GridLayoutManager.VERTICAL, false)
        customOpAdapter.itemListener = { operate ->
            when (operate.name) {
                "entrance" -> {//智能入口
                    // Reads the phone through SPUtils rather than SPStaticUtils. An EntranceUser
                    // passed to onSuccess then opens EntranceRoomActivity2 with it as the
                    // "entranceUser" extra.
                    val phone = SPUtils.getInstance().getString("mobilePhone")
                    val params = HashMap<String, Any>()
                    params["phone"] = phone
                    mPresenter.login(params)
                }
                "supermarket" -> {//超市
                    toast(ResourceUtils.getString(R.string.model_working))
                }
                "family" ->{
                    startActivity(Intent(context, MyHomeActivity::class.java))
                }
                "video" -> {//视屏会议
                    startActivity(Intent(context, VideoRoomActivity::class.java))
                }
                "more" -> {//更多
                    toast(ResourceUtils.getString(R.string.model_working))
                }
                "book" -> {//易借书
                    startActivity(Intent(context, BookRoomActivity::class.java))
                }
                "myhome" -> {//家园
                    startActivity(Intent(context, MyHomeRoomActivity::class.java))
                }
                "restaurant" -> {//餐厅
                    DiningRoomActivity.launch(context!!, null)
                }
                "addressBook" -> {//通讯录
                    startActivity(Intent(context, AddressBookRoomActivity::class.java))
                }
                "attendance" -> {
                    startActivity(Intent(context, AttendanceRoomActivity::class.java))
                }
            }
        }
    }
}
