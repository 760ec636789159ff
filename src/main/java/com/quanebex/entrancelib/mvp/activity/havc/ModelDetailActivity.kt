/*
 * Shows one model's name, description and expandable detail groups, and lets the user open that
 * model for a region. launch packs the model, the region id and, only when it is non-empty, the
 * detail list into intent extras. initView reads them back, picks the empty or content state and
 * wires the operate button to send modelId and regionId through HVACPresenter.openModel. A
 * successful open comes back through onSuccess, which disables the button and posts "1" on
 * BUS_MODEL_OPEN so other screens can reload.
 */
package com.quanebex.entrancelib.mvp.activity.havc

import org.jetbrains.anko.toast
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Model
import com.quanebex.entrancelib.data.domain.ModelDetail
import com.quanebex.entrancelib.mvp.adapter.ModelDetailExpandableAdapter
import com.quanebex.entrancelib.mvp.presenter.HVACPresenter
import com.quanebex.entrancelib.mvp.view.HVACView
import com.jeremyliao.liveeventbus.LiveEventBus

class ModelDetailActivity : BaseMVPActivity<HVACPresenter>(), HVACView {

    /**
     * Stays null when the "data" extra is absent; launch leaves that extra out for both null and
     * empty lists, so initView treats both cases as the empty state.
     */
    private var modelDetail: ArrayList<ModelDetail>? = null

    companion object {
        fun launch(context: Context, modelDetail: ArrayList<ModelDetail>?, model: Model, regionId: String) {
            val intent = Intent(context, ModelDetailActivity::class.java)
                .putExtra("model", model)
                .putExtra("id", regionId)
            // Leaving out an empty list means the receiver finds no "data" extra and shows the
            // empty state, exactly as it does for null.
            if (!modelDetail.isNullOrEmpty()) {
                intent.putParcelableArrayListExtra("data", modelDetail)
            }
            context.startActivity(intent)
        }
    }

    override fun initView() {
        if (intent.hasExtra("data")) {
            modelDetail = intent.getParcelableArrayListExtra("data")
        }
        // The model extra is required here; launch always puts it because its model parameter is
        // non-null.
        val model = intent.getParcelableExtra<Model>("model")!!
        val id = intent.getStringExtra("id")
        initTitleBar(findViewById<TitleBar>(R.id.mTitleBar), model.modelName ?: "暂无")
        findViewById<TextView>(R.id.mTvModelTitle).text = model.modelName ?: "暂无"
        findViewById<TextView>(R.id.mTvModelDes).text = model.modelDesc ?: "暂无"
        if (modelDetail.isNullOrEmpty()) {
            findViewById<StatusFrameLayout>(R.id.mStatusModel).showEmpty()
        } else {
            findViewById<StatusFrameLayout>(R.id.mStatusModel).showContent()
            val adapter = ModelDetailExpandableAdapter((mContext))
            adapter.setGroups(modelDetail)
            findViewById<RecyclerView>(R.id.mRecyclerModelEvent).adapter = adapter
            findViewById<RecyclerView>(R.id.mRecyclerModelEvent).layoutManager =
                LinearLayoutManager(mContext)
            // Tapping a header toggles its group: an expanded group collapses, a collapsed one
            // expands.
            adapter.setOnHeaderClickListener { listAdapter, headerViewHolder, groupPosition ->
                if ((listAdapter as ModelDetailExpandableAdapter).isExpand(groupPosition)) {
                    listAdapter.collapseGroup(groupPosition)
                } else {
                    listAdapter.expandGroup(groupPosition)
                }
            }
        }
        // The button is disabled only when checkedState equals "1"; for example null, "" or "0"
        // leave it enabled.
        findViewById<Button>(R.id.mBtnOperate).isEnabled =
            model.checkedState.isNullOrEmpty() || model.checkedState != "1"
        findViewById<Button>(R.id.mBtnOperate).clickWithTrigger {
            val hashMap = HashMap<String, String>()
            // modelId is sent only when the model has an id, while regionId is always put in the
            // request.
            model.id?.let {
                hashMap["modelId"] = it
            }
            hashMap["regionId"] = id!!
            val body = RequestData(hashMap)
            mPresenter.openModel(body)
        }
    }

    override fun initListener() {

    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_model_detail
    }

    override fun initPresenterAndView() {
        mPresenter = HVACPresenter()
        mPresenter.attachView(this)
    }

    /**
     * The payload is cast to String and shown as a toast, so the presenter must deliver a message
     * here. Disabling the button stops the same open request from being sent again from this
     * screen. The BUS_MODEL_OPEN post is observed by ModelSelectActivity, which reloads its list.
     */
    override fun onSuccess(any: Any) {
        toast(any as String)
        findViewById<Button>(R.id.mBtnOperate).isEnabled = false
        LiveEventBus.get<String>("BUS_MODEL_OPEN").post("1")
    }
}
