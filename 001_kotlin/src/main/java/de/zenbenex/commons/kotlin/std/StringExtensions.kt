package de.zenbenex.commons.kotlin.std

import kotlin.text.split

/**
 * Throws when the splitter is absent, since the second part is then null.
 */
fun String.split(splitter: String): Pair<String, String> {
    return splitNullable(splitter).let { it.first!! to it.second!! }
}

fun String?.splitNullable(splitter: String): Pair<String?, String?> { // split value into multiple pieces
    return if (this != null) { // if there is a value
        (split(splitter, limit = 2)).let { it[0] to if (it.size > 1) it[1] else null } // split by splitter
    } else { // if no value exists
        null to null // return nulls
    }
}
