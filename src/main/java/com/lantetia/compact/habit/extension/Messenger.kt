/*
 * Copies key-value pairs into an Intent by choosing the putExtra overload that fits each value's
 * runtime type, and adds activity-start extensions for FragmentActivity and Fragment that use it,
 * then apply the tooltip enter and exit animations.
 */
package com.lantetia.compact.habit.extension

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lantetia.remind.R
import java.io.Serializable
import kotlin.reflect.KClass

fun Intent.putExtras(vararg params: Pair<String, Any>): Intent {
  if (params.isEmpty()) return this
  params.forEach {
    val name = it.first
    val value = it.second
    // Branch order matters: Bundle precedes Parcelable, String precedes CharSequence, and arrays
    // precede Serializable, since the later types also match the earlier values. A value matching
    // no branch is skipped without error.
    when (value) {
      is Int -> putExtra(name, value)
      is Byte -> putExtra(name, value)
      is Char -> putExtra(name, value)
      is Long -> putExtra(name, value)
      is Float -> putExtra(name, value)
      is Short -> putExtra(name, value)
      is Double -> putExtra(name, value)
      is Boolean -> putExtra(name, value)
      is Bundle -> putExtra(name, value)
      is String -> putExtra(name, value)
      is IntArray -> putExtra(name, value)
      is ByteArray -> putExtra(name, value)
      is CharArray -> putExtra(name, value)
      is LongArray -> putExtra(name, value)
      is FloatArray -> putExtra(name, value)
      is Parcelable -> putExtra(name, value)
      is ShortArray -> putExtra(name, value)
      is DoubleArray -> putExtra(name, value)
      is BooleanArray -> putExtra(name, value)
      is CharSequence -> putExtra(name, value)

      is Array<*> -> {
        // The element type picks the typed array overload, so arrayOf("a", "b") is stored as
        // String[]; other element types, such as Array<Int>, are stored as Serializable.
        val type = value::class.java.componentType
        when {
          String::class.java.isAssignableFrom(type) -> putExtra(name, value as Array<String>)
          Parcelable::class.java.isAssignableFrom(type) -> putExtra(name, value as Array<Parcelable>)
          CharSequence::class.java.isAssignableFrom(type) -> putExtra(name, value as Array<CharSequence>)
          else -> putExtra(name, value as Serializable)
        }
      }

      is Serializable -> putExtra(name, value)
    }
  }
  return this
}

inline fun <reified TARGET : Activity> FragmentActivity.startActivity(vararg args: Pair<String, Any>) {
  val intent: Intent = Intent(this, TARGET::class.java).putExtras(*args)
  startActivity(intent)
  // Called right after startActivity so the animations apply to this transition.
  overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
}

inline fun <reified TARGET : Activity> Fragment.startActivity(vararg params: Pair<String, Any>) =
  this.activity?.run {
    startActivity(Intent(this, TARGET::class.java).putExtras(*params))
    overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
  }

fun FragmentActivity.startActivity(target: KClass<out Activity>, vararg args: Pair<String, Any>) {
  val intent: Intent = Intent(this, target.java).putExtras(*args)
  startActivity(intent)
  overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
}

fun Fragment.startActivity(target: KClass<out Activity>, vararg params: Pair<String, Any>) =
  this.activity?.run {
    startActivity(Intent(this, target.java).putExtras(*params))
    overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
  }
