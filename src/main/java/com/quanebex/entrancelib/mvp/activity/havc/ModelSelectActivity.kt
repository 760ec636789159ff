/*
 * Lists the models of a region and opens the detail of the one tapped. The launch intent carries
 * area nodes; the first node becomes the current region and auto-refresh starts, which leads
 * through the refresh listener to accessWeb and getModelList. Results return through onSuccess,
 * showEmpty or showNetWorkError. A tap stores currentModel and requests its detail, and
 * setModelDetail then launches ModelDetailActivity. regionId is shared by every request. A region
 * picked in the address screen, or a BUS_MODEL_OPEN event, triggers a reload.
 */
package com.quanebex.entrancelib.mvp.activity.havc

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Model
import com.quanebex.entrancelib.data.domain.ModelDetail
import com.quanebex.entrancelib.mvp.adapter.ModelSelectAdapter
import com.quanebex.entrancelib.mvp.presenter.ModelSelectPresenter
import com.quanebex.entrancelib.mvp.view.ModelView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ModelSelectActivity : BaseMVPActivity<ModelSelectPresenter>(), ModelView {

    /**
     * Area nodes from the intent. The first one sets the initial region, and the whole list is
     * passed to the address selector when the title is tapped.
     */
    private var nodes: ArrayList<Node>? = null
    /**
     * Region id used by every list and detail request; when it is null or empty, accessWeb ends
     * the refresh without a request.
     */
    private var regionId: String? = null
    /**
     * Model whose detail was last requested; setModelDetail pairs the detail response with it.
     */
    private var currentModel: Model? = null

    private val adapter = ModelSelectAdapter()

    companion object {
        fun launch(context: Context, areas: ArrayList<Node>) {
            val intent = Intent(context, ModelSelectActivity::class.java)
            intent.putParcelableArrayListExtra("data", areas)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.mRecyclerModel).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerModel).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).setEnableLoadMore(false)
        // If the "data" extra is missing, finish() only schedules closing, so the code below
        // still runs and must tolerate a null or empty list.
        nodes = (intent.getParcelableArrayListExtra<Node>("data"))
        if (nodes == null) {
            finish()
        }
        // An empty list gives a null node, so the title stays unset and no refresh starts.
        // autoRefresh reaches accessWeb only through the refresh listener set in initListener.
        val node = nodes?.firstOrNull()
        node?.let {
            findViewById<TextView>(R.id.mTvTitle).text = node.text
            regionId = node.id
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).autoRefresh()
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.mFLBack).clickWithTrigger {
            finish()
        }
        findViewById<TextView>(R.id.mTvTitle).clickWithTrigger {
            val list = nodes
            if (!list.isNullOrEmpty()) {
                AddressSelectActivity.launch(this, list)
            }
        }

        // Both ids must be non-empty; an item without an id, or a tap before any region is set, is
        // ignored.
        adapter.onItemClick = { model ->
            val id = regionId
            val modelId = model.id
            if (!id.isNullOrEmpty() && !modelId.isNullOrEmpty()) {
                currentModel = model
                mPresenter.getModelDetail(id, modelId)
            }
        }

        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).setOnRefreshListener {
            accessWeb()
        }
        // Reloads the list when ModelDetailActivity reports a successful open; observing with this
        // ties the subscription to this activity's lifecycle.
        LiveEventBus.get("BUS_MODEL_OPEN", String::class.java).observe(this, Observer {
            accessWeb()
        })
    }

    /**
     * The refresh is still finished on the early return so the pull-to-refresh indicator stops.
     */
    private fun accessWeb() {
        val id = regionId
        if (id.isNullOrEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).finishRefresh()
            return
        }
        mPresenter.getModelList(id)
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_model_select
    }

    override fun initPresenterAndView() {
        mPresenter = ModelSelectPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // Only list payloads are handled, and their elements are assumed to be Model; any other
        // payload leaves the refresh indicator running.
        if (any is MutableList<*>) {
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).finishRefresh()
            findViewById<StatusFrameLayout>(R.id.mStatusFrame).showContent()
            adapter.submitList(any as MutableList<Model>)
        }
    }

    override fun setModelDetail(data: List<ModelDetail>) {
        val model = currentModel
        val id = regionId
        if (model != null && !id.isNullOrEmpty()) {
            // The cast throws if data is a List that isn't an ArrayList; launch itself accepts
            // null.
            ModelDetailActivity.launch(mContext, data as ArrayList<ModelDetail>, model, id)
        }
    }

    /**
     * Any result carrying a Node under "data" switches the region and reloads, whatever the
     * request code; a result without a node changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val node = data?.getParcelableExtra<Node>("data")
        node?.let {
            regionId = node.id
            findViewById<TextView>(R.id.mTvTitle).text = node.text
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).autoRefresh()
        }
    }

    /**
     * The empty and network-error paths both end the refresh before switching the status layout.
     */
    override fun showEmpty() {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).finishRefresh()
        findViewById<StatusFrameLayout>(R.id.mStatusFrame).showEmpty()
    }

    override fun showNetWorkError() {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshModel).finishRefresh()
        findViewById<StatusFrameLayout>(R.id.mStatusFrame).showNetWorkError()
    }
}
