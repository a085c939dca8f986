/*
 * Keeps the reminder list as one JSON array of RemindData under a single MMKV key, and caches it
 * in the listdata field. The add, delete and set methods reload the stored list, change it by id
 * and write the whole list back. queryData reads the list, stamps the current time on each item,
 * hands ended, expired or finished one-off reminders to EndDataManager and drops them, puts
 * reminders still due today first, and saves the result. initialize seeds three daily reminders
 * once, and setList overwrites the stored list with no reload.
 */
package com.lantetia.compact.habit.extension

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import java.util.Calendar
import java.util.Date
import java.util.UUID

object RemindManager {

    private const val remind_key:String = "remind_key"
    private val mmkv:MMKV = MMKV.defaultMMKV()!!
    private val gson = Gson()

    /**
     * Holds the last list that was loaded or written, and is reassigned on each load. When nothing
     * is stored yet, it keeps its current contents.
     */
    private var listdata:MutableList<RemindData> = mutableListOf()


    /**
     * Works as an upsert: any entry with the same id is removed first, so the new data ends up
     * last in the list.
     */
    fun addData(data:RemindData):Boolean{
        load()
        listdata.removeAll { it.id == data.id }
        listdata.add(data)
        return mmkv.encode(remind_key, gson.toJson(listdata))
    }

    fun deleteData(data:RemindData):Boolean{
        load()
        listdata.removeAll { it.id==data.id }
        return mmkv.encode(remind_key, gson.toJson(listdata))
    }


    /**
     * Maps Calendar.DAY_OF_WEEK, where Sunday=1, to a Monday=1..Sunday=7 scale. For example,
     * Monday gives 2-1=1, which picks weekDays[1]=1, and Sunday gives index 0, which picks 7. A
     * null date uses the current time.
     */
    fun getWeekOfDate(date: Date?): Int {
        val weekDays = arrayOf(7, 1, 2, 3, 4, 5, 6)
        var w = 0
        val cal = Calendar.getInstance()
        if (date != null) {
            cal.time = date
        }
        w = cal[Calendar.DAY_OF_WEEK] - 1
        if (w < 0) w = 0
        return weekDays[w]
    }

    fun initialize(){
        // The "init" flag is set only after the seed list is written, so a failed write lets
        // seeding run again on the next call.
        if(mmkv.containsKey("init"))return
        val date = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(date.get(Calendar.YEAR)+5,date.get(Calendar.MONTH),date.get(Calendar.DATE))
        val remindData1 = RemindData(UUID.randomUUID().toString(), date.timeInMillis,endDate.timeInMillis,date.timeInMillis,icons[22],"早起","每天",true,false,true,mutableListOf(),mutableListOf())
        val remindData2 =  RemindData(UUID.randomUUID().toString(), date.timeInMillis,endDate.timeInMillis,date.timeInMillis,icons[2],"吃早餐","每天",true,false,true,mutableListOf(),mutableListOf())
        val remindData3 =  RemindData(UUID.randomUUID().toString(), date.timeInMillis,endDate.timeInMillis,date.timeInMillis,icons[21],"运动","每天",true,false,true,mutableListOf(),mutableListOf())
        listdata.add(remindData1)
        listdata.add(remindData2)
        listdata.add(remindData3)
        if(mmkv.encode(remind_key,gson.toJson(listdata))){
            mmkv.encode("init",true)
        }
    }

    //注意：当一条数据生成已结复盘，那么他会自动加入到已结复盘列表中，也就是endData
    //在每次queryData时，都会判断是否过期，到期就会自动添加到endData；然后再从queryData中移除
    fun queryData(): MutableList<RemindData> {
        // This is midnight at the start of today, not the end of the day. A reminder counts as
        // expired when its endTime falls before this moment.
        val todayEnd = Calendar.getInstance().apply {  // 获取当前时间的日历实例
            set(Calendar.HOUR_OF_DAY, 0)           // 设置小时数为0（24小时制）
            set(Calendar.MINUTE, 0)            // 设置分钟为0
            set(Calendar.SECOND, 0)            // 设置秒为0
        }
        if(mmkv.containsKey(remind_key)){                      //检查是否存在指定的键值对
            val json = mmkv.decodeString(remind_key)                   //读取存储的字符串
            val type = object : TypeToken<List<RemindData>>() {}.type                 //列表的泛型类型
            listdata = gson.fromJson(json, type)   //解析为列表
        }

        //-------------update nowTime-----------
        listdata.forEach { it.nowTime = System.currentTimeMillis() }
        for (item in listdata){
            if(item.isEnd) EndDataManager.addData(item)
            if(item.endTime < todayEnd.timeInMillis){
                //如果今天已经过完了，那么这个提醒就到期了
                item.isEnd=true
                EndDataManager.addData(item)
            }
            // A span shorter than 86,400,000 ms is treated as a one-off. It counts as done when
            // some recorded day formats the same as startTime.
            if(item.endTime-item.startTime<1000*60*60*24){
                //是单次提醒
                if(item.recordDays.map { format(it) }.contains(format(item.startTime))){
                    //已经在当天打过卡了
                    item.isEnd=true
                    EndDataManager.addData(item)
                }
            }
        }
        // Uses the same three tests as the loop above, so each item that was handed to
        // EndDataManager also leaves the active list.
        listdata.removeAll {
            when{
                it.isEnd->true
                it.endTime < todayEnd.timeInMillis->true
                it.endTime-it.startTime<1000*60*60*24->{
                    it.recordDays.map { format(it) }.contains(format(it.startTime))
                }
                else -> false
            }
        }

        if(listdata.size>1){
            //asc：升序
            //desc：降序
            listdata.sortByDescending {
                val today = it.recordDays.map { format(it) }
                !today.contains(format(System.currentTimeMillis())) && it.isEveryday ||
                        !today.contains(format(System.currentTimeMillis())) && it.appointDays.contains(getWeekOfDate(Date()))  }
        }

        mmkv.encode(remind_key, gson.toJson(listdata))
        return listdata
    }

    fun setData(data:RemindData):Boolean{
        load()
        val index = listdata.indexOfFirst { it.id==data.id }
        // An unknown id returns false and writes nothing.
        if(index == -1)return false
        listdata[index]=data
        return mmkv.encode(remind_key, gson.toJson(listdata))
    }

    // Each write starts from the stored list, which the program's other managers also write.
    private fun load() {
        if (mmkv.containsKey(remind_key)) listdata = gson.fromJson(mmkv.decodeString(remind_key),
            object : TypeToken<List<RemindData>>() {}.type)
    }

    /**
     * Replaces the stored list wholesale without loading it first, so any entries not in data are
     * lost.
     */
    fun setList(data: MutableList<RemindData>):Boolean{
        listdata = data
        return mmkv.encode(remind_key, gson.toJson(listdata))
    }

}
