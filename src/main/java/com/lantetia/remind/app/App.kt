package com.lantetia.remind.app

/**
 * 应用实例：App.instance() 即 MyApplication.instance()
 */
typealias App = com.lantetia.remind.extension.MyApplication
