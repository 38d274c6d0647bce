/*
 * Subscribes ConfigDataProvider to ConfigModule messages, such as the one AppConfigTask2 posts for
 * a direct-IP refresh, and calls its refresh handler with each.
 */
package tv.athena.config.manager.data;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.config.manager.module.ConfigModule;
import tv.athena.core.module.SlyCenter;

/**
 * Forwards ConfigModule messages (the refresh alarm) to ConfigDataProvider.onRefreshConfigEvent on
 * the bus's IO thread.
 */
public class ConfigDataProvider$$SlyBinder implements SlyCenter.MessageListener {

    /**
     * Held weakly; once the provider is collected, handlerMessage returns without work.
     */
    private WeakReference<ConfigDataProvider> target;
    private SlyCenter messageDispatcher;

    ConfigDataProvider$$SlyBinder(ConfigDataProvider target, SlyCenter messageDispatcher) {
        this.target = new WeakReference<ConfigDataProvider>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
        ArrayList<SlyCenter.EventConfig> messages = new ArrayList<>();
        // The second flag is false here and true in AppConfig's binder.
        messages.add(new SlyCenter.EventConfig(ConfigModule.class, false, false, 0L));
        return messages;
    }

    @Override
    public void handlerMessage(Message msg) {
        ConfigDataProvider targetObj = target.get();
        if (targetObj == null) return;

        // The instanceof check skips other payloads and a null obj.
        if (msg.obj instanceof ConfigModule) {
            targetObj.onRefreshConfigEvent((ConfigModule) msg.obj);
        }
    }
}
