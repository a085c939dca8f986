/*
 * Drives MainActivity through its bottom bar. Each item is clicked, the main looper is drained,
 * and the fragment class on the pager's current page is checked. The test then checks that back
 * from a non-home tab returns to the home page, and that it takes two more back presses before the
 * activity finishes.
 */
package com.lantetia.remind.ui.activity

import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.lantetia.remind.R
import com.lantetia.remind.ui.fragment.CountdownFragment
import com.lantetia.remind.ui.fragment.EmindFragment
import com.lantetia.remind.ui.fragment.SettingFragment
import com.lantetia.remind.ui.fragment.StopwatchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun bottomBarShowsEachTab_backReturnsHome_twoBacksLeave() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = a.findViewById<ViewPager2>(R.id.viewpager)
        // Looks up the fragment tagged "f" plus the current item, the tag that ViewPager2's
        // FragmentStateAdapter gives a page by its item id. The !! fails the test if that page has
        // not been created.
        val shown = { a.supportFragmentManager.findFragmentByTag("f${pager.currentItem}")!!.javaClass }
        for ((item, page) in listOf(
            R.id.ic_baseline_category to StopwatchFragment::class.java,
            R.id.ic_baseline_crop_square to CountdownFragment::class.java,
            R.id.ic_baseline_person to SettingFragment::class.java,
            R.id.ic_baseline_home to EmindFragment::class.java,
        )) {
            a.findViewById<android.view.View>(item).performClick()
            // Drains queued main-thread work so the tab change has taken effect before the current
            // item is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(page, shown())
        }
        // No idle between this click and the back press. The back press must still bring the pager
        // to the home page rather than leave.
        a.findViewById<android.view.View>(R.id.ic_baseline_person).performClick()
        a.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(EmindFragment::class.java, shown())
        // On the home page the first back press leaves the activity open and the second one
        // finishes it.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }
}
