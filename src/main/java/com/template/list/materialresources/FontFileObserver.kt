/*
 * A no-op file callback for font downloads that ignores both the success pair and any failure.
 */
package com.template.list.materialresources

import android.util.Pair
import com.template.util.retrofithttpclient.net.FileCallbackObserver

class FontFileObserver internal constructor() : FileCallbackObserver<Pair<String, String>>() {
    override fun onSuccess(stringStringPair: Pair<String, String>) {

    }

    override fun onFailure(t: Throwable) {

    }
}
