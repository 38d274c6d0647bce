/*
 * Builds the IWebService implementation, returning a new WebViewService on each call.
 */
package com.template.edit.webview;

public final class IWebService$$AxisBinder implements tv.athena.core.axis.AxisPointBuilder<IWebService> {
    @Override
    public IWebService buildAxisPoint(Class<IWebService> aClass) {
        return new WebViewService();
    }
}
