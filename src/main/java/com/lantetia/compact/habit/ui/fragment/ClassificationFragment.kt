/*
 * Builds a two-tab pager holding two ManagerFragment pages, created with arguments 1 and 2.
 * TabLayoutMediator names each tab from tabTitles by its position. After the tabs are linked,
 * reflection multiplies the pager's inner RecyclerView touch slop, so a horizontal drag must
 * travel further before it counts as a page swipe. Each onStart puts the first tab back in front.
 */
package com.lantetia.compact.habit.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lantetia.remind.extension.BasicFragment
import com.lantetia.remind.adapter.HomeFragmentAdapter as BottomAdapter
import com.lantetia.remind.databinding.FragmentClassificationBinding
import java.lang.reflect.Field

class ClassificationFragment : BasicFragment<FragmentClassificationBinding>(
    FragmentClassificationBinding::inflate
) {

    //标题列表
    private val tabTitles = listOf("进行中", "已结束")

    /**
     * Position comes from the mediator and ranges over the adapter's pages, so tabTitles needs at
     * least as many entries as there are fragments, two here.
     */
    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        tab.text = tabTitles[position]
    }

    //处理ViewPager2左右滑动
    private fun enlargeTouchSlop(viewpager2: ViewPager2) {
        try {
            //使用反射拿到mTouchSlop
            val recyclerView: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerView.isAccessible = true
            // The pager keeps its pages in a private RecyclerView field, and that field is the
            // only route to the slop value.
            val recyclerViewInstance: RecyclerView = recyclerView.get(viewpager2) as RecyclerView
            val touchSlop = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlop.isAccessible = true
            val slop: Int = touchSlop.get(recyclerViewInstance) as Int
            // Scales the existing slop by six, so a slop of 10 px becomes 60 px; if either field
            // is missing, the exception leaves the default slop in place.
            touchSlop[recyclerViewInstance] = slop * 6
        } catch (e: Exception) {
            //反射失败时保持默认灵敏度
        }
    }

    override fun initialization() {
        //使用ViewPager2就不用自己去处理Fragment的切换了
        val fragments = mutableListOf(
            ManagerFragment.newInstance(1),
            ManagerFragment.newInstance(2)
        )
        binding.pager.adapter = BottomAdapter(requireActivity(), fragments)
        // With two tabs this is 1, so the page that is not showing stays created instead of being
        // rebuilt on every switch.
        binding.pager.offscreenPageLimit = tabTitles.size - 1
        TabLayoutMediator(binding.tab, binding.pager) { tab, position ->
            setTabTitle(tab, position)
        }.attach()
        //拦截ViewPager2左右滑动事件
        enlargeTouchSlop(binding.pager)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes visible again, so the selected tab is not kept
        // across stops.
        binding.pager.setCurrentItem(0)
    }

    override fun initLazyLoad() {

    }
}
