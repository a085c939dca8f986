/*
 * Shows a confirm popup saying a feature needs membership; type 1 or 2 picks its name and any
 * other number the third.
 */
package com.lantetia.remind.extension

import android.app.Activity
import com.lxj.xpopup.XPopup

/**
 * 会员功能提示：1 导出Excel，2 补卡，3 添加更多打卡计划
 */
object DialogUtil {

    fun show(activity: Activity, type: Int) {
        val feature = when (type) {
            1 -> "导出Excel"
            2 -> "补卡"
            else -> "添加5个以上的打卡计划"
        }
        XPopup.Builder(activity).asConfirm("提示", "${feature}是会员功能，开通会员后即可使用") {}.show()
    }
}
