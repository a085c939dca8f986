/*
 * Shows one check-in plan (a RemindData passed in the intent under "data") as a month calendar,
 * with recorded days marked and per-month counts of done and missed days. onStart reads the plan
 * and then wires the view. Tapping a day in range posts an OnCalendarClickEvent through EventBus,
 * which onCalendarClickEvent in this class receives to show that day's record, offer a make-up
 * check-in or a cancel. Every change to recordDays goes through refresh, which saves the plan with
 * RemindManager.setData, rebuilds the marks and recounts the month. The "end" intent flag switches
 * the screen to read-only.
 */
package com.lantetia.remind.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityCalendarBinding
import com.lantetia.remind.extension.BasicActivity
import com.lantetia.remind.extension.DialogUtil
import com.lantetia.remind.extension.EndDataManager
import com.lantetia.remind.extension.MyApplication
import com.lantetia.remind.extension.OnCalendarClickEvent
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.extension.RemindManager
import com.lantetia.remind.extension.day
import com.lantetia.remind.extension.format
import com.lantetia.remind.extension.format02
import com.lantetia.remind.extension.formatWithUnit
import com.lantetia.remind.extension.month
import com.lantetia.remind.extension.putExtras
import com.lantetia.remind.extension.year
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class CalendarDataActivity : BasicActivity<ActivityCalendarBinding>(ActivityCalendarBinding::inflate) {

    /**
     * Set in onStart before initView and initData run; every other method reads it, so none may
     * run earlier.
     */
    private lateinit var remindData: RemindData

    override fun onStart() {
        super.onStart()
        // Re-read on every start, so the screen is rebuilt from the intent each time the activity
        // comes back to the foreground.
        remindData = intent.getSerializableExtra("data") as RemindData
        initView()
        initData()
    }

    /**
     * Taken once when the activity is created, so it stays fixed even if the screen stays open
     * past midnight.
     */
    private val todayDate = System.currentTimeMillis().format()
    /**
     * Both the posted click event and onCalendarClickEvent format with this pattern, so a record
     * matches a tap when both fall on the same calendar day.
     */
    private val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    private val dayUnit = 1000 * 60 * 60 * 24
    /**
     * Both flags are updated by the month change listener and block the previous and next buttons
     * at the range edges.
     */
    private var isStartMonth = false
    private var isCurrentMonth = true

    /**
     * Fills the month title and the two counters for the given year and 1-based month.
     */
    private fun setContentData(year: Int, month: Int) {
        binding.tvDate.text = "${year}年${month}月"

        val dates = remindData.recordDays.map { it.format() }

        // 本月累计打卡
        val punchedDays = dates.count { it.year() == year && it.month() == month } // 已完成
        binding.tv1.text = "$punchedDays"

        // 获取打卡的第一天和最后一天的时间戳并转化成日期字符串列表
        val min = remindData.startTime / dayUnit
        val max = remindData.endTime / dayUnit
        // Builds one formatted date per day from the start day to the end day, with each day
        // number multiplied back by the day length.
        val sortedList = (min..max).map { (it * dayUnit).format() }.toMutableList()
        // The first entry is dropped when it does not match the formatted start date.
        if (sortedList[0] != remindData.startTime.format()) {
            sortedList.removeAt(0)
        }
        val today = System.currentTimeMillis().format()
        // Upper bound of the count: today's day in the current month, otherwise the month's last
        // day (February 2024 gives 29).
        val dataHigh = if (today.year() == year && today.month() == month) {
            (System.currentTimeMillis().format()).day()
        } else {
            val aCalendar = java.util.Calendar.getInstance()
            // java.util.Calendar months start at 0, hence month - 1.
            aCalendar.set(year, month - 1, 1)
            aCalendar[java.util.Calendar.DAY_OF_MONTH] =
                aCalendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
            aCalendar.timeInMillis.format().day()
        }
        // Lower bound: the first plan day inside this month, or 1 when none is listed; a plan
        // starting on the 10th gives 10.
        val dataLow = (sortedList.find { it.year() == year && it.month() == month })?.day() ?: 1

        // 获取当月打卡的所有指定周
        val listWeek = mutableListOf<String>()
        // Collects every day in the range whose weekday, as given by RemindManager.getWeekOfDate,
        // is one of the plan's appointed days.
        for (i in dataLow..dataHigh) {
            val d = Calendar()
            d.day = i
            d.month = month
            d.year = year
            val time = d.timeInMillis
            val week = RemindManager.getWeekOfDate(Date(time))
            if (remindData.appointDays.contains(week)) {
                listWeek.add(i.toString())
            }
        }

        // 计算未打卡
        if (remindData.isEveryday) {
            // Counts every day in the range: days 1 to 15 with 5 check-ins give 15 - 1 - 5 + 1 =
            // 10 missed.
            binding.tv2.text = "${dataHigh - dataLow - punchedDays + 1}"
        } else {
            binding.tv2.text = "${listWeek.size - punchedDays}"
        }
    }

    private fun initView() {
        binding.titleLayout.titleBar?.setTitle("${remindData.name}日历")
        // Ended plans hide the edit and finish buttons and mark the title.
        if (intent.getBooleanExtra("end", false)) {
            binding.edit.visibility = View.GONE
            binding.finish.visibility = View.GONE
            binding.titleLayout.titleBar?.setTitle("${remindData.name}日历(已结束)")
        }
        binding.ivPre.setOnClickListener {
            if (isStartMonth) {
                ToastUtils.show("不能切换到计划开始之前的时间")
                return@setOnClickListener
            }
            binding.calendarView.scrollToPre()

        }

        binding.ivNext.setOnClickListener {
            if (isCurrentMonth) {
                ToastUtils.show("不能切换未来时间")
            }
            binding.calendarView.scrollToNext()
        }

        // Runs on each month switch, recomputing the edge flags before redrawing the counters.
        binding.calendarView.setOnMonthChangeListener { year, month ->
            isCurrentMonth =
                System.currentTimeMillis().format().year() == year && System.currentTimeMillis()
                    .format()
                    .month() == month
            isStartMonth =
                remindData.startTime.format().year() == year && remindData.startTime.format().month() == month
            setContentData(year, month)
        }
        binding.calendarView.setOnCalendarInterceptListener(object :
            CalendarView.OnCalendarInterceptListener {
            override fun onCalendarIntercept(calendar: Calendar?): Boolean {
                return false
            }

            override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
            }
        })
        binding.calendarView.setOnCalendarMultiSelectListener(object :
            CalendarView.OnCalendarMultiSelectListener {
            override fun onCalendarMultiSelectOutOfRange(calendar: Calendar?) {
                if (intent.getBooleanExtra("end", false)) {
                    return
                }
                if (calendar == null) {
                    return
                }
                // A day outside the range is either after now or before the plan start, and the
                // message is chosen by which side of the current time it falls on.
                if (calendar.timeInMillis > System.currentTimeMillis()) {
                    ToastUtils.show("当天之后的时间时间不能补卡")
                } else {
                    ToastUtils.show("计划开始之前的时间不能补卡")
                }
            }

            // When the selection is full, it is replaced by the new day alone and handed on as a
            // one-item selection.
            override fun onMultiSelectOutOfSize(calendar: Calendar?, maxSize: Int) {
                binding.calendarView.clearMultiSelect()
                binding.calendarView.putMultiSelect(calendar)
                onCalendarMultiSelect(calendar, 1, maxSize)
            }

            // 点击范围内的日期，显示当天的打卡情况
            override fun onCalendarMultiSelect(calendar: Calendar?, curSize: Int, maxSize: Int) {
                // The event carries both the yyyyMMdd key and the raw millis; the key is used for
                // matching and the millis for weekday and display.
                calendar?.let { EventBus.getDefault().post(OnCalendarClickEvent(dayFormat.format(Date(it.timeInMillis)), it.timeInMillis)) }
            }
        })

        // Limits the calendar to the plan start date through today; format() output is split on
        // dots into year, month and day.
        binding.calendarView.setRange(
            (remindData.startTime.format())
                .split(".")[0].toInt(),
            (remindData.startTime.format())
                .split(".")[1].toInt(),
            (remindData.startTime.format()).split(".")[2].toInt(),
            (System.currentTimeMillis().format()).split(".")[0].toInt(),
            (System.currentTimeMillis().format()).split(".")[1].toInt(),
            (System.currentTimeMillis().format()).split(".")[2].toInt()
        )
        binding.tvStart.text = remindData.startTime.format()

        binding.edit.setOnClickListener {
            startActivity(Intent(this, ModifyRemindActivity::class.java).putExtras("data" to remindData))
            overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
            // This screen closes after opening the editor.
            finish()
        }

        binding.finish.setOnClickListener {
            // On confirm the plan is stamped as ended now and stored with EndDataManager. The
            // screen closes only when RemindManager.setData reports success.
            XPopup.Builder(this).asConfirm("提示", "您要结束该打卡计划吗") {
                remindData.endTime = System.currentTimeMillis()
                remindData.isEnd = true
                EndDataManager.addData(remindData)
                if (RemindManager.setData(remindData)) {
                    ToastUtils.show("已结束该打卡，请到打卡管理-已结束 中查看")
                    finish()
                }
            }.show()
        }
    }


    /**
     * Puts a scheme mark on every recorded day, then selects and scrolls to the day the calendar
     * view reports as current. refresh calls it again, so the map is rebuilt from scratch and
     * removed days lose their mark.
     */
    private fun initData() {
        val curYear: Int = binding.calendarView.curYear
        val curMonth: Int = binding.calendarView.curMonth
        val curDay: Int = binding.calendarView.curDay

        val color = Color.parseColor("#71E1A3")

        val colorBlack = Color.parseColor("#333333")

        val map: MutableMap<String, Calendar> = HashMap()

        val dates = remindData.recordDays.map { it.format() }

        // If today is among the recorded days, the calendar's text colours are changed, with white
        // as the first colour.
        dates.forEach { time ->
            if (time == todayDate) {
                binding.calendarView.setTextColor(
                    Color.WHITE,
                    colorBlack,
                    colorBlack,
                    colorBlack,
                    colorBlack
                )
            }

            getSchemeCalendar(
                time.split(".")[0].toInt(),
                time.split(".")[1].toInt(),
                time.split(".")[2].toInt(),
                color
            ).apply {
                // Keyed by the Calendar's own toString, the key setSchemeDate looks days up with.
                map[toString()] = this
            }
        }

        binding.calendarView.setSchemeDate(map)
        Calendar().apply {
            day = curDay
            month = curMonth
            year = curYear
        }.also {
            binding.calendarView.putMultiSelect(it)
        }
        binding.calendarView.scrollToCalendar(curYear, curMonth, curDay, false, false)

    }


    /**
     * Builds a marked day with an empty scheme text plus one added Scheme entry, so the day is
     * drawn with the given colour.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        // 如果单独标记颜色、则会使用这个颜色
        calendar.schemeColor = color
        calendar.scheme = ""
        calendar.addScheme(Calendar.Scheme())
        return calendar
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarClickEvent(eventOn: OnCalendarClickEvent) {
        // Looks up a recorded timestamp on the tapped day by comparing yyyyMMdd strings.
        val recordTime = remindData.recordDays.find { eventOn.date == dayFormat.format(Date(it)) }

        if (recordTime == null) {
            binding.tvNodata.visibility = View.VISIBLE
            binding.rlContainer.visibility = View.GONE
            binding.cancel.visibility = View.GONE

            // Ended plans show only the empty state: no weekday note and no make-up offer.
            if (intent.getBooleanExtra("end", false)) return

            // For plans limited to certain weekdays, other days need no check-in and get no
            // prompt.
            if (!remindData.isEveryday && !remindData.appointDays.contains(RemindManager.getWeekOfDate(Date(eventOn.time)))) {
                binding.tvNodata.text = "当天无需打卡"
                return
            }

            binding.tvNodata.text = "${eventOn.time.formatWithUnit()} 未打卡"

            // 补卡逻辑
            if (eventOn.time.format() == System.currentTimeMillis().format()) return
            // Keeps a second tap from stacking another dialog while one is open.
            if (pop?.isShow == true) return
            pop = XPopup.Builder(this).asConfirm(
                remindData.name,
                "${eventOn.time.formatWithUnit()} 您没有打卡，确定进行补卡操作么？"
            ) {
                // Without the MyApplication.good flag the make-up is refused and a dialog of type
                // 2 is shown instead.
                if (!MyApplication.good) {
                    DialogUtil.show(this@CalendarDataActivity, 2)
                    return@asConfirm
                }
                remindData.recordDays.add(eventOn.time)
                refresh(eventOn)
                ToastUtils.show("补卡成功")
            }
            pop?.show()

        } else {
            binding.tvNodata.visibility = View.GONE
            binding.rlContainer.visibility = View.VISIBLE
            // Ended plans show the record but cannot cancel it.
            if (intent.getBooleanExtra("end", false)) {
                binding.cancel.visibility = View.GONE
            } else {
                binding.cancel.visibility = View.VISIBLE
            }
            binding.icon.setImageResource(remindData.iconResId)
            binding.name.text = remindData.name
            binding.tvTime.text =
                "${remindData.startTime.format()} ~ ${if (remindData.isUnlimited) "无限制" else remindData.endTime.format()}"
            binding.tv3.text = recordTime.format02()

            // 取消打卡逻辑
            binding.cancel.setOnClickListener {
                XPopup.Builder(this).asConfirm(remindData.name, "您要取消当天的打卡吗？") {
                    // Removes every record on that day, not just the one found above, so
                    // duplicates on one day all go.
                    remindData.recordDays.removeAll { it.format() == eventOn.time.format() }
                    refresh(eventOn, true)
                    ToastUtils.show("取消打卡成功")
                }.show()
            }
        }
    }

    /**
     * Shared end step for make-up and cancel: saves the plan, rebuilds the marks, recounts the
     * month held by curYear and curMonth, then replaces the selection with a single day.
     */
    fun refresh(eventOn: OnCalendarClickEvent, supplement: Boolean = false) {
        RemindManager.setData(remindData)
        initData()
        setContentData(binding.calendarView.curYear, binding.calendarView.curMonth)
        binding.calendarView.clearMultiSelect()
        // After a cancel today is selected, else the tapped day.
        val time = if (supplement) System.currentTimeMillis() else eventOn.time
        Calendar().apply {
            day = time.format().day()
            month = time.format().month()
            year = time.format().year()
        }.also {
            binding.calendarView.putMultiSelect(it)
        }
    }

    /**
     * Holds the most recent make-up dialog so a new one is not opened while it shows.
     */
    private var pop: ConfirmPopupView? = null

    /**
     * Returning true is what this class answers when asked whether it uses EventBus;
     * onCalendarClickEvent depends on the events posted by the calendar listener.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun initialization() {
    }

}
