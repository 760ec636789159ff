/*
 * Submits elevator orders and loads elevator info, order info and state through WorkServiceImpl,
 * then reports each result to an ElevatorView. Each request call runs its observable with execute
 * and mProvider. The response body is read as JSON, parsed with JsonUtils, and then passed to the
 * view's onSuccess or onError. If parsing gives null, the view gets no callback at all. The
 * remaining methods are UI helpers that pick arrow icons, turn floor strings into SelectDTO items
 * and wrap text in a SpannableString.
 */
package com.quanebex.entrancelib.mvp.presenter

import android.text.SpannableString
import android.widget.ImageView
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.ElevatorInfo
import com.quanebex.entrancelib.data.domain.ElevatorOrderInfo
import com.quanebex.entrancelib.data.domain.ElevatorState
import com.quanebex.entrancelib.data.domain.SelectDTO
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import com.quanebex.entrancelib.mvp.view.ElevatorView
import okhttp3.ResponseBody

class ElevatorPresenter : BasePresenter<ElevatorView>() {
    private val service = WorkServiceImpl()

    /**
     * Only the image resource changes, picked from four drawables: isSelect chooses selected
     * versus plain, and isDown chooses the down versus up arrow; for example, isSelect=true and
     * isDown=false gives icon_elevator_up_selected.
     */
    fun setLayoutParams(imageView:ImageView, isSelect:Boolean, isDown:Boolean) {
        if(isSelect){
            if(isDown){
                imageView.setImageResource(R.drawable.icon_elevator_down_selected)
            }else{
                imageView.setImageResource(R.drawable.icon_elevator_up_selected)
            }
        }else{
            if(isDown){
                imageView.setImageResource(R.drawable.icon_elevator_down)
            }else{
                imageView.setImageResource(R.drawable.icon_elevator_up)
            }
        }
    }

    fun addElevatorOrder(requestMap: RequestData) {
        val observable = service.addElevatorOrder(requestMap)
        observable.execute(object :BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // An OkHttp ResponseBody can be read only once, so the JSON is taken into a String
                // here and only that String is used after this point.
                val json = t.string()
                val response = JsonUtils.myhomeJson2SimpleObject(json)
                // A null parse result skips both branches, so the view hears neither success nor
                // error for this request.
                response?.let {
                    if(it.success){
                        // The view receives the literal string "success" here, not any parsed
                        // data.
                        mView.onSuccess("success")
                    }else{
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

        },mProvider)
    }

    fun getElevatorInfo() {
        val map = HashMap<String, Any>()
        // This request, like the order-info and state requests, is sent with an empty parameter
        // map.
        val data = RequestData(map)
        val elevatorInfo = service.getElevatorInfo(data)
        elevatorInfo.execute(object:BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val response = JsonUtils.myhomeJson2NormalObject(json,ElevatorInfo::class.java)
                response?.let {
                    // A success flag with a null obj counts as a failure, so the server message
                    // goes to onError.
                    if(it.success && it.obj != null){
                        mView.onSuccess(it.obj!!)
                    }else{
                        mView.onError(it.message.message)
                    }
                }
            }
            override fun onError(e: Throwable) {
                super.onError(e)
            }
        },mProvider)
    }

    fun getElevatorOrderInfo() {
        val map = HashMap<String, Any>()
        val data = RequestData(map)
        val elevatorOrderInfo = service.getElevatorOrderInfo(data)
        elevatorOrderInfo.execute(object:BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val response = JsonUtils.myhomeJson2NormalObject(json,ElevatorOrderInfo::class.java)
                response?.let {
                    // Unlike the info and state requests, a success here with a null obj reports
                    // nothing to the view.
                    if(it.success){
                        if(it.obj != null)
                            mView.onSuccess(it.obj!!)
                    }else{
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        },mProvider)
    }

    fun getElevatorState() {
        val map = HashMap<String, Any>()
        val data = RequestData(map)
        val elevatorState = service.getElevatorState(data)
        elevatorState.execute(object: BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val response = JsonUtils.myhomeJson2NormalObject(json,ElevatorState::class.java)
                response?.let {
                    if(it.success && it.obj != null){
                        mView.onSuccess(it.obj!!)
                    }else{
                        // A failed state response triggers two view callbacks, first onError with
                        // the message and then elevatorError.
                        mView.onError(it.message.message)
                        mView.elevatorError()
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        },mProvider)
    }

    /**
     * Keeps input order and uses each floor string as both SelectDTO arguments; for example,
     * ["1","B2"] gives SelectDTO("1","1") and SelectDTO("B2","B2"), and an empty list gives an
     * empty list.
     */
    fun getData(split: List<String>): List<SelectDTO> {
        val list = ArrayList<SelectDTO>()
        for(floor in split){
            list.add(SelectDTO(floor,floor))
        }
        return list
    }

    fun setText(text: String): SpannableString {
        return generateCenterSpannableText(text)
    }

    private fun generateCenterSpannableText(text: String): SpannableString {
        val index = text.indexOf("\n")

        // The SpannableString wraps the whole text unchanged, because no span is set on it before
        // it is returned.
        val s = SpannableString(text)
        return s
    }
}
