/*
 * Pairs a property with a comparator and compares two objects by reading that property from each.
 */
package de.zenbenex.commons.utils

import kotlin.reflect.KProperty1

class FieldEntry<Klass, ValueType>(val field: KProperty1<Klass, ValueType>, private val comparator: Comparator<ValueType>) {
    fun compare(entity1: Klass, entity2: Klass) = comparator.compare(field.get(entity1), field.get(entity2))
}
