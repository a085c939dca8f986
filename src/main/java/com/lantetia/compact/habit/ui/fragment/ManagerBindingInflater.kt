package com.lantetia.compact.habit.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lantetia.remind.databinding.FragmentManagerBinding

/**
 * Passed to BasicFragment; it forwards to the generated inflate, with p3 as attachToParent.
 */
object ManagerBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentManagerBinding {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): FragmentManagerBinding {
        return FragmentManagerBinding.inflate(p1, p2, p3)
    }
}
