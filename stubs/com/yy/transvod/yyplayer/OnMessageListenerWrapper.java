// Stand-in for the VOD player's message listener (com.yy.transvod.yyplayer.OnMessageListenerWrapper).
package com.yy.transvod.yyplayer;

public interface OnMessageListenerWrapper {
    void handleMsg(MsgParamsEventArgs args);
}
