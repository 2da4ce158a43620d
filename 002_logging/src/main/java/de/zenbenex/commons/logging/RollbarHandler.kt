/*
 * Forwards java.util.logging records to Rollbar through a client built lazily on the first publish
 * or close. Settings come from system properties first, then LogManager properties, keyed by the
 * handler's qualified class name plus a suffix. Each published record is mapped to a Rollbar level
 * and sent with its source location, a copy of the SLF4J MDC map and the message text produced by
 * the handler's formatter.
 */
package de.zenbenex.commons.logging

import com.rollbar.api.payload.data.Level
import com.rollbar.notifier.Rollbar
import com.rollbar.notifier.config.ConfigBuilder
import org.slf4j.MDC
import java.util.logging.Formatter
import java.util.logging.Handler
import java.util.logging.LogManager
import java.util.logging.LogRecord
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.companionObject
import kotlin.reflect.full.companionObjectInstance
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.memberFunctions
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.staticFunctions
import kotlin.reflect.full.staticProperties

class RollbarHandler : Handler() {

    /**
     * Running configure here means the plain-message formatter is installed as part of building
     * the client.
     */
    private val rollbar: Rollbar by lazy {
        configure()
        ConfigBuilder
            .withAccessToken(readProperty("apiKey"))
            .environment(readProperty("environment"))
            .platform(readProperty("platform"))
            .endpoint(readProperty("endpoint"))
            .codeVersion(getVersion<Any>())
            .build().let { Rollbar(it) }
    }

    override fun publish(record: LogRecord) {
        if (!isLoggable(record)) return
        // Levels without a mapping, such as CONFIG, FINE or FINEST, are sent as DEBUG.
        val level = when {
            record.level == java.util.logging.Level.SEVERE -> Level.ERROR
            record.level == java.util.logging.Level.WARNING -> Level.WARNING
            record.level == java.util.logging.Level.INFO -> Level.INFO
            else -> Level.DEBUG
        }
        // For example, class com.a.Foo and method bar give "com.a.Foo::bar"; a missing name
        // appears as "null".
        val customData = hashMapOf<String, Any>(
            "source" to "${record.sourceClassName}$DELIMITER${record.sourceMethodName}"
        )
        // MDC is copied after "source" is set, so an MDC key named "source" overrides it.
        MDC.getCopyOfContextMap()?.let { customData.putAll(it) }
        // The rollbar receiver is evaluated before the arguments, so lazy initialisation swaps the
        // formatter before formatMessage runs on the first call.
        rollbar.log(record.thrown, customData, formatter.formatMessage(record), level)
    }

    override fun flush() {
    }

    override fun close() {
        try {
            // Touching rollbar here builds the client even if nothing was ever published.
            rollbar.close(true)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }


    /**
     * The formatter only substitutes message parameters, without adding a timestamp or level.
     */
    private fun configure() {
        formatter = object : Formatter() {
            override fun format(record: LogRecord): String = formatMessage(record)
        }
    }

    companion object {

        private const val DELIMITER = "::"
        /**
         * Property keys look like "de.zenbenex.commons.logging.RollbarHandler.apiKey".
         */
        private val PREFIX = RollbarHandler::class.qualifiedName

        // Resolves the version from a "Class::member" provider (member defaults to BUILD_VERSION),
        // trying object members, static members, companion members and finally a new instance's members.
        internal fun <Type : Any> getVersion(provider: String? = readProperty("versionProvider")): String? {
            if (provider != null) {
                // "com.a.Build::ver" splits into ("com.a.Build", "ver"), while a bare
                // "com.a.Build" looks up BUILD_VERSION.
                val (clazz, name) = if (provider.contains(DELIMITER)) {
                    provider.split(DELIMITER, limit = 2).let { it[0] to it[1] }
                } else {
                    provider to "BUILD_VERSION"
                }
                return try {
                    val type = Class.forName(clazz).kotlin as KClass<Type>
                    type.objectInstance?.let { objectInstance ->
                        type.memberProperties.find { it.name == name }?.getter?.call(objectInstance)
                            ?: type.memberFunctions.find { it.name == name }?.call(objectInstance)
                    }
                        ?: type.staticProperties.find { it.name == name }?.invoke()
                        ?: type.staticFunctions.find { it.name == name }?.call()
                        ?: type.companionObjectInstance?.let { companion ->
                            (type.companionObject?.memberProperties?.find { it.name == name } as KProperty1<Any, *>?)?.get(companion)
                                ?: type.companionObject?.memberFunctions?.find { it.name == name }?.call(companion)
                        }
                        ?: type.createInstance().let { newInstance ->
                            type.memberProperties.find { it.name == name }?.get(newInstance)
                                ?: type.memberFunctions.find { it.name == name }?.call(newInstance)
                        }
                } catch (e: Exception) {
                    // A lookup failure yields null, and the as? String cast also yields null when
                    // the found value is not a String.
                    null
                } as? String
            } else {
                return null
            }
        }

        private fun readProperty(property: String): String? {
            return getProperty("$PREFIX.$property")
        }

        private fun getProperty(key: String): String? {
            return System.getProperty(key) ?: LogManager.getLogManager().getProperty(key)
        }
    }
}
