/*
 * Shows a tabbed pager with one CommunicationFragment per child of the Channel passed under
 * "community", plus a title-bar button that opens PublishMessageActivity. initView builds the tabs
 * and then asks the presenter for the community content types. The answer arrives in onSuccess: a
 * list is stored as modelItem, and a Boolean sets noPublish. Publishing stays blocked until a list
 * has arrived, and it is blocked for good once noPublish is set.
 */
package com.quanebex.contentlib.MVP.communication.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.contentlib.MVP.announce.adapter.AnnouncePagerAdapter
import com.quanebex.contentlib.MVP.communication.fragment.CommunicationFragment
import com.quanebex.contentlib.MVP.communication.presenter.CommunicationPresenter
import com.quanebex.contentlib.MVP.communication.view.CommunicationView
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.ContentType
import kotlinx.android.synthetic.main.activity_communication.*

@Route(path = "/content/communication")
class CommunicationActivity : BaseMVPActivity<CommunicationPresenter>(), CommunicationView {

    private val fragments: MutableList<Fragment> = ArrayList()//fragment
    private var modelItem: ArrayList<ContentType>? = null
    private lateinit var channel: Channel
    // Set by any Boolean result from the presenter; once true, the publish button only shows a
    // toast.
    private var noPublish = false

    override fun initPresenterAndView() {
        mPresenter = CommunicationPresenter().also { it.attachView(this) }
    }

    override fun onSuccess(any: Any) {
        if (any is Boolean) {
            noPublish = true
        } else {
            // Any non-Boolean result is treated as the content-type list passed on to
            // PublishMessageActivity.
            modelItem = any as ArrayList<ContentType>
        }


    }

    override fun initLayout(): Int {
        return R.layout.activity_communication
    }

    override fun initView() {
        mTitleBar.also { initTitleBar(it, "交流广场") }
            .addRightImageButton(R.mipmap.activity_publish, 349781).setOnClickListener {
                // A tap before getModule has answered finds modelItem still null, so it shows the
                // same toast as noPublish.
                if (noPublish || modelItem == null) {
                    Toast.makeText(this, "暂无法发布活动", Toast.LENGTH_SHORT).show()
                } else {
                    PublishMessageActivity.launch(mContext!!, modelItem!!, channel)
                }
            }
        val bundle = intent.extras
        if (bundle != null) {
            channel = bundle.getParcelable("community")!!
        }
        // finish() does not return, so a null children list returns here before reaching the loop
        // below.
        if (channel.children == null) {
            finish()
            return
        }
        val arr = ArrayList<String>()
        var j = 0
        for (item in channel.children!!) {
            // Labels and fragments are appended in the same loop, so tab i always matches fragment
            // i.
            arr.add(j, item.label)
            fragments.add(CommunicationFragment.newInstance(channel, item.path!!))
            j++
        }
        mViewPagerAnnounce.adapter = AnnouncePagerAdapter(supportFragmentManager, fragments)
        mSlidingTabAnounce.setViewPager(mViewPagerAnnounce, arr.toTypedArray())
        // Requested after the tabs exist; the result comes back through onSuccess.
        mPresenter.getModule(hashMapOf("typeGroup" to "社区"))
    }

    override fun initListener() {

    }


}
