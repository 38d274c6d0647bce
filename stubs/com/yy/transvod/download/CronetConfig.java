// Stand-in for the VOD player's Cronet network config (com.yy.transvod.download.CronetConfig): the JSON text.
package com.yy.transvod.download;

public class CronetConfig {
    public final String config;

    public CronetConfig(String config) {
        this.config = config;
    }
}
