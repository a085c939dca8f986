/*
 * Writes an .xls file with the jxl library in two steps: initExcel creates it with a title in row
 * 0 and column names in row 1, then writeObjListToExcel copies the saved workbook into a writable
 * one and puts each string in column 0 from row 2 down.
 */
package com.lantetia.remind.extension

import android.content.Context
import jxl.Workbook
import jxl.write.Label
import java.io.File

/**
 * 用 jxl 生成 .xls：第一行标题，第二行列名，其后每行一条记录
 */
object ExcelUtil {

    fun initExcel(path: String, title: String, columnNames: Array<String>) {
        val workbook = Workbook.createWorkbook(File(path))
        val sheet = workbook.createSheet("打卡记录", 0)
        sheet.addCell(Label(0, 0, title))
        columnNames.forEachIndexed { col, name -> sheet.addCell(Label(col, 1, name)) }
        workbook.write()
        workbook.close()
    }

    fun writeObjListToExcel(rows: List<String>?, path: String, context: Context): Boolean {
        // Null or empty input returns false before the file is opened.
        if (rows.isNullOrEmpty()) return false
        return try {
            val file = File(path)
            val old = Workbook.getWorkbook(file)
            val workbook = Workbook.createWorkbook(file, old)
            val sheet = workbook.getSheet(0)
            rows.forEachIndexed { row, text -> sheet.addCell(Label(0, row + 2, text)) }
            workbook.write()
            workbook.close()
            old.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
