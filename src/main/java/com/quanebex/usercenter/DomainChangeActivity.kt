/*
 * Lets the user view and replace the server base address held in BaseUrls.base_url. onCreate fills
 * the text field with the current address and ties the submit button to the field being non-empty.
 * Submitting opens a confirmation dialog. Confirming gives the text a scheme if it has none, then
 * stores it in BaseUrls and through SPStaticUtils under "baseUrl". It then calls retoreRetrofit on
 * the RetrofitFactory instance and closes the screen.
 */
package com.quanebex.usercenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.rensatra.baselib.ext.enable
import com.rensatra.baselib.helper.StatusBarHelper
import com.rensatra.baselib.ui.base.BaseActivity
import com.rensatra.baselib.widget.dialog.alert.NormalDialog
import com.rensatra.baselib.widget.dialog.alert.OnNegativeClickListener
import com.rensatra.baselib.widget.dialog.alert.OnPositiveClickListener
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.utils.SPStaticUtils
import kotlinx.android.synthetic.main.activity_domain_change.*

class DomainChangeActivity : BaseActivity() {


    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, DomainChangeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_domain_change)

        StatusBarHelper.setStatusBarLightMode(this)

        mTitleBar.setTitle(getString(R.string.domain_change))
        mTitleBar.addLeftBackImageButton().setOnClickListener { finish() }

        mEtIpAddress.setText(BaseUrls.base_url)

        mBtnIpAddressClear.setOnClickListener {
            mEtIpAddress.text.clear()
        }
        // The submit button is bound to mEtIpAddress with a non-empty check, so an empty address
        // cannot be submitted.
        mBtnSubmit.enable(mEtIpAddress) { mEtIpAddress.text.isNullOrEmpty() == false }

        mBtnSubmit.setOnClickListener {
            // The address is read once, at click time, and the dialog and its listener use this
            // copy even if the field changes while the dialog is open.
            val s: String = mEtIpAddress.text.toString()
            NormalDialog.Builder(mContext)
                    .setTitle(getString(R.string.domain_change))
                    .setMessage("新域名为:$s")
                    .setCancelable(false)
                    .setPositiveText(getString(R.string.cancel))
                    .setNegativeText(getString(R.string.confirm))
                    .setOnNegativeClickListener(object : OnNegativeClickListener {
                        // The button labelled confirm is registered as the negative button, so
                        // this listener applies the change. The button labelled cancel only
                        // dismisses the dialog.
                        override fun onClick(dialog: NormalDialog, view: View) {
                            dialog.dismiss()
                            if (s.startsWith("http://") || s.startsWith("https://")) {
                                BaseUrls.base_url = s
                            } else {
                                BaseUrls.base_url = "http://$s"
                            }
                            // LoginActivity.onCreate reads this same key to restore the address on
                            // a later launch.
                            SPStaticUtils.put("baseUrl", BaseUrls.base_url)
                            // This runs only after base_url already holds the new value.
                            RetrofitFactory.getInstance().retoreRetrofit()
                            finish()
                        }
                    })
                    .setOnPositiveClickListener(object : OnPositiveClickListener {
                        override fun onClick(dialog: NormalDialog, view: View) {
                            dialog.dismiss()
                        }
                    })
                    .show()
        }
    }

}
