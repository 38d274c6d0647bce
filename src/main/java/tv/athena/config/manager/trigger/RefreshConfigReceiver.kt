/*
 * Handles the refresh broadcast sent by RefreshScheduler's alarm by posting a new ConfigModule
 * through SlyBridge. Intents with any other action are only logged.
 */
package tv.athena.config.manager.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import tv.athena.config.manager.module.ConfigModule
import tv.athena.core.module.SlyBridge
import tv.athena.klog.api.KLog

class RefreshConfigReceiver : BroadcastReceiver() {
    companion object {}

    override fun onReceive(context: Context, intent: Intent) {
        KLog.i("AppConfig", "Receive intent: $intent")
        if ("action.com.duowan.config.refresh" == intent.action) {
            SlyBridge.post(ConfigModule())
        }
    }
}
