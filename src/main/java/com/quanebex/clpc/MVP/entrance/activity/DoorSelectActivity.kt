/*
 * Lets the user pick doors from a list of Ble entries passed in by the caller, and returns the
 * picked entries as an activity result. launch starts the screen for a result and puts the list
 * under the "bles" extra. initView reads that list, counts entries already marked selected as
 * chosen, and hands the list to DoorSelectAdapter. Checks and unchecks from the adapter's callback
 * then update selectBles. The submit button returns selectBles under the same "bles" key, but only
 * when at least one door is chosen.
 */
package com.quanebex.clpc.MVP.entrance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.clpc.MVP.entrance.adapter.DoorSelectAdapter
import com.quanebex.clpc.R
import com.quanebex.entrancelib.data.domain.Ble
import kotlinx.android.synthetic.main.activity_door_select.*

class DoorSelectActivity : BaseActivity() {

    // The entries the user has currently chosen. It starts with the preselected items, changes
    // with the adapter callbacks and is sent back on submit.
    private var selectBles = arrayListOf<Ble>()

    companion object {
        // The caller must handle onActivityResult with request code 26214 and check for result
        // code 6971, which the submit button sets.
        fun launch(context: Activity, bles: ArrayList<Ble>) {
            context.startActivityForResult(Intent(context, DoorSelectActivity::class.java)
                    .putParcelableArrayListExtra("bles", bles), 26214)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_door_select)
        initView()
    }

    private fun initView() {
        mTitleBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTitleBar.setTitle("门选择")
        mTitleBar.addRightTextButton("提交", R.id.button1).setOnClickListener {
            // An empty selection shows a toast and keeps the screen open, so submit never returns
            // an empty list.
            if (selectBles.size == 0) {
                toast("请先选择门，再提交")
                return@setOnClickListener
            }
            val intent = Intent().putParcelableArrayListExtra("bles", selectBles)
            setResult(6971, intent)
            finish()
        }
        val bles = intent.getParcelableArrayListExtra<Ble>("bles")
        mRecyclerDoor.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val adapter = DoorSelectAdapter(mContext)
        mRecyclerDoor.adapter = adapter

        // Entries that arrive already selected count as chosen even if the user never touches
        // them.
        bles.forEach {
            if (it.isSelected!!) {
                selectBles.add(it)
            }
        }
        adapter.bles = bles
        adapter.notifyDataSetChanged()
        adapter.setOnAdapterItemClickListener(object : DoorSelectAdapter.OnAdapterItemClickListener {
            override fun itemClick(position: Int, ble: Ble, isChecked: Boolean) {
                // Unchecking also clears the flag on the shared Ble object, while checking only
                // adds the entry to selectBles.
                if (isChecked) {
                    selectBles.add(ble)
                } else {
                    ble.isSelected = false
                    selectBles.remove(ble)
                }
            }
        })
    }
}
