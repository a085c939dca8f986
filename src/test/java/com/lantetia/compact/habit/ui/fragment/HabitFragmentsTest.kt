/*
 * Robolectric tests that drive the compact.habit MainActivity through its bottom navigation and
 * check the four pages that its ViewPager2 switches between: home check-in, stopwatch, countdown
 * and settings. Before each test, clear empties the process-wide RemindManager and EndDataManager.
 * A test can then seed one habit into MMKV with store before open builds the activity, so the home
 * page reads that habit when it is created. page finds the current fragment by the pager's tag,
 * and tap clicks a view and then idles the main looper, so posted work and toasts are done before
 * any assertion reads them.
 */
package com.lantetia.compact.habit.ui.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.lantetia.compact.habit.extension.EndDataManager
import com.lantetia.compact.habit.extension.RemindData
import com.lantetia.compact.habit.extension.RemindManager
import com.lantetia.compact.habit.extension.format
import com.lantetia.compact.habit.extension.icons
import com.lantetia.compact.habit.ui.activity.AddRemindActivity
import com.lantetia.compact.habit.ui.activity.CalendarDataActivity
import com.lantetia.compact.habit.ui.activity.MainActivity
import com.lantetia.compact.habit.ui.activity.RemindManagerActivity
import com.lantetia.compact.habit.ui.activity.SettingActivity
import com.lantetia.compact.habit.widget.TitleBarLayout
import com.lantetia.remind.R
import com.tencent.mmkv.MMKV
import com.zyyoona7.wheel.WheelView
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
import java.util.Calendar
import java.util.Timer

/** MainActivity of compact.habit and its four pages. */
@RunWith(RobolectricTestRunner::class)
class HabitFragmentsTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86400000.
     */
    private val day = 86400000L
    /**
     * Read once per test instance, so every seeded start, end and record time and every expected
     * record day is an offset from the same instant.
     */
    private val now = System.currentTimeMillis()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun clear() {
        // Both managers outlive a single test, so emptying them here keeps habits written by one
        // test out of the next.
        RemindManager.setList(mutableListOf())
        // toList copies the ended list first, so deleteData never changes the list that forEach is
        // walking.
        EndDataManager.queryData().toList().forEach { EndDataManager.deleteData(it) }
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; with the
     * default 0 it runs only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup carries the activity through create, start and resume; selecting the nav item switches
     * the pager, and idle lets the new fragment attach before requireView reads it.
     */
    private fun open(item: Int = R.id.ic_baseline_home): View {
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = item
        idle()
        return page().requireView()
    }

    /**
     * FragmentStateAdapter tags each fragment "f" plus its item id, and the default id is the
     * position, so position 3 gives "f3"; the !! fails the test if that page is not attached yet.
     */
    private fun page(): Fragment = main.supportFragmentManager.findFragmentByTag("f" + main.findViewById<ViewPager2>(R.id.viewpager).currentItem)!!
    private fun tap(v: View, id: Int) { v.findViewById<View>(id).performClick(); idle() }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun shown(v: View, id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Pre-order walk: the view itself, then each child's subtree in child order, so last { … }
     * returns the latest match in that order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    // 主程序以同一键存下的习惯
    private fun store(end: Long, records: List<Long> = listOf()) = MMKV.defaultMMKV().encode("remind_key", Gson().toJson(listOf(
        RemindData("id", now - 3 * day, end, now, icons[0], "读书", "每天", false, false, true, (1..7).toMutableList(), records.toMutableList()))))

    @Test
    fun tabsSwitchPagesAndBackReturnsHome() {
        val home = open()
        assertTrue(shown(home, R.id.desc))
        assertEquals(listOf(AddRemindActivity::class.java.name, AddRemindActivity::class.java.name, RemindManagerActivity::class.java.name),
            listOf(R.id.floating, R.id.iv_add, R.id.iv_manager).map { tap(home, it); shadowOf(app).nextStartedActivity.component!!.className })
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.ic_baseline_person
        idle()
        assertTrue(page() is SettingFragment)
        // Back from the settings tab must show the home page again rather than finish the
        // activity.
        main.onBackPressed()
        idle()
        assertTrue(page() is EmindFragment)
        // Each nav item is selected and the looper idled before its page class is read, so item
        // order home, category, crop_square, person must give these four fragments in the same
        // order.
        assertEquals(listOf(EmindFragment::class, StopwatchFragment::class, CountdownFragment::class, SettingFragment::class),
            listOf(R.id.ic_baseline_home, R.id.ic_baseline_category, R.id.ic_baseline_crop_square, R.id.ic_baseline_person).map {
                main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = it
                idle()
                page()::class
            })
    }

    @Test
    fun checkInTodayCancelItAndTheOtherDays() {
        // The habit runs 30 more days and already holds yesterday's record, so the first click
        // today must add exactly one more record.
        store(now + 30 * day, listOf(now - day))
        val v = open()
        // Looked up again on each call, so every assertion reads the view that is in the page at
        // that moment.
        val clock = { v.findViewById<TextView>(R.id.tv_clock) }
        assertEquals("打卡", clock().text)
        clock().performClick()
        idle()
        // Records must stay in the order they were added, yesterday then today, and they are
        // compared as formatted days so the time of day plays no part.
        assertEquals(listOf((now - day).format(), now.format()), RemindManager.queryData()[0].recordDays.map { it.format() })
        assertEquals("打卡成功", (ShadowToast.getLatestToast().view as TextView).text)
        assertEquals("已打卡", clock().text)
        clock().performClick()
        idle()
        // Confirms the cancel by clicking the last view under the activity's decor view whose text
        // is "确定".
        views(main.window.decorView).last { it is TextView && it.text == "确定" }.performClick()
        idle()
        assertEquals("取消打卡成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, RemindManager.queryData()[0].recordDays.size)
        // After the cancel only one record remains, and the page reached through t1 must still
        // show it as checked with a count of 1.
        tap(v, R.id.t1)
        assertEquals("已打卡" to "1", clock().text to text(v, R.id.times))
        tap(v, R.id.t3)
        assertEquals("无需打卡", clock().text)
        // A click while the card shows "无需打卡" must leave the stored records unchanged.
        clock().performClick()
        assertEquals(1, RemindManager.queryData()[0].recordDays.size)
        v.findViewById<View>(R.id.cardview).performClick()
        // A card click starts CalendarDataActivity with the whole habit passed as the Serializable
        // "data" extra.
        val calendar = shadowOf(app).nextStartedActivity
        assertEquals(CalendarDataActivity::class.java.name to "读书", calendar.component!!.className to (calendar.getSerializableExtra("data") as RemindData).name)
    }

    @Test
    fun lastDayCheckInEndsTheHabit() {
        // The end time is today at 23:59 (seconds left as they are), so today is the habit's last
        // day and the first check-in finishes it.
        store(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59) }.timeInMillis)
        val v = open()
        tap(v, R.id.tv_clock)
        assertEquals("恭喜你完成了读书的打卡目标 请到打卡管理-已结束 中查看", ShadowToast.getTextOfLatestToast())
        assertEquals("已结束", text(v, R.id.tv_clock))
        // Finishing moves the habit out of RemindManager into EndDataManager, marked ended and
        // holding the single check-in.
        assertTrue(RemindManager.queryData().isEmpty())
        assertTrue(EndDataManager.queryData().single().run { isEnd && recordDays.size == 1 })
    }

    @Test
    fun stopwatchRunsLapsPausesAndResets() {
        // A lap before the stopwatch starts adds no row; after it starts, the first lap row is
        // numbered "1".
        val v = open(R.id.ic_baseline_category)
        val time = { text(v, R.id.secTextView) + text(v, R.id.milliTextView) }
        tap(v, R.id.lapButton)
        assertEquals(0, v.findViewById<ViewGroup>(R.id.lapLayout).childCount)
        tap(v, R.id.fab)
        // java.util.Timer ticks on its own thread, outside the paused looper, so real time has to
        // pass; idle then runs whatever the ticks posted.
        Thread.sleep(300)
        idle()
        tap(v, R.id.lapButton)
        assertEquals("1", v.findViewById<ViewGroup>(R.id.lapLayout).getChildAt(0).findViewById<TextView>(R.id.s1).text)
        // Timer 停下，在 4.04 秒和 5.07 秒各记一圈：百分位不足 10 也是两位
        val f = page() as StopwatchFragment
        // The fields are private, so reflection opens them to stop the ticking and set the elapsed
        // value directly.
        fun field(name: String) = StopwatchFragment::class.java.getDeclaredField(name).apply { isAccessible = true }
        (field("timer").get(f) as Timer).cancel()
        Thread.sleep(50)
        // elapsed counts hundredths: 404 is 4.04 s and 507 is 5.07 s. The newest lap is child 0,
        // and its delta is 507 − 404 = 103, shown as "+ 1.03s".
        for (t in listOf(404, 507)) { field("elapsed").set(f, t); tap(v, R.id.lapButton) }
        val lap = v.findViewById<ViewGroup>(R.id.lapLayout).getChildAt(0)
        assertEquals("+ 1.03s" to "5.07s", text(lap, R.id.s2) to text(lap, R.id.s3))
        // A second fab tap pauses the stopwatch, so the display must not change while 200 ms pass.
        tap(v, R.id.fab)
        val paused = time()
        assertTrue(paused != "00.00")
        Thread.sleep(200)
        idle()
        assertEquals(paused, time())
        tap(v, R.id.resetFab)
        // Reset may post its work, so 200 ms of looper time passes before the cleared display and
        // the empty lap list are checked.
        idle(200)
        assertEquals("00.00" to 0, time() to v.findViewById<ViewGroup>(R.id.lapLayout).childCount)
        // formatTime takes whole seconds: 65 gives "01:05", and 3725 = 1 h 2 min 5 s gives
        // "01:02:05"; hours appear only when they are non-zero.
        assertEquals(listOf("00", "05", "01:05", "01:02:05"), listOf(0L, 5L, 65L, 3725L).map { f.formatTime(it) })
    }

    @Test
    fun countdownRefusesZeroThenCountsPausesAndEnds() {
        // Start with both wheels at zero is refused with a toast; wheel positions 1 and 2 must
        // then give a countdown of "00:01:02".
        val v = open(R.id.ic_baseline_crop_square)
        tap(v, R.id.start)
        assertEquals("请选择一个有效时间！", ShadowToast.getTextOfLatestToast())
        v.findViewById<WheelView<Any>>(R.id.s2).setSelectedItemPosition(1)
        v.findViewById<WheelView<Any>>(R.id.s3).setSelectedItemPosition(2)
        tap(v, R.id.start)
        assertEquals(true to "00:01:02", shown(v, R.id.container2) to text(v, R.id.text))
        // Two seconds of looper time take 00:01:02 down to 00:01:00. A pause must then hold that
        // value through 5 s, and after resuming, 60 s must reach the end and hide the pause label.
        idle(2000)
        assertEquals("00:01:00", text(v, R.id.text))
        tap(v, R.id.puse)
        idle(5000)
        assertEquals(true to "00:01:00", shown(v, R.id.tv_pause) to text(v, R.id.text))
        tap(v, R.id.puse)
        idle(60000)
        assertEquals(false to "已结束", shown(v, R.id.tv_pause) to text(v, R.id.text))
        // Back hides the running panel and shows the picking panel again.
        tap(v, R.id.back)
        assertEquals(true to false, shown(v, R.id.container1) to shown(v, R.id.container2))
    }

    @Test
    fun settingPagesContactFallbackVersionAndUpdate() {
        // 没装 QQ 的真机上 startActivity 抛 ActivityNotFoundException
        shadowOf(app).checkActivities(true)
        // The settings page shows version "1.0". Its first two entries open SettingActivity with a
        // title and a local asset page, the third starts nothing and shows a toast, and the fourth
        // reports that the app is up to date.
        val v = open(R.id.ic_baseline_person)
        assertEquals("1.0", text(v, R.id.version))
        val pages = listOf(R.id.s1, R.id.s2).map {
            tap(v, it)
            // Robolectric records the started intent without launching it, so the intent is built
            // into a real SettingActivity here so that its title and WebView URL can be read.
            val a = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            "${a.findViewById<TitleBarLayout>(R.id.title).title}|" + shadowOf(a.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        }
        assertEquals(listOf("隐私政策|file:///android_asset/private_t.html", "用户协议|file:///android_asset/protocol.html"), pages)
        tap(v, R.id.s3)
        // A null next intent shows that the failed start left no started activity behind.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("没有安装QQ", ShadowToast.getTextOfLatestToast())
        tap(v, R.id.s4)
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
    }
}
