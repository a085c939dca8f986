/*
 * Base activity that inflates its view binding with the constructor lambda, sets the binding root
 * as content, optionally registers with the default EventBus, then calls initialization. A
 * main-looper handler lives from onCreate to onDestroy, so post and postDelayed return null and
 * queue nothing outside that window. Pause and resume are reported to MobclickAgent, and backPress
 * gives a double-press exit.
 */
package com.lantetia.remind.extension

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.lantetia.remind.app.AQActivityLifecycleCallbacks
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BasicActivity<VB : ViewBinding>(private val bindingInflater: (LayoutInflater) -> VB) :
    AppCompatActivity() {
    protected lateinit var binding: VB
    /**
     * Zero means no back press has been recorded yet.
     */
    private var lastClickTime: Long = 0
    private var mHandler: Handler? = null

    val handler: Handler? get() = mHandler

    open fun post(runnable: () -> Unit): Boolean? = handler?.post(runnable)

    open fun postDelayed(delayMilli: Long, runnable: () -> Unit): Boolean? =
        handler?.postDelayed(runnable, delayMilli)

    open fun onRetry() {
        initialization()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = Handler(Looper.getMainLooper())
        // binding must be assigned before initialization() runs, because subclasses read the
        // lateinit binding there.
        binding = bindingInflater(layoutInflater)
        setContentView(binding.root)
        // Registration succeeds because onNetworkChangeEvent below gives every subclass at least
        // one @Subscribe method; a subclass that returns false from useEventBus is never
        // registered or unregistered.
        if (useEventBus()) EventBus.getDefault().register(this)
        initialization()
    }

    override fun onDestroy() {
        if (useEventBus()) EventBus.getDefault().unregister(this)
        // Dropping every pending callback stops posted runnables from touching the activity after
        // it is destroyed.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        super.onDestroy()
    }

    abstract fun initialization()

    /**
     * Exits the app when back is pressed twice within one second.
     */
    protected fun backPress() {
        if (lastClickTime <= 0) lastClickTime = System.currentTimeMillis()
        else {
            val current = System.currentTimeMillis()
            // Presses at 5000 and 5700 ms differ by 700, so the app exits; a press at 6500 after
            // one at 5000 differs by 1500, so the timer restarts from 6500 and another press is
            // needed.
            if (current - lastClickTime < 1000) {
                super.onBackPressed()
                AQActivityLifecycleCallbacks.finishAll()
            } else lastClickTime = current
        }
    }

    open fun enableNetworkTip() = true

    /**
     * Delivered on the main thread; the default body ignores the event, so subclasses override it
     * to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onNetworkChangeEvent(eventOn: OnNetworkChangeEvent) {

    }

    open fun useEventBus() = true

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
}
