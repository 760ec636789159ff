/*
 * Lets the user drill down through a project's area tree and returns the chosen leaf area to the
 * caller. Each level comes from the presenter, which calls onSuccess with a list. A non-empty list
 * is pushed onto a stack and shown. An empty list means the last tapped area has no children, so
 * that area becomes the result. Back pops one level, and search filters only the level on top.
 */
package cn.quanebex.ims.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import cn.quanebex.ims.R
import cn.quanebex.ims.adapter.ErrorAreaAdapter
import cn.quanebex.ims.data.protocol.Area
import cn.quanebex.ims.presenter.ErrorAreaSelectPresenter
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.widget.TitleBar
import kotlinx.android.synthetic.main.activity_error_area_select.*

class ErrorAreaSelectActivity : BaseMVPActivity<ErrorAreaSelectPresenter>() , BaseView {
    private var projectId: String? = null
    private var selectArea: Area? = null
    // Each entry is one fetched level, and the last one is what the adapter shows; its size
    // decides back navigation and the result choice in onSuccess.
    private val errorAreaStack = mutableListOf<MutableList<Area>>()
    private val adapter = ErrorAreaAdapter(this)
    companion object {
        fun launch(context: Activity, projectId: String, requestCode: Int) {
            context.startActivityForResult(Intent(context, ErrorAreaSelectActivity::class.java)
                    .putExtra("projectId", projectId), requestCode)
        }
    }

    override fun initLayout(): Int  = R.layout.activity_error_area_select

    // The empty string asks for the top level; after a tap it holds that area's regionId, so the
    // next fetch loads its children.
    private var parentId:String = ""

    override fun initView() {
        initTitleBar(mTitlebar, "区域选择")
        mTitlebar.addLeftBackImageButton().setOnClickListener { back()}
        projectId = intent.getStringExtra("projectId")
        // With no project id no query can be made, so the screen closes before any request.
        if(projectId.isNullOrEmpty()) {
            finish()
            return
        }
        mPresenter.getAreas(projectId!!,parentId)
        mRecyclerErrorArea.layoutManager = LinearLayoutManager(mContext)
        mRecyclerErrorArea.adapter = adapter
    }

    private fun back() {
        edit_search.setText("")
        if (errorAreaStack.isNotEmpty()){
            // Drops the shown level; with two levels this returns to the first, with one it closes
            // the screen.
            errorAreaStack.removeAt(errorAreaStack.size - 1)
            if (errorAreaStack.isNotEmpty()) {
                adapter.mErrors = errorAreaStack[errorAreaStack.size - 1]

                adapter.notifyDataSetChanged()
            } else {
                finish()
            }
        }else {
            finish()
        }
    }

    override fun onBackPressed() {
       back()
    }

    override fun initListener() {
        // Marks only the tapped area as selected, remembers it, then fetches its children.
        adapter.onItemSelectListener = {
            edit_search.setText("")
            parentId = it.regionId
            errorAreaStack[errorAreaStack.size - 1].forEach { area ->
                area.isSelect = it.regionId == area.regionId
            }
            selectArea = it
            mPresenter.getAreas(projectId!!, parentId)
        }
        mBtnSearch.setOnClickListener { search() }
    }
    // A reused buffer for filtered rows, so the stack's levels are never altered by a search.
    private val search = mutableListOf<Area>()
    private fun search() {
        val key = edit_search.text.toString()
        if (TextUtils.isEmpty(key)) return
        search.clear()
        if (errorAreaStack.isEmpty()) return
        val list = errorAreaStack[errorAreaStack.size - 1]
        if (list.isNotEmpty()) {
            list.forEach {
                // Case-sensitive substring match, so key "B" matches "Block B" but not "block b".
                if (it.regionName.contains(key)) search.add(it)
            }
            adapter.mErrors = search

            adapter.notifyDataSetChanged()
        }
    }

    override fun initPresenterAndView() {
        mPresenter = ErrorAreaSelectPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        val result = any as MutableList<Area>
        if (result.isNotEmpty()) {
            errorAreaStack += result
            adapter.mErrors = result
            adapter.notifyDataSetChanged()
        }else if (errorAreaStack.isNotEmpty()){
            val data = Intent()
            data.putExtra("data", selectArea)
            setResult(Activity.RESULT_OK, data)
            finish()
        }else {
            // An empty top level means the project has no areas, so the screen stays open.
            ToastUtils.showShort("该项目暂无区域")
            ToastUtils.setGravity(Gravity.CENTER, 0, 0)
        }
    }

}
