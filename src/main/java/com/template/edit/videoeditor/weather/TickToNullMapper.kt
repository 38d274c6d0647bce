package com.template.edit.videoeditor.weather

import io.reactivex.functions.Function
import io.reactivex.Observable

object TickToNullMapper : Function<Long, Observable<Void?>> {

    override fun apply(t: Long): Observable<Void?> {
        // Discards the tick value; every tick yields the same empty result.
        return Observable.empty()
    }
}
