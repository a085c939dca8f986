package com.lantetia.compact.habit.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lantetia.remind.databinding.FragmentManagerBinding

/**
 * Passed to BasicFragment; it forwards to the generated inflate, with attach as attachToParent.
 */
object ManagerBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentManagerBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentManagerBinding {
        return FragmentManagerBinding.inflate(inflater, parent, attach)
    }
}
