/*
 * Shows a centered consent popup whose description text holds two tappable four-character phrases,
 * each opening SettingActivity with its own url and title extras through MyClickSpan. The cancel
 * button stores agree=false and, once the popup has dismissed, finishes every activity tracked by
 * AQActivityLifecycleCallbacks. The agree button stores agree=true and runs the consumer callback
 * only after dismissal.
 */
package com.lantetia.remind.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.lantetia.remind.R
import com.lantetia.remind.app.AQActivityLifecycleCallbacks
import com.lantetia.remind.ext.SPUtils as SharedPreferencesUtils
import com.lantetia.remind.ui.activity.SettingActivity

class PrivacyPopup(val activity: Activity,val consumer: () -> Unit) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int = R.layout.dialog_privacy

    override fun onCreate() {
        super.onCreate()
        //文本中的链接点击事件
        val source = context.getString(R.string.tips)
        val spannableString = SpannableString(source)
        // The span covers the last occurrence of the phrase in R.string.tips, from its index to
        // index plus 4, its character count, so the tips string must contain that exact phrase.
        spannableString.setSpan(
            MyClickSpan(context, Color.parseColor("#009644"),
                "file:///android_asset/protocol.html","用户协议"
            ),
            source.lastIndexOf("用户协议"),
            source.lastIndexOf("用户协议") + 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            MyClickSpan(context, Color.parseColor("#009644"),
                "http://www.app-docs.example/privacy.html","隐私政策"
            ),
            source.lastIndexOf("隐私政策"),
            source.lastIndexOf("隐私政策") + 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.desc).run {
            //注意,想让点击事件生效  必须调用这个方法
            movementMethod = LinkMovementMethod.getInstance()
            text = spannableString
            //去除点击后的默认高亮状态
            highlightColor = resources.getColor(android.R.color.transparent)
        }

        // The preference is written before dismissal starts, so it is saved even though the
        // activities close inside the dismissWith callback.
        findViewById<View>(R.id.cancel).setOnClickListener {
            SharedPreferencesUtils.putBoolean("agree",false)
            dismissWith {
                AQActivityLifecycleCallbacks.finishAll()
            }
        }
        findViewById<View>(R.id.agree).setOnClickListener {
            SharedPreferencesUtils.putBoolean("agree",true)
            // The consumer runs only after the dismiss completes, so code it starts never overlaps
            // the popup.
            dismissWith {
                consumer()
            }
        }
    }

    /**
     * Colors its text with color and no underline; a tap starts SettingActivity from the stored
     * context with the span's url and title under the keys "url" and "title".
     */
    class MyClickSpan(val context:Context, val color: Int, var url: String, var title: String
    ) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false//设置去除超链接的下划线
        }

        override fun onClick(widget: View) {
            context.startActivity(Intent(context,SettingActivity::class.java).apply {
                putExtra("url",url)
                putExtra("title",title)
            })
        }
    }
}
