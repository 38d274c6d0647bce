// Stand-in for the VOD downloader's progress event (downloadevent.DownloadManagerEventDownloadProgress).
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventDownloadProgress extends DownloadManagerEventBase {
    public long offset;
    public long totalSize;

    public DownloadManagerEventDownloadProgress(long offset, long totalSize) {
        super(5);
        this.offset = offset;
        this.totalSize = totalSize;
    }
}
