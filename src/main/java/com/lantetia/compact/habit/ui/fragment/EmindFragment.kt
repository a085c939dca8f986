/*
 * Lists stored reminders in one of three day views, chosen through ViewUtils.clickDays and held in
 * mode. Each mode change and each onStart reloads every reminder from RemindManager, filters the
 * list for that mode and installs a new RemindAdapter built with the mode. onStart always goes
 * back to mode 2, which removes nothing and only reorders.
 */
package com.lantetia.compact.habit.ui.fragment

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantetia.remind.extension.BasicFragment
import com.lantetia.compact.habit.RemindAdapter
import com.lantetia.compact.habit.extension.RemindData
import com.lantetia.compact.habit.extension.RemindManager
import com.lantetia.compact.habit.extension.ViewUtils
import com.lantetia.compact.habit.extension.putExtras
import com.lantetia.compact.habit.ui.activity.AddRemindActivity
import com.lantetia.compact.habit.ui.activity.RemindManagerActivity
import com.lantetia.remind.R
import com.lantetia.remind.databinding.FragmentEmindBinding
import java.util.Calendar
import java.util.Date

open class EmindFragment : BasicFragment<FragmentEmindBinding>(EmindBindingInflater) {
    // Reminders that are active today sort before those that are not
    private inner class RemindOrderComparator : Comparator<RemindData> {
        /**
         * Each side maps to true when the reminder is not due today: it is not everyday and its
         * appointDays lack today's week value, or it starts after now. Boolean ordering puts false
         * before true, so due reminders come first.
         */
        override fun compare(o1: RemindData, o2: RemindData): Int {
            return (!o1.isEveryday && !o1.appointDays.contains(
                RemindManager.getWeekOfDate(
                    Date(
                        System.currentTimeMillis()
                    )
                )
            ) || o1.startTime > System.currentTimeMillis()).compareTo(
                !o2.isEveryday && !o2.appointDays.contains(
                    RemindManager.getWeekOfDate(Date(System.currentTimeMillis()))
                ) || o2.startTime > System.currentTimeMillis()
            )
        }
    }

    private var adapter: BaseQuickAdapter<RemindData, BaseViewHolder>? = null

    /**
     * This is 86,400,000 ms, which fits in Int and is widened to Long when added to
     * System.currentTimeMillis().
     */
    private val oneDayMillis = 24 * 60 * 60 * 1000

    private var mode = 2

    override fun initialization() {
        ViewUtils.clickDays(binding) {
            mode = it
            refreshList()
        }
        binding.floating.setOnClickListener {
            activity?.run {
                startActivity(Intent(this, AddRemindActivity::class.java).putExtras())
                overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
            }
        }
        binding.ivAdd.setOnClickListener {
            activity?.run {
                startActivity(Intent(this, AddRemindActivity::class.java).putExtras())
                overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
            }
        }
        binding.ivManager.setOnClickListener {
            activity?.run {
                startActivity(Intent(this, RemindManagerActivity::class.java).putExtras())
                overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mode = 2
        // The callback here is empty, so the reset to mode 2 takes effect only through the
        // refreshList call that follows.
        ViewUtils.clickDays(binding, true) {

        }
        refreshList()
    }

    fun refreshList() {
        val queryData = RemindManager.queryData()
        // The empty hint follows the count before mode filtering, so a list emptied by the filters
        // below still hides it.
        if (queryData.size == 0) {
            binding.desc.visibility = View.VISIBLE
        } else {
            binding.desc.visibility = View.GONE
        }
        // Mode 3 keeps only reminders whose endTime is at least one day after now and that either
        // run every day or list the week value of now plus 86,400,000 ms.
        if (mode == 3) {
            queryData.removeAll {
                it.endTime < System.currentTimeMillis() + oneDayMillis
            }
            queryData.removeAll {
                !it.isEveryday && !it.appointDays.contains(
                    RemindManager.getWeekOfDate(Date(System.currentTimeMillis() + oneDayMillis))
                )
            }
        }
        // Mode 1 keeps only reminders whose startTime is not after today's local midnight (hour,
        // minute and second set to 0) and that either run every day or list the week value of one
        // day before now.
        if (mode == 1) {
            queryData.removeAll {
                val startTime = it.startTime
                val calendar = Calendar.getInstance()
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                startTime > calendar.timeInMillis
            }
            queryData.removeAll {
                !it.isEveryday && !it.appointDays.contains(
                    RemindManager.getWeekOfDate(Date(System.currentTimeMillis() - oneDayMillis))
                )
            }
        }
        // Lists of zero or one item are left as they are. Longer lists use the stable list sort,
        // so reminders in the same group keep their stored order.
        if (mode == 2 && queryData.size > 1) {
            queryData.sortWith(RemindOrderComparator())
        }
        adapter = RemindAdapter(this, mode, queryData)
        binding.recyclerView.adapter = adapter
    }

}
