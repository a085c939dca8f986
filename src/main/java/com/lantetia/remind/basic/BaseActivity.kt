/*
 * Base activity that builds its view binding from the inflater passed to the constructor, sets it
 * as content, optionally registers with the default EventBus, then calls initialization(). A
 * main-looper Handler exists only from onCreate to onDestroy, so post and postDelayed return null
 * outside that window. onDestroy unregisters from the bus and drops pending callbacks before
 * releasing the handler. It also offers night-mode switching and a double-press exit.
 */
package com.lantetia.remind.basic

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.viewbinding.ViewBinding
import com.lantetia.remind.app.AQActivityLifecycleCallbacks
import com.lantetia.remind.app.App
import com.lantetia.remind.extension.OnNetworkChangeEvent
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *Description:封装Activity基类
 **/
abstract class BaseActivity<VB : ViewBinding>(private val bindingInflater: (LayoutInflater) -> VB) :
    AppCompatActivity() {
    protected lateinit var binding: VB
    private var mHandler: Handler? = null

    /**
     * 是否需要注册EventBus
     */
    open fun useEventBus() = true

    /**
     * 网络错误提示
     * 默认提示，不需要则重写并返回false
     */
    open fun enableNetworkTip() = true


    val handler: Handler?
        get() = mHandler

    /**
     * Returns null and skips the runnable when no handler exists, that is before onCreate or after
     * onDestroy.
     */
    open fun post(runnable: () -> Unit): Boolean? = handler?.post { runnable() }

    open fun postDelayed(delayMilli: Long, runnable: () -> Unit): Boolean? =
        handler?.postDelayed({ runnable() }, delayMilli)

    /**
     * Runs initialization() again on the existing binding; subclasses override this when a retry
     * needs more than that.
     */
    open fun onRetry() {
        initialization()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = Handler(Looper.getMainLooper())
        // The binding must be assigned before initialization() runs, because subclasses read it
        // there.
        binding = bindingInflater(layoutInflater)
        setContentView(binding.root)
        // useEventBus() is checked again in onDestroy, so its answer must stay the same for the
        // whole life of the activity, or register and unregister calls will not pair up.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }

        initialization()
    }

    /**
     * 监听网络变化
     *
     * @param eventOn [OnNetworkChangeEvent]
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onNetworkChangeEvent(eventOn: OnNetworkChangeEvent) {
        checkNetwork(eventOn.isConnected)
    }

    /**
     * 网络状态检查
     * @param isConnected
     */
    private fun checkNetwork(isConnected: Boolean) {
        if (enableNetworkTip() && isConnected) {
            // 比较结果未被使用
            App.instance().currentVisibleActivity == this
        }
    }

    /**
     * 初始化界面和数据
     */
    abstract fun initialization()

    /**
     * 自定义修改NightMode,执行后会recreate()当前Activity
     *
     * @param isNight 日间模式/夜间模式
     */
    protected fun useNightMode(isNight: Boolean) {
        if (isNight) {
            //开启夜间模式
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            //取消夜间模式
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        // recreate() makes this activity apply the new default night mode at once.
        recreate()
    }

    override fun onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        // A null token removes every pending callback and message, so delayed runnables never run
        // against a destroyed activity.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        super.onDestroy()
    }

    /**
     * Back press.
     */
    private var lastClickTime: Long = 0
    /**
     * Exit needs two calls less than 1000 ms apart: the first call only stores its time T. A call
     * at T+800 runs the default back handling and finishAll(). A call at T+1500 instead moves the
     * stored time to T+1500, so the next call must come before T+2500.
     */
    protected fun backPress() {
        if (lastClickTime <= 0) {
            lastClickTime = System.currentTimeMillis()
        } else {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - lastClickTime < 1000) {
                super.onBackPressed()
                AQActivityLifecycleCallbacks.finishAll()
            } else {
                lastClickTime = currentClickTime
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
}
