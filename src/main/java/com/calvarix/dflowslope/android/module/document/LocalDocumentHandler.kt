package com.calvarix.dflowslope.android.module.document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.room.database.DfDatabase
import com.calvarix.dflowslope.android.room.entity.document.BaseDocumentEntity.QueueStatus
import com.calvarix.dflowslope.android.room.entity.document.DocumentDownload
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload
import com.calvarix.dflowslope.android.util.KotlinUtil
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles all the room database and cached file interactions
 */
class LocalDocumentHandler(
    val context: Context
) {
    private val database = DfDatabase.getDatabase(context)
    /**
     * The database can be null. Every DAO call below is then skipped and calls that return an ID
     * return null.
     */
    private val uploadDao = database?.documentUploadDao()
    private val downloadDao = database?.documentDownloadDao()

    /**
     * Converts the bitmap to a ByteArray of PNG and saves the Bitmap data to the Android cache
     * then inserts the Upload object into the room DB.  Returns the SQLite ID of what was
     * just inserted.
     */
    suspend fun saveUploadImage(upload: DocumentUpload, bitmap: Bitmap): Long? {
        return withContext(Dispatchers.IO) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()

            // pull the file size of the byte array, update the upload object and call
            // the save upload function
            val updatedUploadWithFileSize = upload.copy(fileSize = byteArray.size)

            saveUpload(
                upload = updatedUploadWithFileSize,
                bytes = byteArray
            )
        }
    }

    /**
     * Saves an upload along with a byte[] to the cache file system and inserts the entity into
     * the room database.  Returns the SQLite ID of what was just inserted.
     */
    suspend fun saveUpload(upload: DocumentUpload, bytes: ByteArray): Long? {
        return withContext(Dispatchers.IO) {
            // save the file
            DocumentCacheUtilities.saveFileToCache(
                context = context,
                fileName = upload.localFileName,
                file = bytes
            )

            // The file is written before the row is inserted, so a failed write leaves no row
            // behind. Without a database the file is still written and null is returned.
            uploadDao?.insert(upload)
        }
    }

    /**
     * Finds the document upload entity associated with id and returns it along with the
     * byte[] as bitmap.  Optionally, scale it to width and height if provided.
     */
    suspend fun loadUploadImageBySQLiteId(id: Long, width: Int? = null, height: Int? = null): Pair<DocumentUpload, Bitmap?>? {
        return withContext(Dispatchers.IO) {
            val upload: DocumentUpload? = uploadDao?.selectById(id)

            upload?.let {
                pairImageWithUpload(upload = it, width = width, height = height)
            }
        }
    }

    /**
     * Converts the upload entity's byte data to a bitmap and pairs it with the entity itself.
     * Optionally scales the image to the width and height specified
     */
    fun pairImageWithUpload(upload: DocumentUpload, width: Int?, height: Int?): Pair<DocumentUpload, Bitmap?> {
        var bitmap: Bitmap? = null
        val byteArray: ByteArray? = try {
            DocumentCacheUtilities.getFileFromCache(context, upload.localFileName)
        } catch (ex: FileNotFoundException) {
            // A missing cache file still returns the entity, paired with a null bitmap.
            null
        }

        // get the byte stream from the file cache
        byteArray?.let {
            // convert the byte array to a Bitmap
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)

            // if requested, scale
            if(width != null && height != null) {
                // Scaling happens only when both width and height are given. Passing just one of
                // them is ignored.
                bitmap = bitmap?.let { Bitmap.createScaledBitmap(it, width, height, true) }
            }
        }

        return Pair(upload, bitmap)
    }

    /**
     * Converts the upload entity's byte data to a bitmap and pairs it with the entity itself.
     * Optionally scales the image to the width and height specified.  This function with pair the
     * DocumentUpload entity with a mutable state bitmap that will get updated later when the
     * image is retrieved.
     */
    fun pairMutableStateImageWithUpload(coroutineScope: CoroutineScope, context: Context, upload: DocumentUpload, width: Int?, height: Int?): Pair<DocumentUpload, MutableState<Bitmap?>> {
        // The context parameter is used here and in the load below instead of the class's own
        // context.
        val noImageBitmap = ResourcesCompat.getDrawable(context.resources, R.drawable.noimagefound, null)
        val mutableImageState = mutableStateOf<Bitmap?>(noImageBitmap?.toBitmap())

        // This returns at once with the placeholder. The state is replaced later, off the main
        // thread, once the cached file has been read. If the file is missing the placeholder
        // stays. If it decodes to null the state becomes null.
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                var bitmap: Bitmap? = null
                val byteArray: ByteArray? = try {
                    DocumentCacheUtilities.getFileFromCache(context, upload.localFileName)
                } catch (ex: FileNotFoundException) {
                    null
                }

                // get the byte stream from the file cache
                byteArray?.let {
                    // convert the byte array to a Bitmap
                    bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)

                    // if requested, scale
                    if(width != null && height != null) {
                        bitmap = bitmap?.let { Bitmap.createScaledBitmap(it, width, height, true) }
                    }

                    // update the mutable state with the bitmap we found or existed
                    mutableImageState.value = bitmap
                }
            }
        }


        return Pair(upload, mutableImageState)
    }

    /**
     * Returns the count of how many files exist in the Android cache folder that do not have an
     * entry in the DocumentUpload entity list.
     */
    suspend fun getOrphanCacheFileCount(): Int {
        // The orphan count is cache file names minus matching upload rows. For example, 5 cached
        // files with 3 matching rows gives 2. Without a DAO every file counts as an orphan.
        return withContext(Dispatchers.IO) {
            // get all of the file names in the cache folder
            val cacheFileNames = try {
                DocumentCacheUtilities.getAllCacheFileNames(context = context)
            } catch (e: FileNotFoundException) {
                emptyList()
            }

            // query the local DB for those file names; find out how many exist
            val existingUploadCount = uploadDao?.findByLocalFileNames(cacheFileNames)?.size ?: 0

            // take away the difference
            cacheFileNames.size - existingUploadCount
        }
    }

    /**
     * First get a list of all of the files in the phone's cache folder.  Take that list and query
     * the document upload entity list.  Delete only the files that do not exist in the database
     */
    suspend fun clearAllOrphanCacheFiles() {
        withContext(Dispatchers.IO) {
            // get all of the file names in the cache folder
            val cacheFileNames = try {
                // A mutable copy is made so that names with a matching upload row can be removed
                // before deleting.
                DocumentCacheUtilities.getAllCacheFileNames(context = context).toMutableList()
            } catch (e: FileNotFoundException) {
                mutableListOf()
            }

            // query the local DB for those file names; drop the ones that have an entry
            uploadDao?.findByLocalFileNames(cacheFileNames)?.map { uploadEntity ->
                cacheFileNames.remove(uploadEntity.localFileName)
            }

            // delete the remaining where there is no entry
            if(cacheFileNames.isNotEmpty()) {
                try {
                    // delete the file from the cache
                    DocumentCacheUtilities.deleteCacheFileByFileNames(context, cacheFileNames)
                } catch (ex: FileNotFoundException) {
                    // file was not found in cache
                }
            }
        }
    }

    /**
     * Deletes all files in the cache folder and clears the local upload database that matches
     * the current Service Code
     */
    suspend fun clearAllUploads() {
        withContext(Dispatchers.IO) {
            // get all of the file names in the cache folder
            val cacheFileNames = try {
                DocumentCacheUtilities.getAllCacheFileNames(context = context)
            } catch (e: FileNotFoundException) {
                emptyList()
            }

            // delete all the files in the cache folder
            if(cacheFileNames.isNotEmpty()) {
                try {
                    // delete the file from the cache
                    DocumentCacheUtilities.deleteCacheFileByFileNames(context, cacheFileNames)
                } catch (ex: FileNotFoundException) {
                    // file was not found in cache
                }
            }

            // Every cache file has already been deleted regardless of service code, but only
            // upload rows for the current service code are removed here.
            val currentServiceCode = KotlinUtil.getCurrentServiceCode()

            // get all the uploads that match the current service code and delete them
            uploadDao?.getAllRecords(currentServiceCode)?.let { uploads ->
                // delete all of these from the room database
                uploadDao?.bulkDelete(uploads)
            }
        }
    }

    // ---- Document Upload Methods ---- //

    /**
     * Cancels an upload, updates the ui and prevents it from being uploaded by the background
     * service
     */
    suspend fun cancelUpload(upload: DocumentUpload) {
        withContext(Dispatchers.IO) {
            // The status and queue values are stored as enum ordinals, so reordering those enums
            // changes the meaning of saved rows. The caller's object is left unchanged because a
            // copy is saved.
            uploadDao?.update(upload.copy(
                queued = QueueStatus.NOT_QUEUED.ordinal,
                status = DocumentUpload.Status.CANCELLED_BY_USER.ordinal,
                statusMessage = "Upload was cancelled by the user."
            ))
        }
    }

    /**
     * Gives the document upload a chance to try to upload again
     */
    suspend fun reQueueUpload(upload: DocumentUpload) {
        // This changes the caller's instance in place, unlike cancelUpload, which saves a copy.
        upload.queued = QueueStatus.QUEUED.ordinal
        upload.statusMessage = ""

        // Only a cancelled upload has its status reset. Any other status is kept while it is
        // queued again.
        if(upload.isCancelled) {
            upload.status = DocumentUpload.Status.NO_STATUS.ordinal
        }

        uploadDao?.update(upload)
    }

    /**
     * Removes the document from the local database and also the file contents if they exist
     */
    suspend fun deleteUpload(upload: DocumentUpload) {
        withContext(Dispatchers.IO) {
            // delete the file from the file system
            try {
                // The file is removed before the row. A missing file does not stop the row from
                // being deleted.
                DocumentCacheUtilities.deleteCacheFileByFileNames(context, listOf(upload.localFileName))
            } catch (ex: FileNotFoundException) {
                // file not found
            }

            // remove all reference to the local database of the upload
            uploadDao?.delete(upload)
        }
    }

    // ---- Document Download Methods ---- //

    /**
     * Cancels a download, updates the ui and prevents it from being downloaded by the background
     * service
     */
    suspend fun cancelDownload(download: DocumentDownload) {
        withContext(Dispatchers.IO) {
            downloadDao?.update(download.copy(
                queued = QueueStatus.NOT_QUEUED.ordinal,
                status = DocumentDownload.Status.CANCELLED_BY_USER.ordinal,
                statusMessage = "Download was cancelled by the user."
            ))
        }
    }

    /**
     * Gives the document download a chance to try to download again
     */
    suspend fun reQueueDownload(download: DocumentDownload) {
        download.queued = QueueStatus.QUEUED.ordinal
        download.statusMessage = ""
        // Unlike uploads, a download's status is always reset when it is queued again.
        download.status = DocumentDownload.Status.NO_STATUS.ordinal

        downloadDao?.update(download)
    }

    /**
     * Removes the download from the local database
     */
    suspend fun deleteDownload(download: DocumentDownload) {
        // Downloads keep no cache file here, so only the row is removed.
        withContext(Dispatchers.IO) {
            // remove all reference to the local database of the download
            downloadDao?.delete(download)
        }
    }
}
