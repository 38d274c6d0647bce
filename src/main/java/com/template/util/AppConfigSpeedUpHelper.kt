/*
 * Mirrors selected remote config keys into a private SharedPreferences file so their values can be
 * read locally through SpeedUpPreferences. Initializing the object opens that file, registers one
 * AppConfig change listener for each key in speedUpKeys, and removes the keys listed in
 * deprecatedKeys. The getters only read what the listeners have written, so a key returns its
 * default until a change for it has been stored.
 */
package com.template.util

import android.content.Context
import android.content.SharedPreferences
import com.template.util.pref.SharedPreferencesUtils
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.module.ConfigChangeListener
import tv.athena.util.taskexecutor.TaskExecutor

object AppConfigSpeedUpHelper {

    // 这些配置变更时会同步写入本地 SP
    private val speedUpKeys = listOf(
        "stop_finalizer_watch_dog",
        "gslb_cache_max_expired",
        "cronet_quic_opt_config",
        "player_cronet_config",
        "push_unread_config",
        "push_unread_data",
        "push_foreground_show_switch",
        "push_gateway_unread_config",
        "account_sync_period",
        "http_socket_keep_alive_time",
        "net_use_recommend_api_host",
        "http_url_transfer_list",
        "material_make_upload_wait_time",
        "push_new_outline_msg_switch",
        "websocket_enable",
        "shell_show_promote",
        "shell_material_list"
    )

    private val deprecatedKeys = listOf(
        //占位符
        ""
    )

    private val mSP: SpeedUpPreferences

    init {
        val application = BasicConfig.getInstance().appContext
        val s = "biugo_speed_up_config"
        val sharedPrefs: SharedPreferences = SharedPreferencesUtils.getSharedPreferences(application, s, Context.MODE_PRIVATE)
        mSP = SpeedUpPreferences(sharedPrefs)
        // Listeners are registered only when this object is first accessed, so config changes made
        // before that point are not captured by it.
        registerListener()
        removeDeprecatedKeys()

    }

    private fun removeDeprecatedKeys(){
        deprecatedKeys.forEach{
            mSP.remove(it)
        }
    }

    fun getString(key: String, defValue: String): String{
        return mSP.getString(key, defValue) ?: defValue
    }

    fun getInt(key: String, def: Int): Int{
        return mSP.getInt(key, def)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean{
        // Booleans are read as ints, and any value above 0 means true; for example, a default of
        // true becomes 1 and reads back as true.
        return mSP.getInt(key, if (defValue) 1 else 0) > 0
    }

    private fun registerListener(){
        speedUpKeys.forEach { key ->
            AppConfig.addListener(key, object :  ConfigChangeListener {
                override fun keyChanged(valuse: String) {
                    // The write runs on a new TaskExecutor task rather than inside the callback,
                    // so a read made right after a change may still see the old value.
                    TaskExecutor.newTask{
                        mSP.putString(key, valuse)
                    }.start()
                }
            })
        }
    }
}
