package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.enums.TypeKind;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.template.share.ShareActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The route group arouter-compiler writes for the Kotlin @Route class ShareActivity (the build runs
 * the compiler on the Java sources only): "/share/sharepath" with its autowired "share_intent".
 */
public class ARouter$$Group$$share implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        Map<String, Integer> params = new HashMap<>();
        params.put("share_intent", TypeKind.PARCELABLE.ordinal());
        atlas.put("/share/sharepath", RouteMeta.build(RouteType.ACTIVITY, ShareActivity.class,
                "/share/sharepath", "share", params, -1, -2147483648));
    }
}
