// Stand-in for Play services' CommonApi (play-services-base, internal.service): the API object of
// Common.API.
package com.google.android.gms.common.internal.if_;

public interface int_ {
}
