/*
 * Stores byte arrays as files in a single folder under filesDir, and lists, counts or deletes them
 * by name. Each method rebuilds the folder path from the passed Context, so nothing is shared
 * beyond the folder itself. Only saveFileToCache creates the folder, so before any save a read
 * throws and a count returns zero.
 */
package com.calvarix.dflowslope.android.module.document

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * Each helper works inside the fixed CalvarixCache folder under filesDir. Names go through
 * resolveChild, so a name that leads outside that folder is never read, written, counted or
 * deleted.
 */
class DocumentCacheUtilities {
    companion object {
        @Suppress("BlockingMethodInNonBlockingContext")
        fun saveFileToCache(context: Context, fileName: String, file: ByteArray) {
            // If the folder cannot be created, only an error is logged; the FileOutputStream below
            // then throws FileNotFoundException because its parent folder is missing.
            val cacheFile = File(context.filesDir, "/CalvarixCache/")
            if (!cacheFile.exists()) {
                if (!cacheFile.mkdir()) {
                    Log.e("ERROR", "Cannot create a directory!")
                } else {
                    cacheFile.mkdirs()
                }
            }
            // A rejected name throws here, whereas the count and delete helpers skip rejected
            // names without error.
            val outFile = cacheFile.resolveChild(fileName)
                ?: throw FileNotFoundException("Invalid cache file name: $fileName")
            return FileOutputStream(outFile).use { fileOutput ->
                fileOutput.write(file)
            }
        }

        @Throws(FileNotFoundException::class)
        fun getFileFromCache(context: Context, fileName: String): ByteArray {
            val cacheFile = File(context.filesDir, "/CalvarixCache/")
            val file = cacheFile.resolveChild(fileName)
                ?: throw FileNotFoundException("Invalid cache file name: $fileName")
            // Reads the whole file into memory; a missing file surfaces as FileNotFoundException
            // from readBytes.
            return file.readBytes()
        }

        private fun File.resolveChild(fileName: String): File? {
            val base = canonicalFile
            val target = File(base, fileName).canonicalFile
            // Both paths are canonical, so "a/../b" resolves to the child b and is kept, while
            // "../x" lands beside the folder and gives null. An empty name or "." resolves to the
            // folder itself, which fails the prefix check because of the appended separator.
            return if (target.path.startsWith(base.path + File.separator)) target else null
        }

        @Throws(FileNotFoundException::class)
        fun getAllCacheFileNames(context: Context): List<String> {
            val cacheFile = File(context.filesDir, "/CalvarixCache/")
            // list() gives null when the folder does not exist, which becomes an empty list;
            // subfolder names are included.
            return cacheFile.list()?.toList() ?: listOf()
        }

        fun getCacheCountByFileNames(context: Context, fileNames: List<String>): Int {
            val cacheFile = File(context.filesDir, "/CalvarixCache/")
            var count = 0
            // A name repeated in the list is counted once per occurrence.
            fileNames.forEach { fileName ->
                val installedFile = cacheFile.resolveChild(fileName)
                if (installedFile != null && installedFile.exists()) {
                    count++
                }
            }
            return count
        }

        @Throws(FileNotFoundException::class)
        fun deleteCacheFileByFileNames(context: Context, fileNames: List<String>) {
            val cacheFile = File(context.filesDir, "/CalvarixCache/")
            fileNames.forEach { fileName ->
                val installedFile = cacheFile.resolveChild(fileName)
                // Rejected names and failed deletions are passed over silently.
                installedFile?.delete()
            }
        }
    }
}
