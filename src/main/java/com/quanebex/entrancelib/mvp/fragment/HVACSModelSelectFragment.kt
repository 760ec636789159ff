/*
 * Lists the models of one region in a pull-to-refresh RecyclerView and opens a model's details
 * when it is tapped. The region comes from the list of nodes in the arguments: the first node at
 * start, then the node at each index posted on the HVACSCONTROL bus. Loads from a pull, an
 * autoRefresh or a BUS_MODEL_OPEN event all go through accessWeb to ModelSelectPresenter. The
 * presenter answers through onSuccess, showEmpty or showNetWorkError. A tap stores the model and
 * requests its details, which setModelDetail passes to ModelDetailActivity.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.data.domain.Node
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Model
import com.quanebex.entrancelib.data.domain.ModelDetail
import com.quanebex.entrancelib.mvp.activity.havc.ModelDetailActivity
import com.quanebex.entrancelib.mvp.adapter.ModelSelectAdapter
import com.quanebex.entrancelib.mvp.presenter.ModelSelectPresenter
import com.quanebex.entrancelib.mvp.view.ModelView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class HVACSModelSelectFragment()  : BaseMvpFragment<ModelSelectPresenter>(), ModelView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(nodes: ArrayList<Node>) : this() {
        arguments = Bundle().apply { putParcelableArrayList("nodes", nodes) }
    }
    /**
     * Read again from the arguments on each access, and it throws if the fragment was made without
     * the nodes constructor.
     */
    private val nodes get() = requireArguments().getParcelableArrayList<Node>("nodes")!!

    /**
     * The model last tapped. It is kept because setModelDetail receives only the detail list and
     * still has to pass the model on.
     */
    private var currentModel:Model?=null
    /**
     * Id of the selected node. While it is null or empty, neither list loads nor detail requests
     * are made.
     */
    private var regionId :String?=null
    private lateinit var adapter: ModelSelectAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hvacsmodelselect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        adapter= ModelSelectAdapter()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerModel).layoutManager= LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.mRecyclerModel).adapter=adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).setEnableLoadMore(false)
        LiveEventBus
            .get("HVACSCONTROL",Int::class.java)
            .observe(this) {
                // The posted Int is an index into nodes, carried by the same bus event that
                // switches pages in HVACSControlFragment.
                regionId = nodes[it].id
                requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).autoRefresh()
            }
        // Selects the first node at start, so the list loads before any bus event.
        nodes[0]?.let {
            regionId=it.id
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).autoRefresh()
        }
    }

    override fun initPresenterAndView() {
        mPresenter= ModelSelectPresenter()
        mPresenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment resumes, so the list is current again after returning
        // from the detail screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).autoRefresh()
    }

    private fun initListener(){
        adapter.onItemClick = {model ->
            if(!regionId.isNullOrEmpty()&&!model.id.isNullOrEmpty()){
                currentModel=model
                mPresenter.getModelDetail(regionId!!,model.id!!)
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).setOnRefreshListener {
            accessWeb()
        }
        LiveEventBus
            .get("BUS_MODEL_OPEN",String::class.java)
            .observe(this){
                accessWeb()
            }
    }

    private fun accessWeb(){
        if(regionId.isNullOrEmpty())  {
            // No request is made without a region, so the spinner is stopped here instead of by a
            // presenter callback.
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).finishRefresh()
            return
        }
        mPresenter.getModelList(regionId!!)
    }

    override fun setModelDetail(data: List<ModelDetail>) {
        if(currentModel!=null&&!regionId.isNullOrEmpty())
            // Nothing opens unless a model has been tapped and a region is still set.
            ModelDetailActivity.launch(requireActivity(), data as ArrayList<ModelDetail>,currentModel!!,regionId!!)
    }

    override fun showEmpty() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).finishRefresh()
        requireView().findViewById<StatusFrameLayout>(R.id.mStatusFrame).showEmpty()
    }

    override fun showNetWorkError() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).finishRefresh()
        requireView().findViewById<StatusFrameLayout>(R.id.mStatusFrame).showNetWorkError()
    }

    override fun onSuccess(any: Any) {
        // Only list results are handled here, and any other result type is ignored.
        if(any is MutableList<*>){
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).finishRefresh()
            requireView().findViewById<StatusFrameLayout>(R.id.mStatusFrame).showContent()
            @Suppress("UNCHECKED_CAST")
            adapter.submitList(any as MutableList<Model>)
        }
    }

}
