/*
 * Collects property comparisons in call order and passes them to FieldComparator, where each
 * earlier field outweighs all later ones; every field call returns the builder for chaining.
 */
package de.zenbenex.commons.utils

import kotlin.reflect.KProperty1

class FieldComparatorBuilder<Type : Any> {
    private val fields: MutableList<FieldEntry<Type, *>> = ArrayList()

    fun <ValueType : Comparable<ValueType>> field(field: KProperty1<Type, ValueType?>, nullFirst: Boolean = false) : FieldComparatorBuilder<Type> {
        return field(field, Comparator<ValueType?> { o1, o2 ->
            val nullSorter = if (nullFirst) -1 else 1
            // With nullFirst false, nullSorter is 1, so null against non-null gives 1 and nulls
            // sort last; two nulls compare equal.
            if (o1 == null || o2 == null) return@Comparator if (o1 == null) {
                if (o2 == null) {
                    0
                } else {
                    nullSorter
                }
            } else nullSorter * -1
            return@Comparator o1.compareTo(o2)
        })
    }

    fun <ValueType> field(field: KProperty1<Type, ValueType>, comparator: Comparator<ValueType>) : FieldComparatorBuilder<Type> {
        fields.add(FieldEntry(field, comparator))
        return this
    }

    fun build() = FieldComparator(fields)
}
