/*
 * Builds a menu screen whose title bar back button closes it and whose two rows each start another
 * screen: the management row opens DiningManageActivity and the more-restaurants row opens
 * FastPayActivity.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.clpc.MVP.pay.activity.FastPayActivity
import com.quanebex.clpc.R

class MyOperatorActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_operator)
        // The title bar can only be found after setContentView has inflated the layout, and the
        // two lookups return the same view.
        findViewById<TitleBar>(R.id.mTitleBar).setTitle("全部应用")
        findViewById<TitleBar>(R.id.mTitleBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        //点击餐厅管理
        findViewById<LinearLayout>(R.id.mLLManage).setOnClickListener {
            val intent = Intent(mContext,DiningManageActivity::class.java)
            startActivity(intent)
        }
        //点击更多餐厅
        findViewById<LinearLayout>(R.id.mLLMoreRestaurant).setOnClickListener {
            val intent = Intent(mContext,FastPayActivity::class.java)
            startActivity(intent)
        }
    }
}
