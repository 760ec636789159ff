/*
 * Lists the models of one region and opens a detail screen for a tapped model. Region ids come
 * from the node list kept in the arguments: the first node is used at start, and a "lightcontrol"
 * bus event carrying an index switches to another node. Every reload, whether from
 * pull-to-refresh, autoRefresh, onResume or a "BUS_MODEL_OPEN" event, goes through accessWeb.
 * accessWeb asks the presenter for the list, and the presenter answers through onSuccess,
 * showEmpty or showNetWorkError, each of which ends the refresh. A tap stores the model and
 * requests its details, and setModelDetail launches ModelDetailActivity with them.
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

class LightModelSelectFragment() :
    BaseMvpFragment<ModelSelectPresenter>(),
    ModelView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(nodes: ArrayList<Node>) : this() {
        arguments = Bundle().apply { putParcelableArrayList("nodes", nodes) }
    }
    /**
     * Read from the arguments on every access. The !! means the fragment must have been built with
     * the nodes constructor before this is read.
     */
    private val nodes get() = requireArguments().getParcelableArrayList<Node>("nodes")!!


    /**
     * Created in initView, so initListener, which sets its click handler, must run after initView.
     */
    private lateinit var adapter: ModelSelectAdapter

    /**
     * Region whose models are shown. It stays null until the first node or a bus event sets it.
     */
    private var regionId:String?=null

    /**
     * Last tapped model, which setModelDetail pairs with the details that arrive later.
     */
    private var currentModel:Model?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_lightmodelselect, container,false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        adapter = ModelSelectAdapter()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerModel).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.mRecyclerModel).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).setEnableLoadMore(false)
        // The event value is an index into nodes. For example, 2 makes nodes[2].id the region and
        // reloads the list. Using the fragment as the lifecycle owner ends the subscription with
        // the fragment.
        LiveEventBus.get("lightcontrol",Int::class.java).observe(this) {
            regionId=nodes[it].id
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).autoRefresh()
        }
        // Loads the first node's region right away, without waiting for a bus event.
        nodes[0]?.let {
            regionId=it.id
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).autoRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads with the current region each time the fragment comes back to the foreground.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).autoRefresh()
    }

    override fun initPresenterAndView() {
        mPresenter = ModelSelectPresenter()
        mPresenter.attachView(this)
    }

    private fun initListener() {
        // A tap only asks for details when both a region and a model id are present. Other taps do
        // nothing.
        adapter.onItemClick = {model->
            val mRegionId=regionId
            if(!mRegionId.isNullOrEmpty() && !model.id.isNullOrEmpty()){
                // Stored before the request so the reply in setModelDetail can be matched to it.
                currentModel=model
                mPresenter.getModelDetail(mRegionId,model.id!!)
            }
        }
        // autoRefresh calls also end up here, so every reload passes through accessWeb.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).setOnRefreshListener {
            accessWeb()
        }
        // The event's string value is ignored; it only triggers a reload.
        LiveEventBus.get("BUS_MODEL_OPEN",String::class.java).observe(this){
            accessWeb()
        }
    }

    private fun accessWeb(){
        // With no region, no presenter callback would follow, so the refresh indicator is stopped
        // here.
        if(regionId.isNullOrEmpty()){
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).finishRefresh()
            return
        }
        mPresenter.getModelList(regionId!!)
    }

    override fun setModelDetail(data: List<ModelDetail>) {
        val mModelDetail=currentModel
        val mRegionId=regionId
        // If the model or region is missing, the details are dropped and no screen opens.
        if(mModelDetail!=null && !mRegionId.isNullOrEmpty()){
            ModelDetailActivity.launch(requireActivity(), data as ArrayList<ModelDetail>,mModelDetail,mRegionId)
        }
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
        // Only list results update the view. Any other payload leaves the refresh and status
        // unchanged.
        if(any is MutableList<*>){
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).finishRefresh()
            requireView().findViewById<StatusFrameLayout>(R.id.mStatusFrame).showContent()
            adapter.submitList(any as MutableList<Model>?)
        }
    }
}
