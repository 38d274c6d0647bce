// Stand-in for Play services' CommonApiImpl (play-services-base, internal.service).
package com.google.android.gms.common.internal.if_;

final class new_ implements int_ {
}
