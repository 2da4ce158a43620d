/*
 * Tests RollbarHandler against a local HTTP server that records each posted item body. The handler
 * is set up only through system properties under the class-name prefix. They are set before the
 * handler is created and cleared afterwards, together with the MDC. The second test covers
 * getVersion, which resolves a version string from an object field, a static field, a companion
 * member or a new instance.
 */
package de.zenbenex.commons.logging

import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.slf4j.MDC
import java.net.InetSocketAddress
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * Given only the class name, without a member suffix, getVersion reads this object's BUILD_VERSION
 * field.
 */
object ObjectVersion {
    val BUILD_VERSION = "object"
}

class CompanionVersion {
    companion object {
        val version = "companion"
    }
}

class InstanceVersion {
    val version = "instance"
}

class RollbarHandlerTest {
    private fun record(level: Level, message: String, thrown: Throwable? = null) = LogRecord(level, message).apply {
        sourceClassName = "Shop"
        sourceMethodName = "pay"
        parameters = arrayOf("Ann")
        this.thrown = thrown
    }

    @Test
    fun `publishes each record to Rollbar`() {
        val items = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Each posted body is stored. The reply has err 0 and a uuid equal to the count of stored
        // items.
        server.createContext("/api/1/item/") { exchange ->
            synchronized(items) { items.add(exchange.requestBody.readBytes().decodeToString()) }
            val answer = """{"err":0,"result":{"uuid":"${items.size}"}}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        val prefix = "de.zenbenex.commons.logging.RollbarHandler."
        val settings = mapOf("apiKey" to "token-1", "environment" to "test", "platform" to "jvm",
            "endpoint" to "http://127.0.0.1:${server.address.port}/api/1/item/", "versionProvider" to ObjectVersion::class.java.name)
        // The properties are set before the handler is created and removed in finally, so later
        // tests don't see them.
        settings.forEach { (key, value) -> System.setProperty(prefix + key, value) }
        try {
            MDC.put("user", "ann")
            RollbarHandler().apply {
                publish(record(Level.SEVERE, "payment of {0} failed", IllegalStateException("boom")))
                publish(record(Level.WARNING, "payment of {0} slow"))
                // close comes before the assertions, and the test expects both items to have been
                // posted by then.
                close()
            }
        } finally {
            MDC.clear()
            settings.keys.forEach { System.clearProperty(prefix + it) }
            server.stop(0)
        }
        assertEquals(2, items.size)
        // Items may arrive in either order. Sorting by the absence of the error marker puts the
        // error item first, because false sorts before true.
        val (error, warning) = items.sortedBy { !it.contains("\"level\":\"error\"") }
        listOf("\"level\":\"error\"", "payment of Ann failed", "java.lang.IllegalStateException", "boom").forEach { assertTrue(error.contains(it), it) }
        listOf("\"level\":\"warning\"", "payment of Ann slow").forEach { assertTrue(warning.contains(it), it) }
        // Every item must carry the class and method joined by ::, the MDC user, the API key, and
        // code_version read from ObjectVersion.
        listOf("\"source\":\"Shop::pay\"", "\"user\":\"ann\"", "token-1", "\"code_version\":\"object\"").forEach { expected ->
            items.forEach { assertTrue(it.contains(expected), expected) }
        }
    }

    @Test
    fun `getVersion finds the member on an object, a static, a companion or a new instance`() {
        assertEquals("object", RollbarHandler.getVersion<Any>(ObjectVersion::class.java.name))
        // File.separator is a static field, so the result is the platform separator.
        assertEquals(java.io.File.separator, RollbarHandler.getVersion<Any>("java.io.File::separator"))
        assertEquals("companion", RollbarHandler.getVersion<Any>("${CompanionVersion::class.java.name}::version"))
        assertEquals("instance", RollbarHandler.getVersion<Any>("${InstanceVersion::class.java.name}::version"))
        // An unknown class gives null instead of throwing.
        assertNull(RollbarHandler.getVersion<Any>("no.such.Class::version"))
    }
}
