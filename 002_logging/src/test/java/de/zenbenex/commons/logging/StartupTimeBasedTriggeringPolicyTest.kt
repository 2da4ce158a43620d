/*
 * Checks that StartupTimeBasedTriggeringPolicy rolls an existing log file over exactly once, at
 * the first event. A Logback RollingFileAppender is wired by hand with a fixed-window rolling
 * policy and the policy under test. Two events are then logged and both files are inspected.
 */
package de.zenbenex.commons.logging

import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy
import ch.qos.logback.core.rolling.RollingFileAppender
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.slf4j.LoggerFactory
import java.io.File

class StartupTimeBasedTriggeringPolicyTest {
    @Test
    fun `rolls the old log over at the first event only`(@TempDir dir: File) {
        val context = LoggerFactory.getILoggerFactory() as LoggerContext
        // This earlier content is what should be moved to app.1.log.
        val file = File(dir, "app.log").apply { writeText("old\n") }
        val appender = RollingFileAppender<ILoggingEvent>()
        appender.context = context
        appender.file = file.path
        appender.encoder = PatternLayoutEncoder().apply { this.context = context; pattern = "%msg%n"; start() }
        appender.rollingPolicy = FixedWindowRollingPolicy().apply {
            this.context = context
            fileNamePattern = "$dir/app.%i.log"
            // The rolling policy needs its parent appender to know which active file to rename.
            setParent(appender)
            start()
        }
        appender.triggeringPolicy = StartupTimeBasedTriggeringPolicy<ILoggingEvent>().apply { this.context = context; start() }
        appender.start()
        val logger = context.getLogger("app")
        logger.addAppender(appender)
        logger.info("first")
        logger.info("second")
        appender.stop()
        assertEquals("old\n", File(dir, "app.1.log").readText())
        // Only "first" triggered a rollover. Had "second" rolled too, app.1.log would hold "first"
        // instead of "old".
        assertEquals("first\nsecond\n", file.readText())
    }
}
