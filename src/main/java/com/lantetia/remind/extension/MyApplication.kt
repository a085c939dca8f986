/*
 * Application entry point that sets up process-wide services when the app starts. It records
 * itself as a static instance and registers a lifecycle callback to track the visible activity. It
 * then initialises analytics, sharing and the backend in full only once the stored "agree" flag is
 * true, and otherwise only pre-initialises analytics.
 */
package com.lantetia.remind.extension

import android.app.Application
import android.content.Context
import android.view.Gravity
import cn.bmob.v3.Bmob
import com.hjq.toast.ToastUtils
import com.lantetia.remind.R
import com.lantetia.remind.app.AQActivityLifecycleCallbacks
import com.lantetia.remind.ext.SPUtils as SharedPreferencesUtils
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import kotlin.properties.Delegates

class MyApplication : Application() {

    /**
     * Null until onCreate registers it, so currentVisibleActivity reads null before then.
     */
    private var lifecycleCallback: AQActivityLifecycleCallbacks? = null
    val currentVisibleActivity get() = lifecycleCallback?.currentVisibleActivity

    companion object {
        /**
         * Delegates.notNull throws if instance() is called before onCreate has assigned it.
         */
        private var INSTANCE: MyApplication by Delegates.notNull()
        fun instance() = INSTANCE
        var price = "6.55"
        var good = false
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        MMKV.initialize(this)
        com.hjq.toast.ToastUtils.init(this)
        com.hjq.toast.ToastUtils.setGravity(Gravity.CENTER)
        ToastUtils.init(this)
        lifecycleCallback = AQActivityLifecycleCallbacks()
        registerActivityLifecycleCallbacks(lifecycleCallback)
        MMKV.initialize(this)
        // Reads the persisted "good" flag, defaulting to false, which needs MMKV to be initialised
        // first.
        good = MMKV.defaultMMKV().decodeBool("good", false)
        // The full analytics, WeChat and backend setup runs only after the stored "agree" flag is
        // true.
        if (SharedPreferencesUtils.getBoolean("agree", false)) {
            init(this)
        } else {
            // Until then, only the analytics pre-init runs.
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "umeng")
        }
    }

    /**
     * Public so it can be called once agreement is given later, not only from onCreate.
     */
    fun init(context: Context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "lantetia", UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
        PlatformConfig.setWXFileProvider("com.lantetia.remind.fileprovider");
        PlatformConfig.setWeixin(context.getString(R.string.wx_app_id), context.getString(R.string.wx_app_key))
        Bmob.initialize(context, context.getString(R.string.bmob_app_key))
    }

}
