package com.calvarix.dflowslope.android.worker

import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.document.DocumentUtilities
import com.calvarix.dflowslope.android.module.document.models.DocumentImageSize
import com.calvarix.dflowslope.android.module.document.models.DocumentInfo
import com.calvarix.dflowslope.android.networking.dto.S3ErrorDto
import com.calvarix.dflowslope.android.networking.graphql.model.document.DocumentGeneralGraphQLResponseAdapter
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentUrlParams
import com.calvarix.dflowslope.android.repository.DocumentRepositoryNew
import com.calvarix.dflowslope.android.room.dao.document.DocumentDownloadDao
import com.calvarix.dflowslope.android.room.database.DfDatabase
import com.calvarix.dflowslope.android.room.entity.document.BaseDocumentEntity
import com.calvarix.dflowslope.android.room.entity.document.DocumentDownload
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES

import com.google.gson.Gson
import com.google.gson.JsonParseException

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class DocumentDownloadWorker(
    private val context: Context,
    workerParams: WorkerParameters
): Worker(context, workerParams) {

    val tagName = TAGNAMES.DocumentDownloadWorker.name
    /**
     * The same fixed id is used so that hideNotification cancels the notification shown at the
     * start.
     */
    private val downloadWorkerNotificationIdentifier = 358723
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Main async thread that handles downloads.
    override fun doWork(): Result {
        DLog.i(tagName, "===== Begin Document Downloading Process =====")
        // The notification stays up for the whole queue run and is cancelled before returning.
        showNotification()

        // Initialize
        val db = DfDatabase.getDatabase(context)
        // If there is no database, the queue is skipped and the worker still reports success.
        val downloadDao = db?.documentDownloadDao()

        // Process download queue
        if (downloadDao != null) {
            val serviceCode = KotlinUtil.getCurrentServiceCode()
            val drn = DocumentRepositoryNew.getInstance(context)
            var download = downloadDao.getNextInQueue(serviceCode)

            // The status is checked before each step because a failing step sets an error status
            // on download. Only a download still at NO_STATUS goes on to the next step.
            while (download != null) {

                // Query metadata from LP database
                var docInfo: DocumentInfo? = null
                if (download.statusValue == DocumentDownload.Status.NO_STATUS)
                    docInfo = fetchLpDocumentRecord(drn, downloadDao, download)

                // Query file binary data from s3
                var bytes: ByteArray? = null
                if (download.statusValue == DocumentDownload.Status.NO_STATUS && docInfo != null)
                    bytes = downloadFileFromS3(drn, downloadDao, download, docInfo.url)

                // Save file to device
                if (download.statusValue == DocumentDownload.Status.NO_STATUS
                    && bytes != null
                    && docInfo != null)
                    saveFileToDevice(downloadDao, download, docInfo, bytes)

                if (download.statusValue != DocumentDownload.Status.NO_STATUS) {
                    // Error occurred

                    download.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
                    // The error status set by the failing step is saved here, and the record
                    // leaves the queue.
                    downloadDao.update(download)

                } else {
                    // No error status was set. A saved download has already been deleted and a cancelled one
                    // is left as it is; any other remaining record ends with an unknown error.
                    val record = downloadDao.selectById(download.id)

                    if (record != null && !record.isCancelled) {
                        // Set error message and move on to the next file
                        download.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
                        // This is the fallback when no step set an error but the record still
                        // exists and was not cancelled.
                        download.status = DocumentDownload.Status.UNKNOWN_ERROR.ordinal
                        download.statusMessage = ""
                        downloadDao.update(download)
                    }
                }

                download = downloadDao.getNextInQueue(serviceCode)
            }
        }

        DLog.i(tagName, "===== End Document Downloading Process =====")
        hideNotification()
        // The run always reports success. Per-download failures are stored on the records instead
        // of failing the work.
        return Result.success()
    }

    // Step 1: Query metadata from LP database
    private fun fetchLpDocumentRecord(
        drn: DocumentRepositoryNew,
        downloadDao: DocumentDownloadDao,
        download: DocumentDownload): DocumentInfo? {

        var lpDelegateMessage = ""
        var lpDocument: DocumentInfo? = null
        val lpQueryDto = DocumentGeneralGraphQLResponseAdapter.QueryDto(download.lpDocumentId)
        val lpQueryParams = DocumentUrlParams(DocumentImageSize.LARGE.name, true)
        // The result is read right after this call returns, so this relies on the delegate having
        // been called by then; otherwise lpDocument stays null and the step is marked failed.
        drn.retrieveGeneralDocument(
            query = lpQueryDto,
            urlParams = lpQueryParams,
            responseDelegate =  object  : RetrofitBaseDelegate<DocumentGeneralGraphQLResponseAdapter>() {
                override fun success(element: DocumentGeneralGraphQLResponseAdapter) {
                    lpDocument = DocumentInfo(element, download.serviceCode)
                    DLog.i(tagName, "Successfully fetched lp_document #${download.lpDocumentId}. (DocumentDownload #${download.id})")
                }

                override fun failure(error: Throwable) {
                    lpDelegateMessage = error.message ?: ""
                }
            },
            runAsync = false
        )

        // The record is read again after the network call so that a download cancelled in the
        // meantime is not marked as failed. Only the in-memory object is changed here; doWork
        // persists it.
        val record = downloadDao.selectById(download.id)

        if (record != null && !record.isCancelled && lpDocument == null) {
            // Set failed status and set to not queued. User may try again if they wish.
            download.status = DocumentDownload.Status.FAILED_AT_STEP_1.ordinal
            download.statusMessage = lpDelegateMessage
            download.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
            DLog.i(tagName, "Failed fetch lp_document #${download.lpDocumentId}. (DocumentDownload #${download.id})")
        }

        return lpDocument
    }

    // Step 2: Query file binary data from s3
    private fun downloadFileFromS3(
        drn: DocumentRepositoryNew,
        downloadDao: DocumentDownloadDao,
        download: DocumentDownload,
        url: String): ByteArray? {

        var errorMessage = ""
        var bytes: ByteArray? = null
        val del = object : RetrofitBaseDelegate<ByteArray>() {
            override fun success(element: ByteArray) {
                bytes = element
                DLog.i(tagName, "Successfully downloaded document file data. (DocumentDownload #${download.id})")
            }

            override fun failure(error: Throwable) {

                // Attempt to retrieve an S3 error object. If there isn't one, use the error message.
                var s3Error: S3ErrorDto? = null
                if (error is HttpException) {
                    val errorResponse = error.response()

                    var errorJsonString = ""
                    if (errorResponse != null) {
                        errorJsonString = errorResponse.errorBody()?.string() ?: ""
                    }

                    // Gson returns null for an empty string, so a missing error body falls through
                    // to error.toString().
                    s3Error = try {
                        Gson().fromJson(errorJsonString, S3ErrorDto::class.java)
                    } catch (parseException: JsonParseException) {
                        null
                    }
                }


                // Convert object to string. If it is null, grab full error message before it is converted.
                errorMessage = if (s3Error?.message != null)
                    "${s3Error.status} ${s3Error.code}\n${s3Error.message}"
                else
                    error.toString()
            }

        }
        // A blank URL skips the request. bytes then stays null, and the record fails with "S3 URL
        // is blank."
        if (url.isNotBlank())
            drn.downloadFromSignedUrl(url, del)

        val record = downloadDao.selectById(download.id)

        if (record != null && !record.isCancelled && bytes == null) {
            // Set failed status and set to not queued. User may try again if they wish.
            download.status = DocumentDownload.Status.FAILED_AT_STEP_2.ordinal
            download.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal

            download.statusMessage = if (url.isBlank())
                "S3 URL is blank."
            else
                errorMessage

            DLog.i(tagName, "Failed to download file from s3. (DocumentDownload #${download.id})")
        }

        return bytes
    }

    // Step 3: Save file to device for later access.
    private fun saveFileToDevice(
        downloadDao: DocumentDownloadDao,
        download: DocumentDownload,
        docInfo: DocumentInfo,
        bytes: ByteArray
        ) {

        // Create directory if it doesn't exist
        // Set status as failed if unable to.
        val directory = when (docInfo.fileType()) {
            DocumentInfo.FileType.IMAGE ->
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Calvarix")
            DocumentInfo.FileType.FILE ->
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        }

        if (!directory.exists()) {
            // mkdir creates only the last path segment. If it returns false, step 3 fails and
            // nothing is written.
            if (!directory.mkdir()) {
                download.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
                download.status = DocumentDownload.Status.FAILED_AT_STEP_3.ordinal
                download.statusMessage = "Failed to create download directory: $directory"
                Log.e("ERROR", "Cannot create directory")
                DLog.i(tagName, "Failed to save file to device. (DocumentDownload #${download.id})")
                return
            } else {
                directory.mkdirs()
            }
        }

        // Save file to directory
        var fileName = docInfo.fileName
        var file = File(directory, fileName)

        // Rename file if it exists
        val trimmedFileName = DocumentUtilities.trimFileExtension(docInfo.fileName)
        var n = 0
        // The first free suffix is taken, starting at 0. For example, if "report.pdf" and
        // "report_(0).pdf" both exist, the file is saved as "report_(1).pdf".
        while (file.exists()) {
            // Update name to this format "filename_(0).png" etc.
            // If we don't do this, it will overwrite the existing file.
            fileName = "${trimmedFileName}_($n).${docInfo.fileExt}"
            file = File(directory, fileName)
            n++
        }

        // The canonical parent must equal the canonical target directory. A name such as
        // "../x.pdf" resolves above Downloads and is rejected. Only FILE is checked because images
        // are written through MediaStore by name, not to this File.
        if (docInfo.fileType() == DocumentInfo.FileType.FILE && !isInDirectory(directory, file)) {
            setError(download, "Invalid file name: ${docInfo.fileName}")
            return
        }

        try {
            saveFile(docInfo, bytes, fileName, file, download, downloadDao)
        } catch (exception: FileNotFoundException) {
            // It is possible that our process to check for conflicting file names is faulty and 2 coroutines attempt
            // to write to the same file name. This is called 'EEXIST' error and we can get around it by prefixing the
            // files with current system epoch time.
            val message = exception.toString()
            if (message.contains("EEXIST")) {
                // The retry name is the current millisecond count, an underscore and the original
                // name, for example "<millis>_report.pdf". It gets the same directory check before
                // writing.
                fileName = "${System.currentTimeMillis()}_${docInfo.fileName}"
                file = File(directory, fileName)

                if (docInfo.fileType() == DocumentInfo.FileType.FILE && !isInDirectory(directory, file)) {
                    setError(download, "Invalid file name: ${docInfo.fileName}")
                    return
                }

                try {
                    saveFile(docInfo, bytes, fileName, file, download, downloadDao)
                } catch (exception2: Exception) {
                    setError(download, exception2.toString())
                }

            } else {
                setError(download, message)
            }
        } catch (exception: Exception) {
            setError(download, exception.toString())
        }
    }

    private fun saveFile(
        docInfo: DocumentInfo,
        bytes: ByteArray,
        fileName: String,
        file: File,
        download: DocumentDownload,
        downloadDao: DocumentDownloadDao
        ) {
        // Save image to phone gallery and add record to database so the file appears when user accesses gallery.
        // Other file types can simply be written to file and not noticed by the OS or user unless they manually
        // access the directory.
        when (docInfo.fileType()) {
            // For images, only fileName is used and file itself is never written. The existence
            // check above only sees files present in Pictures/Calvarix.
            DocumentInfo.FileType.IMAGE ->
                DocumentUtilities.saveImageToMediaStore(context.contentResolver, bytes, fileName, docInfo.fileExt)
            DocumentInfo.FileType.FILE ->
                FileOutputStream(file).use { fos ->
                    fos.write(bytes)
                }
        }

        // Success: remove the download record
        DLog.i(tagName, "Successfully saved file to device. (DocumentDownload #${download.id})")
        // Deleting the record is the success signal that doWork checks through selectById. Every
        // failure path leaves the record in place with an error status.
        downloadDao.delete(download)
    }

    private fun isInDirectory(directory: File, file: File): Boolean {
        // For example, the file "Downloads/a/b.pdf" has the canonical parent "Downloads/a". That
        // does not equal "Downloads", so it is rejected.
        return file.canonicalFile.parentFile == directory.canonicalFile
    }

    private fun setError(download: DocumentDownload, message: String) {
        download.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
        download.status = DocumentDownload.Status.FAILED_AT_STEP_3.ordinal
        download.statusMessage = message
        DLog.i(tagName, "Failed to save file to device. (DocumentDownload #${download.id})")
    }

    private fun showNotification() {
        val notification = AndroidVersionUtil.buildSimpleNotification(
            context = context,
            notificationManager = notificationManager,
            title = "Document Downloader",
            contentText = "Download in progress.",
            channelId = "document_channel",
            name = "Documents"
        ).build()

        with(NotificationManagerCompat.from(context)) {
            notify(downloadWorkerNotificationIdentifier, notification)
        }
    }

    private fun hideNotification() {
        with(NotificationManagerCompat.from(context)) {
            cancel(downloadWorkerNotificationIdentifier)
        }
    }



    companion object {
        suspend fun startWorker(context: Context, docsToDownload: List<DocumentDownload>) {
            withContext(Dispatchers.IO) {

                // Insert records into the database
                DfDatabase.getDatabase(context)?.documentDownloadDao()?.bulkInsert(docsToDownload)

                // Start worker
                val request = OneTimeWorkRequest.Builder(DocumentDownloadWorker::class.java).build()
                val wm = WorkManager.getInstance(context)
                // With KEEP, an enqueue is dropped while work under this name is pending or
                // running. The records are inserted first so that a running worker can find them
                // on its next queue lookup.
                wm.enqueueUniqueWork("downloadWorkerTag",  ExistingWorkPolicy.KEEP, request)
            }
        }

        fun observeCurrentStatus(context: Context, lifecycleOwner: LifecycleOwner, workInfo: MutableState<WorkInfo?>) {
            val wm = WorkManager.getInstance(context)
            val workQuery = WorkQuery.Builder.fromUniqueWorkNames(listOf("downloadWorkerTag")).build()
            wm.getWorkInfosLiveData(workQuery).observe(lifecycleOwner) { workStatus ->
                if (workStatus.isNotEmpty())
                    // The value becomes null when no work is RUNNING. An empty list leaves the
                    // previous value unchanged.
                    workInfo.value = workStatus.find { it.state == WorkInfo.State.RUNNING }
            }
        }
    }
}
