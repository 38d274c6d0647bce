// Stand-in for the media SDK's obfuscated converter listener (api.do_.new_ = ConverterListener).
package com.zalsaza.api.do_;

public interface new_ {
    void onProgress(float progress);

    void onExtraInfo(int code, String info);

    void onError(int code, String message);

    void onEnd();
}
