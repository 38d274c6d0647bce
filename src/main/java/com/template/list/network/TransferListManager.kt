/*
 * Holds a list of URL entries read as one comma-separated string from app config when the object
 * is first used. The nested listener reloads the list on the calling thread whenever its key
 * changes.
 */
package com.template.list.network

import com.template.util.AppConfigSpeedUpHelper
import tv.athena.klog.api.KLog
import java.util.concurrent.atomic.AtomicInteger

object TransferListManager {
    private var transferList: List<String> = listOf()
    private val requestCounter = AtomicInteger(0)
    init {
        loadTransferList()
        KLog.d("HttpUrlTransferMgr", "create ....")
    }

    /**
     * 加载配置
     */
    private fun loadTransferList() {
        val listStr = AppConfigSpeedUpHelper.getString(
            "http_url_transfer_list",
            ""
        )
        // Items are trimmed and blank ones are dropped, so " a.com, ,b.com" gives [a.com, b.com],
        // and an empty setting gives an empty list.
        transferList = listStr.split(",").mapNotNull { str ->
            if (str.isNullOrBlank()) null else str.trim()
        }
        KLog.i("HttpUrlTransferMgr", "TransferList:$transferList")
    }

    class TransferListChangeListener : tv.athena.config.manager.module.ConfigChangeListener {
        override fun keyChanged(valuse: String) {
            TransferListManager.loadTransferList()
        }
    }
}
