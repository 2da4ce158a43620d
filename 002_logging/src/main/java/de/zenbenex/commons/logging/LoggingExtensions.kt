/*
 * Extension functions let any object log through java.util.logging: info, debug, warn and error
 * map to INFO, FINE, WARNING and SEVERE, and log takes the level directly. Each logging call
 * resolves a Logger named after the receiver's runtime class via logger() and forwards to the
 * matching Logger.log overload. Supplier forms defer building the text until the level is
 * accepted, which is why the plain String forms are deprecated. The throwable-plus-supplier forms
 * take either argument order and end in the same call.
 */
package de.zenbenex.commons.logging

import java.util.logging.Level
import java.util.logging.Logger
import kotlin.reflect.KClass

@Deprecated(
    message = "use supplier implementation",
    replaceWith = ReplaceWith("info{message}")
)
fun Any.info(message: String) {
    logger().log(Level.INFO, message)
}
/**
 * The supplier runs only when INFO is loggable for this logger, so an expensive message costs
 * nothing when INFO is filtered out.
 */
fun Any.info(supplier: () -> String) {
    logger().log(Level.INFO, supplier)
}

@Deprecated(
    message = "use supplier implementation",
    replaceWith = ReplaceWith("info(throwable){message}")
)
/**
 * A call like info("failed", ex) resolves here rather than to the single-param overload because
 * Throwable is more specific than Any, so the exception becomes the record's thrown value.
 */
fun Any.info(message: String, throwable: Throwable) {
    logger().log(Level.INFO, message, throwable)
}
fun Any.info(supplier: () -> String, throwable: Throwable) {
    logger().log(Level.INFO, throwable, supplier)
}
fun Any.info(throwable: Throwable, supplier: () -> String) {
    logger().log(Level.INFO, throwable, supplier)
}

/**
 * The param is stored on the LogRecord and replaces {0} when a formatter formats the message, e.g.
 * info("user {0}", 7) prints user 7.
 */
fun Any.info(message: String, param: Any) {
    logger().log(Level.INFO, message, param)
}
/**
 * params is already an array, so it is handed to Logger.log as the Object[] parameter list,
 * filling {0}, {1} and so on in order.
 */
fun Any.info(message: String, vararg params: Any) {
    logger().log(Level.INFO, message, params)
}

@Deprecated(
    message = "use supplier implementation",
    replaceWith = ReplaceWith("debug{message}")
)
fun Any.debug(message: String) {
    logger().log(Level.FINE, message)
}
fun Any.debug(supplier: () -> String) {
    logger().log(Level.FINE, supplier)
}

@Deprecated(
    message = "use supplier implementation",
    replaceWith = ReplaceWith("debug(throwable){message}")
)
fun Any.debug(message: String, throwable: Throwable) {
    logger().log(Level.FINE, message, throwable)
}
fun Any.debug(supplier: () -> String, throwable: Throwable) {
    logger().log(Level.FINE, throwable, supplier)
}
fun Any.debug(throwable: Throwable, supplier: () -> String) {
    logger().log(Level.FINE, throwable, supplier)
}

fun Any.debug(message: String, param: Any) {
    logger().log(Level.FINE, message, param)
}
fun Any.debug(message: String, vararg params: Any) {
    logger().log(Level.FINE, message, params)
}

@Deprecated(
    message = "use supplier implementation",
    replaceWith = ReplaceWith("warn{message}")
)
fun Any.warn(message: String) {
    logger().log(Level.WARNING, message)
}
fun Any.warn(supplier: () -> String) {
    logger().log(Level.WARNING, supplier)
}

@Deprecated(
    message = "use supplier implementation",
    replaceWith = ReplaceWith("warn(throwable){message}")
)
fun Any.warn(message: String, throwable: Throwable) {
    logger().log(Level.WARNING, message, throwable)
}
fun Any.warn(supplier: () -> String, throwable: Throwable) {
    logger().log(Level.WARNING, throwable, supplier)
}
fun Any.warn(throwable: Throwable, supplier: () -> String) {
    logger().log(Level.WARNING, throwable, supplier)
}

fun Any.warn(message: String, param: Any) {
    logger().log(Level.WARNING, message, param)
}
fun Any.warn(message: String, vararg params: Any) {
    logger().log(Level.WARNING, message, params)
}

@Deprecated(
    message = "use supplier implementation",
    replaceWith = ReplaceWith("error{message}")
)
fun Any.error(message: String) {
    logger().log(Level.SEVERE, message)
}
fun Any.error(supplier: () -> String) {
    logger().log(Level.SEVERE, supplier)
}

@Deprecated(
    message = "use supplier implementation",
    replaceWith = ReplaceWith("error(throwable){message}")
)
fun Any.error(message: String, throwable: Throwable) {
    logger().log(Level.SEVERE, message, throwable)
}
fun Any.error(supplier: () -> String, throwable: Throwable) {
    logger().log(Level.SEVERE, throwable, supplier)
}
fun Any.error(throwable: Throwable, supplier: () -> String) {
    logger().log(Level.SEVERE, throwable, supplier)
}

fun Any.error(message: String, param: Any) {
    logger().log(Level.SEVERE, message, param)
}
fun Any.error(message: String, vararg params: Any) {
    logger().log(Level.SEVERE, message, params)
}

@Deprecated(
    message = "use supplier implementation",
    replaceWith = ReplaceWith("log(level){message}")
)
fun Any.log(level: Level, message: String) {
    logger().log(level, message)
}
fun Any.log(level: Level, supplier: () -> String) {
    logger().log(level, supplier)
}

@Deprecated(
    message = "use supplier implementation",
    replaceWith = ReplaceWith("log(level,throwable){message}")
)
fun Any.log(level: Level, message: String, throwable: Throwable) {
    logger().log(level, message, throwable)
}
fun Any.log(level: Level, supplier: () -> String, throwable: Throwable) {
    logger().log(level, throwable, supplier)
}
fun Any.log(level: Level, throwable: Throwable, supplier: () -> String) {
    logger().log(level, throwable, supplier)
}

fun Any.log(level: Level, message: String, param: Any) {
    logger().log(level, message, param)
}
fun Any.log(level: Level, message: String, vararg params: Any) {
    logger().log(level, message, params)
}


/**
 * this::class is the receiver's runtime class, so a subclass logs under its own name rather than
 * under the name of the class that declares the call.
 */
fun Any.logger(): Logger {
    return logger(this::class)
}

fun logger(klass: KClass<out Any>): Logger {
    // qualifiedName is null for local and anonymous classes, so their JVM binary name is used
    // instead; Logger.getLogger returns the logger registered under that name, creating it if
    // absent.
    return Logger.getLogger(klass.qualifiedName ?: klass.java.name)
}
