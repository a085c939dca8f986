/*
 * Shows the reminder-management screen by putting a ClassificationFragment into the layout's
 * container.
 */
package com.lantetia.compact.habit.ui.activity

import com.lantetia.remind.extension.BasicActivity
import com.lantetia.compact.habit.ui.fragment.ClassificationFragment
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityRemindManagerBinding

class RemindManagerActivity : BasicActivity<ActivityRemindManagerBinding>(
    ActivityRemindManagerBinding::inflate) {
    override fun initialization() {
        // Each initialization() replaces the container's content with a new ClassificationFragment.
        supportFragmentManager.beginTransaction().replace(R.id.container,ClassificationFragment()).commit()
    }
}
