/*
 * Lets the user pick one ContentType from a list passed in the launching intent under "models",
 * then returns it to the caller under "model". The adapter reports each click back here. The
 * activity then records the chosen item and rewrites every item's isSelected flag before
 * redrawing. The submit button will not finish until an item is chosen.
 */
package com.quanebex.contentlib.MVP.communication.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.contentlib.MVP.communication.adapter.SelectModelAdapter
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.ContentType
import kotlinx.android.synthetic.main.activity_select_model.*

class SelectModelActivity : BaseActivity() {

    // Passed to setResult instead of RESULT_OK, so the caller must check for this exact value.
    private val resultCode = 554580
    // Stays null until an item is checked, and becomes null again when that item is unchecked.
    private var currentModelItem: ContentType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_model)
        initView()
    }

    private fun initView() {
        val models = intent.getParcelableArrayListExtra<ContentType>("models")
        mTitleBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        mTitleBar.setTitle("类型")
        mTitleBar.addRightTextButton("提交", R.id.right_button).setOnClickListener {
            if (currentModelItem == null) {
                toast("请先选择类型，再提交")
                return@setOnClickListener
            }
            setResult(resultCode, Intent().putExtra("model", currentModelItem))
            finish()
        }
        mRecyclerSelect.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        val adapter = SelectModelAdapter(mContext)
        mRecyclerSelect.adapter = adapter
        // The adapter holds this same list, so the flag changes below are what it draws.
        adapter.models = models
        adapter.notifyDataSetChanged()
        // Single selection: checking an item unchecks all others
        adapter.setOnAdapterItemClickListener(object : SelectModelAdapter.OnAdapterItemClickListener {
            override fun itemClick(position: Int, model: ContentType, isChecked: Boolean) {
                if (isChecked) {
                    currentModelItem = model
                    // Items are matched by id. For example, checking id "b" in [a, b, c] leaves
                    // only b selected. TextUtils.equals also counts two null ids as equal.
                    adapter.models!!.forEach { it ->
                        it.isSelected = TextUtils.equals(model.id, it.id)
                    }
                } else {
                    currentModelItem = null
                    adapter.models!!.forEach { it ->
                        it.isSelected = false
                    }
                }
                // Redraws all rows so that unchecked rows no longer look selected.
                adapter.notifyDataSetChanged()
            }
        })
    }


}
