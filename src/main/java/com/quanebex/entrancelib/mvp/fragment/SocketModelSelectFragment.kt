/*
 * Shows the models of one region, picked from the node list passed in the arguments, and opens a
 * model's detail screen on tap. The region id comes from the first node at start, or from a node
 * index posted on the "SCOKETCONTROL" bus. Pull-to-refresh, resuming and the "BUS_MODEL_OPEN"
 * event all go through accessWeb, which asks the presenter for that region's list. The presenter
 * answers through onSuccess, showEmpty or showNetWorkError, and each of these ends the refresh. A
 * tap stores the model and requests its detail, which setModelDetail then forwards to
 * ModelDetailActivity.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.Node
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Model
import com.quanebex.entrancelib.data.domain.ModelDetail
import com.quanebex.entrancelib.mvp.activity.havc.ModelDetailActivity
import com.quanebex.entrancelib.mvp.adapter.ModelSelectAdapter
import com.quanebex.entrancelib.mvp.presenter.ModelSelectPresenter
import com.quanebex.entrancelib.mvp.view.ModelView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_socketmodelselect.*

class SocketModelSelectFragment() :
    BaseMvpFragment<ModelSelectPresenter>(), ModelView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(nodes: ArrayList<Node>) : this() {
        arguments = Bundle().apply { putParcelableArrayList("nodes", nodes) }
    }
    // Read from the arguments on every access; it throws if the arguments or the "nodes" entry are
    // missing.
    private val nodes get() = requireArguments().getParcelableArrayList<Node>("nodes")!!
    private lateinit var adapter: ModelSelectAdapter
    // Null or empty means no region, so accessWeb stops the refresh without a request.
    private var regionId: String? = null
    // Set on a tap before the detail request, so setModelDetail knows which model the detail
    // belongs to.
    private var currentModel: Model? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_socketmodelselect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        adapter = ModelSelectAdapter()
        mRecyclerModel.layoutManager = LinearLayoutManager(requireActivity())
        mRecyclerModel.adapter = adapter
        // getModelList takes no page number, so only pull-to-refresh is offered.
        mSmartRefreshModel.setEnableLoadMore(false)
        // 切换区域节点后刷新模式列表
        LiveEventBus.get("SCOKETCONTROL", Int::class.java).observe(this, Observer {
            // The event carries an index into nodes, for example 2 selects the third node, so it
            // must be within the list's range.
            regionId = nodes[it].id
            mSmartRefreshModel.autoRefresh()
        })
        // nodes[0] needs a non-empty list; a null first element leaves regionId unset.
        nodes[0]?.let {
            regionId = it.id
            mSmartRefreshModel.autoRefresh()
        }
    }

    override fun initPresenterAndView() {
        this.mPresenter = ModelSelectPresenter()
        this.mPresenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first one after onViewCreated.
        mSmartRefreshModel.autoRefresh()
    }

    private fun initListener() {
        // A tap does something only when both the region id and the model id are non-empty.
        adapter.onItemClick = {
            regionId?.let { id ->
                if (id.isNotEmpty()) {
                    it.id?.let { id ->
                        if (id.isNotEmpty()) {
                            currentModel = it
                            mPresenter.getModelDetail(regionId!!, it.id!!)
                        }
                    }
                }
            }
        }
        // Both triggers load the same list; the bus payload is ignored.
        mSmartRefreshModel.setOnRefreshListener { accessWeb() }
        LiveEventBus.get("BUS_MODEL_OPEN", String::class.java)
            .observe(this, Observer { accessWeb() })

    }

    private fun accessWeb() {
        if (regionId.isNullOrEmpty()) {
            // Ending the refresh here stops the spinner when there is no region to query.
            mSmartRefreshModel.finishRefresh()
            return
        }
        mPresenter.getModelList(regionId!!)
    }

    // The cast needs the presenter to hand over an ArrayList, or it throws ClassCastException.
    override fun setModelDetail(data: List<ModelDetail>) {
        if (currentModel != null) {
            regionId?.let {
                if (it.isNotEmpty()) {
                    ModelDetailActivity.launch(
                        requireActivity(),
                        data as ArrayList<ModelDetail>,
                        currentModel!!,
                        it
                    )
                }
            }
        }
    }

    override fun showEmpty() {
        mSmartRefreshModel.finishRefresh()
        mStatusFrame.showEmpty()
    }

    override fun showNetWorkError() {
        mSmartRefreshModel.finishRefresh()
        mStatusFrame.showNetWorkError()
    }

    // Only list results are shown; their elements are taken as Model without a check.
    override fun onSuccess(any: Any) {
        if (any is MutableList<*>) {
            mSmartRefreshModel.finishRefresh()
            mStatusFrame.showContent()
            adapter.submitList(any as MutableList<Model>)
        }
    }


}
