package com.template.edit.webview

/**
 * 数据返回结果
 */
data class ResultData(
    var code: Int = 0,
    var msg: String = "",
    var data: Any = ""
)
