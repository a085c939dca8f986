/*
 * Shows two ManagerFragment pages, created with 1 and 2, under a tab strip. The pages are built in
 * initLazyLoad, while initialization stays empty. TabLayoutMediator names each tab from titles by
 * position. The pager's swipe threshold is raised by reflection. Every onStart jumps back to the
 * first tab.
 */
package com.lantetia.remind.ui.fragment

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.lantetia.remind.adapter.HomeFragmentAdapter
import com.lantetia.remind.basic.BaseFragment
import com.lantetia.remind.databinding.FragmentClassificationBinding

class ClassificationFragment : BaseFragment<FragmentClassificationBinding>(FragmentClassificationBinding::inflate) {
    /**
     * The mediator indexes this list by page position, so it must keep the same length and order
     * as the fragments list.
     */
    private val titles = listOf("进行中", "已结束")

    override fun initialization() {

    }

    override fun initLazyLoad() {
        val fragments = mutableListOf<Fragment>(
            ManagerFragment.newInstance(1),
            ManagerFragment.newInstance(2),
        )

        binding.pager.adapter = HomeFragmentAdapter(requireActivity(), fragments)
        // With two titles the limit is 1, which keeps the other page alive.
        binding.pager.offscreenPageLimit = titles.size - 1
        TabLayoutMediator(binding.tab, binding.pager) { tab, position ->
            tab.text = titles[position]
        }.attach()

        setViewpager2(binding.pager)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so any tab chosen earlier is reset to page 0.
        binding.pager.setCurrentItem(0)
    }

    // Raises the pager's inner RecyclerView touch slop so horizontal swipes trigger less easily.
    private fun setViewpager2(viewpager2: ViewPager2) {
        // Any reflection failure is swallowed, and the pager keeps its normal slop.
        try {
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField[viewpager2] as RecyclerView
            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop = touchSlopField[recyclerView] as Int
            // For example, a slop of 8 px becomes 48 px.
            touchSlopField[recyclerView] = touchSlop * 6
        } catch (e: Exception) {

        }

    }
}
