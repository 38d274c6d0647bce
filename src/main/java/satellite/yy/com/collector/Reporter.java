package satellite.yy.com.collector;

import satellite.yy.com.InfoCollector;

/**
 * An Environment that receives every collected event.
 */
public interface Reporter extends InfoCollector.Environment {
    void report(InfoCollector.Event event);
}
