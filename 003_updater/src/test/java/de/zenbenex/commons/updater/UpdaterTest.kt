/*
 * Tests Updater and UpdaterInterface against a local HTTP server that serves a release JSON and a
 * zip. The zip holds a plain file, a folder with a nested file, and an entry whose path climbs out
 * of the working directory. The updater gets lambdas that read the download URL and the build
 * number from a release. The current build passed in decides whether an update exists. Files
 * written to the working directory are removed after each test.
 */
package de.zenbenex.commons.updater

import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class UpdaterTest {
    data class Release(val build: Int, val url: String)

    private val unpacked = File("updater-test.txt")
    /**
     * Relative to the working directory, this path points into its parent, so an entry with this
     * name must be skipped on unpack.
     */
    private val escaped = File("../updater-escaped.txt")
    private val folder = File("updater-test")
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        /**
         * The zip is built in memory when the test instance is created.
         */
        serve("/update.zip", ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                listOf(unpacked.path, escaped.path).forEach { zip.putNextEntry(ZipEntry(it)); zip.write("new".toByteArray()) }
                zip.putNextEntry(ZipEntry("${folder.path}/"))
                zip.putNextEntry(ZipEntry("${folder.path}/nested.txt")); zip.write("nested".toByteArray())
            }
        }.toByteArray())
        /**
         * The release points at this same server's zip, whose port is known only after binding to
         * port 0.
         */
        serve("/release.json", """{"build": 2, "url": "http://127.0.0.1:${address.port}/update.zip"}""".toByteArray())
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/release.json"

    private fun HttpServer.serve(path: String, body: ByteArray) = createContext(path) { exchange ->
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /**
     * build is the current version that the updater compares with the served build 2.
     */
    private fun updater(build: Int) = Updater.create(url, Release(build, ""), { it.url }, { it.build })

    @AfterEach
    fun stop() {
        server.stop(0)
        // update.zip is removed in case the download is left in the working directory.
        listOf(unpacked, escaped, File("update.zip")).forEach { it.delete() }
        folder.deleteRecursively()
    }

    @Test
    fun `hasUpdate is true only for a higher version`() {
        assertTrue(updater(1).hasUpdate())
        // Equal builds give no update, because 2 is not higher than 2.
        assertFalse(updater(2).hasUpdate())
    }

    @Test
    fun `doUpdate unpacks the zip and its folders into the working directory, skipping entries that leave it`() {
        updater(1).doUpdate()
        assertEquals("new", unpacked.readText())
        assertEquals("nested", File(folder, "nested.txt").readText())
        assertFalse(escaped.exists())
    }

    @Test
    fun `doUpdate fails when the update cannot be downloaded`() {
        // Replacing "update" in the URL gives /missing.zip, a path the server has no context for,
        // so the download fails.
        assertThrows<IOException> { Updater.create(url, Release(1, ""), { it.url.replace("update", "missing") }, { it.build }).doUpdate() }
    }

    @Test
    fun `tryUpdate updates with autoUpdate`() {
        assertTrue(UpdaterInterface.tryUpdate(url, Release(1, ""), { it.url }, { it.build }, true))
        assertEquals("new", unpacked.readText())
    }

    @Test
    fun `tryUpdate headless without autoUpdate does not update`() {
        // In a headless run without autoUpdate, tryUpdate installs nothing and returns false.
        assertFalse(UpdaterInterface.tryUpdate(url, Release(1, ""), { it.url }, { it.build }, false))
        assertFalse(unpacked.exists())
    }
}
