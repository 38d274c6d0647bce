package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route root arouter-compiler writes for the share group (see ARouter$$Group$$share).
 */
public class ARouter$$Root$$share implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("share", ARouter$$Group$$share.class);
    }
}
