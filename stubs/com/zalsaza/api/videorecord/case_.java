// Stand-in for the media SDK's obfuscated preview callback (api.videorecord.case_ = PreviewCallback).
package com.zalsaza.api.videorecord;

public interface case_ extends PreviewCallback {
}
