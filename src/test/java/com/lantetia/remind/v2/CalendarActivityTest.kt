/*
 * Tests CalendarActivity, the month calendar for one habit. It covers month navigation bounded by
 * the habit's start and the current month, the counts in tv1 and tv2, marks on checked days, and
 * tapping a day to see, cancel or make up a check-in. It also covers the edit and end actions and
 * a read-only mode for ended habits. The activity receives the habit as the data extra, either
 * through the home list row or from a direct intent. Activities opened here are unregistered from
 * the default EventBus after each test.
 */
package com.lantetia.remind.v2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantetia.remind.R
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.ext.ViewUtil
import com.lantetia.remind.extension.format
import com.lantetia.remind.extension.icons
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.manager.EndDataManager
import com.lantetia.remind.ui.activity.MainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CalendarActivityTest {
    private val now = System.currentTimeMillis()
    private val today = Calendar.getInstance()
    // 上个月2号中午开始
    private val start = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 2); add(Calendar.MONTH, -1); set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }
    /**
     * Every activity opened through open(intent) is kept here so tearDown can unregister it.
     */
    private val opened = mutableListOf<Activity>()

    @After
    fun tearDown() = opened.forEach { if (EventBus.getDefault().isRegistered(it)) EventBus.getDefault().unregister(it) }

    /**
     * A random id lets copies be told apart. An empty days list means every day, and the end is 40
     * days ahead.
     */
    private fun habit(records: List<Long>, s: Calendar = start, days: List<Int> = emptyList()) = RemindData(
        UUID.randomUUID().toString(), s.timeInMillis, now + 40 * 86400000L, now, icons[0], "读书", "每天",
        false, false, days.isEmpty(), days.toMutableList(), records.toMutableList()
    ).also { DataManager.setList(mutableListOf(it)) }

    private fun open(intent: Intent) = Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().get().also { opened += it }

    private fun open(data: RemindData, end: Boolean = false) =
        open(Intent(RuntimeEnvironment.getApplication(), CalendarActivity::class.java).putExtra("data", data).putExtra("end", end))

    private fun views(a: Activity) = ViewUtil.getAllChildViews(a.window.decorView).filter { it.isShown }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun has(a: Activity, s: String) = views(a).any { it is TextView && it.text.toString() == s }
    /**
     * Finds the shown day cell tagged with the calendar library's Calendar for the given date.
     * That library's month is 1-based, hence the +1.
     */
    private fun day(a: Activity, c: Calendar) = views(a).first {
        (it.tag as? com.haibin.calendarview.Calendar)?.run { year == c.get(Calendar.YEAR) && month == c.get(Calendar.MONTH) + 1 && day == c.get(Calendar.DAY_OF_MONTH) } == true
    }
    private fun tap(v: View) { v.performClick(); shadowOf(Looper.getMainLooper()).idle() }
    private fun tap(a: Activity, s: String) = tap(views(a).last { it is TextView && it.text.toString() == s })
    /**
     * Copies c with the day of month replaced; for example at(3) is the 3rd of start's month at
     * noon.
     */
    private fun at(day: Int, c: Calendar = start) = (c.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, day) }
    private fun tomorrow() = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
    private fun stored() = DataManager.queryData()[0]

    @Test
    fun listRowOpensCalendarWithMarksAndCounts() {
        // 另有四个今天才开始的习惯：昨天的列表里没有它们，补卡后也都要还在
        val data = habit(listOf(now))
        // The four copies get new ids and start now.
        DataManager.setList((listOf(data) + (1..4).map { data.copy(id = "$it", startTime = now) }).toMutableList())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        tap(main.findViewById(R.id.t1))
        // Row 0 is the first habit, and clicking it starts CalendarActivity.
        tap(main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView)
        val a = open(shadowOf(main).nextStartedActivity)
        assertTrue(has(a, "读书日历"))
        assertEquals("${today.get(Calendar.YEAR)}年${today.get(Calendar.MONTH) + 1}月", text(a, R.id.tv_date))
        // tv1 counts the records in the shown month. tv2 counts due days up to today minus those
        // checked, for example 14 on the 15th, with today checked and every day due.
        assertEquals("1", text(a, R.id.tv1))
        assertEquals("${today.get(Calendar.DAY_OF_MONTH) - 1}", text(a, R.id.tv2))
        // Today's cell carries scheme colour 0xFF71E1A3, the one expected on a checked day.
        assertEquals(0xFF71E1A3.toInt(), (day(a, today).tag as com.haibin.calendarview.Calendar).schemeColor)
        // Tomorrow's cell has no background.
        assertEquals(null, day(a, tomorrow()).background)
        tap(a.findViewById(R.id.iv_pre))
        // Makes up the 3rd of last month. Afterwards all five habits must still be stored.
        tap(day(a, at(3)))
        tap(a, "确定")
        assertEquals("补卡成功", ShadowToast.getTextOfLatestToast())
        assertEquals(5, DataManager.queryData().size)
    }

    @Test
    fun monthsStopAtStartAndNowAndCountTheirDays() {
        val a = open(habit(listOf(start.timeInMillis)))
        val date = text(a, R.id.tv_date)
        // From the current month, next is refused with a toast and the month stays the same.
        tap(a.findViewById(R.id.iv_next))
        assertEquals("不能切换未来时间", ShadowToast.getTextOfLatestToast())
        assertEquals(date, text(a, R.id.tv_date))
        tap(a.findViewById(R.id.iv_pre))
        assertEquals("${start.get(Calendar.YEAR)}年${start.get(Calendar.MONTH) + 1}月", text(a, R.id.tv_date))
        assertEquals("1", text(a, R.id.tv1))
        // 2号开始，到月底每天都要打卡
        assertEquals("${start.getActualMaximum(Calendar.DAY_OF_MONTH) - 2}", text(a, R.id.tv2))
        // The start month is the lower bound, so previous is refused and the counts stay the same.
        tap(a.findViewById(R.id.iv_pre))
        assertEquals("不能切换到计划开始之前的时间", ShadowToast.getTextOfLatestToast())
        assertEquals("1", text(a, R.id.tv1))

        // 只在开始那天的星期打卡：漏卡按当月这些天计
        val s = at(10)
        // A second habit starts on the 10th, is due only on that weekday, and is checked that day.
        val b = open(habit(listOf(s.timeInMillis), s, listOf(DataManager.getWeekOfDate(s.time))))
        tap(b.findViewById(R.id.iv_pre))
        // Due days after the 10th are 7 apart, so the missed count is (max - 10) / 7; for a 30-day
        // month that is 20 / 7 = 2.
        assertEquals("${(s.getActualMaximum(Calendar.DAY_OF_MONTH) - 10) / 7}", text(b, R.id.tv2))
        // The 11th falls on another weekday.
        tap(day(b, at(11)))
        assertEquals("当天无需打卡", text(b, R.id.tv_nodata))
    }

    @Test
    fun tappedDayShowsRecordCancelOrMakeUp() {
        val a = open(habit(listOf(start.timeInMillis)))
        tap(a.findViewById(R.id.iv_pre))
        tap(day(a, start))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_container).visibility)
        // The detail shows the record time, the 2nd at 12:00 from start.
        assertTrue(text(a, R.id.tv_3).endsWith("月02日 12:00"))
        tap(a.findViewById(R.id.cancel))
        tap(a, "确定")
        assertEquals("取消打卡成功", ShadowToast.getTextOfLatestToast())
        assertTrue(stored().recordDays.isEmpty())

        tap(a.findViewById(R.id.iv_pre))
        tap(day(a, at(3)))
        // The 3rd has no record, and the make-up prompt names the habit.
        assertTrue(text(a, R.id.tv_nodata).endsWith("月03日 未打卡"))
        assertTrue(has(a, "读书"))
        tap(a, "确定")
        assertEquals("补卡成功", ShadowToast.getTextOfLatestToast())
        // The only stored record is the 3rd, compared through format().
        assertEquals(listOf(format(at(3).timeInMillis)), stored().recordDays.map { format(it) })
        tap(a.findViewById(R.id.iv_pre))
        // The cancelled 2nd has lost its mark and the 3rd has gained it.
        assertEquals(null, day(a, start).background)
        assertEquals(0xFF71E1A3.toInt(), (day(a, at(3)).tag as com.haibin.calendarview.Calendar).schemeColor)

        // 范围外的日子有提示；今天未打卡不能补卡
        tap(day(a, at(1)))
        assertEquals("计划开始之前的时间不能补卡", ShadowToast.getTextOfLatestToast())
        tap(a.findViewById(R.id.iv_next))
        tap(day(a, tomorrow()))
        assertEquals("当天之后的时间时间不能补卡", ShadowToast.getTextOfLatestToast())
        tap(day(a, today))
        assertTrue(text(a, R.id.tv_nodata).endsWith("未打卡"))
        // Today without a record offers no confirm button.
        assertFalse(has(a, "确定"))
    }

    @Test
    fun editAndEndThePlan() {
        val data = habit(listOf(now))
        val a = open(data)
        tap(a.findViewById(R.id.edit))
        val next = shadowOf(a).nextStartedActivity
        // Edit passes the same habit, by id, to ModifyRemindActivity and finishes the calendar.
        assertEquals(ModifyRemindActivity::class.java.name, next.component?.className)
        assertEquals(data.id, (next.getSerializableExtra("data") as RemindData).id)
        assertTrue(a.isFinishing)

        val b = open(data)
        // Ending the plan moves the habit from DataManager to EndDataManager, marked ended, and
        // closes the calendar.
        tap(b.findViewById(R.id.finish))
        tap(b, "确定")
        assertEquals("已结束该打卡，请到打卡管理-已结束 中查看", ShadowToast.getTextOfLatestToast())
        assertTrue(b.isFinishing)
        assertTrue(EndDataManager.queryData().any { it.id == data.id && it.isEnd })
        assertTrue(DataManager.queryData().none { it.id == data.id })
    }

    @Test
    fun endedPlanIsReadOnly() {
        // The end extra opens the calendar read-only.
        val a = open(habit(listOf(start.timeInMillis)), end = true)
        assertTrue(has(a, "读书日历(已结束)"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.edit).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.finish).visibility)
        tap(a.findViewById(R.id.iv_pre))
        tap(day(a, start))
        assertEquals(View.GONE, a.findViewById<View>(R.id.cancel).visibility)
        tap(day(a, at(3)))
        assertFalse(has(a, "确定"))
        // Resets toasts so the count covers only the tap on the 1st. In the editable view that day
        // shows a toast; in this view it must show none.
        ShadowToast.reset()
        tap(day(a, at(1)))
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
