// Stand-in for the media SDK's obfuscated recorder error listener (api.videorecord.try_ = VideoRecordErrorListener).
package com.zalsaza.api.videorecord;

public interface try_ extends VideoRecordErrorListener {
}
