// Stand-in for the VOD player's URL option (com.yy.transvod.yyplayer.UrlOption).
package com.yy.transvod.yyplayer;

public class UrlOption {
    public enum UrlProto {
        URL_PROTO_HTTP, URL_PROTO_QUIC
    }

    public final UrlProto proto;

    public UrlOption(UrlProto proto) {
        this.proto = proto;
    }
}
