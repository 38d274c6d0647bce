package com.crashlytics.android.answers;

/**
 * Logs a user completing a level in the application.
 */
public class double_ extends public_<double_> {

    /**
     * Event name "levelEnd"; each subclass returns its own.
     */
    @Override
    String iw() {
        return "levelEnd";
    }
}
