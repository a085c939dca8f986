package com.lantetia.compact.habit.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lantetia.remind.databinding.FragmentEmindBinding

/**
 * Passed to BasicFragment to inflate the view; p3 is the attach-to-parent flag.
 */
object EmindBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentEmindBinding {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): FragmentEmindBinding {
        return FragmentEmindBinding.inflate(p1, p2, p3)
    }
}
