/*
 * Provides string and time helpers: HTML entity decoding, splitting dotted date strings into
 * numbers, formatting Long millisecond times with fixed patterns, truncating floats to two
 * decimals, plus two asset page paths and an ordered list of icon resource ids.
 */
package com.lantetia.compact.habit.extension

import android.os.Build
import android.text.Html
import com.lantetia.remind.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.removeEscapeCharacter(): String {
  // Html.fromHtml decodes entities such as &amp; and drops tags; API 24+ takes a mode flag, older
  // versions only the one-argument form.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()
  } else {
    Html.fromHtml(this).toString()
  }
}

//多少天
fun String.day(): Int {
  // Expects the year.month.day layout that Long.format produces; fewer than three parts throws
  // IndexOutOfBoundsException, non-numeric parts NumberFormatException.
  return this.split(".")[2].toInt()
}

//返回多少月
fun String.month(): Int {
  return this.split(".")[1].toInt()

}

//返回多少年
fun String.year(): Int {
  return this.split(".")[0].toInt()
}

const val yszc_url = "file:///android_asset/private_t.html"
const val yhxy_url = "file:///android_asset/protocol.html"
fun Long.format02(): String {
  // Uses the default locale and time zone, and each call builds its own SimpleDateFormat.
  return SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(Date(this))
}

fun Long.format(): String {
  return SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(this))
}

fun Long.formatWithUnit(): String {
  return SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(Date(this))
}

// 函数形式，同上面的扩展形式
@JvmName("formatOf") fun format(time: Long) = time.format()
@JvmName("formatWithUnitOf") fun formatWithUnit(time: Long) = time.formatWithUnit()
@JvmName("yearOf") fun year(s: String) = s.year()
@JvmName("monthOf") fun month(s: String) = s.month()
@JvmName("dayOf") fun day(s: String) = s.day()

fun Float.decimal(): String {
  val decimalFormat = DecimalFormat("0.##")
  // FLOOR truncates instead of rounding: 1.999f gives "1.99", and 2.5f gives "2.5" because "0.##"
  // drops trailing zeros. It acts on the float's shortest decimal form, so 2.3f stays "2.3".
  decimalFormat.roundingMode = RoundingMode.FLOOR
  return decimalFormat.format(toString().toBigDecimal())
}

/**
 * Ordered a1 to a24 at indexes 0 to 23, so reordering changes which id an index yields.
 */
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
  R.mipmap.a24,
)
