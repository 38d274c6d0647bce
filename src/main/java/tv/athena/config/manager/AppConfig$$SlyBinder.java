/*
 * Subscribes AppConfig to ConfigChangeMatcher messages through SlyCenter and calls its refresh
 * handler for each such message.
 */
package tv.athena.config.manager;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.config.manager.module.ConfigChangeMatcher;
import tv.athena.core.module.SlyCenter;

/**
 * Forwards ConfigChangeMatcher messages to AppConfig.onRefreshConfigEvent on the main thread, so
 * config listeners are called there.
 */
public class AppConfig$$SlyBinder implements SlyCenter.MessageListener {

    /**
     * A weak reference, so this binder does not keep AppConfig alive; after collection, messages
     * are ignored.
     */
    private WeakReference<AppConfig> target;
    private SlyCenter messageDispatcher;

    AppConfig$$SlyBinder(AppConfig target, SlyCenter messageDispatcher) {
        this.target = new WeakReference<AppConfig>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
        ArrayList<SlyCenter.EventConfig> messages = new ArrayList<>();
        // Differs from ConfigDataProvider's binder only in the message class and in the second
        // flag, true here.
        messages.add(new SlyCenter.EventConfig(ConfigChangeMatcher.class, true, false, 0L));
        return messages;
    }

    @Override
    public void handlerMessage(Message msg) {
        AppConfig targetObj = target.get();
        if (targetObj == null) return;

        // Other or null payloads are skipped.
        if (msg.obj instanceof ConfigChangeMatcher) {
            targetObj.onRefreshConfigEvent((ConfigChangeMatcher) msg.obj);
        }
    }
}
