/*
 * Turns a Kotlin lambda into a Guava CacheLoader, so a LoadingCache can be built directly.
 */
package de.zenbenex.commons.kotlin.guava

import com.google.common.base.Function
import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.google.common.cache.LoadingCache

fun <Key : Any, Value> CacheBuilder<Key, Value>.build(loader: (key: Key) -> Value): LoadingCache<Key, Value> { // build cache loader
    // The !! converts Function's nullable key into the non-null Key that the lambda expects.
    return build(CacheLoader.from(Function { key: Key? -> loader(key!!) })) // build cache with cache loader
}
