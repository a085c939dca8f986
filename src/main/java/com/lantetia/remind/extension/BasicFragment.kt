/*
 * Base fragment that inflates its binding in onCreateView, creates a main-looper handler and calls
 * initialization in onViewCreated, and drops both in onDestroyView. binding is valid only between
 * onCreateView and onDestroyView. initLazyLoad runs on the first onResume only.
 */
package com.lantetia.remind.extension

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BasicFragment<VB : ViewBinding>(private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB) : Fragment() {
    private var _binding: VB? = null
    private var isFirstLoad = true
    private var mHandler: Handler? = null
    /**
     * The !! throws if binding is read outside the view's lifetime.
     */
    protected val binding get() = _binding!!
    private val handler get() = mHandler

    open fun post(runnable: () -> Unit): Boolean? = handler?.post(runnable)

    open fun postDelayed(delayMilli: Long, runnable: () -> Unit): Boolean? =
        handler?.postDelayed(runnable, delayMilli)

    /**
     * Passing false for attach leaves adding the root to the container to the fragment manager.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = bindingInflater(inflater, container, false).run {
        _binding = this
        root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHandler = Handler(Looper.getMainLooper())
        initialization()
    }

    abstract fun initialization()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding a destroyed view hierarchy.
        _binding = null
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    override fun onResume() {
        super.onResume()
        // isFirstLoad belongs to the fragment instance, not its view, so a recreated view does not
        // rerun initLazyLoad.
        if (isFirstLoad) initLazyLoad()
        isFirstLoad = false
    }

    open fun initLazyLoad() {

    }
}
