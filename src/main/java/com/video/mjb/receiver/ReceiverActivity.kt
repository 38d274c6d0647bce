/*
 * Handles share intents and opens no screen of its own. A single or multiple image or video share
 * only has its stream URIs logged. Any other action opens MainActivity. The activity then finishes
 * in every case.
 */
package com.video.mjb.receiver

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AppCompatActivity
import com.template.list.home.MainActivity
import tv.athena.klog.api.KLog

class ReceiverActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "ReceiverActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Intent.ACTION_SEND == intent?.action) {
            // The MIME type must start with video/ or image/; a null or other type does nothing.
            if (intent.type?.startsWith("video/") == true || intent.type?.startsWith("image/") == true) {
                handleSendImage(intent) // Handle single image or video being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE == intent?.action) {
            if (intent.type?.startsWith("video/") == true || intent.type?.startsWith("image/") == true) {
                handleSendMultipleImages(intent) // Handle multiple images or videos being sent
            }
        } else {
            // Handle other intents
            startActivity(Intent(this, MainActivity::class.java))
        }

        // Every branch reaches this line, so the activity closes right after handling the intent.
        finish()
    }

    /**
     * If the stream extra is missing or is not a Uri, nothing is logged.
     */
    private fun handleSendImage(intent: Intent) {
        (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let {
            KLog.w(TAG, "image uri = $it")
        }
    }

    private fun handleSendMultipleImages(intent: Intent) {
        intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.let {
            KLog.w(TAG, "video uri = $it")
        }
    }
}
