/*
 * Click handler for an ImageView on AirConditionerDetailActivity that sets or cancels a timed
 * action. With no hvac loaded, it sets isAllOpen to "0" and shows the open/close hint. Otherwise
 * it opens a picker built from the presenter's option lists. Picking first-column index 0 cancels
 * the timer, and index 1 adds one with an hour taken from the second column. Both requests carry
 * code "4", systemCodes "ACMS" and, when present, the hvac positionId.
 */
package com.quanebex.entrancelib.mvp.activity.havc

import android.widget.ImageView

import com.rensatra.baselib.utils.pickView.PickViewItemCallBack
import com.rensatra.baselib.utils.pickView.PickViewUtils
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.entrancelib.mvp.presenter.ConditionerDetailPresenter

import java.util.HashMap

internal class AirConditionerDetailActivityInitListener4(private val activity: AirConditionerDetailActivity) : Function1<ImageView,Unit> {
    override fun invoke(view: ImageView) {
        if (activity.hvac == null) {
            activity.isAllOpen = "0"
            activity.openOrCloseHint()
        } else {
            // The first column depends on currentSelectModel, the second column is the presenter's
            // nested list, and the picker starts at index 0.
            PickViewUtils.getItemNoOutSide(activity.mContext, (activity.mPresenter as ConditionerDetailPresenter).getOption1Data(activity.currentSelectModel), (activity.mPresenter as ConditionerDetailPresenter).getOption2Data() as MutableList<MutableList<String>>, 0, object : PickViewItemCallBack {
                override fun onCallBack(options1: Int, options2: Int, options3: Int) {
                    var param = HashMap<String, String>()
                    param["code"] = "4"
                    // positionId is left out when hvac or its positionId is null at callback time.
                    activity.hvac?.positionId?.let {
                        param.put("positionId", it)
                    }
                    param.put("systemCodes", "ACMS")
                    var requestData = RequestData(param)
                    // Any first-column index other than 0 or 1 sends no request.
                    if (options1 == 0) {
                        activity.mPresenter.cancelOnTime(requestData)
                    } else if (options1 == 1) {
                        // options1 picks the inner list and options2 picks the entry within it, so
                        // the entry needs at least two characters for the substring below.
                        val sub = ((activity.mPresenter as ConditionerDetailPresenter).getOption2Data()[options1] as MutableList<String>)[options2] as String
                        // drop the trailing two characters to keep only the hour value
                        val hour = sub.substring(0, sub.length - 2)
                        param.put("hour", hour)
                        // statusValue is "1" only when the current model is "5", and "0" for every
                        // other model.
                        if (activity.currentSelectModel != "5") {
                            param.put("statusValue", "0")
                        } else {
                            param.put("statusValue", "1")
                        }
                        activity.mPresenter.addOnTime(requestData)
                    }

                }
            })
        }
    }
}
