/*
 * Adds Kotlin shortcuts for Gson parsing and serialization. The reified overloads on a Gson
 * instance keep the full generic type, such as List<Foo>, by building an anonymous TypeToken
 * subclass. The KClass overloads and toJson each create a new default Gson and use only the raw
 * class.
 */
package de.zenbenex.commons.kotlin.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import java.io.Reader
import kotlin.reflect.KClass

inline fun <reified Type> Gson.fromJson(json : String): Type = this.fromJson(json, object : TypeToken<Type>() {}.type)

inline fun <reified Type> Gson.fromJson(json : Reader): Type = this.fromJson(json, object : TypeToken<Type>() {}.type)

inline fun <reified Type> Gson.fromJson(json : JsonReader): Type = this.fromJson(json, object : TypeToken<Type>() {}.type)

inline fun <reified Type> Gson.fromJson(json : JsonElement): Type = this.fromJson(json, object : TypeToken<Type>() {}.type)

/**
 * Because only the Java class is passed, a generic Type loses its type arguments here.
 */
inline fun <Type : Any> KClass<Type>.fromJson(json: String): Type {
    return Gson().fromJson(json, this.java)
}

inline fun <Type : Any> KClass<Type>.fromJson(json: Reader): Type {
    return Gson().fromJson(json, this.java)
}

inline fun <Type : Any> KClass<Type>.fromJson(json: JsonReader): Type {
    return Gson().fromJson(json, this.java)
}

inline fun <Type : Any> KClass<Type>.fromJson(json: JsonElement): Type {
    return Gson().fromJson(json, this.java)
}

fun Any?.toJson(): String {
    return Gson().toJson(this)
}
