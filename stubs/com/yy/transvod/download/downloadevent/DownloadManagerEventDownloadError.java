// Stand-in for the VOD downloader's error event (downloadevent.DownloadManagerEventDownloadError).
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventDownloadError extends DownloadManagerEventBase {
    public int errCode;

    public DownloadManagerEventDownloadError(int errCode) {
        super(3);
        this.errCode = errCode;
    }
}
