/*
 * Tests the home habit list on pager page f0 against one habit put into DataManager. It covers
 * checking in and cancelling from the clock button, ending a habit checked in on its last day, the
 * day tabs that show other days, and the empty-list hint with its add and manager buttons. habit()
 * stores the record before main() builds the activity, so the list reads it at start-up. Manager
 * caches are emptied before each test.
 */
package com.lantetia.remind.ui.fragment

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lantetia.remind.R
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.ext.ViewUtil
import com.lantetia.remind.extension.format
import com.lantetia.remind.extension.icons
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.manager.EndDataManager
import com.lantetia.remind.ui.activity.MainActivity
import com.lantetia.remind.v2.AddRemindActivity
import com.lantetia.remind.v2.ManagerActivity
import org.junit.Assert.assertEquals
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
class EmindFragmentTest {
    /**
     * Milliseconds in one day. Offsets built from it are whole 24-hour steps from now, ignoring
     * daylight-saving shifts.
     */
    private val day = 86400000L
    private val now = System.currentTimeMillis()
    /**
     * 23:59:59 today in the default time zone. The milliseconds field keeps its current value.
     */
    private val endOfToday = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59) }.timeInMillis

    // 管理类是跨测试存活的单例：清空上个测试留下的缓存
    @Before
    fun fresh() {
        for (m in listOf(DataManager, EndDataManager))
            m.javaClass.getDeclaredField("listdata").apply { isAccessible = true }.set(null, mutableListOf<RemindData>())
    }

    /**
     * Builds a habit that started three days ago, on every weekday unless days is given.
     * isEveryday is set only when all seven days are chosen. The habit replaces DataManager's
     * whole list.
     */
    private fun habit(end: Long, days: List<Int> = (1..7).toList(), records: List<Long> = listOf()) = RemindData(
        "id", now - 3 * day, end, now, icons[0], "读书", "每天", false, false, days.size == 7, days.toMutableList(), records.toMutableList()
    ).also { DataManager.setList(mutableListOf(it)) }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun list(a: FragmentActivity) = a.supportFragmentManager.findFragmentByTag("f0")!!.requireView()
    private fun clock(a: FragmentActivity) = list(a).findViewById<TextView>(R.id.tv_clock)
    private fun tap(v: View) { v.performClick(); idle() }
    private fun text(a: Activity, s: String) = ViewUtil.getAllChildViews(a.window.decorView).last { it is TextView && it.isShown && it.text.toString() == s }

    @Test
    fun checkInTodayThenCancelAfterConfirm() {
        habit(now + 30 * day)
        val a = main()
        assertEquals("打卡", clock(a).text)
        tap(clock(a))
        // Check-in adds exactly one timestamp, and its formatted day is today.
        assertEquals(listOf(now.format()), DataManager.queryData()[0].recordDays.map { it.format() })
        // This toast carries a custom view, so its text is read from that view.
        assertEquals("打卡成功", (ShadowToast.getLatestToast().view as TextView).text)
        assertEquals("已打卡", clock(a).text)
        // Tapping a checked-in clock asks for confirmation, and cancelling the dialog keeps the
        // record.
        tap(clock(a))
        tap(text(a, "取消"))
        assertEquals(1, DataManager.queryData()[0].recordDays.size)
        tap(clock(a))
        tap(text(a, "确定"))
        assertTrue(DataManager.queryData()[0].recordDays.isEmpty())
        assertEquals("取消打卡成功", ShadowToast.getTextOfLatestToast())
        assertEquals("打卡", clock(a).text)
    }

    @Test
    fun checkInOnLastDayEndsHabit() {
        // An end time at the end of today makes today the last day, so this check-in completes the
        // habit.
        habit(endOfToday)
        val a = main()
        tap(clock(a))
        assertEquals("恭喜你完成了读书的打卡目标 请到打卡管理-已结束 中查看", ShadowToast.getTextOfLatestToast())
        assertEquals("已结束", clock(a).text)
        // The completed habit leaves DataManager and lands in EndDataManager, marked ended and
        // keeping its one record.
        assertTrue(DataManager.queryData().isEmpty())
        assertTrue(EndDataManager.queryData().single().run { isEnd && recordDays.size == 1 })
    }

    @Test
    fun dayTabsShowWhatIsDue() {
        // With a record only for yesterday, tab t1 shows it as checked in.
        habit(now + 30 * day, records = listOf(now - day))
        val a = main()
        val v = list(a)
        tap(v.findViewById(R.id.t1))
        assertEquals("已打卡", clock(a).text)
        tap(clock(a))
        // On that past day, tapping a checked record opens no confirm dialog.
        assertTrue(ViewUtil.getAllChildViews(a.window.decorView).none { it is TextView && it.text == "确定" })
        tap(v.findViewById(R.id.t3))
        assertEquals("无需打卡", clock(a).text)
        // On t3 nothing is due, and a tap adds no record.
        tap(clock(a))
        assertEquals(1, DataManager.queryData()[0].recordDays.size)
        tap(v.findViewById(R.id.t2))
        assertEquals("打卡", clock(a).text)
        // 今天不在打卡日内
        val week = DataManager.getWeekOfDate(Date())
        // Replaces the stored habit with one whose weekdays leave out today. Tapping t2 again must
        // pick up the new list without rebuilding the activity.
        habit(now + 30 * day, days = (1..7).filter { it != week })
        tap(v.findViewById(R.id.t2))
        assertEquals("无需打卡", clock(a).text)
    }

    @Test
    fun hintWhenNoHabit_buttonsOpenAddAndManager() {
        val a = main()
        val v = list(a)
        // With no habit stored, the hint is visible.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.desc).visibility)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // floating and iv_add both start AddRemindActivity, and iv_manager starts ManagerActivity.
        for ((id, cls) in listOf(R.id.floating to AddRemindActivity::class.java, R.id.iv_add to AddRemindActivity::class.java, R.id.iv_manager to ManagerActivity::class.java)) {
            tap(v.findViewById(id))
            assertEquals(cls.name, app.nextStartedActivity.component!!.className)
        }
    }
}
