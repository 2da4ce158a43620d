/*
 * Checks FieldComparatorBuilder, which chains per-field comparisons into one comparator where the
 * first field that differs decides the order.
 */
package de.zenbenex.commons.utils

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FieldComparatorBuilderTest {
    data class Row(val a: Int, val b: String?, val c: String)
    data class Five(val a: Int, val b: Int, val c: Int, val d: Int, val e: Int)

    @Test
    fun `sorts by earlier fields first, nulls first on request, with a field's own comparator`() {
        /**
         * Field a sorts ascending, b sorts with nulls first, and c uses its reversed comparator.
         */
        val comparator = FieldComparatorBuilder<Row>().field(Row::a).field(Row::b, nullFirst = true).field(Row::c, reverseOrder()).build()
        val sorted = listOf(Row(1, "y", "a"), Row(2, "a", "z"), Row(1, "x", "a"), Row(1, "y", "b"), Row(1, null, "a"))
        /**
         * The two rows with a=1 and b=y tie, so reversed c puts "b" before "a". The row with a=2
         * comes last whatever its other fields hold.
         */
        assertEquals(listOf(Row(1, null, "a"), Row(1, "x", "a"), Row(1, "y", "b"), Row(1, "y", "a"), Row(2, "a", "z")), sorted.sortedWith(comparator))
    }

    @Test
    fun `sorts nulls last by default`() {
        val comparator = FieldComparatorBuilder<Row>().field(Row::b).build()
        assertEquals(listOf("x", null), listOf(Row(1, null, ""), Row(1, "x", "")).sortedWith(comparator).map { it.b })
    }

    @Test
    fun `an earlier field outweighs all later fields together`() {
        val comparator = FieldComparatorBuilder<Five>().field(Five::a).field(Five::b).field(Five::c).field(Five::d).field(Five::e).build()
        // Five(1, ...) sorts first even though it is larger on all four later fields, so those
        // fields cannot outweigh a difference in a.
        assertTrue(comparator.compare(Five(1, 2, 2, 2, 2), Five(2, 1, 1, 1, 1)) < 0)
    }
}
