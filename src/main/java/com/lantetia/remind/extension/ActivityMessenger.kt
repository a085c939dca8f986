/*
 * Starts an activity of a given type from a FragmentActivity, a Fragment or a plain Context,
 * naming the target either by a reified type parameter or by a KClass. Each call builds an
 * explicit Intent, copies the key-value pairs into it as extras through putExtras, and launches it
 * from the starter. finish reverses the path by handing pairs back to the caller as an OK result.
 */
package com.lantetia.remind.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.reflect.KClass

object ActivityMessenger {

    inline fun <reified TARGET> startActivity(
        starter: FragmentActivity,
        vararg params: Pair<String, Any?>
    ) where TARGET : Activity =
        starter.startActivity(Intent(starter, TARGET::class.java).putExtras(*params))

    /**
     * The Intent gets its component from the fragment's context, but the launch goes through the
     * fragment itself.
     */
    inline fun <reified TARGET> startActivity(starter: Fragment, vararg params: Pair<String, Any?>) where TARGET : Activity =
        starter.startActivity(
            Intent(
                starter.context,
                TARGET::class.java
            ).putExtras(*params)
        )

    inline fun <reified TARGET> startActivity(starter: Context, vararg params: Pair<String, Any?>) where TARGET : Activity =
        starter.startActivity(Intent(starter, TARGET::class.java).putExtras(*params))

    fun startActivity(
        starter: FragmentActivity,
        target: KClass<out Activity>,
        vararg params: Pair<String, Any?>
    ) = starter.startActivity(Intent(starter, target.java).putExtras(*params))

    fun startActivity(
        starter: Fragment,
        target: KClass<out Activity>,
        vararg params: Pair<String, Any?>
    ) = starter.startActivity(
        Intent(
            starter.context,
            target.java
        ).putExtras(*params)
    )

    fun startActivity(
        starter: Context,
        target: KClass<out Activity>,
        vararg params: Pair<String, Any?>
    ) = starter.startActivity(Intent(starter, target.java).putExtras(*params))

    fun finish(src: Activity, vararg params: Pair<String, Any?>) {
        // The result must be set before finish(), since the result is read when the activity
        // finishes; the pairs reach the caller's result handler as extras.
        src.setResult(Activity.RESULT_OK, Intent().putExtras(*params))
        src.finish()
    }
}
