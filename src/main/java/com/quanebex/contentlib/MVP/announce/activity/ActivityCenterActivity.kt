/*
 * Shows an activity center: a tabbed pager with one ActivityFragment per child of the Channel
 * passed in the "activityCenter" extra, plus a title-bar publish button. initView reads the
 * channel, builds tab labels and fragments in matching order, then asks AnnouncePresenter for the
 * module with itemType "1" and the channel's modelId. The presenter's reply arrives in onSuccess,
 * which sets either noPublish or modelItem. The publish button reads both, so publishing opens
 * only after a list reply has come and no Boolean reply has.
 */
package com.quanebex.contentlib.MVP.announce.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.contentlib.MVP.announce.adapter.AnnouncePagerAdapter
import com.quanebex.contentlib.MVP.announce.fragment.ActivityFragment
import com.quanebex.contentlib.MVP.announce.presenter.AnnouncePresenter
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.ModelItem

import kotlinx.android.synthetic.main.activity_announce.*

@Route(path = "/content/activity/center")
class ActivityCenterActivity : BaseMVPActivity<AnnouncePresenter>(), BaseView {
    private val fragments = mutableListOf<Fragment>()

    // Filled by onSuccess with the module list. It stays null until then, which keeps the publish
    // button on the toast path.
    private var modelItem: ArrayList<ModelItem>? = null
    // Set to true when onSuccess gets a Boolean and never reset, so a later list reply does not
    // enable publishing again.
    private var noPublish = false

    var channel: Channel? = null
    override fun initLayout(): Int = R.layout.activity_announce

    override fun initPresenterAndView() {
        mPresenter = AnnouncePresenter()
        mPresenter.attachView(this)
    }


    override fun initView() {
        initTitleBar(mTitleBar, "活动中心")

        mTitleBar.addRightImageButton(R.mipmap.activity_publish, 349781).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // A tap before the presenter replies, or after a Boolean reply, shows the toast
                // instead.
                if (!noPublish && modelItem != null) {
                    ActivityPublishActivity.launch(mContext, modelItem!!, channel!!)
                } else {

                    val toast = Toast.makeText(this@ActivityCenterActivity, "暂无法发布活动", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

        })
        val bundle = intent.extras
        if (bundle != null) {
            channel = bundle.getParcelable("activityCenter")
        }
        // finish() does not return, so a null channel or null children list returns here before
        // the `!!` below. Empty children only leave the pager with no pages.
        if (channel == null || channel!!.children == null) {
            finish()
            return
        } else {
            channel!!.children?.let {
                if (it.size == 0) {
                    finish()
                }
            }
        }
        var tabData = ArrayList<String>()
        // Tabs and fragments are added at the same index, so tab i labels page i. item.path!!
        // throws if a child has no path.
        for ((index: Int, item: Channel) in channel!!.children!!.withIndex()) {
            tabData.add(index, item.label)
            fragments.add(
                ActivityFragment.newInstance(
                    channel!!.id,
                    item.path!!,
                    channel!!
                )
            )
        }
        mViewPagerAnnounce.adapter = AnnouncePagerAdapter(supportFragmentManager, fragments)

        mSlidingTabAnounce.setViewPager(mViewPagerAnnounce, tabData.toTypedArray())
        val params = hashMapOf<String, Any>()
        params["itemType"] = "1"
        // modelId!! throws if the channel carries no modelId. The request goes out only after the
        // pager is built.
        params["modelId"] = channel!!.modelId!!
        mPresenter.getModule(params)

    }

    override fun initListener() {
    }

    override fun onSuccess(any: Any) {
        if (any is Boolean) {
            noPublish = true
        } else {
            // Any reply that is not a Boolean is cast unchecked to the module list.
            modelItem = any as ArrayList<ModelItem>
        }
    }
}
