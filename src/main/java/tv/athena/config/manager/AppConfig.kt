/*
 * Provides the app-wide configuration entry point. initialize stores bssCode, registers baseUrl
 * with the HTTP service, creates the ConfigManager and subscribes this object to SlyBridge events.
 * The typed getters read the manager's configs map and fall back to the caller's default.
 * Listeners are kept per key and are called with the key's current string when a refresh event
 * matches bssCode and that key. initialize must run before any getter, updateJson or
 * updateConfigResponse, because mConfigMgr is lateinit and throws until it is set.
 */
package tv.athena.config.manager

import java.util.concurrent.ConcurrentHashMap
import tv.athena.annotation.RuntimeMethod
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.config.manager.module.ConfigChangeListener
import tv.athena.config.manager.module.ConfigChangeMatcher
import tv.athena.core.axis.Axis
import tv.athena.core.module.SlyBridge
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.KLog
import tv.athena.util.JsonUtils

object AppConfig {
    private lateinit var mConfigMgr: ConfigManager
    var bssCode: String = ""
        private set

    /**
     * Maps each key to its listeners. Adding to and iterating over these lists also happen under
     * the class lock.
     */
    private val listeners: MutableMap<String, MutableList<ConfigChangeListener>> = ConcurrentHashMap()
    /**
     * 初始化
     * 获取到配置
     */
    fun initialize(bssCode: String, baseUrl: String) {
        this.bssCode = bssCode

        val httpService: IHttpService? = Axis.getService(IHttpService::class.java)
        httpService!!.config.putUrl("AppConfig_EnvHost_Key", baseUrl)


        mConfigMgr = ConfigManager(
            bssCode
        )
        SlyBridge.subscribe(this)
    }

    fun updateJson(json: String) {
        mConfigMgr.updateJson(json)
    }

    fun getString(key: String, defVal: String): String {
        // A missing key and a key mapped to null both yield defVal.
        return mConfigMgr.configs[key] ?: return defVal
    }

    fun <T> getObject(key: String, clazz: Class<T>): T? {
        return getObjectOrDefault(key, clazz, null)
    }

    fun <T> getObjectOrDefault(key: String, clazz: Class<T>, defVal: T?): T? {
        // Both a JSON parse failure, which is logged, and an absent key return defVal.
        mConfigMgr.configs[key]?.let { str ->
            return try {
                JsonUtils.fromJson(str, clazz)
            } catch (ex: Exception) {
                KLog.e("AppConfig", "Json Syntax Eception: $key", ex)
                defVal
            }
        }?: let {
            return defVal
        }
    }

    fun getLong(key: String, defVal: Long): Long {
        return try {
            // An absent key gives "", which toLong rejects, so defVal is returned. For example,
            // "12" gives 12 and "1.5" gives defVal.
            getString(key, "").toLong()
        } catch (e: Throwable) {
            defVal
        }
    }

    fun getInt(key: String, defVal: Int): Int {
        return try {
            getString(key, "").toInt()
        } catch (e: Throwable) {
            defVal
        }
    }

    fun getBoolean(key: String, defVal: Boolean): Boolean {
        return try {
            // Only integer strings parse. "1" or "7" gives true, "0" or "-1" gives false, and
            // "true" fails to parse, so defVal is returned.
            getString(key, "").toInt() > 0
        } catch (e: Throwable) {
            defVal
        }

    }

    @RuntimeMethod
    fun onRefreshConfigEvent(changedEvent: ConfigChangeMatcher) {
        KLog.d("AppConfig", "onRefreshConfigEvent")
        // Holds the same class lock as addListener, so a key's list is not appended to while it is
        // being iterated here.
        synchronized(this::class.java) {
            listeners.keys.forEach { key ->
                if (changedEvent.matches(bssCode, key)) {
                    // 回调方法
                    listeners[key]?.forEach { listener ->
                        listener.keyChanged(getString(key, ""))
                    }
                }
            }
        }
    }

    internal fun updateConfigResponse(configResponse: ConfigResponse) {
        mConfigMgr.updateConfigResponse(configResponse)
    }

    fun addListener(key: String, callBack: ConfigChangeListener) {
        synchronized(this::class.java) {
            // The first listener for a key creates the list. Duplicates are not filtered, so
            // adding the same callback twice calls it twice.
            if (listeners[key] == null) {
                listeners[key] = ArrayList<ConfigChangeListener>().apply {
                    add(callBack)
                }
            } else {
                listeners[key]?.add(callBack)
            }
        }
    }
}
