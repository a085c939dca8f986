/*
 * Shows one check-in plan (a RemindData read from the "data" intent extra) as a month calendar,
 * with recorded days marked and a per-month count of done and missed days. Each onStart reads the
 * plan again, wires the listeners, marks the record days and selects today. Tapping a day inside
 * the allowed range posts an OnCalendarClickEvent on EventBus, and onCalendarClickEvent then shows
 * that day's record, offers to cancel it, or offers to add a late record. Each add or cancel goes
 * through refresh, which saves the plan with DataManager and redraws the marks, the counts and the
 * selection.
 */
package com.lantetia.remind.v2

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hjq.toast.ToastUtils
import com.lantetia.compact.habit.ui.activity.CalendarInterceptListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lantetia.remind.R
import com.lantetia.remind.basic.BaseActivity
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.databinding.ActivityCalendarBinding
import com.lantetia.remind.extension.OnCalendarClickEvent
import com.lantetia.remind.extension.day
import com.lantetia.remind.extension.format
import com.lantetia.remind.extension.format02
import com.lantetia.remind.extension.formatWithUnit
import com.lantetia.remind.extension.month
import com.lantetia.remind.extension.putExtras
import com.lantetia.remind.extension.year
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.manager.EndDataManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class CalendarActivity : BaseActivity<ActivityCalendarBinding>(ActivityCalendarBinding::inflate){

    private lateinit var remindData : RemindData
    /**
     * Today's date is formatted once when the activity is built, and initData compares each record
     * day against it.
     */
    private val todayDate = format(Date().time)
    /**
     * Produces the compact day keys posted in OnCalendarClickEvent.date; onCalendarClickEvent
     * matches record timestamps against these keys.
     */
    private val dayFormat = SimpleDateFormat("yyyyMMdd" , Locale.getDefault())
    /**
     * Milliseconds in a day (86,400,000). This still fits in an Int, and each use below multiplies
     * or divides it against Long values.
     */
    private val dayUnit = 24 * 60 * 60 * 1000
    /**
     * These flags block the arrow buttons from leaving the allowed months. The month-change
     * listener keeps them up to date, and isCurrentMonth starts true because initData opens the
     * calendar on today.
     */
    private var isCurrentMonth = true
    private var isStartMonth = false
    private var pop : ConfirmPopupView? = null

    override fun onStart() {
        super.onStart()
        remindData = intent.getSerializableExtra("data") as RemindData
        initView()
        initData()
    }


    /**
     * Fills the title and the two counters for one displayed month; `month` is 1-based.
     */
    private fun setContentData(year: Int, month: Int) {
        binding.tvDate.text = "${year}年${month}月"
        // tv1 shows how many record days fall in this year and month.
        val data = remindData.recordDays.map {format(it)}.filter {
            val y = year(it)
            val m = month(it)
            year == y && m == month
        }
        binding.tv1.text = data.size.toString()

        // Builds one formatted date per whole-day step from start to end. If the first step
        // formats to a different day than the start, it is dropped, so the list begins on the
        // plan's start day.
        val startTime = remindData.startTime / dayUnit
        val endTime = remindData.endTime / dayUnit
        val list = (startTime .. endTime).toList().map { i -> format(i * dayUnit) }.toMutableList()
        if(list[0] != format(remindData.startTime)){
            list.removeAt(0)
        }
        // The count stops at today in the current month; for any other month it runs to the
        // month's last day.
        val lastDay = if(year(format(System.currentTimeMillis())) == year && month(format(System.currentTimeMillis())) == month){
            day(format(System.currentTimeMillis()))
        }else{
            val calendar = java.util.Calendar.getInstance()
            // last day of the displayed month
            calendar.set(year, month - 1, 1)
            // java.util.Calendar months are 0-based, so month - 1 is used, and getActualMaximum
            // gives the month's length (28 to 31).
            calendar.set(java.util.Calendar.DAY_OF_MONTH, calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))
            day(format(calendar.timeInMillis))
        }
        val first = list.firstOrNull {
            val y = year(it)
            val m = month(it)
            year == y && m == month
        }
        // Counting starts on the plan's start day if the plan starts in this month, and on day 1
        // otherwise.
        val startDay = if(first == null) 1 else day(first)
        var addDay = 0

        // Counts the days from startDay to lastDay whose weekday is in appointDays.
        for(i in startDay..lastDay){
            val calendar = Calendar()
            calendar.day = i
            calendar.month = month
            calendar.year = year
            val t = calendar.timeInMillis
            if(remindData.appointDays.contains(DataManager.getWeekOfDate(Date(t)))) addDay++
        }
        if(remindData.isEveryday){
            // For a daily plan, missed days are the days in the span minus the records. Example:
            // startDay 5, lastDay 20 and 3 records give 20 - 5 - 3 + 1 = 13.
            binding.tv2.text = (lastDay - startDay - data.size + 1).toString()
        }else{
            binding.tv2.text = (addDay - data.size).toString()
        }
    }

    private fun initView(){
        binding.titleLayout.titleBar?.setTitle("${remindData.name}日历")
        // An ended plan (the "end" extra) hides editing and finishing and becomes read-only.
        if(intent.getBooleanExtra("end" , false)){
            binding.edit.visibility = View.GONE
            binding.finish.visibility = View.GONE
            binding.titleLayout.titleBar?.setTitle("${remindData.name}日历(已结束)")
        }
        binding.ivPre.setOnClickListener {
            if(isStartMonth){
                ToastUtils.show("不能切换到计划开始之前的时间")
                return@setOnClickListener
            }
            binding.calendarView.scrollToPre()
        }
        binding.ivNext.setOnClickListener {
            if(isCurrentMonth){
                ToastUtils.show("不能切换未来时间")
                return@setOnClickListener
            }
            binding.calendarView.scrollToNext()
        }
        // Each month change updates both arrow flags and redraws the counters for the new month.
        binding.calendarView.setOnMonthChangeListener{ year, month ->
            isCurrentMonth = year(format(System.currentTimeMillis())) == year && month(format(System.currentTimeMillis())) == month
            isStartMonth = year(format(remindData.startTime)) == year && month(format(remindData.startTime)) == month
            setContentData(year , month)
        }
        binding.calendarView.setOnCalendarInterceptListener(CalendarInterceptListener())
        binding.calendarView.setOnCalendarMultiSelectListener(object : CalendarView.OnCalendarMultiSelectListener{
            override fun onCalendarMultiSelect(
                calendar: Calendar?,
                curSize: Int,
                maxSize: Int
            ) {
                // 点击范围内的日期，显示当天的打卡情况
                calendar?.let { EventBus.getDefault().post(OnCalendarClickEvent(dayFormat.format(Date(it.timeInMillis)), it.timeInMillis)) }
            }

            override fun onCalendarMultiSelectOutOfRange(calendar: Calendar?) {
                if(intent.getBooleanExtra("end" , false)) return
                calendar?.let {
                    if(it.timeInMillis > System.currentTimeMillis()){
                        ToastUtils.show("当天之后的时间时间不能补卡")
                    }else{
                        ToastUtils.show("计划开始之前的时间不能补卡")
                    }
                }

            }

            // Going over the multi-select limit clears the selection and keeps only the tapped
            // day, then handles it like a normal tap, so the calendar behaves as a single select.
            override fun onMultiSelectOutOfSize(calendar: Calendar?, maxSize: Int) {
                binding.calendarView.clearMultiSelect()
                binding.calendarView.putMultiSelect(calendar)
                onCalendarMultiSelect(calendar, 1, maxSize)
            }

        })
        // Holds the start date and today as year, month, day. Both come from format output split
        // on ".", and setRange keeps taps inside this span; a tap outside goes to
        // onCalendarMultiSelectOutOfRange.
        val range = intArrayOf(0 , 0 , 0 , 0 , 0 , 0)
        format(remindData.startTime).split(".").apply {
            range[0] = get(0).toInt()
            range[1] = get(1).toInt()
            range[2] = get(2).toInt()
        }
        format(System.currentTimeMillis()).split(".").apply {
            range[3] = get(0).toInt()
            range[4] = get(1).toInt()
            range[5] = get(2).toInt()
        }
        binding.calendarView.setRange(range[0] , range[1] , range[2] , range[3] , range[4] , range[5])
        binding.tvStart.text = format(remindData.startTime)

        binding.edit.setOnClickListener {
            // The edit screen gets the plan, and this screen closes.
            startActivity(Intent(this , ModifyRemindActivity::class.java).putExtras("data" to remindData))
            overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
            finish()
        }


        binding.finish.setOnClickListener {
            // After confirming, the plan is marked ended at the current time and added to
            // EndDataManager. The screen closes only if DataManager.setData reports success.
            XPopup.Builder(this).asConfirm("提示" , "您要结束该打卡计划吗"){
                remindData.endTime = System.currentTimeMillis()
                remindData.isEnd = true
                EndDataManager.addData(remindData)
                val isSuccess = DataManager.setData(remindData)
                if(isSuccess){
                    ToastUtils.show("已结束该打卡，请到打卡管理-已结束 中查看")
                    finish()
                }
            }.show()
        }

    }

    /**
     * Marks every record day in green and then selects and scrolls to the calendar's current day.
     */
    private fun initData(){
        val year: Int = binding.calendarView.curYear
        val month: Int = binding.calendarView.curMonth
        val day: Int = binding.calendarView.curDay

        val green = Color.parseColor("#71E1A3")
        val gray = Color.parseColor("#333333")
        val map: HashMap<String, Calendar> = HashMap()

        remindData.recordDays.map {
            format(it)
        }.forEach {
            val date = it.split(".")
            val y = date[0]
            val m = date[1]
            val d = date[2]
            if(it == todayDate) binding.calendarView.setTextColor(Color.WHITE , gray , gray , gray , gray)
            getSchemeCalendar(y.toInt(), m.toInt(), d.toInt(), green).run {
                // Entries are keyed by the Calendar's string form, so several records on the same
                // date collapse into one mark.
                map[this.toString()] = this
            }
        }

        binding.calendarView.setSchemeDate(map)

        val calendar = Calendar()
        calendar.day = day
        calendar.month = month
        calendar.year = year
        binding.calendarView.putMultiSelect(calendar)
        binding.calendarView.scrollToCalendar(year, month, day , false,false)
    }

    /**
     * Runs after each add or cancel. It saves the changed plan, rebuilds the marks and counts, and
     * then selects a single day again.
     */
    fun refresh(eventOn: OnCalendarClickEvent , supplement: Boolean = false){
        DataManager.setData(remindData)
        initData()
        setContentData(binding.calendarView.curYear, binding.calendarView.curMonth)
        binding.calendarView.clearMultiSelect()
        val calendar = Calendar()
        // After a cancel today is selected, else the tapped day.
        val time = if(supplement) System.currentTimeMillis() else eventOn.time
        calendar.day = day(format(time))
        calendar.month = month(format(time))
        calendar.year = year(format(time))
        binding.calendarView.putMultiSelect(calendar)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarClickEvent(eventOn: OnCalendarClickEvent){
        // Looks for the first record on the tapped day. If there is none, the run block shows the
        // "no record" state and returns early.
        val recordTime = remindData.recordDays.firstOrNull { dayFormat.format(Date(it)) == eventOn.date} ?: run {
            binding.tvNodata.visibility = View.VISIBLE
            binding.rlContainer.visibility = View.GONE
            binding.cancel.visibility = View.GONE
            if(intent.getBooleanExtra("end" , false)) return
            // A weekday plan whose appointDays lacks this weekday needs no record that day.
            if(!remindData.isEveryday && !remindData.appointDays.contains(DataManager.getWeekOfDate(Date(eventOn.time)))){
                binding.tvNodata.text = "当天无需打卡"
                return
            }
            binding.tvNodata.text = "${formatWithUnit(eventOn.time)} 未打卡"
            // No late-record prompt is offered for today, and none while a prompt is already
            // showing.
            if(format(eventOn.time) == format(System.currentTimeMillis())) return
            if(pop?.isShow == true) return
            pop = XPopup.Builder(this).asConfirm(
                remindData.name , ("${formatWithUnit(eventOn.time)} 您没有打卡，确定进行补卡操作么？")
            ){
                // The tapped time is stored as-is as the new record; refresh then saves and
                // redraws.
                remindData.recordDays.add(eventOn.time)
                refresh(eventOn)
                ToastUtils.show("补卡成功")
            }
            pop?.show()


            return
        }
        binding.tvNodata.visibility = View.GONE
        binding.rlContainer.visibility = View.VISIBLE
        if(intent.getBooleanExtra("end" , false)){
            binding.cancel.visibility = View.GONE
        }else{
            binding.cancel.visibility = View.VISIBLE
        }
        binding.icon.setImageResource(remindData.iconResId)
        binding.name.text = remindData.name
        binding.tvTime.text = "${format(remindData.startTime)} ~ ${if(remindData.isUnlimited) "无限制" else format(
            remindData.endTime
        )}"
        // Shows the time of the matched record in the detail panel.
        binding.tv3.text = format02(recordTime)
        binding.cancel.setOnClickListener {
            XPopup.Builder(this).asConfirm(remindData.name,"您要取消当天的打卡吗？"){
                // Removes every record that formats to the tapped day. Passing true makes refresh
                // select today afterwards.
                remindData.recordDays.removeAll { format(it) == format(eventOn.time) }
                refresh(eventOn,true)
                ToastUtils.show("取消打卡成功")
            }.show()
        }

    }

    override fun initialization() {

    }

    /**
     * Returning true has BaseActivity register this activity on EventBus, which lets
     * onCalendarClickEvent receive the posted taps.
     */
    override fun useEventBus(): Boolean {
        return true
    }
    /**
     * Builds a calendar day with the given color and one empty scheme, which setSchemeDate draws
     * as a marked day.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = ""
        calendar.addScheme(Calendar.Scheme())
        return calendar
    }
}
