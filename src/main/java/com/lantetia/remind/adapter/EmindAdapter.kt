/*
 * Binds each RemindData reminder to a list row with its icon, name, check-in time, date range,
 * record count and a clock-in button whose text, colours and clicks depend on which day the
 * adapter shows. The constructor's index picks that day by shifting timeMillis: 1 moves it back
 * one day, 3 forward one day, 2 keeps the current time. convert compares formatted record dates
 * against timeMillis to choose the row's state. Button clicks return early for index 1 and 3.
 * Other clicks add or remove a record, save the whole list through DataManager.setList and
 * refresh. A final check in convert overrides earlier styling for index 3 rows and for index 2
 * rows that have not started yet.
 */
package com.lantetia.remind.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.SafeToast
import com.hjq.toast.SystemToast
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.lantetia.remind.R
import com.lantetia.remind.app.App
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.ext.ViewUtil
import com.lantetia.remind.extension.format
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.manager.EndDataManager
import com.lantetia.remind.ui.fragment.EmindFragment
import com.lantetia.remind.v2.CalendarActivity
import java.util.Date

class EmindAdapter(
    private val fragment: EmindFragment,
    private val index: Int,
    val list: MutableList<RemindData>
) : BaseQuickAdapter<RemindData, BaseViewHolder>(R.layout.item_remind, list) {


    /**
     * Milliseconds in one day: 86,400 × 1000 = 86,400,000, which fits in an Int.
     */
    private val dayUnit = 86400 * 1000
    /**
     * Reference instant for every date comparison in this adapter; it is computed once at
     * construction and is not updated afterwards.
     */
    var timeMillis = System.currentTimeMillis()

    /**
     * An index other than 1, 2 or 3 leaves timeMillis at the construction time, the same as index
     * 2.
     */
    init {
        when (index) {
            1 -> timeMillis -= dayUnit
            2 -> timeMillis = System.currentTimeMillis()
            3 -> timeMillis += dayUnit
        }
    }


    override fun convert(holder: BaseViewHolder, item: RemindData) {
        val cardView = holder.getView<CardView>(R.id.cardview)
        val tvClock = holder.getView<TextView>(R.id.tv_clock)
        holder.setImageResource(R.id.iv_icon, item.iconResId)
        holder.setText(R.id.tv_name, item.name)

        holder.setText(R.id.desc, "打卡时间：${item.desc}")

        val end = if (item.isUnlimited) {
            "无限制"
        } else {
            format(item.endTime)
        }
        holder.setText(R.id.tv_time, "${format(item.startTime)} ~ $end")
        tvClock.textSize = 12f

        // Records are compared as formatted strings, so two timestamps count as the same record
        // whenever format returns equal text for them.
        val recordList = item.recordDays.map { format(it) }
        // True when the end date formats the same as the reference time or the reference time is
        // already past endTime, e.g. index 3 with endTime earlier than tomorrow's timestamp.
        val isEnd = format(item.endTime) == format(timeMillis) || timeMillis > item.endTime
        // On the index 1 page, a record matching the real current time is left out of the count,
        // e.g. 5 records including today shows 4.
        if (index == 1) {
            if (recordList.contains(format(System.currentTimeMillis()))) {
                holder.setText(R.id.times, "${item.recordDays.size - 1}")
            } else {
                holder.setText(R.id.times, "${item.recordDays.size}")
            }
        } else {
            holder.setText(R.id.times, "${item.recordDays.size}")
        }

        // Uses the weekday of the reference time, not of the real clock, so the index 3 page
        // checks tomorrow's weekday against appointDays.
        if (!item.isEveryday && !item.appointDays.contains(DataManager.getWeekOfDate(Date(timeMillis)))) {
            //今天不打卡
            tvClock.text = "无需打卡"
            cardView.setCardBackgroundColor(Color.parseColor("#f2fbf6"))
            tvClock.setOnClickListener(null)
            tvClock.setBackgroundResource(R.mipmap.input_qx)
            tvClock.setTextColor(Color.parseColor("#333333"))
        } else {
            cardView.setCardBackgroundColor(Color.parseColor("#ffffff"))
            if (recordList.contains(format(timeMillis))) {
                // This runs during binding, so every rebind of an ended row sets isEnd again and
                // passes the item to EndDataManager.addData again.
                if (isEnd) {
                    tvClock.text = "已结束"
                    tvClock.setOnClickListener(null)
                    tvClock.setBackgroundResource(R.mipmap.input_qx)
                    tvClock.setTextColor(Color.parseColor("#333333"))
                    item.isEnd = true
                    EndDataManager.addData(item)
                } else {
                    tvClock.text = "已打卡"
                    tvClock.setBackgroundResource(R.mipmap.input_dk)
                    tvClock.setTextColor(Color.parseColor("#209E4D"))
                    cardView.setCardBackgroundColor(Color.parseColor("#E9FBF1"))
                    ViewUtil.setOnProxyClickListener(tvClock) {
                        //点击已打卡提示是否要取消打卡
                        if (index==1||index==3) return@setOnProxyClickListener
                        val popup = XPopup.Builder(holder.itemView.context)
                            .asConfirm("提示", "您要取消今天的打卡吗") {
                                // Removes every record whose formatted date equals the reference
                                // day, so duplicate check-ins for that day are all cleared.
                                item.recordDays.removeAll { format(it) == format(timeMillis) }
                                DataManager.setList(data)
                                fragment.refreshAdapter()
                                ToastUtils.show("取消打卡成功")
                            }

                        popup.show()
                    }


                }
            } else {
                when (index) {
                    1 -> {
                        tvClock.text = "未打卡"
                        tvClock.setBackgroundResource(R.mipmap.input_qx)
                        tvClock.setTextColor(Color.parseColor("#333333"))
                    }

                    2 -> {
                        tvClock.textSize = 15f
                        tvClock.text = "打卡"
                        tvClock.setBackgroundResource(R.mipmap.input_dk)
                        tvClock.setTextColor(Color.parseColor("#333333"))
                    }

                    3 -> {
                        tvClock.text = "不可打卡"
                        tvClock.textSize = 12f
                        tvClock.setBackgroundResource(R.mipmap.input_qx)
                        tvClock.setTextColor(Color.parseColor("#333333"))
                    }
                }

                ViewUtil.setOnProxyClickListener(tvClock) {
                    //打卡
                    if (index==1||index==3) return@setOnProxyClickListener
                    // Appends the reference time even if that day is already recorded. If endTime
                    // formats to the same day, the goal counts as finished and the list is redrawn
                    // locally instead of through the fragment.
                    item.recordDays.add(timeMillis)
                    if (format(item.endTime) == format(timeMillis)) {
                        item.isEnd = true
                        DataManager.setList(data)
                        EndDataManager.addData(item)
                        notifyDataSetChanged()
                        ToastUtils.show("恭喜你完成了${item.name}的打卡目标 请到打卡管理-已结束 中查看")
                    } else {
                        DataManager.setList(data)
                        fragment.refreshAdapter()
                        // SafeToast, a SystemToast subtype, is used on API 25 only.
                        val toast = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                            SafeToast(App.instance())
                        } else {
                            SystemToast(App.instance())
                        }
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.view = View.inflate(fragment.context, R.layout.layout_toast, null)
                        toast.show()
                    }
                }

            }

        }

        // Opens the calendar for this reminder; putExtra with an object requires RemindData to be
        // Serializable or Parcelable.
        holder.itemView.setOnClickListener {

            val intent = Intent(it.context, CalendarActivity::class.java)
            intent.putExtra("data", item)
            it.context.startActivity(intent)
        }

        // Runs last so it overrides any clock-in state set above; index 2 rows that have not
        // started also lose the row click that opens the calendar.
        if ((index == 2 && item.startTime > System.currentTimeMillis()) || index == 3) {
            tvClock.text = "无需打卡"
            cardView.setCardBackgroundColor(Color.parseColor("#f2fbf6"))
            tvClock.setOnClickListener(null)
            tvClock.setBackgroundResource(R.mipmap.input_qx)
            tvClock.setTextColor(Color.parseColor("#333333"))
            if (index == 2) {
                holder.itemView.setOnClickListener(null)
            }
            tvClock.textSize = 12f
        }
    }

}
