/*
 * Lets the user search members by name and choose one to pay for the current order. Each edit, or
 * the IME Go action, calls submit, which sends the search to the presenter. Results arrive in
 * showSearchData, which clears any earlier pick and refills the list. A tapped row stores its
 * userId in selectId, and the confirm button sends that id with the order number kept in
 * SPStaticUtils to getOtherPay. A successful reply closes the screen after a short delay, while
 * the back arrow returns to SelectPersonPayActivity.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Group
import com.quanebex.clpc.data.domain.GroupMember
import com.quanebex.clpc.MVP.diningRoom.adapter.SearchPersonPayAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.SeletcPersonPayPresenter
import com.quanebex.clpc.MVP.diningRoom.view.SelectPersonPayView
import kotlinx.android.synthetic.main.activity_search_person_pay.*

class SearchPersonPayActivity : BaseMVPActivity<SeletcPersonPayPresenter>(),SelectPersonPayView{
    // Null until initView builds it, which is why every later use goes through ?. calls.
    private var searchPersonPayAdapter:SearchPersonPayAdapter?=null
    // Holds the userId of the chosen row as text; an empty string means nothing is chosen, and the
    // confirm button then sends no request.
    private var selectId=""
     // Reused for every confirm request and cleared first, so only orderNumber and userId are
     // sent.
     private  var requestMap:HashMap<String,Any> = hashMapOf()
    override fun onSuccess(any: Any) {

    }

    override fun initView() {
        searchPersonPayAdapter= SearchPersonPayAdapter(this)
        mRecyclerSearch.layoutManager= LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerSearch.adapter=searchPersonPayAdapter
    }
    fun hideKeyBoard(context: Context, view: View) {

        val inputManager = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Hides the keyboard only while the input method is active; flag 0 asks for no special
        // hide behaviour.
        if (inputManager.isActive) {

            inputManager.hideSoftInputFromWindow(view.windowToken, 0)

        }

    }
    override fun initListener() {
        mIVBack.setOnClickListener {
            startActivity(Intent(this@SearchPersonPayActivity,SelectPersonPayActivity::class.java))
            finish()
        }
        mEtPhoneSearch.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                // Only the Go action is consumed by returning true; other actions return false and
                // get default handling.
                EditorInfo.IME_ACTION_GO -> {
                    this@SearchPersonPayActivity.hideKeyBoard(this@SearchPersonPayActivity, mEtPhoneSearch)
                    submit()

                    true
                }
                else -> false
            }
        }
        mEtPhoneSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

            // Every text change starts a new search, so clearing the field searches again with no
            // name filter.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                submit()

            }
        })
        // Stores the tapped position in the adapter and redraws all rows, so only that row shows
        // as picked.
        searchPersonPayAdapter?.itemListener = { groupMember: GroupMember, position: Int ->
            Log.d("---------------------", "initListener: $position")
            searchPersonPayAdapter?.setPosition(position)
            selectId= groupMember.userId.toString()

            searchPersonPayAdapter?.notifyDataSetChanged()
        }
        mTvConfirm.setOnClickListener {
            if (selectId==""){
                ToastUtils.showShort("请选择代付人")
            }else{
                requestMap.clear()
                val orderNumber =SPStaticUtils.getString("orderNumber")
                requestMap["orderNumber"]= orderNumber
                requestMap["userId"]=selectId
                mPresenter.getOtherPay(requestMap)
            }
        }
    }

    // Builds a fresh map on each call, separate from the requestMap field. The name is added only
    // when the field has text, and state is always 1.
    private fun submit() {
        val phone = mEtPhoneSearch.text.toString()
        val requestMap = HashMap<String, Any>()
        val userId = SPStaticUtils.getString("userId")
        requestMap["memberId"] = userId
        if (phone.isNotEmpty()){
            requestMap["name"] = phone
        }
        requestMap["state"] = 1

        mPresenter.getSearchData(requestMap)


    }

    override fun initPresenterAndView() {
        mPresenter = SeletcPersonPayPresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_search_person_pay
    }

    override fun showData(data: MutableList<Group>) {
    }

    override fun showSearchData(data: MutableList<GroupMember>) {
        mStatuePhone.showContent()
        // A new result list invalidates the earlier pick, so the payer must be chosen again.
        selectId = ""
        searchPersonPayAdapter?.setPosition(-1)
        searchPersonPayAdapter?.collects = data
        searchPersonPayAdapter?.notifyDataSetChanged()

    }

    override fun getOtherPayResult(success: Boolean,msg:String) {
        ToastUtils.showShort(msg)
        if (success){
            // Closes 1500 ms after a success so the toast is shown first; on failure the screen
            // stays open for another try.
            Handler().postDelayed({
                finish()
            },1500)

        }

    }

    // Empty and network-error states are shown by mStatuePhone, which showSearchData switches back
    // to content.
    override fun showEmpty() {
        mStatuePhone.showEmpty()
    }

    override fun showNetWorkError() {
        mStatuePhone.showNetWorkError()
    }

}
