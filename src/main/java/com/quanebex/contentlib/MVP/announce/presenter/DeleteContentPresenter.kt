/*
 * Asks the user to confirm, then deletes a content item or a comment. The Builder collects the
 * ids, list position, target and an optional listener. builder() closes the given AlertView, shows
 * a confirmation dialog on the top activity and returns a presenter that holds only the context.
 * Confirming posts the chosen id through RetrofitFactory, bound to the lifecycle of mContext. The
 * reply notifies the listener and shows a toast, and on success also posts EventBus events.
 * Because the work runs inside the Builder, the setters must be called before builder().
 */
package com.quanebex.contentlib.MVP.announce.presenter

import android.content.Context
import android.content.DialogInterface
import com.rensatra.baselib.widget.dialog.alert.NormalDialog
import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.utils.ActivityUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.contentlib.R
import com.quanebex.contentlib.eventbus.ContentDetailRefreshEvent
import com.quanebex.contentlib.eventbus.DeleteCommentEvent
import com.quanebex.contentlib.eventbus.MessageEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * Holds only the context; the private constructor means instances come only from
 * Builder.builder().
 */
class DeleteContentPresenter private constructor(private val mContext: Context) {

    class Builder(private val mContext: Context) {
        private var commentId: String? = null
        private var contentId: String? = null
        /**
         * Sent unchanged in DeleteCommentEvent; it also decides whether a MessageEvent is posted.
         * It defaults to 0.
         */
        private var target: Byte = 0
        /**
         * Sent back unchanged in DeleteCommentEvent; it defaults to 0.
         */
        private var position: Int = 0
        /**
         * Optional: every callback is made with ?., so when no listener is set, nothing is called.
         */
        var mResultListener: resultListener? = null

        fun setCommentId(commentId: String?): Builder {
            this.commentId = commentId
            return this
        }

        fun setContentId(contentId: String?): Builder {
            this.contentId = contentId
            return this
        }

        fun setPosition(position: Int): Builder {
            this.position = position
            return this
        }

        fun setTarget(target: Byte): Builder {
            this.target = target
            return this
        }

        fun setResultListener(resultListener: resultListener): Builder {
            mResultListener = resultListener
            return this
        }

        /**
         * The alert closes first, then the confirmation dialog opens. The request starts only from
         * the dialog's positive button, after this method has returned.
         */
        fun builder(alertView: AlertView): DeleteContentPresenter {
            alertView.dismissImmediately()
            deleteHint()
            return DeleteContentPresenter(mContext)
        }

        private fun deleteHint() {
            // The dialog is shown on the current top activity, while the request is bound to the
            // lifecycle of mContext.
            val context: Context = ActivityUtils.getTopActivity()

            NormalDialog.Builder(context)
                .setTitle(ResourceUtils.getString(R.string.hint))
                .setMessage("您确定删除您发布的信息吗")
                .setNegativeText("取消")
                .setCancelable(false)
                .setPositiveText("确定")
                .setOnDismissListener(object : DialogInterface.OnDismissListener{
                    override fun onDismiss(di: DialogInterface?) {
                        // Reports cancel when the dialog is dismissed; the negative button also
                        // calls cancel() itself after dismissing.
                        mResultListener?.cancel()
                    }

                })
                .setOnNegativeClickListener { mNormalDialog, _ ->
                    mNormalDialog.dismiss()
                    mResultListener?.cancel()
                }
                .setOnPositiveClickListener { mNormalDialog, _ ->
                    accessWeb()
                    mNormalDialog.dismiss()
                }
                .show()
        }

        private fun accessWeb() {
            val requestMap = HashMap<String, Any>()
            // Defaults to the comment endpoint. A non-null contentId takes precedence over
            // commentId and switches to the content endpoint. With both null, the comment endpoint
            // is called with an empty map.
            var url = "contentComment/deleteByIds"
            if (contentId != null) {
                requestMap["ids"] = this.contentId!!
                url = "content/deleteByIds"
            } else if (commentId != null) {
                requestMap["ids"] = this.commentId!!
            }

            // Network work runs on the io scheduler and results arrive on the main thread. The
            // cast needs mContext to be an RxAppCompatActivity, otherwise a ClassCastException is
            // thrown.
            val observable = RetrofitFactory.getInstance()
                .create(BaseService::class.java)
                .postMapByAny(url, requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .compose((mContext as RxAppCompatActivity).bindToLifecycle<ResponseBody>())

            observable.subscribe(object : Observer<ResponseBody> {
                // The Disposable is not kept; the lifecycle binding from compose is what ends the
                // subscription.
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    val s = t.string()
                    val response =
                        JsonUtils.json2SimpleObject(s)
                    // On success the listener hears first. Then DeleteCommentEvent, carrying the
                    // stored position and target, and a detail refresh event are posted.
                    if (response.result) {
                        mResultListener?.success()
                        EventBus.getDefault().post(DeleteCommentEvent(position, target))
                        EventBus.getDefault().post(ContentDetailRefreshEvent())
                        // MessageEvent(true) is posted for every target except 0x41.
                        if (target.toInt() != 0x41) {
                            EventBus.getDefault().post(MessageEvent(true))
                        }
                        ToastUtils.showShort("删除成功")
                    } else {
                        mResultListener?.failure()
                        // The server's own message is shown in the toast.
                        ToastUtils.showShort(response.message)
                    }

                }

                override fun onError(e: Throwable) {
                    // A failed request ends here: the listener hears failure and a fixed failure
                    // toast is shown.
                    mResultListener?.failure()
                    ToastUtils.showShort("删除失败")
                }

                override fun onComplete() {

                }
            })
        }

        /**
         * Caller callbacks: cancel reports a dismissed or declined dialog, while success and
         * failure report the server outcome.
         */
        interface resultListener {
            fun cancel()

            fun success()

            fun failure()
        }
    }
}
