// Stand-in for the VOD downloader's speed event (downloadevent.DownloadManagerEventDownloadSpeed).
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventDownloadSpeed extends DownloadManagerEventBase {
    public long speed;

    public DownloadManagerEventDownloadSpeed(long speed) {
        super(4);
        this.speed = speed;
    }
}
