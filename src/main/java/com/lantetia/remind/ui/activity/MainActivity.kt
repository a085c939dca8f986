/*
 * Hosts four pages in a ViewPager2 that cannot be swiped, so the bottom navigation menu is the
 * only way to change page. initialization builds the fragment list and configures the pager, then
 * attaches the menu listener, which maps each menu item id to a fixed page index. The back press
 * first returns to the home item and leaves the activity only once home is already selected. The
 * activity subscribes to data-change events on the main thread.
 */
package com.lantetia.remind.ui.activity

import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantetia.remind.R
import com.lantetia.remind.adapter.HomeFragmentAdapter
import com.lantetia.remind.basic.BaseActivity
import com.lantetia.remind.databinding.ActivityMainBinding
import com.lantetia.remind.extension.OnDataChangeEvent
import com.lantetia.remind.ui.fragment.CountdownFragment
import com.lantetia.remind.ui.fragment.EmindFragment
import com.lantetia.remind.ui.fragment.SettingFragment
import com.lantetia.remind.ui.fragment.StopwatchFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<ActivityMainBinding>(ActivityMainBinding::inflate) {
    private lateinit var fragments: List<Fragment>

    /**
     * The ids map to home→0, category→1, crop_square→2 and person→3, matching the order of the
     * fragments list. An unmatched id still returns true but leaves the page unchanged.
     */
    private val onItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.ic_baseline_category -> {
                binding.viewpager.setCurrentItem(1, false)
            }
            R.id.ic_baseline_crop_square -> {
                binding.viewpager.setCurrentItem(2, false)
            }
            R.id.ic_baseline_home -> {
                binding.viewpager.setCurrentItem(0, false)
            }
            R.id.ic_baseline_person -> {
                binding.viewpager.setCurrentItem(3, false)
            }
        }
        true
    }

    /**
     * Returning true enables the base class's event bus option, and onDataChangeEvent is the
     * subscriber.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun initialization() {
        fragments = mutableListOf(
            EmindFragment(),
            StopwatchFragment(),
            CountdownFragment(),
            SettingFragment(),
        )

        // Turning off swipes keeps the pager in step with the selected menu item.
        binding.viewpager.isUserInputEnabled = false
        // A limit of 4 covers more than the three other pages any page has, so every fragment
        // stays created while switching.
        binding.viewpager.offscreenPageLimit = fragments.size
        binding.viewpager.adapter = HomeFragmentAdapter(this, fragments)
        binding.navView.setOnNavigationItemSelectedListener(onItemSelectedListener)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeEvent(event: OnDataChangeEvent) {
    }

    override fun onBackPressed() {
        if (binding.navView.selectedItemId != R.id.ic_baseline_home) {
            // Setting selectedItemId fires the listener, which moves the pager to page 0.
            binding.navView.selectedItemId = R.id.ic_baseline_home
        } else {
            super.backPress()
        }
    }
}
