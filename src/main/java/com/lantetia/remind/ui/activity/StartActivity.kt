/*
 * Gates entry to MainActivity on an "agree" flag read from SPUtils. If the flag is set,
 * MainActivity opens after 800 ms. Otherwise a privacy popup that back presses and outside taps
 * cannot dismiss is shown, and its callback opens MainActivity the same way. That callback also
 * initializes Umeng analytics 800 ms later on the shared handler. onDestroy drops every pending
 * callback.
 */
package com.lantetia.remind.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.lantetia.remind.R
import com.lantetia.remind.ext.SPUtils
import com.lantetia.remind.extension.PrivacyPopup as PrivacyDialog
import com.lantetia.remind.extension.putExtras
import com.lantetia.remind.manager.DataManager
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class StartActivity : AppCompatActivity() {
    private var handler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isAgree = SPUtils.getBoolean("agree", false)
        if (isAgree) {
            launchMainDelayed()
        } else {
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(PrivacyDialog(this) {
                    launchMainDelayed()

                    // This works only because launchMainDelayed has just assigned handler.
                    // Reversing these two steps would make handler null and skip the analytics
                    // setup.
                    handler?.postDelayed({
                        UMConfigure.init(applicationContext, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, null)
                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
                    }, 800)
                })
                .show()
        }
    }

    fun launchMainDelayed() {
        // Each call replaces the handler field, and that handler is the one later posts and
        // onDestroy use.
        handler = Handler(mainLooper)
        handler?.postDelayed({
            startActivity(
                Intent(
                    this, MainActivity::class.java
                ).putExtras()
            )
            overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)

            // Finishing keeps a back press in MainActivity from returning here.
            finish()
        }, 800)

        // This runs right away, before the delayed navigation fires.
        DataManager.initialize()
    }

    override fun onDestroy() {
        // If the activity is destroyed within the 800 ms window, this cancels both the
        // MainActivity launch and the analytics init.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
