/*
 * Builds the password page (index 3) of the payment dialog. The page has a six-box password field
 * fed by an on-screen number keyboard, plus a forgotten-password link. The Builder collects the
 * presenter and completion listener; build() creates the InputPSImp and then initView wires the
 * keyboard and link. Each key press adds or removes one digit. When the sixth digit arrives, the
 * entry is RSA-encrypted and handed to the CompleteListener, then stored on the presenter, which
 * is marked as paying and told to pay().
 */
package com.quanebex.clpc.MVP.commonDialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.quanebex.baselib.utils.RSAUtils
import com.quanebex.baselib.widget.pay.NumberKeyboard
import com.quanebex.baselib.widget.pay.PSBoxView
import com.quanebex.clpc.MVP.pay.activity.SettingPasswordActivity
import com.quanebex.clpc.R

/**
 * 付款对话框 内部具有处理逻辑代码
 */
class InputPSImp private constructor(private var mView: View?, private var context: Context?,private val cancelable: Boolean) : CommonDialogInterface {
    override fun onStop() {}
    override fun clear() {
        mView = null
        context = null
    }

    override fun onRestart(): Unit{}

    override fun getView():View{
        return mView!!
    }

    override fun getIcon(): Int = R.mipmap.gray_back
    override fun getPageIndex(): Int = 3
    override fun getTitle(): String = "请输入支付密码"
    override fun getCancelable(): Boolean = cancelable

    class Builder(private val mContext: Context) {
        private var mPSBoxView: PSBoxView? = null
        private var changePageListener: ChangePageListener? = null
        private var commonHandlePresenter: CommonPayPresenter? = null
        private var completeListener: CompleteListener?=null
        private var carNo: String? = null
        private var cancelable:Boolean=false
        private var isRandom: Boolean = false
        private var idList: List<String>?=null

      private var orderNo:String?=null
      private var money = 0f
      private var type: String? = null
        fun setCancelable(cancelable:Boolean):Builder{
            this.cancelable = cancelable
            return this
        }
        fun setRandom(isRandom:Boolean):Builder{
            this.isRandom = isRandom
            return this
        }

        fun setIdList(idList: List<String>):Builder{
            this.idList = idList
            return this
        }

        fun setMoney(money:Float):Builder{
            this.money = money
            return this
        }


        fun setCarNo(carNo:String):Builder{
            this.carNo = carNo
            return this
        }


        /**
         * 创建
         */
        fun build(): InputPSImp {


            val inflate: View = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_input_ps, null, false)
            // The page object only keeps the inflated view, so wiring the views afterwards in
            // initView still affects what it shows.
            val inputPSImp=InputPSImp(inflate, mContext,cancelable)

            initView(inflate)

            return inputPSImp
        }

        private fun initView(inflate: View) {
            mPSBoxView = inflate.findViewById(R.id.mPSBoxView)
            val tv_forget_ps = inflate.findViewById<TextView>(R.id.tv_forget_ps)
            val number_keyboard = inflate.findViewById<NumberKeyboard>(R.id.number_keyboard)
            tv_forget_ps.setOnClickListener {
                // While a payment is running (isPay true), the forget password link is ignored. If
                // no presenter has been set, the link always opens the settings page.
                if (commonHandlePresenter?.isPay != true){
                    SettingPasswordActivity.launch(mContext, "3")
                }

            }

            // Only switches the keyboard to setRom(true); with isRandom false, the keyboard keeps
            // its own default layout.
            if (isRandom){
                number_keyboard.setRom(true)
            }

            // position is zero or more for a digit key and negative for the delete key, as the
            // branches below rely on.
            number_keyboard.setOnNumKeyClickListener { position ->

                if (mPSBoxView!!.getPS().length==6&&position>=0){

                    return@setOnNumKeyClickListener
                }
                if (position>=0){
                    //添加输入框
                    mPSBoxView!!.setPS(true, position)
                }else if (position<0){
                    //作为删除按钮使用
                    mPSBoxView!!.setPS(false, position)
                }

                // Checked after every change, so payment starts on the key that completes the
                // entry; for example, after five digits, pressing 7 makes the length 6 and pay()
                // runs at once.
                if (mPSBoxView!!.getPS().length==6){
                    //输入完毕 触发当前事件
                    var ps= mPSBoxView!!.getPS()

                    // The plain six digits are encrypted with RSAUtils using the key string given
                    // inline, and only the encrypted string is passed on.
                    val encryptedDataOnJava = RSAUtils.encryptedDataOnJava(ps, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHBMuK5et3IOvJF6ikLpMqmR96+i8UdGZRZ5VwzgcedcmtDPyejwrwXaO+/mENvHFj8sVvxi89YxrGb5+NeVp01bIcXG7bbh1ljyiDt++2idgaeCVXb9KhVIqR341hB9zKvZzwrKcyNFjul1URv2SNIC6ohdOTMRIzXnAg2I4SPwIDAQAB")
                    // The completion listener and the presenter are independent; when both are
                    // set, each receives the same encrypted string.
                    if (completeListener!=null){
                      completeListener!!.complete(encryptedDataOnJava)
                    }

                    if (commonHandlePresenter!=null) {
                        // isPay is set before pay(), so the forgotten-password link is ignored
                        // from here on; nothing in this file sets it back to false.
                        commonHandlePresenter!!.isPay = true
                        commonHandlePresenter!!.password = encryptedDataOnJava
                        commonHandlePresenter!!.pay()
                    }
                }

            }
        }

        fun setChangePageListener(changePageListener: ChangePageListener): Builder {
            this.changePageListener = changePageListener
            return this
        }



        fun setConfirmPayPresenter(commonPayPresenter: CommonPayPresenter): Builder {
            this.commonHandlePresenter = commonPayPresenter
            return this
        }

        fun onCompleteListener(completeListener: CompleteListener): Builder {
            this.completeListener = completeListener
            return this
        }
    }
}
