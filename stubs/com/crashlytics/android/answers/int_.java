// Stand-in for Answers' AnswersEvent (com.crashlytics.sdk.android:answers, not served on Maven
// Central): the base of every event, holding its custom attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class int_<T extends int_> {
    /** Custom attributes, by name. */
    final Map<String, Object> adr = new LinkedHashMap<>();
}
