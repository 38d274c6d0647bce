package com.template.edit.webview.jsbridge;

import com.template.edit.webview.JsBridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The modules of one page, found by their bridge name. JavaScript calls come in on the WebView's
 * binder thread, so the map is concurrent.
 */
public class JsDispatcher {

    private final Map<String, JsBridge> modules = new ConcurrentHashMap<>();

    public void register(JsBridge module) {
        if (module == null) {
            return;
        }
        modules.put(module.getBridgeName(), module);
    }

    public JsBridge getModule(String name) {
        if (name == null) {
            return null;
        }
        return modules.get(name);
    }

    /**
     * Releases every module and forgets them.
     */
    public void release() {
        for (JsBridge module : modules.values()) {
            module.release();
        }
        modules.clear();
    }
}
