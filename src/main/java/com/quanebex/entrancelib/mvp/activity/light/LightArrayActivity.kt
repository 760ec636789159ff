/*
 * Provides the screen for creating or editing a device group of one system type. initView reads
 * the area, the type and an optional group from the launching intent. A group means edit mode, so
 * its name and members are filled in. The add button opens the device-select screen for the type,
 * and the chosen list comes back through onActivityResult. Confirm checks the input and calls the
 * presenter, whose success leads to onSuccess, which posts a bus event and closes the screen.
 */
package com.quanebex.entrancelib.mvp.activity.light

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.GridLayoutManager

import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ext.textLength
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Group
import com.quanebex.entrancelib.data.domain.SelectDTO
import com.quanebex.entrancelib.mvp.activity.havc.HVACDeviceSelectActivity
import com.quanebex.entrancelib.mvp.activity.socket.SocketDeviceSelectActivity
import com.quanebex.entrancelib.mvp.adapter.LightArrayAdapter
import com.quanebex.entrancelib.mvp.presenter.LightArrayPresenter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_light_array.*
import org.jetbrains.anko.toast

class LightArrayActivity : BaseMVPActivity<LightArrayPresenter>(), BaseView {

    /**
     * System code from the intent: "ACMS" and "SOCKET" pick the air-conditioning and socket flows,
     * and any other value picks lighting. It is also sent as systemCode.
     */
    private lateinit var type: String

    private lateinit var area: Area

    /**
     * The current selection. In create mode it stays null until a selection result arrives, and
     * the confirm check treats null like empty.
     */
    private var datas: ArrayList<SelectDTO>? = null

    /**
     * Non-null only in edit mode. It decides the title, whether groupId is sent, and the edit flag
     * passed to the presenter.
     */
    private var group: Group? = null

    private val adapter = LightArrayAdapter()

    override fun initView() {
        area = intent.getParcelableExtra("data")
        // The !! throws if the activity is started without a type; launch always supplies one.
        type = intent.getStringExtra("type")!!
        mRecyclerLightArray.adapter = adapter
        mRecyclerLightArray.layoutManager = GridLayoutManager(mContext, 2)

        mTvNameLength.textLength(mEtArrayName)

        group = intent.getParcelableExtra("group")
        if (group != null) {
            initTitleBar(mTitleBar, "\u7f16\u8f91\u5206\u7ec4")
            mEtArrayName.setText(group?.groupName)
            datas = arrayListOf()
            // Each group member becomes a SelectDTO of its pointDeviceId and pointPositionName. A
            // group with 3 members therefore shows 3 tiles, and the same list is passed on to the
            // select screen.
            datas = arrayListOf<SelectDTO>().apply {
                group?.`object`?.forEach {
                    add(SelectDTO(it.pointDeviceId, it.pointPositionName))
                }
            }
            adapter.data = datas
            adapter.notifyDataSetChanged()

        } else {
            initTitleBar(mTitleBar, "\u521b\u5efa\u5206\u7ec4")
        }
        when (type) {
            "ACMS" -> mTvTypeName.text = "\u7a7a\u8c03\u8bbe\u5907"
            "SOCKET" -> mTvTypeName.text = "\u63d2\u5ea7\u8bbe\u5907"
            else -> mTvTypeName.text = "\u7167\u660e\u8bbe\u5907"
        }

        // Group names may not contain spaces: strip them as they are typed
        mEtArrayName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Splitting on spaces and joining the pieces drops every space, so "a b c" becomes
                // "abc". setText fires this listener again, but the new text has no space, so the
                // cycle stops there.
                if (s.toString().contains(" ")) {
                    val strings = s.toString().split(" ")
                    val sb = StringBuffer()
                    strings.forEach {
                        sb.append(it)
                    }
                    mEtArrayName?.setText(sb.toString())
                    mEtArrayName?.setSelection(start)
                }
            }
        })
    }

    override fun initListener() {
        mFLAdd.clickWithTrigger {
            // The screen is chosen by type in the same way as the label in initView. Passing datas
            // lets that screen show what is already selected.
            when (type) {
                "ACMS" -> HVACDeviceSelectActivity.launch(
                    mContext as Activity,
                    area,
                    datas
                )
                "SOCKET" -> SocketDeviceSelectActivity.launch(
                    mContext as Activity,
                    area,
                    datas
                )
                else -> LightDeviceSelectActivity.launch(mContext as Activity, area, datas)
            }

        }
        mBtnSure.clickWithTrigger {
            val groupName = mEtArrayName.text.toString()
            // Spaces are already stripped as the user types, so this only rejects an empty name.
            if (groupName.isBlank()) {
                toast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7ec4\u540d")
                return@clickWithTrigger
            }
            if (datas.isNullOrEmpty()) {
                toast("\u8bf7\u9009\u62e9\u8bbe\u5907")
                return@clickWithTrigger
            }


            // groupId is added only when editing; pointDeviceIds holds the selected ids in list
            // order.
            val params = HashMap<String, Any>().apply {
                if (group != null) {
                    put("groupId", group!!.groupId!!)
                }
                put("groupName", groupName)
                put("systemCode", type)
                put("pointDeviceIds", datas!!.map { it.id }.toTypedArray())
            }
            mPresenter.createGroup(params, group != null)
        }
        // Removing a row shifts every later row up one place, so their positions are refreshed.
        // With 5 items and row 1 deleted, the count becomes 4 and rows 1 to 3 are refreshed. If
        // the last row was deleted, position equals the new count and nothing is left to refresh.
        adapter.onDelListener = setOnDelListener@{ position, select ->
            adapter.data?.remove(select)
            adapter.notifyItemRemoved(position)
            val count = adapter.data?.size
            if (position == count!!) {
                return@setOnDelListener
            }
            adapter.notifyItemRangeChanged(position, count - position)
        }
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_array
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1621 with data is handled. The returned list replaces the whole
        // selection rather than being merged, and a result without data leaves the selection as it
        // was.
        if (1621 == requestCode && data != null) {
            datas = data.getParcelableArrayListExtra("data")
            adapter.data = datas
            adapter.notifyDataSetChanged()
        }
    }

    override fun initPresenterAndView() {
        mPresenter = LightArrayPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // The result is cast to Boolean to pick the toast, and 1 is posted on "BUS_LIGHT_ARRAY" so
        // listeners can refresh before the screen finishes.
        val isEdit = any as Boolean
        LiveEventBus.get<Int>("BUS_LIGHT_ARRAY").post(1)
        if (isEdit) {
            toast("\u7f16\u8f91\u6210\u529f")
        } else {
            toast("\u65b0\u5efa\u6210\u529f")
        }

        finish()
    }

    companion object {
        /**
         * A null group starts create mode. The extra keys match the ones read in initView.
         */
        fun launch(context: Context, group: Group?, area: Area, type: String) {
            val intent = Intent(context, LightArrayActivity::class.java)
            group?.let {
                intent.putExtra("group", (it))
            }
            intent.putExtra("data", area)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
