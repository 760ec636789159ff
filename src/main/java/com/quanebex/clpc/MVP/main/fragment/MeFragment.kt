/*
 * Shows the signed-in user's profile page: it fills the header from the stored user, shows wallet
 * figures fetched by the presenter, routes taps to other screens and runs a manual update check.
 * On every onStart, initUser reads the user, initView fills the views, hides entries the stored
 * permission set doesn't allow, requests the restaurant list and creates the download manager, and
 * initListener wires the taps. onResume then asks the presenter for the wallet, which replies
 * through setWallet or getWalletFailure, while the update check replies through onSuccess. The
 * wallet and isHavePS fields are written by setWallet and read by the purse and integral taps.
 */
package com.quanebex.clpc.MVP.main.fragment

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.rensatra.baselib.ext.setHeadImage
import com.rensatra.baselib.helper.StatusBarHelper
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.rensatra.baselib.widget.dialog.alert.NormalDialog
import com.rensatra.baselib.widget.dialog.alert.OnNegativeClickListener
import com.rensatra.baselib.widget.dialog.alert.OnPositiveClickListener
import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.GsonUtils
import com.quanebex.baselib.utils.RegexUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.appUpdate.AppDownloadManager
import com.quanebex.clpc.MVP.main.activity.AboutUsActivity
import com.quanebex.clpc.MVP.main.activity.DaySignInActivity
import com.quanebex.clpc.MVP.main.activity.MyCollectActivity
import com.quanebex.clpc.MVP.main.activity.MyIntergralActivity
import com.quanebex.clpc.MVP.main.activity.MyMerchantsActivity
import com.quanebex.clpc.MVP.main.activity.MySettingActivity
import com.quanebex.clpc.MVP.main.activity.UserInfoActivity
import com.quanebex.clpc.MVP.main.presenter.MeFragmentPresenter
import com.quanebex.clpc.MVP.main.view.MeFragmentView
import com.quanebex.clpc.MVP.pay.activity.MyPurseActivity
import com.quanebex.clpc.MVP.pay.activity.SettingPasswordActivity
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.AppUpdateInfo
import com.quanebex.clpc.data.domain.Wallet
import kotlinx.android.synthetic.main.fragment_me.*

class MeFragment : BaseMvpFragment<MeFragmentPresenter>(), MeFragmentView, View.OnClickListener {
    // Presenter callback when the wallet request fails; it only zeroes the three counters and
    // leaves the wallet field as it was, so a wallet loaded earlier still drives the purse and
    // integral taps.
    override fun getWalletFailure() {
        mTVPurseCount.text = "0"
        mTVIntegralCount.text = "0"
        mTVCouponCount.text = "0"
    }

    // Reassigned from the stored "userInfo" JSON on each onStart, which runs before onResume reads
    // it.
    private lateinit var user: User

    //是否设置过支付密码
    private var isHavePS = true
    // Null until the first successful setWallet; the purse and integral taps check it before
    // opening their screens.
    private var wallet: Wallet? = null

    override fun setWallet(wallet: Wallet) {
        this.wallet = wallet
        mTVPurseCount.text = wallet.walletMoney ?: "0"
        mTVIntegralCount.text = wallet.integral ?: "0"
        if (wallet.authentication != null) {
            val authentication: String = wallet.authentication!!
            // Only "0" and "1" change the flag; any other value or a null authentication keeps the
            // previous value, which starts as true.
            when (authentication) {
                "0" -> {
                    isHavePS = false
                }
                "1" -> {
                    isHavePS = true
                }
            }
        }
        // The flag is persisted under "hasPayPS" after every wallet load, whether or not it
        // changed.
        SPStaticUtils.put("hasPayPS", isHavePS)
    }

    // Created in initView, so it is null until the first onStart; the safe calls in onPause and
    // onResume allow for that.
    private var appDownloadManager: AppDownloadManager? = null

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.mACLCustomer -> {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL)
                val data =
                    Uri.parse("tel:" + mTVCustomerPhone.text)
                intent.data = data
                startActivity(intent)
            }
            R.id.mTVUserName, R.id.mIVHead, R.id.mTVNickName -> startActivity(
                Intent(
                    activity,
                    UserInfoActivity::class.java
                )
            )
            R.id.mMVMerchants -> startActivity(Intent(activity, MyMerchantsActivity::class.java))
            R.id.mMVMyCollect -> startActivity(Intent(activity, MyCollectActivity::class.java))
            R.id.mMVMyError -> {
                ARouter.getInstance().build("/ims/myerror").navigation()
            }
            R.id.mMVSetting -> startActivity(Intent(activity, MySettingActivity::class.java))
            R.id.mMVAboutUs -> startActivity(Intent(activity, AboutUsActivity::class.java))
            R.id.mMVUpdate -> {
                val map = HashMap<String, Any>()
                map["appType"] = "iczd"
                // The answer comes back through onSuccess, which compares version codes.
                mPresenter.getUpdateInfo(map)
            }
            R.id.mIVSign -> startActivity(Intent(context!!, DaySignInActivity::class.java))
            // With a wallet loaded, a user with a payment password opens the purse with the wallet
            // as an extra, and otherwise goes to password setup with "0"; with no wallet yet, a
            // network-error toast is shown.
            R.id.mLLPurse -> {
                if (wallet != null) {
                    if (isHavePS)
                        context!!.startActivity(
                            Intent(context!!, MyPurseActivity::class.java).putExtra(
                                "wallet",
                                wallet!!
                            )
                        )
                    else
                        SettingPasswordActivity.launch(context!!, "0")
                } else {
                    toast("网络出错")
                }
            }
            // With no wallet loaded this tap does nothing.
            R.id.mLLIntegral -> {
                if (wallet != null) {
                    context!!.startActivity(
                        Intent(context!!, MyIntergralActivity::class.java).putExtra(
                            "integral",
                            wallet!!.integral
                        )
                    )
                }
            }
            R.id.mLLCoupon -> {
                toast(ResourceUtils.getString(R.string.model_working))
            }
        }
    }

    // mPresenter is used by initView and onResume, so it must be created and attached before
    // onStart.
    override fun initPresenterAndView() {
        mPresenter = MeFragmentPresenter()
        mPresenter.attachView(this)
    }

    // The argument is cast straight to AppUpdateInfo, so any other result type would throw
    // ClassCastException here.
    override fun onSuccess(any: Any) {
        //检查更新
        val appUpdateInfo = any as AppUpdateInfo
        // For example, local code 12 and server code 13 open the download dialog, while 13 against
        // 13 shows the already-latest toast.
        if (isUpdate(AppUtils.getAppVersionCode(), appUpdateInfo.versionCode)) {
            showDownloadDialog(appUpdateInfo)
        } else {
            toast("当前已是最新版本")
        }
    }

    private fun showDownloadDialog(appUpdateInfo: AppUpdateInfo) {
        NormalDialog.Builder(context!!)
            .setTitle("更新")
            .setMessage("发现新版本${appUpdateInfo.versionName}，是否更新")
            .setCancelable(appUpdateInfo.isForce == "1")
            .setPositiveText("下载并更新")
            .setNegativeText(getString(R.string.cancel))
            .setOnNegativeClickListener(object : OnNegativeClickListener {
                override fun onClick(dialog: NormalDialog, view: View) {
                    dialog.dismiss()
                }
            })
            .setOnPositiveClickListener(object : OnPositiveClickListener {
                override fun onClick(dialog: NormalDialog, view: View) {
                    dialog.dismiss()
                    // The download manager comes from initView; the APK is fetched from the server
                    // URL and named after the app, with an empty third argument.
                    appDownloadManager!!.downloadApk(
                        appUpdateInfo.url,
                        AppUtils.getAppName(),
                        ""
                    )
                }
            }).show()
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the download manager.
        appDownloadManager?.onPause()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }


    override fun onStart() {
        super.onStart()
        // Running on every onStart rereads the user and refreshes the views each time the fragment
        // comes back into view.
        initUser()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        if (user != null) {
            val map = HashMap<String, Any>()
            // Throws if the stored user has no id.
            map["userId"] = user!!.id!!
            mPresenter.getWallet(map)
        }
        // Forwards the resume to the download manager, which pairs with onPause.
        appDownloadManager?.resume()
    }

    private fun initUser() {
        user = GsonUtils.fromJson<User>(
            SPStaticUtils.getString("userInfo"),
            User::class.java
        )
        initView()
    }

    private fun initListener() {
        mMVAboutUs.setOnClickListener(this)
        mMVCustomer.setOnClickListener(this)
        mMVMerchants.setOnClickListener(this)
        mMVMyCollect.setOnClickListener(this)
        mMVMyError.setOnClickListener(this)
        mMVSetting.setOnClickListener(this)
        mMVUpdate.setOnClickListener(this)
        mACLCustomer.setOnClickListener(this)
        mLLCoupon.setOnClickListener(this)
        mLLIntegral.setOnClickListener(this)
        mLLPurse.setOnClickListener(this)
        mIVSign.setOnClickListener(this)
        mIVHead.setOnClickListener(this)
        mTVNickName.setOnClickListener(this)
        mTVUserName.setOnClickListener(this)
        mTVCustomerPhone.setOnClickListener(this)
        mBtnState.setOnClickListener(this)
        mConstraintUser.setOnClickListener(this)
    }

    //判断是否有某个权限
    private fun isHavePermission(url: String): Boolean {
        // Linear scan of the stored "urls" set; an empty set makes every check false.
        val permissions = SPStaticUtils.getStringSet("urls")
        for (string in permissions) {
            if (url == string) {
                return true
            }
        }
        return false
    }

    private fun initView() {
        // Keeps the first three and last four of eleven digits, so "12345678901" becomes
        // "123****8901"; a number with fewer digits is left unchanged.
        mTVUserName.text = RegexUtils.getReplaceAll(
            user.mobilePhone,
            "(\\d{3})\\d{4}(\\d{4})",
            "$1****$2"
        )
        mTVNickName.text = user.realName

        // The stored head image is loaded only when it is non-empty; otherwise the layout's own
        // image stays.
        if (!TextUtils.isEmpty(SPStaticUtils.getString("headImg"))) {
            setHeadImage(context!!, mIVHead, SPStaticUtils.getString("headImg"))
        }
        //状态栏间距处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pads the header top by the status bar height so the header content sits below it,
            // falling back to 40dp when the height reads 0; below Lollipop no padding is set.
            val statusbarHeight = StatusBarHelper.getStatusbarHeight(context!!)
            if (statusbarHeight != 0) {
                mConstraintUser.setPadding(
                    0,
                    statusbarHeight, 0, 0
                )
            } else {
                mConstraintUser.setPadding(
                    0,
                    DensityUtils.dp2px(context, 40f), 0, 0
                )
            }
        }
        controlPermission()
        val map = HashMap<String, Any>()
        // Requests the restaurant list with an empty parameter map.
        mPresenter.getRestaurantList(map)
        // A new manager is built on every onStart, replacing the previous one.
        appDownloadManager = AppDownloadManager(activity)
    }

    //检测权限
    private fun controlPermission() {
        // Each entry is shown only when its key is in the stored permission set, and is removed
        // from layout with GONE otherwise.
        if (isHavePermission("myMerchant")) {
            mMVMerchants.visibility = View.VISIBLE
        } else {
            mMVMerchants.visibility = View.GONE
        }
        if (isHavePermission("errorSubmit")) {
            mMVMyError.visibility = View.VISIBLE
        } else {
            mMVMyError.visibility = View.GONE
        }
        if (isHavePermission("signUp")) {
            mIVSign.visibility = View.VISIBLE
        } else {
            mIVSign.visibility = View.GONE
        }
    }

    fun isUpdate(localVersionCode: Int, webVersionCode: Int): Boolean {
        // A strict comparison, so equal codes mean no update.
        return localVersionCode < webVersionCode
    }
}
