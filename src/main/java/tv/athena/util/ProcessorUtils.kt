/*
 * Finds the name of the current process. It uses the value cached in RuntimeInfo when that is
 * non-empty. Otherwise it reads /proc/<pid>/cmdline, and if that fails it searches
 * ActivityManager's running processes by pid. A value found by either fallback is returned but
 * never stored.
 */
package tv.athena.util

import android.app.ActivityManager
import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object ProcessorUtils {

    /**
     * 获取当前进程名
     */
    val processName: String?
        get() {
            var processName = RuntimeInfo.sProcessName
            if (!StringUtils.isEmpty(processName)) {
                // Only the cached value avoids file or service access; the value read below is
                // returned on each call.
                return RuntimeInfo.sProcessName
            }
            processName = readProcessName()
            return processName
        }

    private fun readProcessName(): String? {
        try {
            val file = File("/proc/" + android.os.Process.myPid() + "/" + "cmdline")
            val mBufferedReader = BufferedReader(FileReader(file))
            // cmdline pads the name with NUL characters, and trimming chars up to space strips
            // them. `use` closes the reader.
            return mBufferedReader.use { reader -> reader.readLine().trim { it <= ' ' } }
        } catch (e: Exception) {
            // Fall back to ActivityManager when /proc cannot be read
            return getProcessByManager(RuntimeInfo.getAppContext(),
                    android.os.Process.myPid())
        }

    }

    private fun getProcessByManager(context: Context, pid: Int): String? {
        var myProcess: ActivityManager.RunningAppProcessInfo? = null
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE)
                // A safe cast gives null rather than throwing if the service is missing.
                as? ActivityManager
        val runningAppProcess = mActivityManager?.runningAppProcesses
        if (runningAppProcess != null) {
            // Takes the first entry whose pid matches, or null when none does or the list is null.
            for (process in runningAppProcess) {
                if (process.pid == pid) {
                    myProcess = process
                    break
                }
            }

            return myProcess?.processName
        }
        return null
    }


}
