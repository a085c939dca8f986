/*
 * Hosts a ClassificationFragment in R.id.container. It replaces any fragment already there each
 * time initialization runs, and does no other work.
 */
package com.lantetia.remind.ui.activity

import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityRemindManagerBinding
import com.lantetia.remind.extension.BasicActivity
import com.lantetia.remind.ui.fragment.ClassificationFragment

class RemindManagerActivity : BasicActivity<ActivityRemindManagerBinding>(ActivityRemindManagerBinding::inflate) {
    override fun initialization() {
        val fragment = ClassificationFragment()
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
