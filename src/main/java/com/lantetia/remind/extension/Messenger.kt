/*
 * Helpers that pack key-value pairs into an Intent's extras and start activities with them. Every
 * start helper builds an explicit Intent for the target class, fills it through putExtras, starts
 * it, then applies the same enter and exit animation pair. The reified variants take the target as
 * a type argument, and the others take a KClass. The Fragment variants go through the host
 * activity and do nothing, returning null, when the fragment has none.
 */
package com.lantetia.remind.extension

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lantetia.remind.R
import java.io.Serializable
import kotlin.reflect.KClass

/**
 * Each value goes to the putExtra overload for its runtime type, and the branch order decides the
 * overload. String is tested before CharSequence, and Parcelable and the primitive arrays before
 * Serializable. A null value matches no branch and is skipped without error, as is any type not
 * listed.
 */
fun Intent.putExtras(
        vararg params: Pair<String?, Any?>
): Intent {
    // With no pairs the Intent is returned unchanged.
    if (params.isEmpty()) return this
    params.forEach { (key, value) ->
        when (value) {
            is Int -> putExtra(key, value)
            is Byte -> putExtra(key, value)
            is Char -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Short -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Bundle -> putExtra(key, value)
            is String -> putExtra(key, value)
            is IntArray -> putExtra(key, value)
            is ByteArray -> putExtra(key, value)
            is CharArray -> putExtra(key, value)
            is LongArray -> putExtra(key, value)
            is FloatArray -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is ShortArray -> putExtra(key, value)
            is DoubleArray -> putExtra(key, value)
            is BooleanArray -> putExtra(key, value)
            is CharSequence -> putExtra(key, value)
            is Array<*> -> {
                // isArrayOf tests the array's component type, not its contents. For example, an
                // Array<Any> holding only Strings falls through to the Serializable branch.
                when {
                    value.isArrayOf<String>()         -> putExtra(key, value as? Array<String?>)
                    value.isArrayOf<Parcelable>()     -> putExtra(key, value as? Array<out Parcelable?>)
                    value.isArrayOf<CharSequence>()   -> putExtra(key, value as? Array<out CharSequence?>)
                    else -> putExtra(key, value as Serializable)
                }
            }
            is Serializable -> putExtra(key, value)
        }
    }
    // Returning the same Intent lets callers chain this onto the Intent constructor, as the start
    // helpers do.
    return this
}


@JvmOverloads
inline fun <reified TARGET : Activity> FragmentActivity.startActivity(
        vararg params: Pair<String?, Any?>
) {
    // putExtras runs before startActivity, so the extras are already on the Intent when it is
    // handed off.
    startActivity(Intent(this, TARGET::class.java).putExtras(*params))
    // The transition must be set right after startActivity to apply to this launch.
    overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
}

/**
 * Start an activity.
 */
@JvmOverloads
inline fun <reified TARGET : Activity> Fragment.startActivity(
        vararg params: Pair<String?, Any?>
) = activity?.let {
    // `it` is the host activity, used both as the Intent's context and to apply the transition.
    it.startActivity(Intent(it, TARGET::class.java).putExtras(*params))
    it.overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
}


/**
 * Start an activity.
 */
@JvmOverloads
fun FragmentActivity.startActivity(
        target: KClass<out Activity>,
        vararg params: Pair<String?, Any?>
) {
    // target.java turns the KClass into the Class that the Intent constructor needs.
    startActivity(Intent(this, target.java).putExtras(*params))
    overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
}

/**
 * Start an activity.
 */
@JvmOverloads
fun Fragment.startActivity(
        target: KClass<out Activity>,
        vararg params: Pair<String?, Any?>
) = activity?.let {
    // The let block runs only while the fragment is attached to an activity.
    it.startActivity(Intent(it, target.java).putExtras(*params))
    it.overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
}
