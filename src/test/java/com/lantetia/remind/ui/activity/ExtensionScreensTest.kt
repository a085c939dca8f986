/*
 * Robolectric tests for the add, modify, calendar, manager and Excel screens, each opened directly
 * by its intent. Before each test, clear empties the extension RemindManager and EndDataManager.
 * store writes habits as JSON under the MMKV key that RemindManager reads, so a test stores before
 * it opens a screen. The helpers find views by shown text, tap or click and then idle, pick a date
 * in a DatePickerDialog found by its tag, and find a calendar cell by its yyyyMMdd tag.
 */
package com.lantetia.remind.ui.activity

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
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.lantetia.remind.R
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.extension.EndDataManager
import com.lantetia.remind.extension.RemindManager
import com.lantetia.remind.extension.format02
import com.lantetia.remind.extension.icons
import com.lantetia.remind.manager.DataManager
import com.tencent.mmkv.MMKV
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import jxl.Workbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import java.util.UUID
import com.lantetia.remind.manager.EndDataManager as ProgramEnd

/** The screens of issue 6, started by their intents (MyApplication.good stays false). */
@RunWith(RobolectricTestRunner::class)
class ExtensionScreensTest {
    private val today = LocalDate.now()
    /**
     * Indexed by DayOfWeek.value − 1, so index 0 goes with Monday and index 6 with Sunday.
     */
    private val days = listOf(R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7)

    @Before
    fun clear() {
        RemindManager.setList(mutableListOf())
        EndDataManager.queryData().toList().forEach { EndDataManager.deleteData(it) }
    }

    /**
     * Epoch milliseconds for hour h (09:00 by default) of date d in the system time zone.
     */
    private fun at(d: LocalDate, h: Int = 9) = d.atTime(h, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun habit(name: String, from: LocalDate, to: LocalDate, vararg records: Long, ended: Boolean = false) =
        RemindData(UUID.randomUUID().toString(), at(from, 0), at(to, 23), 0L, icons[0], name, "每天",
            false, ended, true, (1..7).toMutableList(), records.toMutableList())

    // What the program (DataManager, same key) leaves in the store that RemindManager reads
    private fun store(vararg h: RemindData) {
        MMKV.defaultMMKV().encode("remind_key", Gson().toJson(h))
    }

    /**
     * The "data" and "end" extras are added only when a habit is passed; the controller is
     * returned so a test can destroy the activity.
     */
    private fun <T : Activity> open(cls: Class<T>, h: RemindData? = null, end: Boolean = false) =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)
            .apply { if (h != null) putExtra("data", h).putExtra("end", end) }).setup()

    /**
     * Runs only the tasks already due on the main looper and does not move its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun find(a: Activity, text: String) =
        views(a.window.decorView).lastOrNull { it is TextView && it.isShown && it.text.toString() == text }

    private fun tap(a: Activity, text: String) {
        find(a, text)!!.performClick()
        idle()
    }

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    private fun shown(a: Activity, part: String) =
        views(a.window.decorView).any { it is TextView && it.isShown && it.text.contains(part) }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun pick(a: AppCompatActivity, id: Int, tag: String, d: LocalDate) {
        click(a, id)
        val dialog = a.supportFragmentManager.findFragmentByTag(tag) as DatePickerDialog
        // The dialog takes a zero-based month, so March (3) is passed as 2.
        dialog.onDayOfMonthSelected(d.year, d.monthValue - 1, d.dayOfMonth)
        // Tapping OK confirms the choice, which hands the date to the screen.
        dialog.requireView().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        idle()
    }

    // the day's cell, in the shown month or the one before
    private fun cell(a: Activity, d: LocalDate): View {
        // 2024-03-05 gives the key "20240305", which is matched against each view's tag.
        val key = "%d%02d%02d".format(d.year, d.monthValue, d.dayOfMonth)
        val calendar = a.findViewById<View>(R.id.calendarView)
        // If the day is not in the month on screen, the view pages back once, so only days in this
        // month or the one before can be found.
        if (views(calendar).none { it.tag?.toString() == key }) click(a, R.id.iv_pre)
        return views(calendar).first { it.tag?.toString() == key }
    }

    @Test
    fun addSavesTheNewHabitFirst() {
        store(habit("早起", today, today.plusDays(30)))
        val a = open(AddRemindActivity::class.java).get()
        a.findViewById<EditText>(R.id.tv_name).setText("读书")
        listOf(1, 3, 4, 5, 6).forEach { click(a, days[it]) }
        // Clicking the third icon view in the grid must save icons[2].
        views(a.findViewById(R.id.recyclerView)).filter { it.id == R.id.image }[2].performClick()
        tap(a, "保存")
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        val list = RemindManager.queryData()
        assertEquals(listOf("读书", "早起"), list.map { it.name })
        assertEquals("周一、周三", list[0].desc)
        assertEquals(listOf(1, 3), list[0].appointDays)
        assertEquals(icons[2], list[0].iconResId)
    }

    @Test
    fun addRefusesBadInput() {
        val a = open(AddRemindActivity::class.java).get()
        tap(a, "保存")
        assertEquals("目标名称不能为空", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.tv_name).setText("读书")
        pick(a, R.id.startTime, "DatepickerdialogS", today.plusDays(1))
        pick(a, R.id.endTime, "Datepickerdialog", today)
        tap(a, "保存")
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast())
        pick(a, R.id.startTime, "DatepickerdialogS", today)
        days.forEach { click(a, it) }
        tap(a, "保存")
        assertEquals("请至少选择一天", ShadowToast.getTextOfLatestToast())
        click(a, days[today.plusDays(3).dayOfWeek.value - 1])
        tap(a, "保存")
        assertEquals("您选择的时间段不包含选中的星期(天)，请重新调整结束时间", ShadowToast.getTextOfLatestToast())
        assertTrue(RemindManager.queryData().isEmpty())
        assertFalse(a.isFinishing)
    }

    @Test
    fun aSixthHabitNeedsMembership() {
        // With five habits stored, saving a sixth must show the membership dialog and leave the
        // store at five.
        store(*Array(5) { habit("习惯$it", today, today.plusDays(30)) })
        val a = open(AddRemindActivity::class.java).get()
        a.findViewById<EditText>(R.id.tv_name).setText("读书")
        tap(a, "保存")
        assertTrue(shown(a, "添加5个以上的打卡计划是会员功能"))
        assertEquals(5, RemindManager.queryData().size)
        assertFalse(a.isFinishing)
    }

    @Test
    fun modifySavesTheChangeAndDropsRecordsOfDroppedDays() {
        // Check-ins on day −9 and day −8 fall on different weekdays, so turning off day −9's
        // weekday drops only that record and keeps day −8's.
        val h = habit("跑步", today.minusDays(10), today.plusDays(30), at(today.minusDays(9)), at(today.minusDays(8)))
        store(h, habit("早睡", today, today.plusDays(30)))
        val a = open(ModifyRemindActivity::class.java, h).get()
        a.findViewById<EditText>(R.id.tv_name).setText("晨跑")
        click(a, days[today.minusDays(9).dayOfWeek.value - 1])
        tap(a, "修改")
        tap(a, "确定")
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        assertEquals(listOf("晨跑", "早睡"), RemindManager.queryData().map { it.name })
        assertEquals(listOf(at(today.minusDays(8))), RemindManager.queryData()[0].recordDays)
    }

    @Test
    fun modifyDeletesOnlyThatHabit() {
        // After the confirmed delete the screen starts MainActivity, and only the other habit
        // remains.
        val h = habit("跑步", today, today.plusDays(30))
        store(h, habit("早睡", today, today.plusDays(30)))
        val a = open(ModifyRemindActivity::class.java, h).get()
        tap(a, "删除")
        tap(a, "确定")
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(listOf("早睡"), RemindManager.queryData().map { it.name })
    }

    @Test
    fun modifyRestartsAnEndedHabit() {
        // Opened with end = true, an ended habit shows no end date. A new end date and save must
        // append it to the active list and empty the ended list.
        val h = habit("游泳", today.minusDays(40), today.minusDays(5), ended = true)
        EndDataManager.addData(h)
        store(habit("早睡", today, today.plusDays(30)))
        val a = open(ModifyRemindActivity::class.java, h, end = true).get()
        assertEquals("请选择", text(a, R.id.endTime))
        pick(a, R.id.endTime, "Datepickerdialog", today.plusDays(20))
        tap(a, "保存")
        tap(a, "确定")
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val list = RemindManager.queryData()
        assertEquals(listOf("早睡", "游泳"), list.map { it.name })
        assertEquals(today.plusDays(20), LocalDate.ofInstant(Date(list[1].endTime).toInstant(), ZoneId.systemDefault()))
        assertTrue(EndDataManager.queryData().isEmpty())
    }

    @Test
    fun calendarShowsTheMonthAndCancelsACheckIn() {
        val from = today.minusDays(2)
        val h = habit("跑步", from, today.plusDays(30), at(from))
        store(h)
        val c = open(CalendarDataActivity::class.java, h)
        val a = c.get()
        // tv1 counts check-ins in the month shown, and tv2 counts the days from the later of
        // `from` and the 1st, up to today, minus those check-ins. On the 10th with `from` on the
        // 8th that gives 1 and 3 − 1 = 2.
        val checked = if (from.month == today.month) 1 else 0
        val missed = ChronoUnit.DAYS.between(maxOf(from, today.withDayOfMonth(1)), today) + 1 - checked
        assertEquals("$checked", text(a, R.id.tv1))
        assertEquals("$missed", text(a, R.id.tv2))
        val day = cell(a, from)
        // A checked day's cell is filled with the color #71E1A3.
        assertEquals(Color.parseColor("#71E1A3"), (day.background as GradientDrawable).color!!.defaultColor)
        day.performClick()
        idle()
        // Tapping a cell shows that day, formatted by format02, in tv_3.
        assertEquals(format02(at(from)), text(a, R.id.tv_3))
        tap(a, "取消打卡")
        tap(a, "确定")
        assertEquals("取消打卡成功", ShadowToast.getTextOfLatestToast())
        assertTrue(RemindManager.queryData()[0].recordDays.isEmpty())
        c.destroy()
    }

    @Test
    fun calendarMakeUpNeedsMembershipAndThePlanEnds() {
        // Yesterday has no check-in, so making it up asks for membership. Ending the plan finishes
        // the screen and moves the habit to the ended list with its record kept.
        val from = today.minusDays(2)
        val h = habit("跑步", from, today.plusDays(30), at(from))
        store(h)
        val c = open(CalendarDataActivity::class.java, h)
        val a = c.get()
        cell(a, today.minusDays(1)).performClick()
        idle()
        assertTrue(shown(a, "未打卡"))
        tap(a, "确定")
        assertTrue(shown(a, "补卡是会员功能"))
        tap(a, "结束计划")
        tap(a, "确定")
        assertEquals("已结束该打卡，请到打卡管理-已结束 中查看", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        assertTrue(RemindManager.queryData().isEmpty())
        assertEquals(listOf(at(from)), EndDataManager.queryData().single().recordDays)
        c.destroy()
    }

    @Test
    fun managerTabsDeleteAndEdit() {
        // This screen reads the manager-package DataManager and ProgramEnd rather than the
        // extension managers cleared before each test, so both are filled here.
        DataManager.setList(mutableListOf(habit("跑步", today, today.plusDays(30)), habit("游泳", today, today.plusDays(30))))
        ProgramEnd.queryData().toList().forEach { ProgramEnd.deleteData(it) }
        ProgramEnd.addData(habit("读书", today.minusDays(20), today.minusDays(5), ended = true))
        val a = open(RemindManagerActivity::class.java).get()
        idle()
        fun row(name: String): View {
            var v = find(a, name)!!
            // Climbs up the parents from the name's TextView to the swipe row that holds its
            // delete and edit buttons.
            while (v.id != R.id.swipeLayout) v = v.parent as View
            return v
        }
        row("跑步").findViewById<View>(R.id.tv_delete).performClick()
        idle()
        tap(a, "确定")
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("游泳"), DataManager.queryData().map { it.name })
        (views(a.findViewById(R.id.tab)).last { it is TextView && it.text == "已结束" }.parent as View).performClick()
        idle()
        row("读书").findViewById<View>(R.id.tv_edit).performClick()
        val edit = shadowOf(a).nextStartedActivity
        // Editing an ended habit starts v2.ModifyRemindActivity with "end" set to true.
        assertEquals(com.lantetia.remind.v2.ModifyRemindActivity::class.java.name, edit.component!!.className)
        assertTrue(edit.getBooleanExtra("end", false))
    }

    private fun select(a: Activity, name: String) {
        click(a, R.id.tv_select)
        tap(a, name)
    }

    @Test
    fun excelWritesTheRecordsNewestFirst() {
        // The records are given out of order, so the sheet passing the check shows that it sorts
        // them newest first.
        val records = longArrayOf(at(today.minusDays(3), 8), at(today.minusDays(1), 21), at(today.minusDays(2), 7))
        store(habit("读书", today.minusDays(30), today.plusDays(30), *records))
        val a = open(ExcelActivity::class.java).get()
        select(a, "读书")
        tap(a, "生成表格")
        assertEquals("当前状态：已生成", text(a, R.id.status))
        val sheet = Workbook.getWorkbook(File(a.filesDir, "读书.xls")).getSheet(0)
        // The pattern ends in a space to match the cell text exactly.
        val f = SimpleDateFormat("yyyy年MM月dd日 HH时mm分 ", Locale.getDefault())
        assertEquals("2021.01.01—${text(a, R.id.end)}读书打卡统计", sheet.getCell(0, 0).contents)
        // Row 0 holds the title, row 1 the header, and the rows after that the records, newest
        // first.
        assertEquals(listOf("已存在的打卡记录") + records.sortedDescending().map { f.format(Date(it)) },
            (1 until sheet.rows).map { sheet.getCell(0, it).contents })
    }

    @Test
    fun excelGenerateAnswersWithItsMessages() {
        // The only record is three days old, so a range of today to today holds no data.
        store(habit("读书", today.minusDays(30), today.plusDays(30), at(today.minusDays(3))))
        val a = open(ExcelActivity::class.java).get()
        tap(a, "生成表格")
        assertEquals("请先选择一个目标！", ShadowToast.getTextOfLatestToast())
        select(a, "读书")
        pick(a, R.id.start, "Datepickerdialog", today)
        pick(a, R.id.end, "Datepickerdialog", today.minusDays(1))
        tap(a, "生成表格")
        assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast())
        pick(a, R.id.end, "Datepickerdialog", today)
        tap(a, "生成表格")
        assertEquals("当前日期范围内无数据，请确保所选的日期范围内有数据再生成吧！", ShadowToast.getTextOfLatestToast())
        assertEquals("当前状态：未生成", text(a, R.id.status))
    }

    @Test
    fun excelViewHandsTheFileOnAndExportNeedsMembership() {
        store(habit("读书", today.minusDays(30), today.plusDays(30), at(today.minusDays(3))))
        val a = open(ExcelActivity::class.java).get()
        tap(a, "查看表格")
        assertEquals("请生成之后再查看！", ShadowToast.getTextOfLatestToast())
        tap(a, "导出表格")
        assertEquals("请生成之后再导出！", ShadowToast.getTextOfLatestToast())
        select(a, "读书")
        tap(a, "生成表格")
        tap(a, "查看表格")
        val view = shadowOf(a).nextStartedActivity
        // The view intent must carry the FileProvider URI of the generated file with read
        // permission granted.
        assertEquals(FileProvider.getUriForFile(a, "com.lantetia.remind.fileprovider", File(a.filesDir, "读书.xls")), view.data)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // From here an intent that resolves to no activity makes startActivity fail, so viewing
        // falls back to a toast.
        shadowOf(a.application).checkActivities(true)
        tap(a, "查看表格")
        assertEquals("没有找到打开该文件的应用程序,请导出至第三方应用后查看!", ShadowToast.getTextOfLatestToast())
        tap(a, "导出表格")
        assertTrue(shown(a, "导出Excel是会员功能"))
        // Export must stop at the membership dialog without starting any activity.
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
