/*
 * Shows a ClassificationFragment in the container view when the activity starts, and adds no
 * behaviour of its own.
 */
package com.lantetia.remind.v2

import com.lantetia.remind.R
import com.lantetia.remind.basic.BaseActivity
import com.lantetia.remind.databinding.ActivityRemindManagerBinding
import com.lantetia.remind.ui.fragment.ClassificationFragment

class ManagerActivity :
  BaseActivity<ActivityRemindManagerBinding>(ActivityRemindManagerBinding::inflate) {

  override fun initialization() {
    supportFragmentManager.beginTransaction().replace(R.id.container, ClassificationFragment())
      .commit()
  }
}
