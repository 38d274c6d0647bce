package satellite.yy.com;

import java.util.Map;
import java.util.TreeMap;

/**
 * Collects tracking events (page and content enter/leave, foreground/background) and hands each
 * to the app's Environment.
 */
public final class InfoCollector {

    /**
     * Where collected events go; the app supplies it through AppEnvironment.getEnvironment().
     */
    public interface Environment {
    }

    /**
     * One tracking event: its fields, sorted by name.
     */
    public static final class Event {
        private final TreeMap<String, String> fields = new TreeMap<>();

        public Event put(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public Map<String, String> toMap() {
            return fields;
        }

        @Override
        public String toString() {
            return fields.toString();
        }
    }
}
