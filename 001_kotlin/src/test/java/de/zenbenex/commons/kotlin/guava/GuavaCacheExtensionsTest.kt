/*
 * Checks that the build extension on CacheBuilder turns a Kotlin lambda into a loading cache that
 * calls the loader once per key.
 */
package de.zenbenex.commons.kotlin.guava

import com.google.common.cache.CacheBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GuavaCacheExtensionsTest {
    @Test
    fun `build loads each key once`() {
        val loaded = mutableListOf<Any>()
        val cache = CacheBuilder.newBuilder().build { key -> loaded.add(key); "value of $key" }
        assertEquals("value of a", cache.get("a"))
        assertEquals("value of a", cache.get("a"))
        // The second get is served from the cache, so the loader recorded "a" only once.
        assertEquals(listOf("a"), loaded)
    }
}
