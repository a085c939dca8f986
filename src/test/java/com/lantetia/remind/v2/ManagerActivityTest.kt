/*
 * Robolectric tests of the manager screen, reached the way a user reaches it. Before each test,
 * both singleton managers get an empty list, then one ongoing habit is added to DataManager and
 * one ended habit to EndDataManager. Each test then opens MainActivity, taps the manager icon on
 * its first page fragment, and builds ManagerActivity from the intent that tap started. The
 * helpers find shown views by their text, climb to the swipe row that holds them, and run the main
 * looper after every action so that posted work is done before the next check.
 */
package com.lantetia.remind.v2

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lantetia.remind.R
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.ext.ViewUtil
import com.lantetia.remind.extension.icons
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.manager.EndDataManager
import com.lantetia.remind.ui.activity.MainActivity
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ManagerActivityTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), so now + 30 * day is thirty days ahead.
     */
    private val day = 86400000L
    private val now = System.currentTimeMillis()
    /**
     * Each nextStartedActivity call takes the next recorded intent off the queue, so open must use
     * up the manager's intent before a test reads the intent that its own tap started.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    // 管理类是跨测试存活的单例：清空上个测试留下的缓存，再放一个进行中、一个已结束的计划
    @Before
    fun fresh() {
        for (m in listOf(DataManager, EndDataManager))
            m.javaClass.getDeclaredField("listdata").apply { isAccessible = true }.set(null, mutableListOf<RemindData>())
        DataManager.setList(mutableListOf(habit("读书", now + 30 * day, false)))
        EndDataManager.addData(habit("跑步", now - 2 * day, true))
    }

    private fun habit(name: String, end: Long, ended: Boolean) = RemindData(
        name, now - 9 * day, end, now, icons[0], name, "每天", false, ended, true, (1..7).toMutableList(), mutableListOf(now - 3 * day)
    )

    /**
     * Runs every task already queued on the main looper, so the work a click posts is done before
     * the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun tap(v: View) { v.performClick(); idle() }
    private fun views(a: Activity) = ViewUtil.getAllChildViews(a.window.decorView).filter { it.isShown }
    private fun text(a: Activity, s: String) = views(a).last { it is TextView && it.text.toString() == s }
    private fun row(a: Activity, name: String): View {
        var v = text(a, name)
        // If the text is not inside a swipe row, the climb passes the decor view, whose parent is
        // not a View, and the cast throws.
        while (v.id != R.id.swipeLayout) v = v.parent as View
        return v
    }

    // 手指在行上按下、移过各点、抬起；下一帧让菜单停稳
    private fun drag(row: View, vararg xs: Float) {
        val list = row.parent as View
        xs.forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, row.top + row.height / 2f, 0))
        }
        // Advancing the clock lets scroll animations end. No draw pass runs here, and draw is
        // where computeScroll is normally called, so it is called by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row.computeScroll()
    }

    private fun open(): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        tap(main.supportFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById(R.id.iv_manager))
        // Robolectric records the intent that MainActivity started instead of launching it, so the
        // manager activity is built from that intent.
        return Robolectric.buildActivity(ManagerActivity::class.java, app.nextStartedActivity).setup().get().also { idle() }
    }

    @Test
    fun ongoingTab_editOpensEditor_deleteAfterConfirm() {
        val a = open()
        val tabs = a.findViewById<TabLayout>(R.id.tab)
        assertEquals(listOf("进行中", "已结束"), (0..1).map { tabs.getTabAt(it)!!.text })
        tap(row(a, "读书").findViewById(R.id.tv_edit))
        val edit = app.nextStartedActivity
        assertEquals(ModifyRemindActivity::class.java.name, edit.component!!.className)
        assertEquals("读书", (edit.getSerializableExtra("data") as RemindData).name)
        // getBooleanExtra falls back to false, so this check also passes when the extra is
        // missing.
        assertFalse(edit.getBooleanExtra("end", false))
        tap(row(a, "读书").findViewById(R.id.tv_delete))
        tap(text(a, "取消"))
        assertEquals(1, DataManager.queryData().size)
        tap(row(a, "读书").findViewById(R.id.tv_delete))
        tap(text(a, "确定"))
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(DataManager.queryData().isEmpty())
        assertTrue(views(a).none { it is TextView && it.text == "读书" })
    }

    @Test
    fun endedTab_opensCalendarReadOnly_deletesRecord() {
        val a = open()
        tap(a.findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.view)
        assertEquals(1, a.findViewById<ViewPager2>(R.id.pager).currentItem)
        val row = row(a, "跑步")
        assertEquals("已结束", row.findViewById<TextView>(R.id.desc).text)
        tap(row.findViewById(R.id.content))
        val intent = app.nextStartedActivity
        assertTrue(intent.getBooleanExtra("end", false))
        Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().apply {
            assertEquals(View.GONE, get().findViewById<View>(R.id.edit).visibility)
            assertEquals(View.GONE, get().findViewById<View>(R.id.finish).visibility)
        }.destroy()
        // 左滑不到菜单一半宽就退回；滑过一半菜单停开，行最右边就是删除
        val w = row.width - 10f
        val menu = row.findViewById<View>(R.id.tv_delete).width * 2
        // The steps use integer division. With menu 400 the finger moves 50 px and then 133 px
        // left, under half the menu, so the row springs back to scrollX 0. The next drag reaches
        // 266 px, over half, so the menu stays open. The last point is repeated so that UP lands
        // where the last MOVE did.
        drag(row, w, w - menu / 8, w - menu / 3, w - menu / 3)
        assertEquals(0, row.scrollX)
        drag(row, w, w - menu / 8, w - menu * 2 / 3, w - menu * 2 / 3)
        // With the menu open, the delete button's right edge minus the scroll equals the row
        // width, e.g. 1480 − 400 = 1080 in a 1080-wide row.
        assertEquals(row.width, row.findViewById<View>(R.id.tv_delete).right - row.scrollX)
        drag(row, w, w)
        tap(text(a, "确定"))
        assertTrue(EndDataManager.queryData().isEmpty())
        // The ongoing habit is still there, so deleting from the ended tab changed only
        // EndDataManager.
        assertEquals(1, DataManager.queryData().size)
    }
}
