/*
 * Wraps the generated FragmentSettingBinding.inflate in a function object so SettingFragment can
 * pass it to BasicFragment as its binding factory.
 */
package com.lantetia.compact.habit.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lantetia.remind.databinding.FragmentSettingBinding

object SettingFragmentInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSettingBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentSettingBinding {
        return FragmentSettingBinding.inflate(inflater, parent, attach)
    }
}
