/*
 * Starts activities from a FragmentActivity, Fragment or Context, packing key-value pairs into the
 * Intent through putExtras, and closes an activity with an OK result. Each source type has a
 * reified-type overload and a KClass overload that build the same Intent.
 */
package com.lantetia.compact.habit.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.reflect.KClass

object ActivityMessenger {

  inline fun <reified TARGET : Activity> startActivity(from: FragmentActivity, vararg args: Pair<String, Any>) =
      from.startActivity(Intent(from, TARGET::class.java).putExtras(*args))

  inline fun <reified TARGET : Activity> startActivity(from: Fragment, vararg args: Pair<String, Any>) =
      from.startActivity(Intent(from.context, TARGET::class.java).putExtras(*args))

  inline fun <reified TARGET : Activity> startActivity(from: Context, vararg args: Pair<String, Any>) =
      from.startActivity(Intent(from, TARGET::class.java).putExtras(*args))

  /**
   * KClass overloads suit targets chosen at runtime; unlike the Messenger extensions, none of
   * these overrides the transition animation.
   */
  fun startActivity(from: FragmentActivity, target: KClass<out Activity>, vararg args: Pair<String, Any>) =
      from.startActivity(Intent(from, target.java).putExtras(*args))

  fun startActivity(from: Fragment, target: KClass<out Activity>, vararg args: Pair<String, Any>) =
      from.startActivity(Intent(from.context, target.java).putExtras(*args))

  fun startActivity(from: Context, target: KClass<out Activity>, vararg args: Pair<String, Any>) =
      from.startActivity(Intent(from, target.java).putExtras(*args))

  /**
   * setResult must run before finish so the caller receives RESULT_OK and the extras; with no args
   * an empty Intent is still sent.
   */
  fun finish(src: Activity, vararg args: Pair<String, Any>) {
    src.setResult(Activity.RESULT_OK, Intent().putExtras(*args))
    src.finish()
  }
}
