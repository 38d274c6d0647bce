package com.template.edit.videoeditor.weather

import io.reactivex.functions.Function
import io.reactivex.import_

object TickToNullMapper : Function<Long, import_<Void?>> {

    override fun apply(t: Long): import_<Void?> {
        // Discards the tick value; every tick yields the same null result.
        return import_.just(null)
    }
}
