/*
 * Shows either reminder plans or ended records in a swipeable list. The choice comes from the int
 * passed to newInstance and read back from the arguments on each onStart: 1 selects RemindManager
 * data, and any other value selects EndDataManager data. ManagerAdapter binds each row and sets up
 * its edit, delete and content taps by the same mode. A delete first removes the row from the
 * adapter's list and only then removes it from the store that the mode belongs to.
 */
package com.lantetia.compact.habit.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.lantetia.remind.extension.BasicFragment
import com.lantetia.compact.habit.extension.EndDataManager
import com.lantetia.compact.habit.extension.RemindData
import com.lantetia.compact.habit.extension.RemindManager
import com.lantetia.compact.habit.extension.format
import com.lantetia.compact.habit.ui.activity.CalendarDataActivity
import com.lantetia.compact.habit.ui.activity.ModifyRemindActivity
import com.lantetia.compact.habit.widget.SwipeMenuLayout
import com.lantetia.remind.R
import com.lantetia.remind.databinding.FragmentManagerBinding
import kotlin.jvm.JvmStatic

open class ManagerFragment : BasicFragment<FragmentManagerBinding>(ManagerBindingInflater) {
    // 提醒管理适配器类
    class ManagerAdapter(private val mode: Int, data: MutableList<RemindData>) :
        BaseQuickAdapter<RemindData, BaseViewHolder>(R.layout.item_remind_manager, data) {
        /**
         * Listeners are set again on every bind, so each one captures the item that the holder
         * shows at that time.
         */
        override fun convert(holder: BaseViewHolder, item: RemindData) {
            var editView: TextView = holder.getView(R.id.tv_edit)
            var deleteView: TextView = holder.getView(R.id.tv_delete)
            var swipeMenuLayout: SwipeMenuLayout = holder.getView(R.id.swipeLayout)
            var remindLayout: RelativeLayout = holder.getView(R.id.content)
            var descText: TextView = holder.getView(R.id.desc)
            // 编辑菜单点击事件
            editView.setOnClickListener { v ->
                val intent = Intent(holder.itemView.context, ModifyRemindActivity::class.java)
                intent.putExtra("data", item)
                // Only mode 2 marks the edit as an ended record. Other values that are not 1 open
                // the editor without the flag.
                if (mode == 2) {
                    intent.putExtra("end", true)
                }
                holder.itemView.context.startActivity(intent)
                // 关闭
                swipeMenuLayout.quickClose()
            }
            // 删除菜单点击事件
            deleteView.setOnClickListener { v ->
                (if (mode == 1) {
                    // Either branch only builds the confirm dialog. show() runs on the result, and
                    // the swipe menu closes right away, before the user answers.
                    XPopup.Builder(holder.itemView.context).asConfirm("提示", "您要删除该打卡计划吗") {
                        // The store is changed only if the item was still in the adapter's list,
                        // so an item that is already gone is not deleted from the store again.
                        if (data.remove(item)) {
                            RemindManager.deleteData(item)
                            ToastUtils.show("删除成功")
                            notifyDataSetChanged()
                        } else {
                            ToastUtils.show("删除失败")
                        }
                    }
                } else {
                    XPopup.Builder(holder.itemView.context).asConfirm("提示", "您要删除该打卡记录吗") {
                        if (data.remove(item)) {
                            EndDataManager.deleteData(item)
                            ToastUtils.show("删除成功")
                            notifyDataSetChanged()
                        } else {
                            ToastUtils.show("删除失败")
                        }
                    }
                }).show()
                // 关闭
                swipeMenuLayout.quickClose()
            }
            // Plan rows open the swipe menu on a tap. Record rows get the ended label instead and
            // open the calendar view with the end flag.
            if (mode == 1) {
                // 内容区域点击事件
                remindLayout.setOnClickListener { v ->
                    // 展开
                    swipeMenuLayout.smoothExpand();
                }
            } else {
                descText.text = "已结束"
                remindLayout.setOnClickListener { v ->
                    val intent = Intent(holder.itemView.context, CalendarDataActivity::class.java)
                    intent.putExtra("data", item)
                    intent.putExtra("end", true)
                    holder.itemView.context.startActivity(intent)
                }
            }
            holder.setImageResource(R.id.icon, item.iconResId)
            holder.setText(R.id.name, item.name)
            // The row shows the formatted start and end times joined by "~". The day count is the
            // number of entries in recordDays.
            holder.setText(R.id.time, "${format(item.startTime)}~${format(item.endTime)}")
            holder.setText(R.id.day, "${item.recordDays.size}")
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param: Int): ManagerFragment = ManagerFragment().apply {
            val bundle = Bundle()
            bundle.putInt("param", param)
            arguments = bundle
        }
    }

    override fun onStart() {
        super.onStart()
        val remindData = RemindManager.queryData()
        val endData = EndDataManager.queryData()
        // The arguments must be set, as newInstance does, or !! throws NullPointerException. A
        // bundle without "param" gives 0, which selects the ended records.
        val mode: Int = arguments?.getInt("param", 0)!!
        // Both stores are queried again and a new adapter is built each time the fragment starts,
        // although only one of the two lists is shown.
        binding.recyclerView.adapter = ManagerAdapter(mode, if (mode == 1)
            remindData
        else
            endData
        )
    }

    override fun initialization() {
    }

}
