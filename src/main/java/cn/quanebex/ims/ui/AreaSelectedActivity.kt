/*
 * Shows a tree of areas for multiple selection and returns the chosen ones to the caller as an
 * activity result. The caller supplies all areas, and optionally earlier selections, through
 * launch. initData copies those earlier isSelect flags onto the full list before SimpleTreeAdapter
 * is built from it. The submit button reads the adapter's selected nodes, maps them back to Area
 * objects by regionId and finishes with RESULT_OK.
 */
package cn.quanebex.ims.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import cn.quanebex.ims.R
import cn.quanebex.ims.data.protocol.Area
import cn.quanebex.ims.ui.treeview.SimpleTreeAdapter

import com.rensatra.baselib.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_area_selected.*

/**
 * Desc 所属区域选择
 */
class AreaSelectedActivity : BaseActivity() {
    private lateinit var mAreas: ArrayList<Area>
    private lateinit var mSelectAreas: ArrayList<Area>
    private lateinit var treeAdapter: SimpleTreeAdapter<Area>
    companion object {
        // areas is always sent, but selectAreas only when it is non-null and non-empty, so
        // initData checks hasExtra before reading it.
        fun launch(context: Activity, selectAreas: ArrayList<Area>?, areas: ArrayList<Area>, requestCode: Int) {
            val intent = Intent(context, AreaSelectedActivity::class.java)
            intent.putParcelableArrayListExtra("areas", areas)
            if (selectAreas != null && selectAreas.isNotEmpty()) {
                intent.putParcelableArrayListExtra("selectAreas", selectAreas)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_selected)
        //标题
        mTitlebar.addLeftBackImageButton().setOnClickListener { finish() }
        mTitlebar.addRightTextButton(R.string.submit, R.id.rightViewId).setOnClickListener { getSelectArea()}
        mTitlebar.setTitle(getString(R.string.area_selected))

        mAreas = ArrayList()
        // Starts empty so that initData's loop runs zero times when no selectAreas extra was
        // passed.
        mSelectAreas = ArrayList()
        mStatusLayout.showContent()
        // initData replaces mAreas, so it must run before the adapter is created below.
        initData()
        // Refresh and load-more are both off because the list comes only from the intent.
        mRefreshLayout.setEnableLoadMore(false)
        mRefreshLayout.setEnableRefresh(false)
        mRvAreas.layoutManager = LinearLayoutManager(this)
        treeAdapter = SimpleTreeAdapter(mAreas, 1)
        mRvAreas.adapter = treeAdapter
    }

    private fun getSelectArea() {
        // Rebuilt from scratch so the result holds only the current tree selection, not the
        // selection passed in at launch.
        mSelectAreas = ArrayList()
        // Node ids are matched to regionId: with areas 1, 2 and 3 and selected nodes 2 and 3, the
        // result holds those two Area objects, each with isSelect copied from its node.
        for (node in treeAdapter.selectNodes) {
            for (area in mAreas) {
                if (TextUtils.equals(node.id, area.regionId)) {
                    area.isSelect = node.isSelected
                    mSelectAreas.add(area)
                }
            }
        }
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("selectAreas", mSelectAreas))
        finish()
    }

    private fun initData() {
        mAreas = intent.getParcelableArrayListExtra("areas")
        if (intent.hasExtra("selectAreas")) {
            mSelectAreas = intent.getParcelableArrayListExtra("selectAreas")
        }
        for (area in mSelectAreas) {
            for (item in mAreas) {
                // Areas are matched by regionId rather than by identity because the two lists hold
                // separate objects.
                if (TextUtils.equals(area.regionId, item.regionId)) {
                    item.isSelect = area.isSelect
                }
            }
        }
    }
}
