/*
 * Compares a caller-supplied release description with one fetched as JSON from a URL and, on
 * request, downloads and unpacks an archive into the working directory. The info property fetches
 * and parses that JSON on first use by hasUpdate or doUpdate. The two lambdas pull a comparable
 * version and a download address out of a description.
 */
package de.zenbenex.commons.updater

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Okio
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.ZipInputStream

class Updater<Info: Any, Version: Comparable<Version>> private constructor(private val url: String, private val currentVersion: Info, private val updateUrlProvider: (Info) -> String, private val versionProvider: (Info) -> Version) {
    private val info by lazy {
        loadInfo().use { stream ->
            val gson = GsonBuilder().create()
            val reader = InputStreamReader(stream)
            // The JSON is parsed into the runtime class of currentVersion, so the remote document
            // must fit that type's fields.
            gson.fromJson(reader, currentVersion::class.java as Class<Info>)
        }
    }

    @Throws(IOException::class)
    fun loadInfo(): InputStream {
        val client = OkHttpClient.Builder().build()
        val response = client.newCall(Request.Builder().url(url).build()).execute()
        // The caller owns the returned stream; info closes it through use.
        return response.body()!!.byteStream()
    }

    @Throws(IOException::class)
    fun hasUpdate() = versionProvider(currentVersion).compareTo(versionProvider(info)) < 0

    @Throws(IOException::class)
    fun doUpdate() {
        with(OkHttpClient.Builder().build()) {
            newCall(Request.Builder().url(updateUrlProvider(info)).build())
                .execute()
                .also {
                    if (!it.isSuccessful) throw IOException("update download failed: HTTP ${it.code()}")
                    Okio.buffer(Okio.sink(File("update.zip"))).use { output ->
                        output.writeAll(Okio.source(it.body()!!.byteStream()))
                    }
                }
        }

        val buffer = ByteArray(1024)
        val zis = ZipInputStream(FileInputStream("update.zip"))
        // The trailing separator makes the prefix check reject a sibling such as /app-old when the
        // target is /app.
        val targetDir = File(".").canonicalPath + File.separator
        var zipEntry = zis.nextEntry
        while (zipEntry != null) {
            val newFile = File(zipEntry.name)
            // entries that would land outside the working directory are skipped
            val insideTargetDir = newFile.canonicalPath.startsWith(targetDir)
            if (insideTargetDir && zipEntry.isDirectory) {
                newFile.mkdirs()
            } else if (insideTargetDir) {
                newFile.canonicalFile.parentFile.mkdirs()
                val fos = FileOutputStream(newFile)
                var len: Int
                // read returns -1 at the end of the current entry, which ends this loop.
                while (zis.read(buffer).also { len = it } > 0) {
                    fos.write(buffer, 0, len)
                }
                fos.close()
            }
            zipEntry = zis.nextEntry
        }
        zis.closeEntry()
        zis.close()
        // The archive stays on disk until the JVM exits.
        File("update.zip").deleteOnExit()
    }

    companion object {
        fun <Info: Any, Version: Comparable<Version>> create(url: String, currentVersion: Info, updateUrlProvider: (Info) -> String, versionProvider: (Info) -> Version) = Updater(url, currentVersion, updateUrlProvider, versionProvider)
    }
}
