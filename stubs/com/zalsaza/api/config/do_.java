// Stand-in for the media SDK's obfuscated converter input (api.config.do_ = ConverterInput): a
// picture or video path and how long it lasts in the output (seconds).
package com.zalsaza.api.config;

public class do_ {
    public final String path;
    public final float duration;

    public do_(String path, float duration) {
        this.path = path;
        this.duration = duration;
    }
}
