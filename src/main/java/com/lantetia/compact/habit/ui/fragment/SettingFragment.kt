/*
 * Builds the settings screen. The privacy-policy and user-agreement rows each open
 * SettingActivity, passing a bundled asset URL and a title as extras. Another row opens an
 * external chat link, the update row only shows a toast, and the version row displays the
 * installed package's version name.
 */
package com.lantetia.compact.habit.ui.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.lantetia.remind.R
import com.lantetia.remind.extension.BasicFragment
import com.lantetia.compact.habit.extension.putExtras
import com.lantetia.compact.habit.ui.activity.SettingActivity
import com.lantetia.remind.databinding.FragmentSettingBinding

open class SettingFragment: BasicFragment<FragmentSettingBinding>(SettingFragmentInflater) {
    override fun initLazyLoad() {

    }

    override fun initialization() {
        // 隐私政策
        binding.s1.setOnClickListener {
            // activity is null once the fragment is detached, so a late click then does nothing
            // instead of failing on a missing context.
            activity?.let { act ->
                act.startActivity(Intent(act, SettingActivity::class.java).putExtras("url" to "file:///android_asset/private_t.html","title" to "隐私政策"))
                // Replaces the default window transition with the tooltip enter and exit
                // animations; it has to follow startActivity to apply to that launch.
                act.overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
            }
        }
        // 用户协议
        binding.s2.setOnClickListener {
            activity?.let { act ->
                act.startActivity(Intent(act, SettingActivity::class.java).putExtras("url" to "file:///android_asset/protocol.html","title" to "用户协议"))
                act.overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
            }
        }
        // 联系开发者
        binding.s3.setOnClickListener {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // custom URI scheme, and the catch turns that into a toast instead of a crash.
            try {
                // 跳转到qq好友窗口
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")))
            } catch (e: Exception) {
                Toast.makeText(context, "没有安装QQ", Toast.LENGTH_SHORT).show()
            }
        }
        // 版本号
        binding.version.text = getVersionName()
        // 检查更新
        binding.s4.setOnClickListener {
            // No update check is made; this always reports the current version as the latest.
            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * 获取版本号
     */
    private fun getVersionName(): String {
        val packageManager = requireContext().packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(requireContext().packageName, 0)
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Falls back to an empty string when the package manager cannot find this app's own
        // package.
        return ""
    }
}
