/*
 * Serves one fragment per page, each titled by the string at the same index. The page count
 * follows fragments, so titles needs at least as many entries, and only the page on screen is
 * resumed.
 */
package cn.quanebex.ims.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 我的故障：每个状态一页，titles 与 fragments 一一对应
 */
class MeErrorFragmentAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
