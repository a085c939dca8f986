/*
 * Shows one reminder's check-ins on a month calendar that is limited to the span from the plan's
 * start to today, and marks each recorded day. onStart reads the RemindData from the intent, wires
 * the buttons and calendar listeners, then draws the marks. A tap on a day becomes an
 * OnCalendarClickEvent through postCalendarClick, and onCalendarClickEvent either shows that day's
 * record or offers to add one. Adding or removing a record edits remindData.recordDays in memory,
 * then goes through refresh, which saves through RemindManager and redraws the marks and month
 * figures. A true "end" extra hides editing, finishing, cancelling and the add prompts.
 */
package com.lantetia.compact.habit.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lantetia.remind.extension.BasicActivity
import com.lantetia.compact.habit.extension.EndDataManager
import com.lantetia.compact.habit.extension.OnCalendarClickEvent
import com.lantetia.compact.habit.extension.RemindData
import com.lantetia.compact.habit.extension.RemindManager
import com.lantetia.compact.habit.extension.day
import com.lantetia.compact.habit.extension.format
import com.lantetia.compact.habit.extension.format02
import com.lantetia.compact.habit.extension.formatWithUnit
import com.lantetia.compact.habit.extension.month
import com.lantetia.compact.habit.extension.putExtras
import com.lantetia.compact.habit.extension.year
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityCalendarBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日历界面
 */
class CalendarDataActivity : BasicActivity<ActivityCalendarBinding>(ActivityCalendarBinding::inflate) {

    /**
     * Assigned in onStart before initViews and updateSchemes run; reading it before that throws.
     */
    private lateinit var remindData: RemindData // 当前处理的提醒

    /**
     * Computed once when the activity is built, then compared with formatted record days in
     * updateSchemes.
     */
    private val todayKey = format(Date().time) // 今天的日期

    /**
     * Produces the compact day key that postCalendarClick sends and onCalendarClickEvent compares
     * against each record, so both sides must use this one formatter.
     */
    private val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    /**
     * Equals 86,400,000 ms as an Int; dividing epoch millis by it gives a day index whose
     * boundaries fall at UTC midnight, not local midnight.
     */
    private val DAY_IN_MILLIS = 24 * 60 * 60 * 1000

    override fun useEventBus() = true

    override fun initialization() {

    }

    /**
     * Starts true, and the month change listener recomputes it; the next arrow reads it.
     */
    private var atCurrentMonth = true;

    /**
     * Starts false, and the month change listener recomputes it; the previous arrow reads it.
     */
    private var atPlanStartMonth = false

    /**
     * Kept so that a second tap on a missed day does not stack another confirm dialog.
     */
    private var confirmPopup: ConfirmPopupView? = null

    /**
     * onStart runs each time the screen returns to the foreground, so the intent is read again,
     * the listeners are set again and the marks are redrawn each time.
     */
    override fun onStart() {
        super.onStart()
        // The cast throws if the "data" extra is missing or is not a RemindData.
        remindData = intent.getSerializableExtra("data") as RemindData
        initViews()
        updateSchemes()
    }

    private fun initViews() {
        binding.titleLayout.titleBar?.title = remindData.name + "日历"
        if (intent.getBooleanExtra("end", false)) {
            binding.edit.visibility = View.GONE
            binding.finish.visibility = View.GONE
            binding.titleLayout.titleBar?.title = remindData.name + "日历(已结束)"
        }

        binding.ivPre.setOnClickListener {
            // 如果当前是计划对应月 则不可以向前浏览
            if (atPlanStartMonth) {
                ToastUtils.show("不能切换到计划开始之前的时间")
                return@setOnClickListener
            }
            binding.calendarView.scrollToPre()
        }

        binding.ivNext.setOnClickListener {
            // 如果当前是今天对应月 则不可以向后浏览
            if (atCurrentMonth) {
                ToastUtils.show("不能切换未来时间")
            }
            binding.calendarView.scrollToNext()
        }

        // Each month change recomputes both arrow flags by matching the shown year and month
        // against the formatted "now" and plan start, then refreshes the figures for that month.
        binding.calendarView.setOnMonthChangeListener { year, month ->
            atCurrentMonth =
                year == year(format(System.currentTimeMillis())) && month == month(
                    format(System.currentTimeMillis())
                )
            atPlanStartMonth =
                year(format(remindData.startTime)) == year && month(format(remindData.startTime)) == month

            updateMonthStats(year, month)
        }
        // This interceptor never blocks a day, so every in-range day stays selectable.
        binding.calendarView.setOnCalendarInterceptListener(CalendarInterceptListener())

        // 选中可选范围之外的日期时给出提示
        binding.calendarView.setOnCalendarMultiSelectListener(object :
            CalendarView.OnCalendarMultiSelectListener {
            // Every in-range selection is forwarded as a tap event.
            override fun onCalendarMultiSelect(
                calendar: Calendar?,
                curSize: Int,
                maxSize: Int
            ) = postCalendarClick(calendar)

            // An ended plan stays silent; otherwise a day later than now gets the future message,
            // and any other out-of-range day gets the before-start message.
            override fun onCalendarMultiSelectOutOfRange(calendar: Calendar?) {
                if (intent.getBooleanExtra("end", false)) return
                calendar ?: return
                // 选中的日期大于当前日期 不可以进行补卡
                if (calendar.timeInMillis > System.currentTimeMillis()) {
                    ToastUtils.show("当天之后的时间时间不能补卡")
                } else {
                    ToastUtils.show("计划开始之前的时间不能补卡")
                }
            }

            // This makes multi-select behave as single select: once the maximum size would be
            // exceeded, the selection is cleared, only the new day is kept, and it is posted like
            // a normal tap.
            override fun onMultiSelectOutOfSize(calendar: Calendar?, maxSize: Int) {
                binding.calendarView.clearMultiSelect()
                binding.calendarView.putMultiSelect(calendar)
                postCalendarClick(calendar)
            }
        })

        // Slots 0–2 hold the start year, month and day, and slots 3–5 hold today's; each comes
        // from splitting format's "year.month.day" text on dots.
        val startTimes = intArrayOf(0, 0, 0, 0, 0, 0)
        format(remindData.startTime).let {
            val result = it.split(".")
            startTimes[0] = result[0].toInt()
            startTimes[1] = result[1].toInt()
            startTimes[2] = result[2].toInt()
        }
        format(System.currentTimeMillis()).let {
            val result = it.split(".")
            startTimes[3] = result[0].toInt()
            startTimes[4] = result[1].toInt()
            startTimes[5] = result[2].toInt()
        }
        // 只可以查看从计划开始到现在的日历
        binding.calendarView.setRange(
            startTimes[0],
            startTimes[1],
            startTimes[2],
            startTimes[3],
            startTimes[4],
            startTimes[5]
        )

        binding.tvStart.text = format(remindData.startTime)


        // 修改计划
        binding.edit.setOnClickListener {
            // The screen is finished after the edit screen starts, so going back from editing
            // skips this calendar.
            startActivity(
                Intent(this, ModifyRemindActivity::class.java).putExtras(
                    "data" to remindData
                )
            )
            overridePendingTransition(
                R.anim.abc_tooltip_enter,
                R.anim.abc_tooltip_exit
            )
            finish()
        }
        binding.finish.setOnClickListener {
            XPopup.Builder(this)
                .asConfirm("提示", "您要结束该打卡计划吗") {
                    // The end time is set to now and the plan is flagged as ended, then it is
                    // recorded in EndDataManager before RemindManager saves it; the screen closes
                    // only when setData returns true.
                    remindData.endTime = System.currentTimeMillis()
                    remindData.isEnd = true
                    EndDataManager.addData(remindData)
                    RemindManager.setData(remindData).takeIf { it }?.let {
                        ToastUtils.show("已结束该打卡，请到打卡管理-已结束 中查看")
                        finish()
                    }
                }
                .show()
        }
    }

    /**
     * A tap on a day in range posts that day as "yyyyMMdd" with its time, for onCalendarClickEvent.
     */
    private fun postCalendarClick(calendar: Calendar?) {
        // A null day posts nothing.
        calendar ?: return
        EventBus.getDefault().post(OnCalendarClickEvent(dayFormat.format(Date(calendar.timeInMillis)), calendar.timeInMillis))
    }

    /**
     * Stores the records, redraws the marks and month figures, then marks a day: today if
     * supplement is true, else the event's day.
     */
    fun refresh(eventOn: OnCalendarClickEvent, supplement: Boolean = false) {
        // Saves the already changed recordDays before anything is redrawn from them.
        RemindManager.setData(remindData)
        updateSchemes()
        updateMonthStats(binding.calendarView.curYear, binding.calendarView.curMonth)
        // Clearing first keeps exactly one selected day after the put below.
        binding.calendarView.clearMultiSelect()
        // After a cancel today is selected, else the tapped day.
        val time = if (supplement) System.currentTimeMillis() else eventOn.time
        binding.calendarView.putMultiSelect(Calendar().apply {
            day = day(format(time))
            month = month(format(time))
            year = year(format(time))
        })
    }

    /**
     * @param year 日历显示的年份
     * @param month 当前日历显示的月份
     */
    private fun updateMonthStats(year: Int, month: Int) {
        binding.tvDate.text = "${year}年${month}月"
        // This decides whether the planned-day count stops at today or at the month's last day.
        val isCurMonth =
            year == year(format(System.currentTimeMillis())) && month == month(
                format(System.currentTimeMillis())
            )

        // 已打卡多少天
        val signDays = remindData.recordDays.map { format(it) }
        val punchedDays =
            signDays.filter { it ->
                return@filter year(it) == year && month(it) == month
            }.size
        binding.tv1.text = punchedDays.toString()

        // 自开始打卡以来共计划打卡X天
        val startDay = remindData.startTime / DAY_IN_MILLIS
        val endDay = remindData.endTime / DAY_IN_MILLIS
        val arr = mutableListOf<String>().apply {
            for (i in startDay..endDay) {
                add(format(i * DAY_IN_MILLIS))
            }
            if (get(0) != format(remindData.startTime)) {
                removeAt(0)
            }
        }
        // For the current month this is today's day number; otherwise a java.util.Calendar is set
        // to the month's actual last day, and the one-element list yields that day.
        val stopDate =
            if (isCurMonth) day(format(System.currentTimeMillis())) else mutableListOf<Int>().apply {
                val c = java.util.Calendar.getInstance()
                // 显示月的最后一天
                c.set(year, month - 1, 1)
                c.set(java.util.Calendar.DAY_OF_MONTH, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))
                add(day(format(c.timeInMillis)))
            }.last()
        // 本月内计划的第一天 没有则从1号开始
        val firstDay = arr.filter {
            return@filter year(it) == year && month(it) == month
        }.map { day(it) }.let {
            if (it.isNotEmpty()) {
                it.first()
            } else 1
        }
        // 本月内指定需要打卡的天数
        var sumDays = 0
        // This counts the days from firstDay to stopDate whose weekday, from
        // RemindManager.getWeekOfDate, is in appointDays.
        for (i in firstDay..stopDate) {
            remindData.appointDays.contains(i.let {
                return@let RemindManager.getWeekOfDate(Calendar().apply {
                    day = i
                    this.month = month
                    this.year = year
                }.timeInMillis.let {
                    return@let Date(it)
                })
            }).takeIf {
                it
            }?.let {
                sumDays++
            }
        }
        // For an everyday plan the remaining days are the window length minus check-ins. For
        // example, firstDay 1, stopDate 10 and 4 check-ins give 10 - 1 - 4 + 1 = 6.
        if (remindData.isEveryday) {
            binding.tv2.text = (stopDate - firstDay - punchedDays + 1).toString()
        } else {
            binding.tv2.text = (sumDays - punchedDays).toString()
        }
    }


    /**
     * [year] 年份
     * [month] 月份
     * [day] 日期
     * [color] 标记的背景颜色
     */
    private fun createScheme(
        year: Int,
        month: Int,
        day: Int,
        color: Int
    ): Calendar {
        val c = Calendar()
        c.year = year
        c.month = month
        c.day = day
        c.schemeColor = color // 背景颜色
        c.scheme = "" // 不显示文字提示
        // An empty Scheme is added together with the colour, so the day draws as marked with no
        // text.
        c.addScheme(Calendar.Scheme())
        return c
    }

    private fun updateSchemes() {
        val curYear = binding.calendarView.curYear
        val curMonth = binding.calendarView.curMonth
        val curDay = binding.calendarView.curDay

        val schemeColor = Color.parseColor("#71E1A3")
        val textColor = Color.parseColor("#333333")
        // Keying by calendar.toString() keeps at most one mark for each day, even when several
        // records share it.
        val schemes = HashMap<String, Calendar>()

        remindData.recordDays.map {
            format(it)
        }.forEach { day ->
            val data = day.split(".")
            if (day == todayKey) {
                // This runs only when today has a record, and it swaps the calendar's text colours
                // with white as the first argument.
                binding.calendarView.setTextColor(
                    Color.WHITE,
                    textColor,
                    textColor,
                    textColor,
                    textColor
                )
            }
            val calendar = createScheme(data[0].toInt(),data[1].toInt(),data[2].toInt(), schemeColor)
            schemes[calendar.toString()] = calendar
        }
        binding.calendarView.setSchemeDate(schemes)

        // 选中当前日期
        binding.calendarView.putMultiSelect(Calendar().apply {
            day = curDay
            month = curMonth
            year = curYear
        })
        binding.calendarView.scrollToCalendar(
            curYear,
            curMonth,
            curDay,
            false,
            false
        )
    }

    /**
     * The handler changes views, so it is delivered on the main thread. The subscription depends
     * on useEventBus returning true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarClickEvent(eventOn: OnCalendarClickEvent) {
        // Takes the first record whose yyyyMMdd key matches the tapped day, or null if there is
        // none.
        val time =
            remindData.recordDays.find {
                eventOn.date == dayFormat.format(Date(it))
            } // 已打卡 则直接返回数据

        if (null == time) {
            binding.tvNodata.visibility = View.VISIBLE
            binding.rlContainer.visibility = View.GONE
            binding.cancel.visibility = View.GONE

            if (intent.getBooleanExtra("end", false)) return
            // When the plan is not everyday and the tapped weekday is not among appointDays, the
            // day is shown as not required and no prompt is offered.
            if (!remindData.isEveryday && !remindData.appointDays.contains(RemindManager.getWeekOfDate(Date(eventOn.time)))) {
                binding.tvNodata.text = "当天无需打卡"
                return
            }

            binding.tvNodata.text = formatWithUnit(eventOn.time) + " 未打卡"

            // An unrecorded today gets the "not checked in" text but no add prompt.
            if (format(eventOn.time) == format(System.currentTimeMillis())) return

            // No new prompt is built while an earlier one exists and its isShow is true.
            if (null != confirmPopup && confirmPopup?.isShow != false) return
            // Confirming adds the tapped day through supplementRecord.
            confirmPopup = XPopup.Builder(this)
                .asConfirm(remindData.name, "${formatWithUnit(eventOn.time)} 您没有打卡，确定进行补卡操作么？") {
                    supplementRecord(eventOn)
                }
            confirmPopup?.show()
            return
        }

        binding.tvNodata.visibility = View.GONE
        binding.rlContainer.visibility = View.VISIBLE
        if (intent.getBooleanExtra("end", false)) binding.cancel.visibility = View.GONE
        else binding.cancel.visibility = View.VISIBLE

        binding.icon.setImageResource(remindData.iconResId)
        binding.name.text = remindData.name
        val endTime =
            if (remindData.isUnlimited) "无限制" else format(remindData.endTime)

        binding.tvTime.text = "${format(remindData.startTime)} ~ $endTime"
        // time is the matching record's millis, shown through format02.
        binding.tv3.text = time.format02()
        // The listener is replaced on every tap, so cancelling always targets the day tapped last.
        binding.cancel.setOnClickListener {
            showCancelDialog(eventOn)
        }
    }

    /**
     * 补卡指定日期
     */
    private fun supplementRecord(eventOn: OnCalendarClickEvent){
        // Appends the tapped time itself; refresh(eventOn) then reselects the tapped day.
        remindData.recordDays.add(eventOn.time)
        refresh(eventOn)
        ToastUtils.show("补卡成功")
    }

    private fun showCancelDialog(eventOn: OnCalendarClickEvent) {
        XPopup.Builder(this)
            .asConfirm(remindData.name, "您要取消当天的打卡吗？") {
                cancelRecord(eventOn)
            }.show()
    }

    /**
     * 取消某天打卡
     */
    private fun cancelRecord(eventOn: OnCalendarClickEvent) {
        // Removes every record on the same formatted day as the event, so duplicate entries for
        // that day all go; refresh with true then selects today.
        remindData.recordDays.removeAll {
            format(it) == format(eventOn.time)
        }
        refresh(eventOn, true)
        ToastUtils.show("取消打卡成功")
    }

}
