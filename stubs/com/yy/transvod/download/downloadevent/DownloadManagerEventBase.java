// Stand-in for the VOD downloader's event base (downloadevent.DownloadManagerEventBase):
// eventType 2 finished, 3 error, 4 speed, 5 progress.
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventBase {
    public int eventType;

    public DownloadManagerEventBase(int eventType) {
        this.eventType = eventType;
    }
}
