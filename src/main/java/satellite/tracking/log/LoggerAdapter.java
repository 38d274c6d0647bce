/*
 * Logging contract: formatted info and error messages plus throwable logging.
 */
package satellite.tracking.log;

public interface LoggerAdapter {

    public void i(Object tag, String msg, Object... args);

    public void e(Object tag, String msg, Object... args);

    public void logException(Object tag, Throwable t);
}
