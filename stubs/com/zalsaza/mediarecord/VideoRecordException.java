// Stand-in for the media SDK's recorder exception (mediarecord.VideoRecordException).
package com.zalsaza.mediarecord;

public class VideoRecordException extends Exception {
    public VideoRecordException(String message) {
        super(message);
    }
}
