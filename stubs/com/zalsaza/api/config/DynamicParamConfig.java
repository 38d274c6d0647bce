// Stand-in for the media SDK's dynamic parameter config (api.config.DynamicParamConfig): keeps the
// parameters set, in memory.
package com.zalsaza.api.config;

import java.util.ArrayList;
import java.util.List;

public class DynamicParamConfig {
    private static final DynamicParamConfig sInstance = new DynamicParamConfig();
    private final List<String> mParams = new ArrayList<>();

    public static DynamicParamConfig getInstance() {
        return sInstance;
    }

    public synchronized void setDynamicParam(String param) {
        mParams.add(param);
    }

    public synchronized List<String> getDynamicParams() {
        return new ArrayList<>(mParams);
    }
}
