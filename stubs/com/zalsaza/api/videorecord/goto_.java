// Stand-in for the media SDK's obfuscated record listener (api.videorecord.goto_ = RecordListener).
package com.zalsaza.api.videorecord;

public interface goto_ extends RecordListener {
}
