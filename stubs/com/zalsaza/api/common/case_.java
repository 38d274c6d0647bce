// Stand-in for the media SDK's obfuscated effect event callback (api.common.case_): the effect
// engine sends its events as JSON text.
package com.zalsaza.api.common;

public interface case_ {
    void onEvent(String eventData);
}
