/*
 * Builds the fingerprint page (index 4) of the payment dialog and drives the scan through
 * FingerprintMangerUtil. The Builder holds the presenter and page listener; build() inflates the
 * view and wires the use-password link, and startFinger() begins a scan when the device allows it.
 * A successful scan calls the presenter's pay(). A failed scan, or a tap on the link, cancels the
 * scan and asks the listener for page 2.
 */
package com.quanebex.clpc.MVP.commonDialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.quanebex.clpc.R

class FingerprintImp private constructor(private var mView: View?, private var context: Context?,private val cancelable: Boolean) : CommonDialogInterface {
    override fun onStop() {}
    override fun clear() {
        mView = null
        context = null
    }
    override fun onRestart(): Unit{}

    override fun getView(): View {
        return mView!!
    }
    override fun getIcon(): Int = R.mipmap.gray_back
    override fun getPageIndex(): Int = 4
    override fun getTitle(): String = "请验证指纹"
    override fun getCancelable(): Boolean = cancelable

    class Builder(private val mContext: Context) {
        private var changePageListener: ChangePageListener?=null
        private var commonPayPresenter: CommonPayPresenter?=null
        /**
         * Created with the Builder, from the application context, so it already exists for
         * startFinger() and cancelFinger() even before build().
         */
        val fingerprintMangerUtil: FingerprintMangerUtil = FingerprintMangerUtil(mContext.applicationContext)


        fun setCommonPayPresenter(commonPayPresenter: CommonPayPresenter): Builder {
            this.commonPayPresenter = commonPayPresenter
            return this
        }

        fun setChangePageListener(changePageListener: ChangePageListener): Builder {
            this.changePageListener = changePageListener
            return this
        }

        private var button: Button? = null

        /** The confirm page's pay button, kept with the shared presenter (UnpayPresenter). */
        fun setButton(button: Button?): Builder {
            this.button = button
            return this
        }

        /** Stops a running scan (UnpayPresenter, when the dialog is told to cancel it). */
        fun cancelFinger() {
            fingerprintMangerUtil.cancel()
        }

        /**
         * 创建
         */
        fun build(): FingerprintImp {


            val inflate: View = LayoutInflater.from(mContext.applicationContext).inflate(R.layout.view_finger_print, null, false)
            val mTvUsePassword = inflate.findViewById<TextView>(R.id.mTvUsePassword)


            // This page is always built as not cancelable; the Builder has no setter for it.
            val fingerprintImp= FingerprintImp(inflate, mContext,false)

            mTvUsePassword.setOnClickListener {
                //改用密码支付
                if (changePageListener!=null) {
                    fingerprintMangerUtil.cancel()
                    changePageListener!!.changePage(2)
                }


            }

            return fingerprintImp
        }

        fun startFinger():Builder{
            // When isCanFinger() is false, no scan starts and no callback is set, but the Builder
            // is still returned for chaining.
            if (fingerprintMangerUtil.isCanFinger()) {
                fingerprintMangerUtil.finger()
                fingerprintMangerUtil.setFingerCallBack(object : FingerprintMangerUtil.FingerCallBack {
                    // pay() is called here without setting a password; with no presenter, a
                    // successful scan does nothing.
                    override fun success() {
                        if (commonPayPresenter!=null){
                            commonPayPresenter!!.pay()
                        }
                    }

                    override fun onFailure() {
                        // The scan is cancelled before the page change so the helper stops
                        // listening once the user is sent to password entry.
                        fingerprintMangerUtil.cancel()
                        if (changePageListener!=null){
                            changePageListener!!.changePage(2)
                        }

                    }
                })
            }
            return this
        }
    }
}
