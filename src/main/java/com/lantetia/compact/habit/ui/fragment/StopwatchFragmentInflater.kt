/*
 * Wraps the generated FragmentStopwatchBinding.inflate in a function object so StopwatchFragment
 * can hand it to BasicFragment as its binding factory.
 */
package com.lantetia.compact.habit.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lantetia.remind.databinding.FragmentStopwatchBinding

object StopwatchFragmentInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentStopwatchBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentStopwatchBinding {
        return FragmentStopwatchBinding.inflate(inflater, parent, attach)
    }
}
