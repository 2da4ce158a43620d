/*
 * Checks that StdHandler writes log records to standard output and leaves standard error empty.
 */
package de.zenbenex.commons.logging

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.logging.Level
import java.util.logging.LogRecord

class StdHandlerTest {
    @Test
    fun `writes to stdout, not stderr`() {
        // The original streams are saved and restored in finally, so the redirect does not leak
        // into other tests.
        val (stdout, stderr) = System.out to System.err
        val out = ByteArrayOutputStream()
        val err = ByteArrayOutputStream()
        System.setOut(PrintStream(out))
        System.setErr(PrintStream(err))
        try {
            // flush pushes the formatted record out before the streams are restored.
            StdHandler().apply { publish(LogRecord(Level.INFO, "hello")); flush() }
        } finally {
            System.setOut(stdout)
            System.setErr(stderr)
        }
        assertTrue(out.toString().contains("hello"))
        assertEquals("", err.toString())
    }
}
