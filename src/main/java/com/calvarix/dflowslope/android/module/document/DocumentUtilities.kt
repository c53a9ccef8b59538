/*
 * Helpers for picked documents: derive a display name from a URI, split and test extensions, build
 * time-stamped names, and write image bytes into the shared Pictures collection. The name helpers
 * are pure string functions. Only saveImageToMediaStore uses the ContentResolver, and it removes
 * its inserted row when decoding or writing fails.
 */
package com.calvarix.dflowslope.android.module.document

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.FileNotFoundException

class DocumentUtilities {
    companion object {
        fun toFileName(uri: Uri, context: Context): String {
            var result: String? = null
            // Only content URIs are queried for OpenableColumns.DISPLAY_NAME; every other scheme
            // goes straight to the path fallback.
            if (uri.scheme == "content") {
                val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
                cursor.use {
                    if (it != null) {
                        val positionIdx: Int = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // A missing column gives index -1 and an empty cursor fails moveToFirst;
                        // both leave result null for the fallback.
                        if (positionIdx >= 0 && it.moveToFirst()) {
                            result = it.getString(positionIdx)
                        }
                    }
                }
            }
            // The fallback keeps the last path segment, e.g. path "/docs/report.pdf" gives
            // "report.pdf"; a null path ends as "".
            if (result == null) {
                result = uri.path
                val cut = result?.lastIndexOf('/') ?: -1
                if (cut != -1) {
                    result = result?.substring(cut+1)
                }
            }
            return result ?: ""
        }

        /**
         * Takes the text after the last dot, so "a.tar.gz" gives "gz" and a name without a dot
         * gives "".
         */
        fun extensionFromFileName(fileName: String) = fileName.substringAfterLast(".","")

        /**
         * Keeps the text before the last dot, so "a.tar.gz" gives "a.tar"; a name without a dot
         * gives "", not the name itself.
         */
        fun trimFileExtension(fileName: String) = fileName.substringBeforeLast(".","")

        fun hasImageExtension(fileName: String): Boolean {
            // Uppercasing makes the test case-insensitive, so "photo.Png" matches.
            val ext = extensionFromFileName(fileName).uppercase()
            return ext == "JPG" || ext == "JPEG" || ext == "PNG" || ext == "SVG"
        }

        fun generateUniqueFileName(
            fileName: String,
            existedFileCount: Int = 0,
        ) = "${System.currentTimeMillis()}$existedFileCount" + "_" + fileName

        @Throws(FileNotFoundException::class)
        fun saveImageToMediaStore(resolver: ContentResolver, bytes: ByteArray, fullFileName: String, extension: String): Boolean {
            // This mapping affects only the MIME type, and only lowercase "jpg" changes, so "JPG"
            // yields "image/JPG".
            val fn = if (extension == "jpg") "jpeg" else extension
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fullFileName)
                put(MediaStore.MediaColumns.TITLE, fullFileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/$fn")
                put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis())
                put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
                // RELATIVE_PATH exists only from Android Q; older versions set no subfolder here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/Calvarix")
                }
            }

            // The row is inserted before decoding, so each later failure path has to delete it.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return false

            return try {
                // Bytes that cannot be decoded remove the new row and return false instead of
                // throwing.
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: run {
                    resolver.delete(uri, null, null)
                    return false
                }
                resolver.openOutputStream(uri).use { out ->
                    if (extension.uppercase() == "PNG") {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    } else /* JPG, JPEG */ {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    }
                }
            } catch (e: Exception) {
                // Remove the half-written media entry before rethrowing
                resolver.delete(uri, null, null)
                throw e
            }
        }
    }


}
