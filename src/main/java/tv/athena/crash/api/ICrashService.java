package tv.athena.crash.api;

import kotlin.Metadata;

import org.jetbrains.markers.int_;

@Metadata
public interface ICrashService {

    /**
     * tag comes before msg; both are Strings, so swapping them still compiles.
     */
    void sapientia(@int_ String tag, @int_ String msg);


}
