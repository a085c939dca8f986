/*
 * Shared top-level helpers: the icon resource list, two page URLs, HTML-to-text conversion, float
 * formatting, and date formatting and parsing with the default locale and time zone. The plain
 * function forms at the end call the extension forms.
 */
package com.lantetia.remind.extension

import android.os.Build
import android.text.Html
import com.lantetia.remind.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

val icons = listOf(
    R.mipmap.a1,
    R.mipmap.a2,
    R.mipmap.a3,
    R.mipmap.a4,
    R.mipmap.a5,
    R.mipmap.a6,
    R.mipmap.a7,
    R.mipmap.a8,
    R.mipmap.a9,
    R.mipmap.a10,
    R.mipmap.a11,
    R.mipmap.a12,
    R.mipmap.a13,
    R.mipmap.a14,
    R.mipmap.a15,
    R.mipmap.a16,
    R.mipmap.a17,
    R.mipmap.a18,
    R.mipmap.a19,
    R.mipmap.a20,
    R.mipmap.a21,
    R.mipmap.a22,
    R.mipmap.a23,
    R.mipmap.a24
)

/**
 * The JvmName is needed because the icons property already compiles to a getIcons() getter on the
 * JVM.
 */
@JvmName("iconsOf") fun getIcons() = icons

const val yhxy_url = "file:///android_asset/protocol.html"

const val yszc_url = "http://www.policy.example/privacy.html"

/**
 * Converts entities and drops tags, so "&amp;" becomes "&"; API 24 and up use the legacy mode
 * flag.
 */
fun String.removeEscapeCharacter() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()
else @Suppress("DEPRECATION") Html.fromHtml(this).toString()

/**
 * FLOOR truncates instead of rounding, so 3.459f gives "3.45", and trailing zeros drop, so 2.50f
 * gives "2.5". It acts on the float's shortest decimal form, so 2.3f stays "2.3".
 */
fun Float.decimal() = DecimalFormat("0.##").apply {
    roundingMode = RoundingMode.FLOOR
}.format(toString().toBigDecimal())

/**
 * Gives zero-padded dotted text that year, month and day split back apart.
 */
fun Long.format() = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(this))

/**
 * toInt drops leading zeros, so the part "03" gives 3; text with fewer than three dot parts or
 * non-digit parts throws.
 */
fun String.year() = split(".")[0].toInt()
fun String.month() = split(".")[1].toInt()
fun String.day() = split(".")[2].toInt()

/**
 * HH is the 24-hour clock.
 */
fun Long.format02() =
    SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(Date(this))

fun Long.formatWithUnit() = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(Date(this))

// 函数写法：format(x)、year(s) 等
@JvmName("formatOf") fun format(time: Long) = time.format()
/**
 * The JvmName keeps this from clashing with Long.format02(), which also compiles to a static
 * method taking one long.
 */
@JvmName("format02Of") fun format02(time: Long) = time.format02()
@JvmName("formatWithUnitOf") fun formatWithUnit(time: Long) = time.formatWithUnit()
@JvmName("yearOf") fun year(date: String) = date.year()
@JvmName("monthOf") fun month(date: String) = date.month()
@JvmName("dayOf") fun day(date: String) = date.day()
