/*
 * Builds a tabbed screen from five title strings. Each title gets a MeErrorFragment created with
 * its index from 0 to 4, and the fragments and titles go to MeErrorFragmentAdapter on the
 * ViewPager. The TabLayout then takes its tabs from the pager.
 */
package cn.quanebex.ims.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import cn.quanebex.ims.R
import cn.quanebex.ims.adapter.MeErrorFragmentAdapter
import cn.quanebex.ims.fragment.MeErrorFragment
import com.rensatra.baselib.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_ims_main.*

/**
 * IMS 我的差错界面
 * */
@Route(path = "/ims/myerror")
class IMSMainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ims_main)
        mTitlebar.setTitle(getString(R.string.error_list))
        mTitlebar.addLeftBackImageButton().setOnClickListener { back() }
        val titleList = ArrayList<String>()
        titleList.add(getString(R.string.all))
        titleList.add(getString(R.string.unsubmit))
        titleList.add(getString(R.string.processing))
        titleList.add(getString(R.string.completed))
        titleList.add(getString(R.string.reviewed))

        // 创建ViewPager adapter所需的fragment的列表
        val fragments = ArrayList<MeErrorFragment>()
        // The position index is passed to each fragment, so fragment order must stay aligned with
        // titleList.
        titleList.forEachIndexed { index, _ ->
            fragments.add(MeErrorFragment.newInstance(index))
        }

        val adapter = MeErrorFragmentAdapter(supportFragmentManager, fragments, titleList)
        mVpError.adapter = adapter
        // The limit covers every other page, so all five fragments stay alive once created.
        mVpError.offscreenPageLimit = 5
        mTlError.setupWithViewPager(mVpError)

    }

    private fun back() {
        finish()
    }

    // The system back key and the title-bar button both go through back(), which just finishes the
    // activity.
    override fun onBackPressed() {
        back()
    }
}
