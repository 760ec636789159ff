/*
 * Shows the Node list passed in the "data" extra and returns the tapped Node to the caller. launch
 * starts the screen for a result with request code 444, and a tap sends RESULT_OK with the chosen
 * Node under the same "data" key. The back button finishes without setting a result.
 */
package com.quanebex.entrancelib.mvp.activity.havc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.recyclerview.widget.LinearLayoutManager

import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.data.domain.Node
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.AddressSelectAdapter
import kotlinx.android.synthetic.main.entrance_address_select.*

class AddressSelectActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.entrance_address_select)

        mTitleBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTitleBar.setTitle("选择楼层")
        // This is null if the caller started the screen without a "data" extra, and the null is
        // passed on to the adapter unchanged.
        var data:ArrayList<Node>? = intent.getParcelableArrayListExtra("data")

        var adapter = AddressSelectAdapter()
       adapter.data = data
        mRecyclerAddress.adapter =adapter
        mRecyclerAddress.layoutManager = LinearLayoutManager(mContext)

        // The clicked item is cast to Parcelable, so items that are not Parcelable throw here.
        adapter.itemClick = {
            val intent = Intent()
            intent.putExtra("data", it as Parcelable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    companion object {
        fun launch(context:Activity, areas: ArrayList<Node>) {
            val intent =Intent(context,AddressSelectActivity::class.java)
            intent.putParcelableArrayListExtra("data",areas)
            // Callers must check for request code 444 in onActivityResult to receive the chosen
            // Node.
            context.startActivityForResult(intent, 444)
        }
    }
}
