package de.zenbenex.commons.utils

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FieldComparatorBuilderTest {
    data class Row(val a: Int, val b: String?, val c: String)

    @Test
    fun `sorts by earlier fields first, nulls first on request, with a field's own comparator`() {
        val comparator = FieldComparatorBuilder<Row>().field(Row::a).field(Row::b, nullFirst = true).field(Row::c, reverseOrder()).build()
        val sorted = listOf(Row(1, "y", "a"), Row(2, "a", "z"), Row(1, "x", "a"), Row(1, "y", "b"), Row(1, null, "a"))
        assertEquals(listOf(Row(1, null, "a"), Row(1, "x", "a"), Row(1, "y", "b"), Row(1, "y", "a"), Row(2, "a", "z")), sorted.sortedWith(comparator))
    }

    @Test
    fun `sorts nulls last by default`() {
        val comparator = FieldComparatorBuilder<Row>().field(Row::b).build()
        assertEquals(listOf("x", null), listOf(Row(1, null, ""), Row(1, "x", "")).sortedWith(comparator).map { it.b })
    }
}
