/*
 * Shows the reminder list for one of three day selections and opens the add and manage screens.
 * Day clicks and onStart both store an index in selectIndex and call refreshAdapter.
 * refreshAdapter copies DataManager's reminders, filters or sorts the copy for that index, and
 * installs a fresh EmindAdapter built from the index and the list. onStart resets the index to 2,
 * so returning to the fragment shows the index-2 view.
 */
package com.lantetia.remind.ui.fragment

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantetia.remind.R
import com.lantetia.remind.adapter.EmindAdapter
import com.lantetia.remind.basic.BaseFragment
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.databinding.FragmentEmindBinding
import com.lantetia.remind.extension.putExtras
import com.lantetia.remind.ext.ViewUtil
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.v2.AddRemindActivity
import com.lantetia.remind.v2.ManagerActivity
import java.util.Calendar
import java.util.Date

open class EmindFragment : BaseFragment<FragmentEmindBinding>(FragmentEmindBinding::inflate) {

    private var adapter: BaseQuickAdapter<RemindData, BaseViewHolder>? = null

    /**
     * Day selection: 1 filters for yesterday and 3 for tomorrow, while 2 sorts the list against
     * today's date; it starts at 2 and onStart puts it back to 2.
     */
    private var selectIndex = 2

    /**
     * One day in milliseconds: 60 * 60 * 24 * 1000 = 86,400,000.
     */
    private val dayUnit = 60 * 60 * 24 * 1000

    /**
     * Wires the day selector so each pick stores its index and rebuilds the list, then wires the
     * buttons.
     */
    override fun initLazyLoad() {
        ViewUtil.clickDays(binding) {
            selectIndex = it
            refreshAdapter()
        }
        initView()
    }

    override fun onStart() {
        super.onStart()
        selectIndex = 2
        ViewUtil.clickDays(binding, true) {

        }
        refreshAdapter()
    }

    fun refreshAdapter() {
        // The day filters below work on a copy, so DataManager's cached list stays whole.
        val data = DataManager.queryData().toMutableList()
        // The empty hint is decided from the unfiltered list, so it stays hidden even when a day
        // filter later removes every item.
        if (data.size == 0) {
            binding.desc.visibility = View.VISIBLE
        } else {
            binding.desc.visibility = View.GONE
        }
        //如果是明天
        if (selectIndex == 3) {
            // Drops reminders whose endTime is before this same moment tomorrow; for example, one
            // ending in 10 hours is removed.
            data.removeAll { it.endTime < System.currentTimeMillis() + dayUnit }
            // Keeps only everyday reminders, or those whose appointDays include tomorrow's weekday
            // as DataManager.getWeekOfDate reports it.
            data.removeAll { !it.isEveryday && !it.appointDays.contains(DataManager.getWeekOfDate(Date(System.currentTimeMillis() + dayUnit))) }
        }
        //如果是昨天
        if (selectIndex == 1) {
            data.removeAll {
                // Builds today at 00:00:00 on the default calendar; reminders starting after it
                // are dropped, leaving those begun before today.
                val timeInMillis = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                }.timeInMillis
                it.startTime > timeInMillis
            }
            // Same weekday rule as for tomorrow, applied to yesterday's date.
            data.removeAll { !it.isEveryday && !it.appointDays.contains(DataManager.getWeekOfDate(Date(System.currentTimeMillis() - dayUnit))) }
        }
        // sortBy puts false before true and keeps ties in their order, so reminders scheduled
        // today that have already started come first. One with a later startTime, or not scheduled
        // on today's weekday, sinks to the end.
        if (selectIndex == 2 && data.size > 1) {
            data.sortBy {
                !it.isEveryday && !it.appointDays.contains(
                    DataManager.getWeekOfDate(
                        Date(
                            System.currentTimeMillis()
                        )
                    )
                )
                        || it.startTime > System.currentTimeMillis()
            }
        }
        // A new adapter replaces the old one on every refresh instead of updating its data.
        adapter = EmindAdapter(this, selectIndex, data)
        binding.recyclerView.adapter = adapter
    }


    /**
     * The floating button and ivAdd both open AddRemindActivity, and ivManager opens
     * ManagerActivity, each with the same tooltip transition; activity?.apply skips the launch
     * when the fragment has no activity.
     */
    private fun initView() {
        binding.floating.setOnClickListener {
            activity?.apply {
                startActivity(Intent(this, AddRemindActivity::class.java).putExtras())
                overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
            }
        }
        binding.ivAdd.setOnClickListener {
            activity?.apply {
                startActivity(Intent(this, AddRemindActivity::class.java).putExtras())
                overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
            }
        }
        binding.ivManager.setOnClickListener {
            activity?.apply {
                startActivity(Intent(this, ManagerActivity::class.java).putExtras())
                overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
            }
        }
    }

    override fun initialization() {

    }

}
