/*
 * Drives the habit screens under Robolectric, each started with a real intent and run through
 * setup. Habits are seeded as JSON under the stored key or straight into EndDataManager, and
 * results are read back through the managers, the latest toast and the next started activity.
 * Helpers find shown views by text or id, tap them, then idle the main looper for a second so
 * posted work and popups settle. Tests that change the default time zone have it restored
 * afterwards.
 */
package com.lantetia.compact.habit.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.lantetia.compact.habit.extension.EndDataManager
import com.lantetia.compact.habit.extension.RemindData
import com.lantetia.compact.habit.extension.RemindManager
import com.lantetia.compact.habit.extension.format02
import com.lantetia.compact.habit.extension.icons
import com.lantetia.remind.R
import com.lantetia.remind.ext.SPUtils
import com.tencent.mmkv.MMKV
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import java.util.UUID

/** The compact.habit screens of issue 7, each started by its intent. */
@RunWith(RobolectricTestRunner::class)
class HabitScreensTest {
    /**
     * Saved so restoreZone can put back the default zone that some tests replace.
     */
    private val zone = TimeZone.getDefault()
    /**
     * Taken with the zone in force at construction, so tests that switch zones compute their own
     * date after switching.
     */
    private val today = LocalDate.now()
    /**
     * Index i holds the toggle for weekday i + 1, Monday being 1, so weekday w is days[w - 1].
     */
    private val days = listOf(R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7)
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    // 单例跨测试存活：先清空
    @Before
    fun clear() {
        RemindManager.setList(mutableListOf())
        EndDataManager.queryData().toList().forEach { EndDataManager.deleteData(it) }
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Epoch millis for hour h of day d in the current default zone; records default to 9 o'clock,
     * while habits span hour 0 of the first day to hour 23 of the last.
     */
    private fun at(d: LocalDate, h: Int = 9) = d.atTime(h, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun habit(name: String, from: LocalDate, to: LocalDate, vararg records: Long) =
        RemindData(UUID.randomUUID().toString(), at(from, 0), at(to, 23), 0L, icons[0], name, "每天",
            false, false, true, (1..7).toMutableList(), records.toMutableList())

    // 主程序（DataManager）以同一键存下的习惯；本版的内存列表没有读过
    private fun store(vararg h: RemindData) = MMKV.defaultMMKV().encode("remind_key", Gson().toJson(h))

    /**
     * setup runs the activity up to resumed; data and end are put only when a habit is given.
     */
    private fun <T : Activity> open(cls: Class<T>, h: RemindData? = null, end: Boolean = false) =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)
            .apply { if (h != null) putExtra("data", h).putExtra("end", end) }).setup()

    /**
     * Runs main-looper work posted up to one second ahead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * isShown needs the view and all its ancestors visible; the last match in tree order wins when
     * the same text appears twice.
     */
    private fun find(a: Activity, text: String) =
        views(a.window.decorView).lastOrNull { it is TextView && it.isShown && it.text.toString() == text }

    private fun tap(a: Activity, text: String) = find(a, text)!!.performClick().also { idle() }
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun names() = RemindManager.queryData().map { it.name }

    /**
     * Opens the picker, finds it by fragment tag and feeds it the date directly; the listener
     * takes a zero-based month, so March is passed as 2.
     */
    private fun pick(a: AppCompatActivity, id: Int, tag: String, d: LocalDate) {
        click(a, id)
        val dialog = a.supportFragmentManager.findFragmentByTag(tag) as DatePickerDialog
        dialog.onDateSetListener.onDateSet(dialog, d.year, d.monthValue - 1, d.dayOfMonth)
        dialog.dismiss()
        idle()
    }

    // 当前显示月或上个月里这一天的格子
    private fun cell(a: Activity, d: LocalDate): View {
        // Cells are tagged with the year followed by two-digit month and day.
        val key = "%d%02d%02d".format(d.year, d.monthValue, d.dayOfMonth)
        val calendar = a.findViewById<View>(R.id.calendarView)
        // One step back is tried only when the day isn't in the shown month, so any older day
        // makes first throw.
        if (views(calendar).none { it.tag?.toString() == key }) click(a, R.id.iv_pre)
        return views(calendar).first { it.tag?.toString() == key }
    }

    @Test
    fun startAgreeSeedsDefaultsOnceAndOpensMain() {
        val first = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
        assertNull(app.nextStartedActivity)
        tap(first, "同意")
        assertTrue(SPUtils.getBoolean("agree", false))
        assertEquals(listOf("早起", "吃早餐", "运动"), names())
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)
        // A second start skips the agreement, still opens the main screen and adds no further
        // defaults, as the count stays 3.
        val later = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertNull(find(later, "同意"))
        idle()
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertEquals(3, names().size)
    }

    @Test
    fun addSavesTheNewHabitFirst() {
        store(habit("早起", today, today.plusDays(30)))
        val c = open(AddRemindActivity::class.java)
        // 选择框开着时转屏，恢复的选择框仍把日期交回
        for ((id, tag, d) in listOf(Triple(R.id.startTime, "DatepickerdialogS", today.plusDays(1)), Triple(R.id.endTime, "Datepickerdialog", today.plusDays(9)))) {
            // Opens the picker, then recreates the activity so the dialog comes back from saved
            // state before a day is chosen and OK pressed.
            click(c.get(), id)
            c.recreate()
            val dialog = c.get().supportFragmentManager.findFragmentByTag(tag) as DatePickerDialog
            dialog.onDayOfMonthSelected(d.year, d.monthValue - 1, d.dayOfMonth)
            dialog.requireView().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
            idle()
            assertEquals("%d年%02d月%02d日".format(d.year, d.monthValue, d.dayOfMonth), text(c.get(), id))
        }
        val a = c.get()
        a.findViewById<EditText>(R.id.tv_name).setText("读书")
        // 只留今天的星期
        val w = today.dayOfWeek.value
        // Clicking the other six toggles leaves only today's weekday, so the plan is not everyday.
        days.filterIndexed { i, _ -> i != w - 1 }.forEach { click(a, it) }
        views(a.findViewById(R.id.recyclerView)).filter { it.id == R.id.image }[2].performClick()
        click(a, R.id.save)
        assertEquals("添加成功", toast())
        assertTrue(a.isFinishing)
        val saved = RemindManager.queryData()
        assertEquals(listOf("读书", "早起"), saved.map { it.name })
        // Each weekday name is two characters, so weekday w spans 2w - 2 to 2w; for w = 3 that is
        // substring(4, 6).
        assertEquals("周一周二周三周四周五周六周日".substring(2 * w - 2, 2 * w) to listOf(w), saved[0].desc to saved[0].appointDays)
        assertEquals(icons[2] to false, saved[0].iconResId to saved[0].isEveryday)
        // Compared in whole hours since the epoch, so the end must fall in the 23:00 hour of the
        // chosen day.
        assertEquals(at(today.plusDays(9), 23) / 3600000, saved[0].endTime / 3600000)
    }

    @Test
    fun addRefusesBadInputAndWeekdaysOutsideTheDates() {
        // 按北京时间的日期判断星期
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        // Read after the zone switch, unlike today.
        val now = LocalDate.now()
        val a = open(AddRemindActivity::class.java).get()
        click(a, R.id.save)
        assertEquals("目标名称不能为空", toast())
        a.findViewById<EditText>(R.id.tv_name).setText("读书")
        pick(a, R.id.startTime, "DatepickerdialogS", now.plusDays(1))
        pick(a, R.id.endTime, "Datepickerdialog", now)
        click(a, R.id.save)
        assertEquals("结束时间不能小于开始时间", toast())
        // 只有明天一天
        pick(a, R.id.endTime, "Datepickerdialog", now.plusDays(1))
        // Toggling all seven turns every day off, which saving refuses.
        days.forEach { click(a, it) }
        click(a, R.id.save)
        assertEquals("请至少选择一天", toast())
        // Today's weekday alone, with the range holding only tomorrow, is refused and nothing is
        // saved.
        click(a, days[now.dayOfWeek.value - 1])
        click(a, R.id.save)
        assertEquals("您选择的时间段不包含选中的星期(天)，请重新调整结束时间", toast())
        assertTrue(names().isEmpty())
        click(a, days[now.dayOfWeek.value - 1])
        click(a, days[now.plusDays(1).dayOfWeek.value - 1])
        click(a, R.id.save)
        assertEquals(listOf("读书"), names())
    }

    @Test
    fun managerTabsDeleteEditAndTheEndedCalendar() {
        // Two active habits are stored and one ended habit is added straight to the ended store.
        store(habit("跑步", today, today.plusDays(30)), habit("游泳", today, today.plusDays(30)))
        EndDataManager.addData(habit("读书", today.minusDays(20), today.minusDays(5)).apply { isEnd = true })
        val a = open(RemindManagerActivity::class.java).get()
        idle()
        // Climbs from the name's text view to the swipeLayout row that holds its buttons.
        fun row(name: String): View {
            var v = find(a, name)!!
            while (v.id != R.id.swipeLayout) v = v.parent as View
            return v
        }
        row("跑步").findViewById<View>(R.id.tv_delete).performClick()
        tap(a, "确定")
        assertEquals("删除成功", toast())
        assertEquals(listOf("游泳"), names())
        row("游泳").findViewById<View>(R.id.tv_edit).performClick()
        // Edit launches ModifyRemindActivity with the habit as data and end false for an active
        // row.
        val edit = app.nextStartedActivity
        assertEquals(ModifyRemindActivity::class.java.name, edit.component!!.className)
        assertEquals("游泳" to false, (edit.getSerializableExtra("data") as RemindData).name to edit.getBooleanExtra("end", false))
        (views(a.findViewById(R.id.tab)).last { it is TextView && it.text == "已结束" }.parent as View).performClick()
        idle()
        assertEquals("已结束", row("读书").findViewById<TextView>(R.id.desc).text)
        row("读书").findViewById<View>(R.id.tv_edit).performClick()
        // The same edit on an ended row sends end as true.
        assertTrue(app.nextStartedActivity.getBooleanExtra("end", false))
        row("读书").findViewById<View>(R.id.content).performClick()
        // The intent captured from tapping the row's content starts the calendar.
        val c = Robolectric.buildActivity(CalendarDataActivity::class.java, app.nextStartedActivity).setup()
        assertTrue(find(c.get(), "读书日历(已结束)") != null)
        assertEquals(View.GONE to View.GONE, c.get().findViewById<View>(R.id.edit).visibility to c.get().findViewById<View>(R.id.finish).visibility)
        // 已结束的计划不补卡
        cell(c.get(), today.minusDays(6)).performClick()
        idle()
        assertNull(find(c.get(), "确定"))
        c.destroy()
        row("读书").findViewById<View>(R.id.tv_delete).performClick()
        tap(a, "确定")
        assertTrue(EndDataManager.queryData().isEmpty())
    }

    @Test
    fun modifySavesTheChangeAndDropsRecordsOfDroppedDays() {
        val h = habit("跑步", today.minusDays(10), today.plusDays(30), at(today.minusDays(9)), at(today.minusDays(8)))
        store(h, habit("早睡", today, today.plusDays(30)))
        val a = open(ModifyRemindActivity::class.java, h).get()
        a.findViewById<EditText>(R.id.tv_name).setText("晨跑")
        // Turns off the weekday of the older record, so only the newer one should survive.
        click(a, days[today.minusDays(9).dayOfWeek.value - 1])
        tap(a, "修改")
        tap(a, "确定")
        assertEquals("修改成功", toast())
        assertTrue(a.isFinishing)
        assertEquals(listOf("晨跑", "早睡"), names())
        assertEquals(listOf(at(today.minusDays(8))), RemindManager.queryData()[0].recordDays)
    }

    @Test
    fun modifyRefusesBadInputAndDeletesOnlyThatHabit() {
        // 按佛得角（UTC-1）的日期判断星期
        TimeZone.setDefault(TimeZone.getTimeZone("Atlantic/Cape_Verde"))
        val now = LocalDate.now()
        val h = habit("跑步", now.minusDays(10), now.plusDays(30))
        store(h, habit("早睡", now, now.plusDays(30)))
        val a = open(ModifyRemindActivity::class.java, h).get()
        // A single space must count as an empty name.
        a.findViewById<EditText>(R.id.tv_name).setText(" ")
        tap(a, "修改")
        assertEquals("目标名称不能为空", toast())
        a.findViewById<EditText>(R.id.tv_name).setText("跑步")
        // 开始移到后天，只到大后天，却只选了今天的星期
        pick(a, R.id.startTime, "DatepickerdialogS", now.plusDays(2))
        pick(a, R.id.endTime, "Datepickerdialog", now.plusDays(3))
        // Turns off all but today's weekday; the two days starting the day after tomorrow don't
        // include today's weekday.
        days.filterIndexed { i, _ -> i != now.dayOfWeek.value - 1 }.forEach { click(a, it) }
        tap(a, "修改")
        assertEquals("您选择的时间段不包含选中的星期(天)，请重新调整结束时间", toast())
        // Deleting from the edit screen returns to MainActivity and removes only this habit.
        tap(a, "删除")
        tap(a, "确定")
        assertEquals("删除成功", toast())
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertEquals(listOf("早睡"), names())
    }

    @Test
    fun modifyRestartsAnEndedHabit() {
        val h = habit("游泳", today.minusDays(40), today.minusDays(5)).apply { isEnd = true }
        EndDataManager.addData(h)
        store(habit("早睡", today, today.plusDays(30)))
        val a = open(ModifyRemindActivity::class.java, h, end = true).get()
        // Opened with end true, the end date starts blank as the placeholder 请选择.
        assertEquals("请选择", text(a, R.id.endTime))
        pick(a, R.id.endTime, "Datepickerdialog", today.plusDays(20))
        tap(a, "保存")
        tap(a, "确定")
        assertEquals("修改成功", toast())
        val list = RemindManager.queryData()
        assertEquals(listOf("早睡", "游泳"), list.map { it.name })
        assertEquals(at(today.plusDays(20), 23) / 3600000, list[1].endTime / 3600000)
        assertTrue(EndDataManager.queryData().isEmpty())
    }

    @Test
    fun calendarMarksCountsAndCancelsACheckIn() {
        val from = today.minusDays(2)
        val h = habit("跑步", from, today.plusDays(30), at(from))
        store(h)
        val c = open(CalendarDataActivity::class.java, h)
        val a = c.get()
        // The check-in counts only if the start day is in the current month.
        val checked = if (from.month == today.month) 1 else 0
        // Missed days run from the later of the start and the month's first day to today
        // inclusive, less the checked one; e.g. today the 1st with the start in last month gives 0
        // + 1 - 0 = 1.
        val missed = ChronoUnit.DAYS.between(maxOf(from, today.withDayOfMonth(1)), today) + 1 - checked
        assertEquals("$checked" to "$missed", text(a, R.id.tv1) to text(a, R.id.tv2))
        val day = cell(a, from)
        // A checked day's cell is filled with the colour asserted here.
        assertEquals(Color.parseColor("#71E1A3"), (day.background as GradientDrawable).color!!.defaultColor)
        day.performClick()
        idle()
        assertEquals(at(from).format02(), text(a, R.id.tv_3))
        tap(a, "取消打卡")
        tap(a, "确定")
        assertEquals("取消打卡成功", toast())
        assertTrue(RemindManager.queryData()[0].recordDays.isEmpty())
        c.destroy()
    }

    @Test
    fun calendarMakesUpAMissedDayAndEndsThePlan() {
        val from = today.minusDays(2)
        val h = habit("跑步", from, today.plusDays(30))
        store(h)
        val c = open(CalendarDataActivity::class.java, h)
        val a = c.get()
        cell(a, today.minusDays(1)).performClick()
        idle()
        assertTrue(text(a, R.id.tv_nodata).endsWith(" 未打卡"))
        tap(a, "确定")
        assertEquals("补卡成功", toast())
        // Records are turned back into dates in the default zone to compare by day.
        assertEquals(listOf(today.minusDays(1)), RemindManager.queryData()[0].recordDays.map {
            LocalDate.ofInstant(java.time.Instant.ofEpochMilli(it), ZoneId.systemDefault()) })
        // Ending the plan closes the screen and moves the habit, marked ended, to the ended store.
        tap(a, "结束计划")
        tap(a, "确定")
        assertEquals("已结束该打卡，请到打卡管理-已结束 中查看", toast())
        assertTrue(a.isFinishing)
        assertTrue(names().isEmpty())
        assertTrue(EndDataManager.queryData().single().isEnd)
        c.destroy()
    }

    @Test
    fun calendarStaysWithinThePlanAndCountsWholePastMonths() {
        // The plan starts on the first day of the month two months back.
        val from = today.withDayOfMonth(1).minusMonths(2)
        val h = habit("跑步", from, today.plusDays(30))
        store(h)
        val c = open(CalendarDataActivity::class.java, h)
        val a = c.get()
        click(a, R.id.iv_next)
        assertEquals("不能切换未来时间", toast())
        assertEquals("${today.year}年${today.monthValue}月", text(a, R.id.tv_date))
        for (m in 1L..2L) {
            click(a, R.id.iv_pre)
            val month = today.minusMonths(m)
            assertEquals("${month.year}年${month.monthValue}月", text(a, R.id.tv_date))
            // 每天打卡、无记录：漏卡天数是整月天数
            assertEquals("${month.lengthOfMonth()}", text(a, R.id.tv2))
        }
        // A third step back would pass the start month and is refused, leaving that month shown.
        click(a, R.id.iv_pre)
        assertEquals("不能切换到计划开始之前的时间", toast())
        assertEquals("${from.year}年${from.monthValue}月", text(a, R.id.tv_date))
        c.destroy()
    }

    @Test
    fun calendarCountsOnlyTheChosenWeekdays() {
        // Only yesterday's weekday is chosen, so today is not due.
        val w = today.minusDays(1).dayOfWeek.value
        val from = today.withDayOfMonth(1)
        val h = habit("跑步", from, today.plusDays(30)).apply { isEveryday = false; appointDays = mutableListOf(w) }
        store(h)
        val c = open(CalendarDataActivity::class.java, h)
        val a = c.get()
        // Counts days from the 1st through today on that weekday; if today is the 1st, only the
        // 1st is counted, whose weekday differs, giving 0.
        assertEquals("${(0 until today.dayOfMonth).count { from.plusDays(it.toLong()).dayOfWeek.value == w }}", text(a, R.id.tv2))
        cell(a, today).performClick()
        idle()
        assertEquals("当天无需打卡", text(a, R.id.tv_nodata))
        c.destroy()
    }
}
