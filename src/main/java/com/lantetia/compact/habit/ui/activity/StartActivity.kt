/*
 * Shows a privacy-consent popup on first launch and then opens the main screen after a short
 * delay. The stored "agree" flag decides the path. If it is already set, navigation and
 * RemindManager setup happen directly. If not, the same steps run from the popup's callback, and
 * analytics initialization is posted afterwards. The single handler holds every delayed step so
 * that onDestroy can drop whichever of them are still pending.
 */
package com.lantetia.compact.habit.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.lantetia.remind.extension.PrivacyPopup
import com.lantetia.compact.habit.extension.RemindManager
import com.lantetia.remind.R
import com.lantetia.remind.ext.SPUtils as SharedPreferencesUtils
import com.lantetia.compact.habit.extension.putExtras
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class StartActivity : AppCompatActivity() {

    /**
     * Stays null until launchMainDelayed runs, so a postDelayed on it before then is skipped by
     * the safe call.
     */
    private var handler: Handler? = null

    private fun navigateToMain() {

        startActivity(Intent(this, MainActivity::class.java).putExtras())
        overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
        // Finishing removes this screen from the back stack, so pressing back in MainActivity does
        // not return here.
        finish()
    }

    fun launchMainDelayed() {

        handler = Handler(mainLooper)
        handler?.postDelayed({
            navigateToMain()
        }, 800)//延时后跳转 启动页
        RemindManager.initialize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key reads as false, so a fresh install always takes the popup path.
        if (SharedPreferencesUtils.getBoolean("agree", false)) {
            launchMainDelayed()
        } else {
            // The popup cannot be closed by back or by an outside touch, so the user can only
            // leave it through its own callback.
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(PrivacyPopup(this) {
                    launchMainDelayed()
                    // This must follow launchMainDelayed, which creates the handler; called
                    // earlier, the analytics setup would silently not be scheduled.
                    handler?.postDelayed({
                        UMConfigure.init(applicationContext, "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, null)
                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
                    }, 800)
                }).show()
        }
    }

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
