/*
 * Checks that the Gson extension helpers turn JSON text, read from a String or a Reader, into
 * typed Kotlin values, and that toJson output parses back to an equal list.
 */
package de.zenbenex.commons.kotlin.gson

import com.google.gson.Gson
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.StringReader

class GsonExtensionsTest {
    data class Item(val name: String, val count: Int)

    private val items = listOf(Item("a", 1), Item("b", 2))
    private val text = """[{"name":"a","count":1},{"name":"b","count":2}]"""

    @Test
    fun `fromJson reads typed values`() {
        assertEquals(items, Gson().fromJson<List<Item>>(text))
        assertEquals(items, Gson().fromJson<List<Item>>(StringReader(text)))
        // Item::class.fromJson reads a single object through the class reference, with no Gson
        // instance in the call.
        assertEquals(Item("c", 3), Item::class.fromJson("""{"name":"c","count":3}"""))
    }

    @Test
    fun `toJson reads back to an equal value`() {
        assertEquals(items, Gson().fromJson<List<Item>>(items.toJson()))
    }
}
