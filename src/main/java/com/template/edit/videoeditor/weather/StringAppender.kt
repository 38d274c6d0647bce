/*
 * Appends each string it is invoked with to the wrapped builder.
 */
package com.template.edit.videoeditor.weather

class StringAppender constructor(private val strBuilder: StringBuilder) : Function1<String, Unit> {

    override fun invoke(it: String) {
        strBuilder.append(it)
    }
}
