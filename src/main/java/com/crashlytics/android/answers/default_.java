package com.crashlytics.android.answers;

/**
 * Logs searches within the application.
 */
public class default_ extends public_<default_> {

    /**
     * Event name for searches; each subclass returns its own.
     */
    @Override
    String iw() {
        return "search";
    }
}
