/*
 * Binds each RemindData habit into an item_remind row and drives its check-in button for one
 * target day chosen by mode: 1 shifts the target a day back from now, 2 uses now and 3 a day
 * ahead. convert compares the item's recorded timestamps with that target to pick the button
 * label, colours and click action. Check-in and cancel clicks change item.recordDays, save the
 * whole adapter data through RemindManager.setList, then either ask the owning fragment to
 * refreshList or call notifyDataSetChanged. Items whose end day is reached are flagged isEnd and
 * passed to EndDataManager, and tapping a row opens CalendarDataActivity for that item.
 */
package com.lantetia.compact.habit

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
import com.lantetia.compact.habit.extension.EndDataManager
import com.lantetia.compact.habit.extension.RemindData
import com.lantetia.compact.habit.extension.RemindManager
import com.lantetia.compact.habit.extension.ViewUtils.setOnProxyClickListener
import com.lantetia.compact.habit.extension.format
import com.lantetia.compact.habit.ui.activity.CalendarDataActivity
import com.lantetia.compact.habit.ui.fragment.EmindFragment
import com.lantetia.remind.R
import com.lantetia.remind.extension.MyApplication

import java.util.Date

class RemindAdapter(
    private val fragment: EmindFragment,
    private val mode: Int,
    val list: MutableList<RemindData>
) :
    BaseQuickAdapter<RemindData, BaseViewHolder>(R.layout.item_remind, list) {
    /**
     * One day in milliseconds, 86,400,000; it fits in Int and widens to Long when added to the
     * current time.
     */
    private val dayTime: Int = 24 * 60 * 60 * 1000
    /**
     * The moment whose date every row is judged against; it is set once at construction, so it
     * does not move while this adapter instance lives.
     */
    private var targetTimeStamp: Long = System.currentTimeMillis()

    init {
        // Any mode other than 1, 2 or 3 keeps the construction time, the same target as mode 2.
        when (mode) {
            1 -> targetTimeStamp = System.currentTimeMillis() - dayTime
            2 -> targetTimeStamp = System.currentTimeMillis()
            3 -> targetTimeStamp = System.currentTimeMillis() + dayTime
        }
    }

    override fun convert(holder: BaseViewHolder, item: RemindData) {
        val cardview = holder.getView<CardView>(R.id.cardview)
        val tvClock = holder.getView<TextView>(R.id.tv_clock)
        // The time range shows a no-limit label in place of the end date when isUnlimited is set.
        holder.setImageResource(R.id.iv_icon, item.iconResId)
            .setText(R.id.tv_name, item.name)
            .setText(R.id.desc, "打卡时间：" + item.desc)
        holder.setText(
            R.id.tv_time,
            item.startTime.format() + " ~ " + (if (item.isUnlimited) "无限制" else item.endTime.format())
        )
        // Reset on every bind because row views are recycled and the mode 2 check-in label
        // enlarges the text to 15f.
        tvClock.textSize = 12f
        // Formatted copies of the recorded timestamps, so the contains checks below compare
        // format() strings rather than raw milliseconds.
        var recordDays = ArrayList<String>()
        item.recordDays.forEach {
            recordDays.add(it.format())
        }
        //是否结束
        val ended = if (item.endTime.format() != targetTimeStamp.format() && targetTimeStamp <= item.endTime) 0 else 1
        // In the mode 1 view a record matching the current time's date is left out of the count:
        // five records, one of them matching now, show 4.
        if(mode == 1) {
            if(recordDays.contains(System.currentTimeMillis().format())) {
                holder.setText(R.id.times, (item.recordDays.size - 1).toString())
            } else {
                holder.setText(R.id.times, item.recordDays.size.toString())
            }
        } else {
            holder.setText(R.id.times, item.recordDays.size.toString())
        }
        // Items limited to certain weekdays only offer check-in when the week value that
        // RemindManager.getWeekOfDate returns for the target date is in appointDays.
        if (!item.isEveryday) {
            if (!item.appointDays.contains(RemindManager.getWeekOfDate(Date(targetTimeStamp)))) {
                tvClock.text = "无需打卡"
                tvClock.setBackgroundResource(R.mipmap.input_qx)
                holder.setTextColor(R.id.tv_clock, Color.parseColor("#333333"))
                // Clearing the listener matters because a recycled view may still carry a check-in
                // handler bound for another item.
                tvClock.setOnClickListener(null)
                cardview.setCardBackgroundColor(Color.parseColor("#f2fbf6"))
            } else {
                cardview.setCardBackgroundColor(Color.parseColor("#ffffff"))
                if (recordDays.contains(targetTimeStamp.format())) {
                    // This branch is reached only when the target date is already recorded;
                    // EndDataManager.addData runs during binding, so it runs again on every rebind
                    // of this row.
                    if (ended == 1) {
                        tvClock.text = "已结束"
                        tvClock.setOnClickListener(null)
                        tvClock.setBackgroundResource(R.mipmap.input_qx)
                        holder.setTextColor(R.id.tv_clock, Color.parseColor("#333333"))
                        item.isEnd = true
                        EndDataManager.addData(item)
                    } else {
                        tvClock.text = "已打卡"
                        tvClock.setBackgroundResource(R.mipmap.input_dk)
                        holder.setTextColor(R.id.tv_clock, Color.parseColor("#209E4D"))
                        cardview.setCardBackgroundColor(Color.parseColor("#E9FBF1"))
                        tvClock.setOnProxyClickListener {
                            // Cancelling is offered only in modes other than 1 and 3, so the mode
                            // 1 and mode 3 views show the state but ignore taps.
                            if(mode != 1 && mode != 3) {
                                XPopup.Builder(holder.itemView.context)
                                    .asConfirm("提示", "您要取消今天的打卡吗") {
                                        // Removes every record that shares the target's formatted
                                        // date, not just one entry.
                                        item.recordDays.removeAll { it.format() == targetTimeStamp.format() }
                                        // The whole adapter list is saved first, then the fragment
                                        // reloads it so counts and labels are recomputed.
                                        RemindManager.setList(data)
                                        fragment.refreshList()
                                        ToastUtils.show("取消打卡成功")
                                    }
                                    .show()
                            }
                        }
                    }
                } else {
                    // The label depends on which day is shown; the click handler below is attached
                    // in every mode but acts only outside modes 1 and 3.
                    when (mode) {
                        1 -> {
                            //改成未打卡
                            tvClock.text = "未打卡"
                            tvClock.setBackgroundResource(R.mipmap.input_qx)
                            holder.setTextColor(R.id.tv_clock, Color.parseColor("#333333"))
                        }
                        2 -> {
                            //改成打卡
                            tvClock.textSize = 15f
                            tvClock.text = "打卡"
                            tvClock.setBackgroundResource(R.mipmap.input_dk)
                            holder.setTextColor(R.id.tv_clock, Color.parseColor("#333333"))
                        }
                        3 -> {
                            //改成不可打卡
                            tvClock.text = "不可打卡"
                            tvClock.textSize = 12f
                            tvClock.setBackgroundResource(R.mipmap.input_qx)
                            holder.setTextColor(R.id.tv_clock, Color.parseColor("#333333"))
                        }
                    }

                    tvClock.setOnProxyClickListener(
                        {
                            if(mode != 1 && mode != 3) {
                                // The stored value is the target time itself, so later matches
                                // depend on format() equality with it.
                                item.recordDays.add(targetTimeStamp)
                                // Checking in on the end date finishes the habit: it is saved as
                                // ended and this adapter redraws itself instead of going through
                                // the fragment.
                                if (item.endTime.format() == targetTimeStamp.format()) {
                                    item.isEnd = true
                                    RemindManager.setList(data)
                                    EndDataManager.addData(item)
                                    notifyDataSetChanged()
                                    ToastUtils.show("恭喜你完成了${item.name}的打卡目标 请到打卡管理-已结束 中查看")
                                } else {
                                    RemindManager.setList(data)
                                    fragment.refreshList()
                                    // A centred toast with a custom layout; API 25 (N_MR1) gets
                                    // SafeToast and every other version gets SystemToast.
                                    val toast =
                                        when (Build.VERSION.SDK_INT) {
                                            Build.VERSION_CODES.N_MR1 -> SafeToast(MyApplication.instance())
                                            else -> SystemToast(MyApplication.instance())
                                        }
                                    toast.setGravity(Gravity.CENTER, 0, 0)
                                    toast.view = View.inflate(fragment.context, R.layout.layout_toast, null)
                                    toast.show()
                                }
                            }
                        })
                }
            }
        } else {
            // Everyday items skip the weekday test and otherwise follow the same recorded, ended
            // and per-mode rules as the branch above.
            cardview.setCardBackgroundColor(Color.parseColor("#ffffff"))
            if (recordDays.contains(targetTimeStamp.format())) {
                if (ended == 1) {
                    tvClock.text = "已结束"
                    tvClock.setOnClickListener(null)
                    tvClock.setBackgroundResource(R.mipmap.input_qx)
                    holder.setTextColor(R.id.tv_clock, Color.parseColor("#333333"))
                    item.isEnd = true
                    EndDataManager.addData(item)
                } else {
                    cardview.setCardBackgroundColor(Color.parseColor("#E9FBF1"))
                    tvClock.text = "已打卡"
                    tvClock.setBackgroundResource(R.mipmap.input_dk)
                    holder.setTextColor(R.id.tv_clock, Color.parseColor("#209E4D"))
                    tvClock.setOnProxyClickListener {
                        if(mode != 1 && mode != 3) {
                            XPopup.Builder(holder.itemView.context)
                                .asConfirm("提示", "您要取消今天的打卡吗") {
                                    item.recordDays.removeAll { it.format() == targetTimeStamp.format() }
                                    RemindManager.setList(data)
                                    fragment.refreshList()
                                    ToastUtils.show("取消打卡成功")
                                }
                                .show()
                        }
                    }
                }
            } else {
                when (mode) {
                    1 -> {
                        //改成未打卡
                        tvClock.text = "未打卡"
                        tvClock.setBackgroundResource(R.mipmap.input_qx)
                        holder.setTextColor(R.id.tv_clock, Color.parseColor("#333333"))
                    }
                    2 -> {
                        //改成打卡
                        tvClock.textSize = 15f
                        tvClock.text = "打卡"
                        tvClock.setBackgroundResource(R.mipmap.input_dk)
                        holder.setTextColor(R.id.tv_clock, Color.parseColor("#333333"))
                    }
                    3 -> {
                        //改成不可打卡
                        tvClock.text = "不可打卡"
                        tvClock.textSize = 12f
                        tvClock.setBackgroundResource(R.mipmap.input_qx)
                        holder.setTextColor(R.id.tv_clock, Color.parseColor("#333333"))
                    }
                }

                tvClock.setOnProxyClickListener(
                    {

                        // Same guard as above: only modes other than 1 and 3 record a check-in, so
                        // past and future views cannot add records.
                        if(mode != 1 && mode != 3) {
                            item.recordDays.add(targetTimeStamp)
                            if (item.endTime.format() == targetTimeStamp.format()) {
                                item.isEnd = true
                                RemindManager.setList(data)
                                EndDataManager.addData(item)
                                notifyDataSetChanged()
                                ToastUtils.show("恭喜你完成了${item.name}的打卡目标 请到打卡管理-已结束 中查看")
                            } else {
                                RemindManager.setList(data)
                                fragment.refreshList()
                                val toast =
                                    when (Build.VERSION.SDK_INT) {
                                        Build.VERSION_CODES.N_MR1 -> SafeToast(MyApplication.instance())
                                        else -> SystemToast(MyApplication.instance())
                                    }
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.view = View.inflate(fragment.context, R.layout.layout_toast, null)
                                toast.show()
                            }
                        }
                    })
            }
        }
        // Set before the override below, so that a mode 2 row whose start time is still in the
        // future can remove it again.
        holder.itemView.setOnClickListener {
            openCalendarData(item, it)
        }
        // Parsed as (mode 2 and start still in the future) or mode 3. Because it runs last, it
        // overwrites whatever label and listener the branches above chose, so every mode 3 row
        // ends as no check-in needed.
        if(mode == 2 && item.startTime > System.currentTimeMillis() || mode == 3) {
            tvClock.text = "无需打卡"
            tvClock.textSize = 12f
            tvClock.setBackgroundResource(R.mipmap.input_qx)
            holder.setTextColor(R.id.tv_clock, Color.parseColor("#333333"))
            tvClock.setOnClickListener(null)
            cardview.setCardBackgroundColor(Color.parseColor("#f2fbf6"))
            if(mode == 2) {
                // Mode 3 rows keep the calendar link; only mode 2 rows that have not started yet
                // lose it.
                holder.itemView.setOnClickListener(null)
            }
        }
    }


    /**
     * Starts CalendarDataActivity from the tapped view's context, with the item under the extra
     * key data; Intent.putExtra accepts it only as a Serializable or Parcelable, so RemindData
     * must be one of those.
     */
    private fun openCalendarData(item: RemindData, view: View) {
        val intent = Intent(view.context, CalendarDataActivity::class.java)
        intent.putExtra("data", item)
        view.context.startActivity(intent)
    }

}
