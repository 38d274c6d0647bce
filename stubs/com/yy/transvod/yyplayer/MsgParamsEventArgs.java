// Stand-in for the VOD player's message (com.yy.transvod.yyplayer.MsgParamsEventArgs).
package com.yy.transvod.yyplayer;

public class MsgParamsEventArgs {
    public int type;
    public long param1;
    public long param2;

    public MsgParamsEventArgs(int type, long param1, long param2) {
        this.type = type;
        this.param1 = param1;
        this.param2 = param2;
    }
}
