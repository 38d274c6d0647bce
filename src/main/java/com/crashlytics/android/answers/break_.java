/*
 * Describes a named custom event; toString prints eventName and the inherited adr inside braces.
 */
package com.crashlytics.android.answers;

public class break_ extends int_<break_> {

    private String eventName;

    @Override
    public String toString() {
        return "{" +
                "eventName:\"" + eventName + '\"' +
                ", customAttributes:" + adr +
                '}';
    }
}
