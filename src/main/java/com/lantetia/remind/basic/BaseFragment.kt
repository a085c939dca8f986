/*
 * Base fragment that inflates its view binding in onCreateView, creates a main-looper Handler and
 * calls initialization() in onViewCreated, and releases both in onDestroyView. initLazyLoad() runs
 * only on the first onResume of each fragment instance.
 */
package com.lantetia.remind.basic

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<VB : ViewBinding>(private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB) :
    Fragment() {
    private var _binding: VB? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, while _binding is null.
     */
    protected val binding get() = _binding!!

    // nullable ，在 onViewCreated 时初始化
    private var mHandler: Handler? = null

    // 是否是第一次加载
    private var isFirstLoad = true
    private val handler: Handler?
        get() = mHandler

    open fun post(runnable: () -> Unit): Boolean? = handler?.post { runnable() }

    open fun postDelayed(delayMilli: Long, runnable: () -> Unit): Boolean? =
        handler?.postDelayed({ runnable() }, delayMilli)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = bindingInflater(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHandler = Handler(Looper.getMainLooper())

        initialization()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding its old views while it outlives
        // them, for example on the back stack.
        _binding = null
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    override fun onResume() {
        super.onResume()
        // 部分需要懒加载的 Fragment 重写这个方法
        if (isFirstLoad) {
            initLazyLoad()
        }
        // The flag belongs to the fragment, not to its view, so a view recreated later does not
        // trigger initLazyLoad() again.
        isFirstLoad = false
    }

    /**
     * 懒加载方法，第一次可见时执行。部分不需要懒加载的 Fragment 不重写此方法。
     * 重新进入时不会执行，如果有网络请求，需要重写 onResume() ，处理请求逻辑。
     */
    open fun initLazyLoad() {}

    /**
     * 初始化
     */
    abstract fun initialization()
}
