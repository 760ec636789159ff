/*
 * Shows one restaurant's details screen. On start it asks the presenter for the restaurant record,
 * its recommended dishes, the user's like status and the first page of reviews, and the answers
 * come back through the RestaurantView callbacks implemented here. showRestaurant stores the
 * record that the like, collect, banner, share and navigation code later read. Like and collect
 * taps send request maps, and the success callbacks flip local flags and recompute the shown
 * counts against the server's baseline. Review pages arrive in onSuccess, which appends or
 * replaces the list depending on isLoadMore and records pageNum and pages for the next load-more.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.quanebex.dialoglib.bottomSheet.BottomSheetDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.helper.StatusBarHelper
import com.rensatra.baselib.widget.dialog.LuckyDialog
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.ImageUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.clpc.MVP.diningRoom.adapter.EvaluateAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.RestaurantDetailPresenter
import com.quanebex.clpc.MVP.diningRoom.view.RestaurantView
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.Evaluate
import com.quanebex.clpc.data.domain.Restaurant
import com.quanebex.clpc.eventbus.RefDishEvaluateEvent
import com.flyco.tablayout.entity.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.adapter.ImageNetAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

import java.util.ArrayList
import java.util.HashMap

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_restaurant_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Reached through the router path or through launch, both of which must carry the restaurantId
 * extra that initView reads; the activity is also the banner's click listener.
 */
@Route(path = "/main/restaurantDetail")
class RestaurantDetailsActivity : BaseMVPActivity<RestaurantDetailPresenter>(), RestaurantView, OnBannerListener<String> {
    /**
     * Resets both review counters to zero and stops any running refresh or load-more animation
     * before showing the empty state.
     */
    override fun showEmpty() {
        mTVEvaluateCount.setText("0")
        mTVEvaluationCount.setText("点评（0）")
        mSmartRestaurant.finishLoadMore()
        mSmartRestaurant.finishRefresh()
        mStatusRestaurant.showEmpty()
    }

    /**
     * Stops both the refresh and the load-more animation before showing the error state, so a
     * failed request does not leave a spinner running.
     */
    override fun showNetWorkError() {
        mSmartRestaurant.finishLoadMore()
        mSmartRestaurant.finishRefresh()
        mStatusRestaurant.showNetWorkError()
    }

    /**
     * The bounds check keeps a click position outside pathList from reaching the preview screen,
     * which gets the full URL list and opens at the clicked index.
     */
    override fun OnBannerClick(data: String, position: Int) {
        if (pathList.size > position)
            PreviewPictureActivity.launch(mContext, pathList, position)
    }

    /**
     * True when the server reported at load that the user had already liked this restaurant;
     * updateUp compares it with upState to adjust the baseline likeCount.
     */
    private var upInitState = false
    /**
     * Starts from restaurant.collect and is flipped by collectSuccess; it decides whether the next
     * tap collects or cancels.
     */
    private var collectState: Boolean = false
    private var upState: Boolean = false
    /**
     * Read from the launch extra in initView and sent as id, dataId or restaurantId in every
     * request, so it must be set before any presenter call.
     */
    private lateinit var restaurantId: String
    /**
     * Full image URLs for the banner and preview, built by prefixing BaseUrls.base_file_url to
     * each relative path in restaurant.imageList.
     */
    private var pathList: MutableList<String> = mutableListOf()
    /**
     * Assigned only in showRestaurant. The navigation listeners check isInitialized, but the like,
     * collect and share paths read it directly.
     */
    private lateinit var restaurant: Restaurant
    private var titleList = mutableListOf<String>()
    private val mTabEntitys = ArrayList<CustomTabEntity>()
    /**
     * Null until the first review page arrives; replaced on refresh and extended on load-more.
     */
    private var evaluates: MutableList<Evaluate>? = null
    private lateinit var evaluateAdapter: EvaluateAdapter
    /**
     * Shared by the like and collect taps and cleared before each fill, so keys left by the other
     * action do not carry over.
     */
    private var requestMap = HashMap<String, Any>()
    /**
     * Tells onSuccess whether the incoming page is appended or replaces the list. Only onLoadMore
     * sets it to true; refresh and the review event reset it.
     */
    private var isLoadMore: Boolean = false
    /**
     * Holds the share extra. When it equals share, back opens MainActivity before finishing.
     */
    private var fromType = ""
    /**
     * Flips the local like state, then redraws the count and the icon. The count is computed from
     * restaurant.likeCount, so showRestaurant must have run first.
     */
    override fun upSuccess() {
        upState = !upState
        updateUp()
        updateUp(upState)
    }

    /**
     * upState is flipped only on success, so a failure just repaints the count and icon from the
     * state before the tap.
     */
    override fun upFailure() {
        updateUp()
        updateUp(upState)
    }

    /**
     * Flips collectState, shows a centred toast and repaints. updateCollect works out the shown
     * count itself from restaurant.collect and restaurant.collectCount.
     */
    override fun collectSuccess() {
        ToastUtils.setGravity(Gravity.CENTER, 0, 0)
        if (collectState) {
            collectState = false
            ToastUtils.showShort("取消收藏")
            updateCollect(false, restaurant.collectCount)
        } else {
            collectState = true
            updateCollect(true, restaurant.collectCount + 1)
            ToastUtils.showShort("收藏成功")
        }
    }

    /**
     * Repaints from the collect values as they were loaded with the restaurant record.
     */
    override fun collectFailure() {
        updateCollect(restaurant.collect, restaurant.collectCount)
    }

    /**
     * Keeps the record, fills the header texts and seeds collectState from the server. pathList is
     * rebuilt only when imageList has at least one entry, so an empty list leaves any earlier URLs
     * in place before the banner restarts.
     */
    override fun showRestaurant(restaurant: Restaurant) {
        this.restaurant = restaurant
        mTVTime.text = "营业时间 | ${restaurant.openTime}--${restaurant.closeTime}"
        mTvRestaurantLocation.text = restaurant.location
        mTVEvaluateCount.text = restaurant.commentCount.toString()
        mTVEvaluationCount.text = "点评（${restaurant.commentCount}）"
        collectState = restaurant.collect
        updateCollect(restaurant.collect, restaurant.collectCount)
        // If isUp has not answered yet, both like flags are false and likeCount is shown
        // unchanged.
        updateUp()
        if (restaurant.imageList != null && restaurant.imageList!!.size > 0) {
            pathList.clear()
            for (url in restaurant.imageList!!) {
                pathList.add(BaseUrls.base_file_url + url)
            }
        }
        initBanner()
    }

    /**
     * Casts the view to a Banner of String URLs and gives it an ImageNetAdapter over pathList. It
     * then adds a centred circle indicator, registers this activity for clicks and starts the
     * banner.
     */
    private fun initBanner() {
        (mRestaurantBanner as com.youth.banner.Banner<String, ImageNetAdapter>).setAdapter(ImageNetAdapter(pathList))
                .setIndicator(CircleIndicator(this))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setOnBannerListener(this).start()
    }

    /**
     * Sets both review counters from one value: the bare number and the labelled heading.
     */
    override fun showCount(count: Int) {
        mTVEvaluationCount.text = "点评（${count}）"
        mTVEvaluateCount.setText("${count}")
    }

    /**
     * Inflates one item view per dish and adds it to mLLRecomandDish. The container is not cleared
     * here, so each call appends to what is already shown.
     */
    override fun showRecommand(dishs: List<DishDetail>) {
        for (dishDetail in dishs) {
            val dishView = LayoutInflater.from(mContext).inflate(R.layout.item_recomand_dish, null, false)
            val mIVDish = dishView.findViewById<ImageView>(R.id.mIVDish)
            val mTvNAME = dishView.findViewById<TextView>(R.id.mTvNAME)
            val mTvPrice = dishView.findViewById<TextView>(R.id.mTvPrice)
            val imageList = dishDetail.imageList

            // Only the first image is used; a dish with no images keeps the image from the item
            // layout.
            if (imageList != null && imageList.size > 0)
                setImage(mIVDish, imageList[0], R.mipmap.icon_default, R.mipmap.icon_default)
            // Passes the dish id and a fromType extra of share to the dish detail screen.
            mIVDish.setOnClickListener { startActivity(Intent(mContext, DiningDetailActivity::class.java).putExtra("id", dishDetail.id).putExtra("fromType", "share")) }
            mTvNAME.text = dishDetail.name
            mTvPrice.text = "￥${dishDetail.actualPrice}"
            mLLRecomandDish.addView(dishView)
        }
    }

    /**
     * upState changes with each toggle, while upInitState stays as the load-time baseline for the
     * count maths in updateUp.
     */
    override fun isUp(isUp: Boolean) {
        upState = isUp
        upInitState = isUp
        updateUp(isUp)
    }

    /**
     * Registers for events first so review refresh events are received; onDestroy unregisters.
     * Each request below is built in its own map, and the order in which the answers arrive is not
     * fixed here.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        StatusBarHelper.fullScreen(this)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mToolBarRestaurant.setPadding(0, 0, 0, 0)
        }
        // The cast throws if the restaurantId extra is missing, so every launch must supply it.
        restaurantId = intent.getStringExtra("restaurantId") as String
        if (intent.hasExtra("share")) {
            fromType = intent.getStringExtra("share")
        }
        // Requests review page 1 while isLoadMore is still false, so the result replaces the list.
        getEvaluate(1)
        val requestMapDetail = HashMap<String, Any>()
        requestMapDetail["id"] = restaurantId
        mPresenter.getRestaurantDetail(requestMapDetail)
        val requestReconmand = HashMap<String, Any>()
        requestReconmand["restaurantId"] = restaurantId
        mPresenter.getReconmand(requestReconmand)
        val requestIsUP = HashMap<String, Any>()
        requestIsUP["dataId"] = restaurantId
        mPresenter.getIsUp(requestIsUP)
        // Two tabs; selecting index 1 scrolls to the review heading.
        mTabEntitys.add(TabEntity("菜品", R.mipmap.icon_home_selected, R.mipmap.icon_home))
        mTabEntitys.add(TabEntity("点评", R.mipmap.icon_home_selected, R.mipmap.icon_home))
        mCommonLayout.setTabData(mTabEntitys)
        evaluateAdapter = EvaluateAdapter(mContext)
        mRecyclerRestaurantDetail.adapter = evaluateAdapter
        mRecyclerRestaurantDetail.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
    }

    /**
     * Reloads review page 1 as a replacement. It then shows the lucky dialog only when the event
     * carries a winning result whose type is rest; a winning event must have a non-null type.
     */
    @Subscribe
    fun updateEvaluate(event: RefDishEvaluateEvent) {
        isLoadMore = false
        getEvaluate(1)
        if (event.lucky != null && event.lucky!!.isWinning) {
            if (TextUtils.equals(event.type!!, "rest")) {
                LuckyDialog.Builder(this)
                        .setIntergral(event.lucky!!.integrals.toString())
                        .build()
            }
        }
    }

    /**
     * Builds the review query for this restaurant with type rest and 10 items a page. pageNum is
     * sent as a number, while pageSize goes as the string 10.
     */
    private fun getEvaluate(pageNum: Int) {
        val requestEva = HashMap<String, Any>()
        requestEva["dataId"] = restaurantId
        requestEva["type"] = "rest"
        requestEva["pageNum"] = pageNum
        requestEva["pageSize"] = "10"
        mPresenter.getEvaluate(requestEva)
    }

    /**
     * Ends the EventBus subscription made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only swaps the icon; the no-argument overload handles the count.
     */
    private fun updateUp(isUp: Boolean) {
        if (isUp) {
            mIVUp.setImageResource(R.mipmap.icon_up)
        } else {
            mIVUp.setImageResource(R.mipmap.icon_unup)
        }
    }

    /**
     * Derives the shown like count from the server's likeCount and the like state at load. With
     * likeCount 10: liked at load and still liked shows 10, liked at load then unliked shows 9,
     * and not liked at load then liked shows 11.
     */
    private fun updateUp() {
        if (upInitState) {
            if (upState)
                mTVUpCount.text = restaurant.likeCount.toString()
            else
                mTVUpCount.text = (restaurant.likeCount - 1).toString()
        } else {
            if (upState)
                mTVUpCount.text = (restaurant.likeCount + 1).toString()
            else
                mTVUpCount.text = restaurant.likeCount.toString()
        }

    }

    /**
     * Sets the icon from collect and recomputes the count against the server baseline, as updateUp
     * does. With collectCount 5 and restaurant.collect false, collect true shows 6; with
     * restaurant.collect true, collect false shows 4.
     */
    private fun updateCollect(collect: Boolean, count: Int) {
        if (collect) {
            mIVCollect.setImageResource(R.mipmap.icon_collectioned)
        } else {
            mIVCollect.setImageResource(R.mipmap.icon_collection)
        }
        if (restaurant.collect) {
            if (collect)
                mTVCollectCount.text = restaurant.collectCount.toString()
            else
                mTVCollectCount.text = (restaurant.collectCount - 1).toString()
        } else {
            if (collect)
                mTVCollectCount.text = (restaurant.collectCount + 1).toString()
            else
                mTVCollectCount.text = restaurant.collectCount.toString()
        }
    }

    /**
     * Sends the system back key through back, so share entries land on the main screen.
     */
    override fun onBackPressed() {
        back()
    }

    /**
     * When fromType is share, MainActivity is started before this screen finishes.
     */
    private fun back() {
        if (TextUtils.equals(fromType, "share")) {
            startActivity(Intent(mContext, MainActivity::class.java))
        }
        finish()
    }

    override fun initListener() {
        mLLEvaluate.setOnClickListener {
            startActivity(Intent(mContext, SingleEvaluateActivity::class.java))
        }
        mIVBack.setOnClickListener { back() }
        mIVShare.setOnClickListener { showShareSelectDialog() }
        mLLUp.setOnClickListener {
            // make 1 with operate like adds the like and make 0 removes it. The choice follows
            // upState, which changes only in upSuccess.
            if (!upState) {
                requestMap.clear()
                requestMap["dataId"] = restaurantId
                requestMap["make"] = "1"
                requestMap["operate"] = "like"
                requestMap["type"] = "rest"
                mPresenter.up(requestMap)
            } else {
                requestMap.clear()
                requestMap["dataId"] = restaurantId
                requestMap["make"] = "0"
                requestMap["operate"] = "like"
                requestMap["type"] = "rest"
                mPresenter.cancelUp(requestMap)
            }

        }
        // Same request shape as the like toggle, with operate collect, chosen from collectState.
        mLLCollect.setOnClickListener {
            if (!collectState) {
                requestMap.clear()
                requestMap["dataId"] = restaurantId
                requestMap["make"] = "1"
                requestMap["operate"] = "collect"
                requestMap["type"] = "rest"
                mPresenter.collect(requestMap)
            } else {
                requestMap.clear()
                requestMap["dataId"] = restaurantId
                requestMap["make"] = "0"
                requestMap["operate"] = "collect"
                requestMap["type"] = "rest"
                mPresenter.cancelCollect(requestMap)
            }
        }
        // When fully expanded (offset 0), the title is hidden and the full-screen status bar
        // restored. When fully collapsed, the title shows with a light status bar; in between, the
        // title fades with the scroll.
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                if (offset == 0) {
                    mTitle.visibility = View.GONE
                    StatusBarHelper.fullScreen(this@RestaurantDetailsActivity)
                } else if (abs(offset) >= mAppBarLayout.totalScrollRange) {
                    mTitle.visibility = View.VISIBLE
                    StatusBarHelper.setStatusBarLightMode(mContext)
                } else {
                    // Multiplying by 1.0 makes the division floating point. For example, offset
                    // -150 with totalScrollRange 300 gives alpha 0.5, where integer division would
                    // give 0.
                    val alpha = abs(offset) / (mAppBarLayout.totalScrollRange * 1.0)
                    mTitle.alpha = alpha.toFloat()
                }
            }
        })
        mCommonLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Only the review tab scrolls, to the y position of the review heading.
                if (position == 1) {
                    mNestedScrollView.smoothScrollTo(0, mTVEvaluationCount.y.toInt())
                }
            }

            override fun onTabReselect(position: Int) {

            }

        })
        mSmartRestaurant.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // pageNum and pages come from the last onSuccess. With pageNum 2 and pages 3 the next
            // call asks for page 3. At pageNum 3 it shows the no-more toast and ends the spinner
            // itself, since no request is made.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                if (pageNum < pages) {
                    getEvaluate(pageNum + 1)
                } else {
                    Toast.makeText(this@RestaurantDetailsActivity, "没有更多了", Toast.LENGTH_SHORT).show()
                    mSmartRestaurant.finishLoadMore()
                }
            }

            // A pull-to-refresh always reloads page 1 as a replacement.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                getEvaluate(1)
            }
        })
        // Ignores taps until showRestaurant has stored the record, and opens navigation only when
        // both lat and lng are present.
        mIvNavigation.setOnClickListener {
            if (!::restaurant.isInitialized) return@setOnClickListener
            if (restaurant.lat != null && restaurant.lng != null)
                WayNavigationActivity.launch(mContext, restaurant)
            else {
                Toast.makeText(this, "该餐厅暂无经纬度", Toast.LENGTH_SHORT).show()
            }
        }
        // Same behaviour as the navigation icon above.
        mTvNavigation.setOnClickListener {
            if (!::restaurant.isInitialized) return@setOnClickListener
            if (restaurant.lat != null && restaurant.lng != null)
                WayNavigationActivity.launch(mContext, restaurant)
            else {
                Toast.makeText(this, "该餐厅暂无经纬度", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Set as the tags of the share sheet items and read back from view.tag to pick the share
     * scene.
     */
    var TAG_SHARE_WECHAT_FRIEND = 0
        private set
    val TAG_SHARE_WECHAT_MOMENT = 1
    val TAG_SHARE_WECHAT_FAVORATE = 2
    /**
     * Paging state from the last review page. Both start at 1, so load-more is refused until the
     * server reports more pages.
     */
    private var pageNum: Int = 1
    private var pages: Int = 1

    /**
     * Closes the sheet, then passes the tapped item's share tag on to shareWeiChat.
     */
    private fun showShareSelectDialog() { // 分享弹窗
        BottomSheetDialog.BottomGridSheetBuilder(mContext)
                .addItem(R.mipmap.icon_more_operation_share_friend, getString(R.string.share_wechat), TAG_SHARE_WECHAT_FRIEND, 0)
                .addItem(R.mipmap.icon_wechat_friend, "朋友圈", TAG_SHARE_WECHAT_MOMENT, 0)
                .addItem(R.mipmap.icon_wechat_favorate, "收藏", TAG_SHARE_WECHAT_FAVORATE, 0)
                .setOnSheetItemClickListener { dialog, view ->
                    dialog.dismiss()
                    // The cast relies on each sheet item having an Int tag.
                    val tag = view.tag as Int
                    shareWeiChat(tag)
                }
                .build().show()
    }

    /**
     * Builds a webpage message linking to this restaurant's page and sends it once a thumbnail is
     * ready. The thumbnail is the first restaurant image loaded by Glide into an 80 by 80 target,
     * or otherwise the app logo scaled to 108 by 108.
     */
    private fun shareWeiChat(tag: Int) {
        val api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        val webpage = WXWebpageObject()
        webpage.webpageUrl = "${BaseUrls.base_lucky_url}/restaurant.html?port=${BaseUrls.base_lucky_port}&id=${restaurant.id}"
        val msg = WXMediaMessage(webpage)
        msg.title = restaurant.name
        msg.description = getString(R.string.welcome_to_quanebex)
        if (restaurant.imageList != null && restaurant.imageList!!.isNotEmpty()) {
            // The request is sent only from onResourceReady, so nothing is shared if the image
            // does not load.
            Glide.with(mContext as FragmentActivity).load(BaseUrls.base_file_url + restaurant.imageList!![0])
                    .centerCrop()
                    .into(object : CustomTarget<Drawable?>(80, 80) {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                            msg.thumbData = ImageUtils.drawable2Bytes(resource, Bitmap.CompressFormat.PNG)
                            val req = SendMessageToWX.Req()
                            // The current time in milliseconds serves as the transaction string,
                            // giving each request its own id.
                            req.transaction = System.currentTimeMillis().toString()
                            req.message = msg
                            // The tag picks the scene: friend chat, timeline or favorites. Any
                            // other tag leaves the request's default scene.
                            if (tag == TAG_SHARE_WECHAT_FRIEND) req.scene = SendMessageToWX.Req.WXSceneSession else if (tag == TAG_SHARE_WECHAT_MOMENT) req.scene = SendMessageToWX.Req.WXSceneTimeline else if (tag == TAG_SHARE_WECHAT_FAVORATE) req.scene = SendMessageToWX.Req.WXSceneFavorite
                            api.sendReq(req)
                        }
                    })
        } else {
            msg.thumbData = ImageUtils.bitmap2Bytes(
                    Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.logo), 108, 108, true),
                    Bitmap.CompressFormat.PNG)
            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            // Same scene choice as for the image thumbnail above.
            if (tag == TAG_SHARE_WECHAT_FRIEND) req.scene = SendMessageToWX.Req.WXSceneSession else if (tag == TAG_SHARE_WECHAT_MOMENT) req.scene = SendMessageToWX.Req.WXSceneTimeline else if (tag == TAG_SHARE_WECHAT_FAVORATE) req.scene = SendMessageToWX.Req.WXSceneFavorite
            api.sendReq(req)
        }
    }

    /**
     * Opens this screen with the given restaurantId as the extra that initView reads.
     */
    companion object {
        fun launch(context: Context, restaurantId: String) {
            context.startActivity(Intent(context, RestaurantDetailsActivity::class.java).putExtra("restaurantId", restaurantId))
        }
    }

    /**
     * mPresenter is used in initView and in the listeners, so it must be created and attached
     * before them.
     */
    override fun initPresenterAndView() {
        mPresenter = RestaurantDetailPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Stops both spinners and shows content, then appends the page on load-more or replaces the
     * list otherwise before rebinding the adapter. The paging state and the total are updated even
     * when the list is null.
     */
    override fun onSuccess(any: Any) {
        mSmartRestaurant.finishLoadMore()
        mSmartRestaurant.finishRefresh()
        mStatusRestaurant.showContent()
        var pageObject = any as PageObject<Evaluate>
        if (pageObject.list != null) {
            if (isLoadMore) {
                // Appending relies on evaluates having been set by an earlier page; load-more only
                // requests a page after a previous result has reported more pages.
                evaluates!!.addAll(pageObject.list!!)
            } else {
                evaluates = pageObject.list!!
            }
            evaluateAdapter.setData(evaluates!!)
            evaluateAdapter.notifyDataSetChanged()
        }
        pageNum = pageObject.pageNum
        pages = pageObject.pages
        // The server's total overrides any count shown earlier by showRestaurant or showCount.
        mTVEvaluateCount.text = "${pageObject.total}"
        mTVEvaluationCount.text = "点评（${pageObject.total}）"
    }

    /**
     * Supplies the layout whose views the synthetic imports refer to.
     */
    override fun initLayout() = R.layout.activity_restaurant_detail

}
