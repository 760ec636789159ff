/*
 * A fragment that implements HomeFragmentView with empty callbacks and only shows the
 * fragment_test layout. onCreateView inflates that layout once and keeps it in mRootView, so later
 * view creations return the same root instead of inflating again. initView runs after the activity
 * is created and does nothing.
 */
package com.quanebex.clpc.MVP.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.Channel
import com.quanebex.clpc.MVP.main.presenter.HomeFragmentPresenter
import com.quanebex.clpc.MVP.main.view.HomeFragmentView
import com.quanebex.clpc.R
import com.quanebex.contentlib.data.domain.Content

class OtherFragment : BaseMvpFragment<HomeFragmentPresenter>(), HomeFragmentView {


    override fun initPresenterAndView() {
        mPresenter = HomeFragmentPresenter()
    }

    override fun onSuccess(any: Any) {}

    override fun setContent(channels: MutableList<Content>?, isAnniver: Boolean) {
    }


    override fun setChannel(channels: List<Channel>) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuse the cached root if one exists, so the same view instance is returned on every call
        // after the first.
        if (null == mRootView)
            mRootView = inflater.inflate(R.layout.fragment_test, container, false)
        return mRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }





    private fun initView() {}

    /**
     * Holds the first inflated root for the fragment's lifetime, which is what onCreateView checks
     * before inflating.
     */
    private var mRootView: View? = null

}
