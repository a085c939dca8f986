package com.lantetia.compact.habit.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lantetia.remind.databinding.FragmentEmindBinding

/**
 * Passed to BasicFragment to inflate the view; attach is the attach-to-parent flag.
 */
object EmindBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentEmindBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentEmindBinding {
        return FragmentEmindBinding.inflate(inflater, parent, attach)
    }
}
