/*
 * Adapts a Kotlin function to View.OnClickListener, handing it each clicked view.
 */
package com.lantetia.remind.ext

import android.view.View

/**
 * 代理点击事件，把点击交给 listener
 */
class ClickProxy(private val listener: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = listener(v)
}
