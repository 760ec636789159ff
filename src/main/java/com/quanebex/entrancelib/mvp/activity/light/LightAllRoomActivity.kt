/*
 * Shows the child nodes of the Node passed in as "data" in a two-column grid and returns the
 * tapped node to the caller as an activity result. The "position" extra, which defaults to -1, is
 * handed to the adapter's index. The close button finishes without setting a result.
 */
package com.quanebex.entrancelib.mvp.activity.light

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.LightAllRoomAdapter
import kotlinx.android.synthetic.main.entrance_activity_light_all_room.*

class LightAllRoomActivity : BaseActivity() {
    private val adapter by lazy { LightAllRoomAdapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.entrance_activity_light_all_room)
        val data = intent.getParcelableExtra<Node>("data")
        val index = intent.getIntExtra("position", -1)
        adapter.index = index
        // The cast requires nodes to be a MutableList at runtime, otherwise it throws here.
        adapter.data = data.nodes as MutableList<Node>
        mRecyclerAllRoom.adapter = adapter
        mRecyclerAllRoom.layoutManager = GridLayoutManager(this, 2)
        mIvClose.clickWithTrigger {
            finish()
        }
        // The tapped node goes back under the same "data" key this screen reads its input from,
        // together with RESULT_OK, and the screen then closes.
        adapter.onItemListener = {
            val intent = Intent()
            intent.putExtra("data", it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
