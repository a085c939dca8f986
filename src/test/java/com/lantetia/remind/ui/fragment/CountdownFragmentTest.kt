/*
 * Opens the countdown tab of MainActivity, sets the hour, minute and second wheels, and checks the
 * time text and the progress bar as the main looper's clock is advanced. One test runs three
 * seconds with a pause and resume through to the end and back. The other covers refusing a zero
 * time and how the wheels add up. open() must run first, because every helper reads the view it
 * stores.
 */
package com.lantetia.remind.ui.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dinuscxj.progressbar.CircleProgressBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantetia.remind.R
import com.lantetia.remind.ui.activity.MainActivity
import com.zyyoona7.wheel.WheelView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CountdownFragmentTest {
    private lateinit var view: View

    private fun open() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.ic_baseline_crop_square
        idle(0)
        view = main.supportFragmentManager.fragments.filterIsInstance<CountdownFragment>()[0].requireView()
        // 画帧不推进时钟，秒数按计时器走
        ShadowChoreographer.setPaused(true)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun tap(id: Int) { view.findViewById<View>(id).performClick(); idle(0) }
    /**
     * Sets the wheel position directly. The expectations treat the position as the value, for
     * example position 3 on s3 gives three seconds.
     */
    private fun pick(id: Int, position: Int) = view.findViewById<WheelView<Any>>(id).setSelectedItemPosition(position)
    private fun text() = view.findViewById<TextView>(R.id.text).text.toString()
    /**
     * Joins progress and max into one string so a single assert checks both. Max is the total
     * number of seconds.
     */
    private fun progress() = view.findViewById<CircleProgressBar>(R.id.line_progress).run { "$progress/$max" }
    private fun shown(id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun countsDownPausesResumesEndsAndGoesBack() {
        open()
        pick(R.id.s3, 3)
        tap(R.id.start)
        assertEquals(true, shown(R.id.container2))
        assertEquals("00:00:03" to "0/3", text() to progress())
        idle(1000)
        // Progress counts elapsed seconds: after 1000 ms it is 1 of 3 while the text shows 2
        // seconds left.
        assertEquals("00:00:02" to "1/3", text() to progress())
        tap(R.id.puse)
        assertEquals(true, shown(R.id.tv_pause))
        idle(5000)
        // Five seconds paused leave the display at 2 seconds.
        assertEquals("00:00:02", text())
        tap(R.id.puse)
        assertEquals(false, shown(R.id.tv_pause))
        idle(2000)
        // After resuming, the remaining two seconds finish the run, so the text shows the ended
        // label and progress reaches max.
        assertEquals("已结束" to "3/3", text() to progress())
        tap(R.id.back)
        assertEquals(true to false, shown(R.id.container1) to shown(R.id.container2))
    }

    @Test
    fun zeroTimeIsRefusedAndWheelsAddUp() {
        open()
        tap(R.id.start)
        assertEquals("请选择一个有效时间！", ShadowToast.getTextOfLatestToast())
        assertEquals(false, shown(R.id.container2))
        pick(R.id.s2, 5)
        // Moving a wheel away and back to 0 still totals zero, so the next start is refused again.
        pick(R.id.s2, 0)
        tap(R.id.start)
        assertEquals(false, shown(R.id.container2))
        pick(R.id.s1, 1)
        pick(R.id.s2, 30)
        tap(R.id.start)
        // 1 hour plus 30 minutes is 3600 + 1800 = 5400 seconds, which becomes the progress max.
        assertEquals("01:30:00" to "0/5400", text() to progress())
        tap(R.id.back)
        // Three more seconds after going back must leave the text unchanged, which checks that
        // leaving stops the countdown.
        idle(3000)
        assertEquals("01:30:00", text())
    }
}
