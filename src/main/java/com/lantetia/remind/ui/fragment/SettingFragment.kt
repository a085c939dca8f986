/*
 * Shows the settings screen: two rows open SettingActivity with a bundled HTML asset URL and a
 * title, one row opens an external chat link, and one row shows a fixed "already the latest
 * version" toast. The app's version name is read from PackageManager and put in the version label.
 * All click wiring happens in initLazyLoad; initialization is left empty.
 */
package com.lantetia.remind.ui.fragment

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.lantetia.remind.R
import com.lantetia.remind.basic.BaseFragment
import com.lantetia.remind.databinding.FragmentSettingBinding
import com.lantetia.remind.extension.putExtras
import com.lantetia.remind.v2.SettingActivity

class SettingFragment : BaseFragment<FragmentSettingBinding>(FragmentSettingBinding::inflate) {

    override fun initialization() {
    }

    /**
     * Every listener and the version label are set up here, so none of them exist until the lazy
     * load runs.
     */
    override fun initLazyLoad() {
        binding.s1.let {
            it.setOnClickListener {
                // activity is null while the fragment is detached, so a click at that moment does
                // nothing instead of crashing.
                activity?.let { activity ->
                    activity.startActivity(
                        Intent(activity, SettingActivity::class.java).putExtras(
                            "url" to "file:///android_asset/private_t.html", "title" to "隐私政策"
                        )
                    )
                    // The enter and exit animations are set right after startActivity so that they
                    // apply to this transition.
                    activity.overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
                }
            }
        }
        binding.s2.let {
            it.setOnClickListener {
                activity?.let { activity ->
                    activity.startActivity(
                        Intent(activity, SettingActivity::class.java).putExtras(
                            "url" to "file:///android_asset/protocol.html", "title" to "用户协议"
                        )
                    )
                    activity.overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
                }
            }
        }
        binding.s3.let {
            it.setOnClickListener {
                // If no installed app handles the mqqwpa URI, startActivity throws
                // ActivityNotFoundException, and this catch turns that into a short toast.
                try {
                    val uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    Toast.makeText(context, "没有安装QQ", Toast.LENGTH_SHORT).show()
                }
            }
        }
        binding.version.text = getVersionName()
        binding.s4.let {
            it.setOnClickListener {
                // No update check is made; the message is always the same.
                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Looks up this app's own package with flags 0. If NameNotFoundException is thrown, it returns
     * "", which leaves the version label blank.
     */
    private fun getVersionName(): String {
        // 包管理操作管理类
        val pm: PackageManager = requireContext().packageManager
        // 获取包信息
        try {
            // 第一个参数：包名
            // 第二个参数：额外的信息标致，0 代表获取基本信息
            // 注意：这里会有异常--NameNotFoundException 包未找到异常
            val packageInfo: PackageInfo = pm.getPackageInfo(requireContext().packageName, 0)
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }


}
