/*
 * Shows a light panel list. It hides the add row of its layout and attaches a
 * LightFragmentPanelAdapter to the recycler. The presenter is created and attached in
 * initPresenterAndView. Every LightView callback here has an empty body, so presenter results do
 * not change the screen.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.LightFragmentPanelAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView

class LightPanelFragment : BaseMvpFragment<LightFragmentPresenter>(), LightView {

    /**
     * Created together with the fragment, so it already exists when initView attaches it.
     */
    private val adapter = LightFragmentPanelAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.entrance_fragment_array, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        // Hidden so the layout shows only the list.
        requireView().findViewById<RelativeLayout>(R.id.mRLAddArray).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.mRecyclerLight).adapter = adapter
        // A LinearLayoutManager built this way lays the rows out vertically.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerLight).layoutManager = LinearLayoutManager(context)
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    private fun initListener(){

    }

    override fun onSuccess(any: Any) {

    }

    /**
     * Gets the row position and switch state of a control result. The body is empty, so the
     * adapter rows are not updated.
     */
    override fun controlSuccess(position: Int, isChecked: Boolean) {

    }

    override fun controlFailure(position: Int, isChecked: Boolean) {

    }

    /**
     * Neither the empty state nor the network-error state is shown by this fragment.
     */
    override fun showEmpty() {
    }

    override fun showNetWorkError() {
    }
}
