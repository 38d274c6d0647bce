/*
 * Internal class with an empty named companion object, ComponentHolder.
 */
package tv.athena.core.holder

internal class AxisRegistry {

	companion object ComponentHolder
}
