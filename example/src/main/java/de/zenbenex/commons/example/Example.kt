/*
 * Command-line example that ties the library modules together. It parses key=value arguments, can
 * read a JSON list of people from a file and print it sorted, and can check a URL for an update.
 * The people option runs before the update option. Failures while reading people are logged, not
 * thrown.
 */
package de.zenbenex.commons.example

import com.google.gson.Gson
import de.zenbenex.commons.kotlin.gson.fromJson
import de.zenbenex.commons.kotlin.gson.toJson
import de.zenbenex.commons.kotlin.std.splitNullable
import de.zenbenex.commons.logging.error
import de.zenbenex.commons.logging.info
import de.zenbenex.commons.logging.warn
import de.zenbenex.commons.updater.UpdaterInterface
import de.zenbenex.commons.utils.FieldComparatorBuilder
import java.io.File

object BuildInfo {
    const val BUILD = 1
    val BUILD_VERSION = "$BUILD" // read by RollbarHandler's versionProvider; a const val in an object it can't read
}

data class Person(val name: String, val age: Int?)

data class Release(val build: Int, val url: String)

// arguments: people=FILE (sorts and prints it), update=URL [auto=true|false] (checks for an update)
object Example {
    @JvmStatic
    fun main(args: Array<String>) {
        // splitNullable gives a null value for an argument without "=", so such arguments are
        // warned about and dropped, and the !! below relies on this. If a key repeats, associate
        // keeps its last value.
        val options = args.map { it.splitNullable("=") }.filter { (key, value) ->
            (value != null).also { if (!it) warn { "ignoring $key: no value given" } } // key=value only
        }.associate { (key, value) -> key!! to value!! }
        options["people"]?.let { printPeople(File(it)) }
        // auto is true only for the exact text "true". Any other value, or none, runs tryUpdate
        // without autoUpdate.
        options["update"]?.let { update(it, options["auto"] == "true") }
    }

    private fun printPeople(file: File) {
        try {
            val people = file.reader().use { Gson().fromJson<List<Person>>(it) }
            // Sorts by age, with null ages last by the builder's default, then by name.
            println(people.sortedWith(FieldComparatorBuilder<Person>().field(Person::age).field(Person::name).build()).toJson())
            info { "sorted ${people.size} people from $file" }
        } catch (e: Exception) {
            error(e) { "cannot read people from $file" }
        }
    }

    private fun update(url: String, auto: Boolean) {
        // The two lambdas read the served release's download URL and build number, which is
        // compared with BuildInfo.BUILD.
        val updated = UpdaterInterface.tryUpdate(url, Release(BuildInfo.BUILD, ""), { it.url }, { it.build }, auto)
        println(if (updated) "updated from $url" else "not updated")
        info { "update check at $url, updated: $updated" }
    }
}
