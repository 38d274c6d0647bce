package tv.athena.http.api;

import tv.athena.core.axis.AxisPointBuilder;
import tv.athena.http.HttpServiceImpl;

/**
 * Builds the one HttpServiceImpl that Axis caches for IHttpService.
 */
public final class IHttpService$$AxisBinder implements AxisPointBuilder<IHttpService> {
    @Override
    public IHttpService buildAxisPoint(Class<IHttpService> clazz) {
        return new HttpServiceImpl();
    }
}
