/*
 * Turns a view into a JPEG in the app's files directory, lists a view's descendants, makes random
 * hex colors and sorts them by brightness, and wires the day and weekday selectors of two screens.
 * viewToLocalFile sizes and lays the view out against the display before loadBitmapFromView draws
 * it, so the bitmap has a real size. The weekday helpers share state only through the binding's
 * seven options: initWeeks makes each one toggle, setWeeks writes their checked state, and
 * calculate reads it back as day numbers 1 to 7 plus a label. getDarkColor keeps drawing from
 * getRandColor until isLightColor rejects the color.
 */
package com.lantetia.remind.ext

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.hjq.toast.ToastUtils
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityAddEmindBinding
import com.lantetia.remind.databinding.FragmentEmindBinding
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Field
import java.util.Random

object ViewUtil {


    /**
     * Returns the absolute path of "<fileName>.jpg" inside activity.filesDir, or an empty string
     * when writing fails. Any existing file with that name is deleted first, so a repeat call
     * replaces it.
     */
    fun viewToLocalFile(
        activity: Activity,
        view: View,
        fileName: String
    ): String {
        val outMetrics = DisplayMetrics()
        // The display size bounds the layout, so the view does not need to be attached to a
        // window.
        activity.windowManager.defaultDisplay.getMetrics(outMetrics)
        layoutView(view, outMetrics.widthPixels, outMetrics.heightPixels)
        val bitmap = loadBitmapFromView(view)
        val file = File(activity.filesDir.absolutePath + File.separator + "$fileName" + ".jpg")
        if (file.exists()) {
            file.delete()
        }
        try {
            // use closes the stream on both success and failure. JPEG quality 100 is the highest
            // setting.
            BufferedOutputStream(FileOutputStream(file)).use { bos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Nothing usable was written.
            return ""
        }

        return file.absolutePath
    }

    /**
     * 记录view的宽高值
     */
    private fun layoutView(v: View, width: Int, height: Int) {
        // The first layout gives the view a frame before measuring. The last layout applies the
        // measured size: the width is exactly the screen width and the height is at most the
        // screen height. For example, on a 1080x2340 screen the view ends up 1080 wide and no
        // taller than 2340.
        v.layout(0, 0, width, height)
        val measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        v.measure(measuredWidth, measuredHeight)
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    /**
     * 记录view的图像信息
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        val w = v.width
        val h = v.height
        // createBitmap throws when w or h is zero. That is why viewToLocalFile runs layoutView
        // before this.
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.layout(0, 0, w, h)
        // The view draws from its own origin at 0,0 onto the white-filled canvas.
        v.draw(c)
        return bmp
    }

    /**
     * Builds a depth-first list in which each child comes before its own descendants. For A
     * holding B (which holds C) and D, the result is B, C, D. The root is never included, and a
     * plain View gives an empty list.
     */
    fun getAllChildViews(view: View): List<View> {
        val allchildren = ArrayList<View>()
        //视图是ViewGroup
        if (view is ViewGroup) {
            //因为是ViewGroup，所以可以得到子视图的个数
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val viewchild = view.getChildAt(i)//拿到该索引对应的View
                allchildren.add(viewchild)
                //再次调用本身（递归）
                allchildren.addAll(getAllChildViews(viewchild))
            }
        }
        //视图是View
        return allchildren
    }

    //扩展点击事件
    fun setOnProxyClickListener(view: View, listener: (View) -> Unit) {
        // ClickProxy is given a lambda that passes the clicked view on to listener.
        view.setOnClickListener(ClickProxy { listener(it) })
    }

    /**
     * 获取随机颜色
     */
    fun getRandColor(): String {
        // Each channel is 0..255 in uppercase hex, and single digits are padded. For example, 10
        // becomes "A", then "0A". The result is always "#RRGGBB", seven characters long.
        val random = Random()
        val red = Integer.toHexString(random.nextInt(256)).uppercase()
        val green = Integer.toHexString(random.nextInt(256)).uppercase()
        val blue = Integer.toHexString(random.nextInt(256)).uppercase()
        return "#${if (red.length == 1) "0$red" else red}${if (green.length == 1) "0$green" else green}${if (blue.length == 1) "0$blue" else blue}"
    }

    /**
     * 是否是亮色
     */
    fun isLightColor(color: Int): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // 计算颜色的亮度
        val luminance = 0.299 * red + 0.587 * green + 0.114 * blue
        // lum measures darkness from 0 to 1: white gives 0 and counts as light, black gives 1 and
        // counts as dark. The test passes when luminance is at least 102 (0.4 × 255). Mid gray at
        // 128 gives lum ≈ 0.498, so it counts as light.
        val lum = 1 - luminance / 255
        return lum <= 0.6
    }

    /**
     * 获取深色
     */
    fun getDarkColor(): String {
        // Each light draw starts a new recursive call with a fresh random color. Only colors with
        // luminance below 102 are returned.
        val randColor = getRandColor()
        return if (isLightColor(Color.parseColor(randColor))) {
            getDarkColor()
        } else {
            randColor
        }
    }

    /**
     * 丝滑
     */
    fun setViewpager2(viewpager2: ViewPager2) {
        // Uses reflection to read ViewPager2's private RecyclerView and double its touch slop, so
        // a drag must travel further before paging starts. Any exception, such as a missing field,
        // is swallowed and the slop stays as it was.
        try {
            //将内部RecyclerView的mTouchSlop加倍
            val recyclerViewField: Field =
                ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField.get(viewpager2) as RecyclerView
            val touchSlopField: Field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop = touchSlopField.get(recyclerView) as Int
            touchSlopField.set(recyclerView, touchSlop * 2)
        } catch (ignored: Exception) {
        }
    }

    /**
     * View 转 Bitmap
     * @param view 目标View
     */
    fun getViewBitmapByCanvas(view: View?): Bitmap? {
        // Unlike loadBitmapFromView, this does no relayout and no white fill, so unpainted areas
        // stay transparent. The view must already be laid out with a nonzero size.
        view ?: return null
        val w: Int = view.getWidth()
        val h: Int = view.getHeight()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }


    /**
     * Puts all three day options back to the unselected color and background, so only the one
     * highlighted next looks selected.
     */
    private fun reset(binding: FragmentEmindBinding) {
        binding.t1.setTextColor(Color.parseColor("#666666"))
        binding.t2.setTextColor(Color.parseColor("#666666"))
        binding.t3.setTextColor(Color.parseColor("#666666"))
        binding.t1.setBackgroundResource(R.drawable.shape_5)
        binding.t2.setBackgroundResource(R.drawable.shape_5)
        binding.t3.setBackgroundResource(R.drawable.shape_5)
    }

    // 回调所点选项的序号1、2、3，其中2代表今天
    fun clickDays(binding: FragmentEmindBinding, selectToday: Boolean = false, consumer: (Int) -> Unit) {
        // With selectToday true, this only highlights t2. It attaches no listeners and never calls
        // consumer, so click handling only comes from a call with false.
        if (selectToday) {
            reset(binding)
            binding.t2.setTextColor(Color.WHITE)
            binding.t2.setBackgroundResource(R.drawable.shape_6)
        } else {
            // Each click resets all three options, highlights the tapped one and reports 1, 2 or 3
            // to consumer.
            binding.t1.setOnClickListener {
                reset(binding)
                binding.t1.setTextColor(Color.WHITE)
                binding.t1.setBackgroundResource(R.drawable.shape_6)
                consumer.invoke(1)
            }
            binding.t2.setOnClickListener {
                reset(binding)
                binding.t2.setTextColor(Color.WHITE)
                binding.t2.setBackgroundResource(R.drawable.shape_6)
                consumer.invoke(2)
            }
            binding.t3.setOnClickListener {
                reset(binding)
                binding.t3.setTextColor(Color.WHITE)
                binding.t3.setBackgroundResource(R.drawable.shape_6)
                consumer.invoke(3)
            }
        }

    }


    fun initWeeks(binding: ActivityAddEmindBinding) {
        // Each option flips only its own checked state and fires no callback. calculate reads the
        // state later.
        binding.option1.setOnClickListener {
            binding.option1.isChecked = !binding.option1.isChecked
        }
        binding.option2.setOnClickListener {
            binding.option2.isChecked = !binding.option2.isChecked
        }
        binding.option3.setOnClickListener {
            binding.option3.isChecked = !binding.option3.isChecked
        }
        binding.option4.setOnClickListener {
            binding.option4.isChecked = !binding.option4.isChecked
        }
        binding.option5.setOnClickListener {
            binding.option5.isChecked = !binding.option5.isChecked
        }
        binding.option6.setOnClickListener {
            binding.option6.isChecked = !binding.option6.isChecked
        }
        binding.option7.setOnClickListener {
            binding.option7.isChecked = !binding.option7.isChecked
        }
    }

    fun setWeeks(binding: ActivityAddEmindBinding, list: List<Int>, isEveryday: Boolean) {
        // isEveryday takes priority: all seven options are checked and list is not read.
        if (isEveryday) {
            binding.option1.isChecked = true
            binding.option2.isChecked = true
            binding.option3.isChecked = true
            binding.option4.isChecked = true
            binding.option5.isChecked = true
            binding.option6.isChecked = true
            binding.option7.isChecked = true
            return
        } else {
            // Everything is cleared first, so options missing from list end up unchecked. Values
            // outside 1..7 match no option.
            binding.option1.isChecked = false
            binding.option2.isChecked = false
            binding.option3.isChecked = false
            binding.option4.isChecked = false
            binding.option5.isChecked = false
            binding.option6.isChecked = false
            binding.option7.isChecked = false
        }

        if (list.contains(1)) {
            binding.option1.isChecked = true
        }
        if (list.contains(2)) {
            binding.option2.isChecked = true
        }
        if (list.contains(3)) {
            binding.option3.isChecked = true
        }
        if (list.contains(4)) {
            binding.option4.isChecked = true
        }
        if (list.contains(5)) {
            binding.option5.isChecked = true
        }
        if (list.contains(6)) {
            binding.option6.isChecked = true
        }
        if (list.contains(7)) {
            binding.option7.isChecked = true
        }
    }

    fun calculate(binding: ActivityAddEmindBinding, onWeekText: (String) -> Unit, onWeekDays: (MutableList<Int>) -> Unit) {
        // Days are always added in order 1 to 7, so onWeekDays receives them Monday-first whatever
        // order they were ticked in.
        val list = arrayListOf<Int>()
        // Each number is added at most once, so the list holds between 0 and 7 distinct values.
        if (binding.option1.isChecked) {
            list.add(1)
        } else {
            list.removeAll { it == 1 }
        }
        if (binding.option2.isChecked) {
            list.add(2)
        } else {
            list.removeAll { it == 2 }
        }
        if (binding.option3.isChecked) {
            list.add(3)
        } else {
            list.removeAll { it == 3 }
        }
        if (binding.option4.isChecked) {
            list.add(4)
        } else {
            list.removeAll { it == 4 }
        }
        if (binding.option5.isChecked) {
            list.add(5)
        } else {
            list.removeAll { it == 5 }
        }
        if (binding.option6.isChecked) {
            list.add(6)
        } else {
            list.removeAll { it == 6 }
        }
        if (binding.option7.isChecked) {
            list.add(7)
        } else {
            list.removeAll { it == 7 }
        }

        // When nothing is checked, only the toast appears and neither onWeekText nor onWeekDays is
        // called. When all seven are checked, onWeekText gets "每天" in place of the joined names.
        if (list.size > 0) {
            if (list.size == 7) {
                onWeekText("每天")
            } else {
                // For example, with options 1, 3 and 5 checked, onWeekText gets "周一、周三、周五".
                onWeekText(list.joinToString("、") {
                    when (it) {
                        1 -> "周一"
                        2 -> "周二"
                        3 -> "周三"
                        4 -> "周四"
                        5 -> "周五"
                        6 -> "周六"
                        7 -> "周日"
                        else -> ""
                    }
                })
            }
            // Receives the list built during this call, for example [1, 3, 5] in the case above.
            onWeekDays(list)
        } else {
            // No callback runs here, so the caller's earlier text and day values stay unchanged.
            ToastUtils.show("请至少选择一天")
        }
    }


}
