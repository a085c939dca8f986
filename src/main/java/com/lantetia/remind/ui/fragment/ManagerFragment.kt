/*
 * Lists reminders in swipeable rows that can be edited, deleted or opened, in a mode chosen by the
 * param argument. Mode 1 shows DataManager's active reminders, and any other value shows
 * EndDataManager's ended ones. onStart rebuilds the adapter from fresh queries each time the
 * fragment starts. ManagerAdapter uses param to pick the dialog text, the manager that deletes an
 * item, and what a row tap does. Instances are built through newInstance, which stores param under
 * ARG_PARAM.
 */
package com.lantetia.remind.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.lantetia.remind.R
import com.lantetia.remind.basic.BaseFragment
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.databinding.FragmentManagerBinding
import com.lantetia.remind.extension.format
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.manager.EndDataManager
import com.lantetia.remind.v2.CalendarActivity
import com.lantetia.remind.v2.ModifyRemindActivity
import com.lantetia.compact.habit.widget.SwipeMenuLayout

open class ManagerFragment : BaseFragment<FragmentManagerBinding>(FragmentManagerBinding::inflate) {

    override fun onStart() {
        super.onStart()
        val data = DataManager.queryData()
        val endData = EndDataManager.queryData()
        // The !! requires arguments to be set, as newInstance does; a missing key yields 0, which
        // selects the ended list.
        val param = arguments?.getInt(ARG_PARAM, 0)!!
        binding.recyclerView.adapter =
            ManagerAdapter(param, if (param == 1) data else endData)
    }

    override fun initialization() {

    }


    /**
     * param 1 means active plans. Value 2 adds the end flag to the edit launch, and every value
     * other than 1 is otherwise handled as ended.
     */
    class ManagerAdapter(
        private val param: Int, data: MutableList<RemindData>
    ) : BaseQuickAdapter<RemindData, BaseViewHolder>(R.layout.item_remind_manager, data) {

        /**
         * 每次数据刷新都会加载这个的
         */
        override fun convert(holder: BaseViewHolder, item: RemindData) {
            val tvEdit = holder.getView<TextView>(R.id.tv_edit)
            val tvDel = holder.getView<TextView>(R.id.tv_delete)
            val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeLayout)
            val content = holder.getView<RelativeLayout>(R.id.content)
            val tvDesc = holder.getView<TextView>(R.id.desc)
            // Edit sends the whole item as the data extra and closes the swipe menu right after
            // launching.
            tvEdit.setOnClickListener {
                val intent = Intent(holder.itemView.context, ModifyRemindActivity::class.java)
                intent.putExtra("data", item)
                if (param == 2)
                    intent.putExtra("end", true)
                holder.itemView.context.startActivity(intent)
                swipeMenuLayout.quickClose()
            }
            tvDel.setOnClickListener {
                // The delete runs only when the dialog is confirmed. It first removes the item
                // from this adapter's list and deletes it from storage only if that removal
                // succeeded, so an item not found in the list shows the failure toast and stays
                // stored.
                XPopup.Builder(holder.itemView.context).asConfirm(
                    "提示", if (param == 1) "您要删除该打卡计划吗" else "您要删除该打卡记录吗"
                ) {
                    if (param == 1)
                        if (data.remove(item)) {
                            DataManager.deleteData(item)
                            ToastUtils.show("删除成功")
                            notifyDataSetChanged()
                        } else {
                            ToastUtils.show("删除失败")
                        }
                    else
                        if (data.remove(item)) {
                            EndDataManager.deleteData(item)
                            ToastUtils.show("删除成功")
                            notifyDataSetChanged()
                        } else {
                            ToastUtils.show("删除失败")
                        }
                }.show()
                // The menu closes as soon as the dialog opens, not after the dialog is answered.
                swipeMenuLayout.quickClose()
            }
            // Active rows expand their swipe menu on tap; ended rows get the ended label and open
            // CalendarActivity with the data and end extras.
            if (param == 1) {
                content.setOnClickListener {
                    swipeMenuLayout.smoothExpand()
                }
            } else {
                tvDesc.text = "已结束"
                content.setOnClickListener {
                    val intent = Intent(holder.itemView.context, CalendarActivity::class.java)
                    intent.putExtra("data", item)
                    intent.putExtra("end", true)
                    holder.itemView.context.startActivity(intent)
                }
            }
            holder.setImageResource(
                R.id.icon, item.iconResId
            )
            holder.setText(R.id.name, item.name)
            // Shows the formatted start and end times joined by ~, and the day count as the size
            // of recordDays.
            holder.setText(
                R.id.time, "${format(item.startTime)}~${format(item.endTime)}"
            )
            holder.setText(R.id.day, "${item.recordDays.size}")

        }
    }

    companion object {

        private const val ARG_PARAM = "param"

        /**
         * Stores param in the fragment's arguments, so onStart reads it back even after the system
         * recreates the fragment.
         */
        @JvmStatic
        fun newInstance(param: Int): ManagerFragment {
            val fragment = ManagerFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_PARAM, param)
            }
            return fragment
        }
    }
}
