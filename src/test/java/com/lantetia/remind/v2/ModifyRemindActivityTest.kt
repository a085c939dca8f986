/*
 * Robolectric tests of the habit editor, started directly with an intent that carries a RemindData
 * under "data" and a boolean "end". Before each test both singleton managers get an empty list.
 * The test then adds a habit with records on each of the nine days before now. The editor is
 * driven by tapping views found by id or by shown text. Date pickers are answered by calling their
 * listener directly rather than by touching the dialog.
 */
package com.lantetia.remind.v2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lantetia.remind.R
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.ext.ViewUtil
import com.lantetia.remind.extension.format
import com.lantetia.remind.extension.icons
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.manager.EndDataManager
import com.lantetia.remind.ui.activity.MainActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ModifyRemindActivityTest {
    private val day = 86400000L
    private val now = System.currentTimeMillis()

    // 管理类是跨测试存活的单例：清空上个测试留下的缓存
    @Before
    fun fresh() {
        for (m in listOf(DataManager, EndDataManager))
            m.javaClass.getDeclaredField("listdata").apply { isAccessible = true }.set(null, mutableListOf<RemindData>())
    }

    /**
     * The start is ten days back and the records are now − 1 day through now − 9 days. The sixth
     * argument is the name the editor shows.
     */
    private fun habit(end: Long, ended: Boolean) = RemindData(
        "id", now - 10 * day, end, now, icons[0], "读书", "每天", false, ended, true,
        (1..7).toMutableList(), (1..9).map { now - it * day }.toMutableList()
    )

    private fun open(h: RemindData, end: Boolean = false) = Robolectric.buildActivity(ModifyRemindActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ModifyRemindActivity::class.java).putExtra("data", h).putExtra("end", end)).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun tap(v: View) { v.performClick(); idle() }
    /**
     * last throws when no shown TextView has that exact text, which fails the test at this lookup.
     */
    private fun tap(a: ModifyRemindActivity, s: String) =
        tap(ViewUtil.getAllChildViews(a.window.decorView).last { it is TextView && it.isShown && it.text.toString() == s })

    // 点开日期选择框并选定 days 天后的日期
    private fun pick(a: ModifyRemindActivity, id: Int, tag: String, days: Int): Calendar {
        tap(a.findViewById<View>(id))
        // Negative days go back in time: −5 gives the date five days before today.
        val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        val d = a.supportFragmentManager.findFragmentByTag(tag) as DatePickerDialog
        // Calendar.MONTH is zero-based, and it is passed to onDateSet unchanged.
        d.onDateSetListener.onDateSet(d, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        // Calling the listener does not close the dialog, so it is dismissed here before the
        // looper runs.
        d.dismiss()
        idle()
        return c
    }

    @Test
    fun changeAndSave_dropsRecordsBeforeStartOrOnDroppedWeekdays() {
        DataManager.setList(mutableListOf(habit(now + 30 * day, false)))
        val a = open(DataManager.queryData()[0])
        val input = a.findViewById<EditText>(R.id.tv_name)
        assertEquals("读书", input.text.toString())
        // A lone space counts as an empty name, so save must be refused with a toast.
        input.setText(" ")
        tap(a.findViewById<View>(R.id.save))
        assertEquals("目标名称不能为空", ShadowToast.getTextOfLatestToast())
        input.setText("晨读")
        val start = pick(a, R.id.startTime, "DatepickerdialogS", -5)
        val dropped = DataManager.getWeekOfDate(Date(now - 2 * day))
        // getWeekOfDate gives 1..7, which indexes c1..c7 through dropped − 1, and tapping that box
        // turns the weekday off.
        tap(a.findViewById<View>(listOf(R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7)[dropped - 1]))
        tap(a, "修改")
        tap(a, "确定")
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        with(DataManager.queryData().single()) {
            assertEquals("晨读", name)
            assertEquals(start.timeInMillis.format(), startTime.format())
            assertEquals((1..7).filter { it != dropped }, appointDays)
            assertFalse(isEveryday)
            // With the start moved to five days back, the records from 6 to 9 days back are
            // dropped. The record from 2 days back falls on the dropped weekday and goes too. That
            // leaves 1, 3, 4 and 5 days back, and the record on the start day itself stays.
            assertEquals(listOf(1, 3, 4, 5).map { (now - it * day).format() }, recordDays.map { it.format() })
        }
    }

    @Test
    fun deleteAfterConfirm() {
        DataManager.setList(mutableListOf(habit(now + 30 * day, false)))
        val a = open(DataManager.queryData()[0])
        tap(a, "删除")
        tap(a, "确定")
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(DataManager.queryData().isEmpty())
        // After the delete, the editor starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun restartEndedHabitWithNewEnd() {
        EndDataManager.addData(habit(now - 2 * day, true))
        val a = open(EndDataManager.queryData().single(), true)
        // An ended habit opens with no end date chosen and with no delete action shown.
        assertEquals("请选择", a.findViewById<TextView>(R.id.endTime).text)
        assertTrue(ViewUtil.getAllChildViews(a.window.decorView).none { it is TextView && it.text == "删除" })
        val end = pick(a, R.id.endTime, "Datepickerdialog", 10)
        tap(a.findViewById<View>(R.id.save))
        tap(a, "确定")
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        with(DataManager.queryData().single()) {
            assertFalse(isEnd)
            assertEquals(end.timeInMillis.format(), endTime.format())
            // All nine records survive, because neither the start date nor the weekdays changed.
            assertEquals(9, recordDays.size)
        }
        assertTrue(EndDataManager.queryData().isEmpty())
    }
}
