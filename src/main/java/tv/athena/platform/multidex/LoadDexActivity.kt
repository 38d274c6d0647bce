package tv.athena.platform.multidex

import android.app.Activity
import android.os.Bundle

/**
 * Runs in the ":install" process on first launch below API 21: installs the secondary dex files
 * and tells the waiting main process (LoadDexHelper.handleLoadDexRequest).
 */
class LoadDexActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoadDexHelper.handleLoadDexRequest(this)
    }

    override fun onBackPressed() {
        // Stays until the install is done.
    }
}
