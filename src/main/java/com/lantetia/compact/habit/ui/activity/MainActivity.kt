/*
 * Shows four fragments in a ViewPager2 that only the bottom navigation can change. Swiping is
 * turned off, so each tapped menu item jumps straight to its page with no animation. Back from any
 * other tab first returns to the home tab, and only a back press on the home tab leaves.
 */
package com.lantetia.compact.habit.ui.activity

import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantetia.remind.extension.BasicActivity
import com.lantetia.remind.adapter.HomeFragmentAdapter as BottomAdapter
import com.lantetia.compact.habit.extension.OnDataChangeEvent
import com.lantetia.compact.habit.ui.fragment.CountdownFragment
import com.lantetia.compact.habit.ui.fragment.EmindFragment
import com.lantetia.compact.habit.ui.fragment.SettingFragment
import com.lantetia.compact.habit.ui.fragment.StopwatchFragment
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityMainBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class MainActivity: BasicActivity<ActivityMainBinding>(ActivityMainBinding::inflate) {

    /**
     * Set in initialization; its order must match the page indices in onNavItemSelected.
     */
    private lateinit var fragments:List<Fragment>
    private val navListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
       return@OnNavigationItemSelectedListener onNavItemSelected(item)
    }

    private fun onNavItemSelected(item: MenuItem):Boolean {
        when (item.itemId) {
            R.id.ic_baseline_home -> binding.viewpager.setCurrentItem(0,false)
            R.id.ic_baseline_category -> binding.viewpager.setCurrentItem(1,false)
            R.id.ic_baseline_crop_square -> binding.viewpager.setCurrentItem(2,false)
            R.id.ic_baseline_person -> binding.viewpager.setCurrentItem(3,false)
        }
        // Returning true shows the tapped item as selected, even for an id the when block doesn't
        // match.
        return true
    }

    /**
     * The body is empty, and subclasses can override it. EventBus calls it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onDataChangeEvent(event: OnDataChangeEvent){
    }
    override fun initialization() {
        fragments = mutableListOf(
            EmindFragment(),
            StopwatchFragment(),
            CountdownFragment(),
            SettingFragment()
        )
        binding.viewpager.isUserInputEnabled = false
        // With a limit equal to the page count, every tab's fragment is kept alive off screen.
        binding.viewpager.offscreenPageLimit = fragments.size
        binding.viewpager.adapter =BottomAdapter(this,fragments)
        binding.navView.setOnNavigationItemSelectedListener(navListener)
    }
    override fun onBackPressed() {
        if (binding.navView.selectedItemId != R.id.ic_baseline_home){
            // Setting selectedItemId sends the item through navListener, which moves the pager to
            // page 0.
            binding.navView.selectedItemId = R.id.ic_baseline_home
        }else{
            super.backPress()
        }
    }
}
