/*
 * Backs the home fragment with four requests: the channel list, the entrance login, a content list
 * and the yearly events. Each reads the response body as a string and parses it with JsonUtils.
 * Channels and content go to the HomeFragmentView setters, while login and yearly events use the
 * generic onSuccess and onError callbacks. A successful login saves its token in SPUtils under
 * "entranceToken". When the login returns no user data or the request fails, the presenter opens
 * OfflineQRCodeActivity through mContext.
 */
package com.quanebex.clpc.MVP.main.presenter

import android.content.Intent
import com.rensatra.baselib.data.domain.NormalObject
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.ListObject
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.MVP.entrance.activity.OfflineQRCodeActivity
import com.quanebex.clpc.MVP.main.view.HomeFragmentView
import com.quanebex.clpc.data.domain.EntranceUser
import com.quanebex.clpc.data.domain.YearActivity
import com.quanebex.contentlib.data.domain.Content
import okhttp3.ResponseBody

class HomeFragmentPresenter:BasePresenter<HomeFragmentView>(){
    private val service = MainServiceImpl()

    /**
     * 获取栏目.
     * @param requestMap
     */
    fun getChannel(requestMap : HashMap<String, Any>){
        service.getChannelList(requestMap).execute(object :
                BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                val info = t.string()
                val response:ListObject<Channel>?  = JsonUtils.json2List(info, Channel::class.java)
                // A null or unsuccessful response shows the fixed error. A successful response
                // with a null obj shows nothing, because the inner check skips the setter.
                if(response != null && response.result ){
                    if(response.result && response.obj != null){
                            (mView as HomeFragmentView).setChannel(response.obj!!)
                    }
                }else{
                    mView.onError("获取栏目失败")
                }
            }
        },mProvider)
    }

    /**
     * 入馆登录
     */
    fun login(request:HashMap<String, Any>){
        // The dialog is shown before the login request is sent.
        mView!!.showDialog()
        service.postEntranceLogin(request).execute(object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val info = t.string()
                val response: NormalObject<EntranceUser>? = JsonUtils.json2NormalObject(info, EntranceUser::class.java)
                // Login success is judged by code "200", not by the result flag used by the other
                // requests here.
                if(response != null && response.code.equals("200")){
                    val data = response.obj
                    if(response.code.equals("200") && data != null){
                        mView.onSuccess(data)
                        // The token is saved after onSuccess, so a view that reads "entranceToken"
                        // inside onSuccess may still see the earlier value.
                        SPUtils.getInstance().put("entranceToken",data.token)
                    }else{
                        // Code "200" with no user data is treated like an unreachable server, and
                        // the offline QR code page is opened.
                        showOfflineDialog()
                    }
                }else{
                    // A non-200 code means the user is not authorised. The view gets an error, and
                    // the offline page is not opened.
                    mView.onError("暂未授权，请联系管理员")
                }

            }

            override fun onError(e: Throwable) {
                // super.onError runs first, and then the offline QR code page is opened as a
                // fallback.
                super.onError(e)
                showOfflineDialog()
            }
        },mProvider)
    }

    fun showOfflineDialog() {
        // The page is started from the presenter's mContext.
        mContext.startActivity(Intent(mContext, OfflineQRCodeActivity::class.java))
    }

    /**
     * 获取内容
     * @param requestMap
     */
    fun getContent(requestMap: HashMap<String, Any>,isAnniver:Boolean=false){
        // isAnniver defaults to false and is only passed through to setContent, so the view can
        // tell which section the list belongs to.
        service.postContentList(requestMap).execute(object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val info = t.string()
                val response = JsonUtils.json2PageList(info,Content::class.java)
                // A missing page still calls setContent with null, so the view is always told to
                // refresh, even with nothing to show.
                if(response?.obj != null){
                    (mView as HomeFragmentView).setContent(response.obj!!.list,isAnniver)
                }else{
                    (mView as HomeFragmentView).setContent(null,isAnniver)
                }
            }
        },mProvider)
    }

    /**
     * 获取年度大事数据
     * @param requestMap
     */
    fun selectActivity(requestMap: HashMap<String, Any>){
        mView!!.showDialog()
        service.selectActivity(requestMap).execute(object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val info = t.string()
                val response = JsonUtils.json2NormalObject(info, YearActivity::class.java)
                // If result is false, msg is passed to onError as it is, even when it is empty,
                // unlike DaySignInPresenter, which checks for an empty msg.
                if(response.result && response.obj != null){
                    val data = response.obj!!
                    mView.onSuccess(data)
                }else{
                    mView.onError(response.msg)
                }
            }
        },mProvider)

    }
}
