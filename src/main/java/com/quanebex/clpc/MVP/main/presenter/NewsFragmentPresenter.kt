/*
 * Drives the message-center screen: it loads a page of News items, fetches the unread count, marks
 * a message as read, deletes messages in bulk, and opens a screen for some push types. Each
 * request method shows the dialog, calls MainServiceImpl, and runs the Rx call through execute
 * with a BaseObserver tied to the view and mProvider. onNext reads the ResponseBody as a string,
 * parses it with JsonUtils and picks a view callback from the parsed result flag. A view must be
 * attached before any call, because mView is dereferenced with !!.
 */
package com.quanebex.clpc.MVP.main.presenter

import android.content.Intent
import android.text.TextUtils
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.main.activity.LuckyListActivity
import com.quanebex.clpc.MVP.main.view.NewsFragmentView
import com.quanebex.clpc.MVP.pay.activity.MyPurseActivity
import com.quanebex.clpc.data.domain.News
import okhttp3.ResponseBody

class NewsFragmentPresenter : BasePresenter<NewsFragmentView>() {

    private val service = MainServiceImpl()

    //查询消息中心列表
    fun newsList(data: HashMap<String, Any>) {
        mView!!.showDialog()
        val observable = service.newsList(data)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView.let {
                    // When the parser returns null, apply is skipped and the view gets no
                    // callback.
                    JsonUtils.json2PageList(t.string(), News::class.java)?.apply {
                        if (this.result) {
                            // Success needs a non-null obj with at least one item; a successful
                            // reply with zero items shows the empty state instead.
                            if (this.obj != null && this.obj.list.size > 0)
                                mView.onSuccess(this.obj)
                            else
                                (mView as BaseStatusView).showEmpty()
                        } else {
                            // A failed reply with an empty message leaves the view unchanged.
                            if (!TextUtils.isEmpty(this.msg))
                                mView.onError(this.msg)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                // Runs the base observer's error handling first, then switches the view to its
                // network-error state.
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    //查询未读消息数
    fun newsCount() {
        mView!!.showDialog()
        val observable = service.newsCount()
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView.let {
                    JsonUtils.json2NormalString(t.string(), String::class.java).apply {
                        // The count is passed on as the raw string, and only when the reply
                        // succeeded and the string is non-empty; otherwise no callback runs.
                        if (result && !TextUtils.isEmpty(this.obj)) {
                            mView.onSuccess(this.obj!!)
                        }
                    }
                }
            }
        }, mProvider)
    }

    //设置消息已读
    fun newsReadStatus(data: HashMap<String, Any>, news: News?) {
        mView!!.showDialog()
        val observable = service.newsReadStatus(data)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView.let {
                    // The news argument is handed back unchanged to readSuccess, so the view knows
                    // which item the server marked; a failed reply shows its message instead.
                    JsonUtils.json2SimpleObject(t.string()).apply {
                        if (this.result) {
                            (mView as NewsFragmentView).readSuccess(news)
                        } else {
                            mView.onError(this.message)
                        }
                    }
                }
            }
        }, mProvider)
    }

    //批量删除消息
    fun newsDel(data: HashMap<String, Any>) {
        mView!!.showDialog()
        val observable = service.newsDel(data)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView.let {
                    JsonUtils.json2SimpleObject(t.string()).apply {
                        if (this.result) {
                            (mView as NewsFragmentView).delSuccess()
                        } else {
                            mView.onError(this.message)
                        }
                    }
                }
            }
        }, mProvider)
    }

    /**
     * Only pushType 4 and 7 open a screen: 4 launches LuckyListActivity with a URL built from the
     * base lucky URL and port, 7 opens MyPurseActivity; other values do nothing.
     */
    fun toWhere(news :News) {
        when (news.attr) {
        }
        when(news.pushType){
            "1", "2", "3"->{
            }
            "4"->{
                LuckyListActivity.launch(mContext,null,BaseUrls.base_lucky_url + "/index.html?port=${BaseUrls.base_lucky_port}","\u5929\u5929\u5f69\u86cb")
            }
            "5", "6"->{
            }
            "7"->{
                mContext.startActivity(Intent(mContext, MyPurseActivity::class.java))
            }
        }
    }
}
