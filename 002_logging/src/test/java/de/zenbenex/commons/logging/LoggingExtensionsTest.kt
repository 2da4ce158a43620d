/*
 * Checks that the top-level logging extensions send messages to the java.util.logging logger found
 * for the caller's class. Each record must carry the right level, its parameters filled into the
 * message, and any attached throwable. An in-memory handler on that logger captures the records.
 */
package de.zenbenex.commons.logging

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.SimpleFormatter

class LoggingExtensionsTest {
    private val records = mutableListOf<LogRecord>()

    @Test
    fun `extensions log to the logger of the receiver's class`() {
        val logger = logger(LoggingExtensionsTest::class)
        logger.level = Level.ALL
        // Parent handlers are off, so records stay out of the console and only the captured list
        // sees them.
        logger.useParentHandlers = false
        logger.addHandler(object : Handler() {
            override fun publish(record: LogRecord) { records.add(record) }
            override fun flush() {}
            override fun close() {}
        })
        val failure = IllegalStateException("boom")
        info { "started" }
        warn(failure) { "failed" }
        // debug maps to Level.FINE, which is why the logger level is set to ALL.
        debug("value {0}", 1)
        log(Level.SEVERE, "values {0} {1}", 1, 2)
        // Only the four calls above are expected among the records; this call must simply not
        // throw.
        object {}.info { "from an anonymous object, whose class has no qualified name" }
        assertEquals(listOf(Level.INFO, Level.WARNING, Level.FINE, Level.SEVERE), records.map { it.level })
        assertEquals(listOf("started", "failed", "value 1", "values 1 2"), records.map { SimpleFormatter().formatMessage(it) })
        assertSame(failure, records[1].thrown)
    }
}
