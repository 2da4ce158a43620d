package de.zenbenex.commons.utils

import kotlin.math.abs
import kotlin.math.pow

class FieldComparator<Type : Any>(private val fields: List<FieldEntry<Type, *>>) : Comparator<Type> {
    override fun compare(o1: Type, o2: Type): Int {
        // each field's sign is weighted by two to the power of its distance from the end, so each field outweighs all later ones
        val weighted = fields.mapIndexed { index, fieldEntry ->
            val factor = 2.0.pow(fields.size.minus(index + 1))
            val comparison = fieldEntry.compare(o1, o2)
            // Any magnitude becomes -1, 0 or 1, so a large comparator result cannot outweigh an
            // earlier field.
            val standardizedComparison = if (comparison == 0) comparison else comparison / abs(comparison)
            (standardizedComparison * factor).toInt()
        }
        // With three fields: -4 + 2 + 1 = -1, so the first differing field decides.
        return weighted.sum()
    }
}
