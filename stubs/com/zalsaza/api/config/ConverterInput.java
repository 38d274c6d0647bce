// Stand-in for the media SDK's converter input (api.config.ConverterInput).
package com.zalsaza.api.config;

public class ConverterInput extends do_ {
    public ConverterInput(String path, float duration) {
        super(path, duration);
    }
}
