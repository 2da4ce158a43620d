/*
 * Checks the split helpers that cut a string into a pair at the first splitter.
 */
package de.zenbenex.commons.kotlin.std

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class StringExtensionsTest {
    @Test
    fun `split gives both halves at the first splitter and throws without one`() {
        assertEquals("a" to "b=c", "a=b=c".split("="))
        // Without the splitter, split has no second half and throws NullPointerException.
        assertThrows<NullPointerException> { "abc".split("=") }
    }

    @Test
    fun `splitNullable gives nulls for what is missing`() {
        assertEquals("abc" to null, "abc".splitNullable("="))
        // A null receiver yields a pair of nulls instead of throwing.
        assertEquals(null to null, (null as String?).splitNullable("="))
    }
}
