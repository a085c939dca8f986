/*
 * Tests the stopwatch tab: start, laps, pause, resume and reset through its buttons, plus the
 * hour-minute-second formatter. Waits sleep in real time and then drain the main looper for up to
 * 200 ms of its clock. The time checks are loose (changed, unchanged, greater than) because the
 * exact count depends on real elapsed time.
 */
package com.lantetia.remind.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantetia.remind.R
import com.lantetia.remind.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StopwatchFragmentTest {
    private lateinit var view: View

    private fun open(): StopwatchFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.ic_baseline_category
        idle()
        return main.supportFragmentManager.fragments.filterIsInstance<StopwatchFragment>()[0].also { view = it.requireView() }
    }

    // 秒表在 Timer 线程上走，等真实时间再处理主线程消息
    private fun idle(ms: Long = 0) { Thread.sleep(ms); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
    /**
     * A tap drains the looper without sleeping.
     */
    private fun tap(id: Int) { view.findViewById<View>(id).performClick(); idle() }
    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
    /**
     * Reads field s1 of each lap row, in child order.
     */
    private fun laps() = view.findViewById<ViewGroup>(R.id.lapLayout).let { l -> (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.s1).text.toString() } }
    private fun time() = text(R.id.secTextView) + text(R.id.milliTextView)
    /**
     * Converts the display to centiseconds. The seconds text is multiplied by 100, and the
     * millisecond text has its first character dropped; for example "12" and ".34" give 1234.
     */
    private fun cs() = text(R.id.secTextView).toInt() * 100 + text(R.id.milliTextView).drop(1).toInt()

    @Test
    fun startLapPauseReset() {
        open()
        tap(R.id.fab)
        idle(300)
        // After 300 ms of running, the display has left zero.
        assertNotEquals("00.00", time())
        tap(R.id.lapButton)
        idle(100)
        tap(R.id.lapButton)
        // Two laps are listed newest first.
        assertEquals(listOf("2", "1"), laps())
        tap(R.id.fab)
        idle(50)
        // The 50 ms wait lets a tick already in flight land before the snapshot, so the display
        // should then stay put.
        val paused = time()
        idle(300)
        assertEquals(paused, time())
        tap(R.id.resetFab)
        assertEquals("00.00", time())
        assertEquals(emptyList<String>(), laps())
    }

    @Test
    fun lapsOnlyWhileRunningAndResumeKeepsTime() {
        open()
        // Lap does nothing before the stopwatch starts.
        tap(R.id.lapButton)
        assertEquals(emptyList<String>(), laps())
        tap(R.id.fab)
        idle(300)
        tap(R.id.fab)
        idle(50)
        val paused = cs()
        tap(R.id.lapButton)
        // Lap also does nothing while paused.
        assertEquals(emptyList<String>(), laps())
        tap(R.id.fab)
        idle(200)
        tap(R.id.fab)
        // Resuming continues from the paused time. Paused is already about 30 centiseconds, so a
        // restart from zero would fail this.
        assertTrue(cs() > paused + 10)
    }

    @Test
    fun secondsShowAsHoursMinutesSeconds() {
        val f = open()
        // Zero hours and minutes are dropped: 65 s is 1 min 5 s, and 3725 s is 1 h 2 min 5 s.
        assertEquals(listOf("00", "05", "01:05", "01:02:05"), listOf(0L, 5L, 65L, 3725L).map { f.durationFormat(it) })
    }
}
