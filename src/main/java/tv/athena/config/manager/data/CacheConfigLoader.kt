/*
 * Stores each ConfigResponse as a Java-serialized file in the app cache directory, one file per
 * bssCode in a "config" subfolder, and reads it back. fetchConfig reads the file on a TaskExecutor
 * task and treats a missing or unreadable file as an error. handleConfig writes the file on a task
 * and only logs failures. Both paths get the file from getCacheFile, so a response written for a
 * bssCode is the one read back for that code.
 */
package tv.athena.config.manager.data

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import tv.athena.klog.api.KLog
import tv.athena.util.Const
import tv.athena.util.RuntimeInfo
import tv.athena.util.taskexecutor.TaskExecutor

/**
 * desc   : 配置的文件缓存存储, 以及读取
 */
class CacheConfigLoader : ConfigFetcher {
    companion object {
        val TAG = "ConfigCacheSource"

        /**
         * The %s is filled with the bssCode, so the key "home" gives config_home.dat.
         */
        private val fileNamePattern = "config_%s.dat"
    }

    override fun fetchConfig(
        request: ConfigRequest,
        onResponse: (ConfigResponse) -> Unit,
        onError: ((Throwable) -> Unit)?
    ) {
        // Catches exceptions thrown while building or starting the task; errors inside the task
        // arrive through onError.
        try {
            TaskExecutor.newTask { readCacheFile(request.bssCode) }
                .onSuccess {
                    // Null means readCacheFile hit an IOException, such as a missing file. So a
                    // first run with no cache reaches onError, not onResponse.
                    if (it == null) {
                        onError?.invoke(Exception("cache is null"))
                    } else {
                        onResponse(it)
                    }
                }
                .onError {
                    onError?.invoke(it)
                }
                .execute()
        } catch (e: Exception) {
            onError?.invoke(e)
        }

    }

    override fun handleConfig(response: ConfigResponse) {
        // Writing runs off the caller's thread, and the caller never learns whether it succeeded.
        TaskExecutor.newTask { writeCacheFile(response) }
            .onError {
                KLog.e(TAG, "", it)
            }
            .execute()
    }

    /**
     * Returns null on any IOException, including FileNotFoundException. Other exceptions, such as
     * a ClassNotFoundException or a failed cast, reach onError.
     */
    private fun readCacheFile(key: String): ConfigResponse? {
        var ret: ConfigResponse? = null
        var inputStream: FileInputStream? = null
        try {
            val file = getCacheFile(key)
            inputStream = FileInputStream(file)
            val objectInputStream = ObjectInputStream(inputStream)
            // The object read must be a ConfigResponse whose class matches the one that was
            // written.
            ret = objectInputStream.readObject() as ConfigResponse
        } catch (e: IOException) {
            KLog.d("config", "readCache error $e")
        } finally {
            inputStream?.apply {
                close()
            }
        }
        return ret
    }

    /**
     * Only FileNotFoundException is caught here; other IOExceptions reach the onError logger in
     * handleConfig.
     */
    private fun writeCacheFile(response: ConfigResponse) {
        val file = getCacheFile(response.bssCode)
        var outputStream: FileOutputStream? = null
        var objectOutputStream: ObjectOutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            objectOutputStream = ObjectOutputStream(outputStream)
            // Every object reachable from the response must be Serializable, or writeObject
            // throws.
            objectOutputStream.writeObject(response)
        } catch (e: FileNotFoundException) {
            KLog.d("config", "saveCache error $e")

        } finally {
            outputStream?.apply {
                close()
            }
            objectOutputStream?.apply {
                close()
            }
        }
    }

    private fun getCacheFile(key: String): File {
        // The !! throws when no app context is set. Inside either task, that error reaches
        // onError.
        val dir = Const.getCacheDir(RuntimeInfo.getAppContext()!!)
        var file = File(dir, "config")
        // The result of mkdirs is not checked. If the folder is missing, the later open fails with
        // FileNotFoundException, which both callers handle.
        if (!file.exists()) {
            file.mkdirs()
        }
        val fileName = String.format(fileNamePattern, key)
        file = File(file, fileName)
        return file
    }
}
