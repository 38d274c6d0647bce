// Stand-in for the VOD downloader's event listener (com.yy.transvod.download.OnEventListener).
package com.yy.transvod.download;

import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;

public interface OnEventListener {
    void handleEvent(String url, DownloadManagerEventBase event);
}
