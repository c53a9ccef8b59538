package com.calvarix.dflowslope.android.worker

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.calvarix.dflowslope.android.module.document.DocumentCacheUtilities
import com.calvarix.dflowslope.android.module.document.DocumentUtilities
import com.calvarix.dflowslope.android.module.document.models.DocumentInfo
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentCreateSignedUploadUrlGraphQLParams
import com.calvarix.dflowslope.android.repository.DocumentRepositoryNew
import com.calvarix.dflowslope.android.room.dao.document.DocumentUploadDao
import com.calvarix.dflowslope.android.room.database.DfDatabase
import com.calvarix.dflowslope.android.room.entity.document.BaseDocumentEntity
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentCreateDto

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.util.Locale

/**
 * Runs as unique work. Each run first queues any new batch of files from its input, then works
 * through every queued row for the current service code until none is left.
 */
class DocumentUploadWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
	val tagName = TAGNAMES.DocumentUploadWorker.name

	/**
	 * A fixed ID, so hideNotification cancels the same notification and a later run replaces it
	 * rather than adding another.
	 */
	private val uploadWorkerNotificationIdentifier = 1233456
	private val notificationManager =
		context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

	// Supported input arguments for this worker
	enum class Params { ROOT, ROOT_ID, UPLOAD_PATH, URI_LIST }

	// This worker manages both kicking off the workflow and all subsequent continuation steps needed.
	override fun doWork(): Result {
		DLog.i(tagName, "===== Begin Document Uploading Process =====")
		showNotification()

		// Check if we're trying to enqueue another batch of files.
		// If so, then copy the files to cache and queue each for uploading.
		val root = inputData.getString(Params.ROOT.name) ?: ""
		// 0 means no batch was given. New files are queued only when root is non-empty, rootId > 0
		// and at least one URI is present; otherwise the run only works through the existing
		// queue.
		val rootId = inputData.getInt(Params.ROOT_ID.name, 0)
		val uploadPath = inputData.getString(Params.UPLOAD_PATH.name) ?: "/DOCS:/"
		val uriStringList = inputData.getStringArray(Params.URI_LIST.name) ?: arrayOf()

		// Local database persistence
		val documentUploadDao = DfDatabase.getDatabase(context)?.documentUploadDao()
		// If the database can't be opened, nothing is processed and the run still reports success.
		if (documentUploadDao != null) {
			val serviceCode = KotlinUtil.getCurrentServiceCode()
			if (root.isNotEmpty() && rootId > 0 && uriStringList.isNotEmpty()) {
				// Convert the content resolver URI strings into files.
				val files = uriStringsToFiles(uriStringList)

				// If there were problems reading the file(s),
				// abort the operation and return a "failure" result.
				if (files.isEmpty()) {
					// Fails only when none of the URIs could be read; if some were readable, those
					// are queued and the rest are dropped.
					DLog.i(tagName, "Failed to parse any URI strings.")
					hideNotification()
					return Result.failure()
				}

				// Copy the files to cache and update the database.
				copyFilesToCache(root, rootId, serviceCode, uploadPath, files, documentUploadDao)
			}

			// Process the DB queue.
			val drn = DocumentRepositoryNew.getInstance(context)
			// The loop ends only once each pass takes its row out of the queue query, either by
			// marking it not queued or by deleting it.
			var nextInQueue = documentUploadDao.getNextInQueue(serviceCode)
			while (nextInQueue != null) {
				// Determine if this file needs to be uploaded to S3 yet or not:
				// If the file is new/incomplete with the signing and uploading steps,
				// or a previous attempt failed at the signing/uploading steps,
				// do those actions now. Failures will drop the file from the queue.

				// STEP 2: Create Signed Upload URL.
				// Only continue if this step was needed and successful.
				if (nextInQueue.statusValue == DocumentUpload.Status.NO_STATUS
					|| nextInQueue.statusValue == DocumentUpload.Status.FAILED_AT_STEP_2
					|| nextInQueue.statusValue == DocumentUpload.Status.FAILED_AT_STEP_3
				) {
					// The delegates write their results into this same nextInQueue instance, so
					// the status checks below see what the previous step left.
					createSignedUploadUrl(drn, documentUploadDao, nextInQueue)
				}

				// STEP 3: Upload to S3 using Signed Upload URL.
				// Only continue if this step was needed and successful.
				if (nextInQueue.statusValue == DocumentUpload.Status.NO_STATUS) {
					// Runs only if step 2 left the status at NO_STATUS.
					uploadToSignedUrl(context, drn, documentUploadDao, nextInQueue)
				}

				// STEP 4: Create lp_document record through the API using the provided cloud file ID.
				if (nextInQueue.statusValue == DocumentUpload.Status.NO_STATUS
					|| nextInQueue.statusValue == DocumentUpload.Status.FAILED_AT_STEP_4
				) {
					// A row that failed at step 4 is posted again without a new upload, reusing
					// the stored s3CloudFileId.
					postToDflowslopeApi(context, drn, documentUploadDao, nextInQueue)
				}

				// Last, items that ended with a status are set to "not queued" so the queue isn't endless.
				// The "not queued" status will drop them out of the DAO queue query.
				if (nextInQueue.statusValue != DocumentUpload.Status.NO_STATUS) {
					// The delegates change only the in-memory entity, so this update is what saves
					// the final status and message.
					nextInQueue.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
					documentUploadDao.update(nextInQueue)
				}
				// Items still without a status that remain in the database and weren't cancelled
				// are set to "not queued" with an unknown error. A fresh DB ref is fetched to check this.
				else  {
					// After a successful step 4 the row has been deleted, so this returns null and
					// nothing is written.
					val cancelRef = documentUploadDao.selectById(nextInQueue.id)
					if (cancelRef != null) {
						if (!cancelRef.isCancelled) {
							nextInQueue.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
							nextInQueue.status = DocumentUpload.Status.UNKNOWN_ERROR.ordinal
							nextInQueue.statusMessage = ""
							documentUploadDao.update(nextInQueue)
						}
					}
				}

				// Next
				nextInQueue = documentUploadDao.getNextInQueue(serviceCode)
			}
		}

		DLog.i(tagName, "===== End Document Uploading Process =====")
		hideNotification()

		return Result.success()
	}

	// Content resolver string URIs to a list of Pairs:
	// File Name and File (Byte Array) contents.
	// @return List of File Name and File contents (may be empty if none)
	private fun uriStringsToFiles(uriStringList: Array<String>): MutableList<Pair<String, ByteArray>> {
		// Nullable entries let unreadable URIs be marked and filtered out below.
		val converted = mutableListOf<Pair<String, ByteArray>?>()

		uriStringList.mapTo(converted) { uriString ->
			// Get the byte array of the URI contents.
			// Images are loaded as a Bitmap and re-encoded as PNG or JPG depending on the
			// original file name extension, at quality 100.
			// Other files are read directly from the content resolver.

			val uri = Uri.parse(uriString)
			val fileName = DocumentUtilities.toFileName(uri, context)
			// The PNG format is used only for a PNG extension, checked case-insensitively: "a.PNG"
			// gives PNG and "a.jpg" gives JPEG, both at quality 100.
			val byteArray = if (DocumentUtilities.hasImageExtension(fileName)) {
				// An image that can't be read yields null, which drops this file.
				try {
					val cropSquare = AndroidVersionUtil.uriToBitmap(context, uri)
					val output = ByteArrayOutputStream()
					val fileExtension =
						DocumentUtilities.extensionFromFileName(fileName).uppercase(Locale.ROOT)
					cropSquare.compress(
						if (fileExtension == "PNG") Bitmap.CompressFormat.PNG
						else Bitmap.CompressFormat.JPEG, 100, output
					)
					output.toByteArray()
				} catch (e: Exception) {
					null
				}
			} else {
				// A null stream or a failed open yields null, which drops this file; use closes the stream.
				try {
					context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
				} catch (e: Exception) {
					null
				}
			}
			if (byteArray != null) Pair(fileName, byteArray) else null
		}
		return converted.filterNotNull().toMutableList()
	}

	private fun copyFilesToCache(
		root: String,
		rootId: Int,
		serviceCode: String,
		uploadPath: String,
		files: MutableList<Pair<String, ByteArray>>,
		documentUploadDao: DocumentUploadDao
	) {
		// Each file is inserted as queued with NO_STATUS before its bytes are written to the
		// cache.
		files.forEachIndexed { index, pair ->
			// A unique file name is generated for each file.
			val (fileName, fileBytes) = pair
			val uniqueFileName = DocumentUtilities.generateUniqueFileName(fileName, index)
			// An id of 0 lets the insert assign one. fileName and localFileName both get the
			// unique name, and fileSize is the byte count.
			val expanded = DocumentUpload(
				0L, "", DocumentInfo.ContentType.FILE.name,
				DocumentUtilities.extensionFromFileName(uniqueFileName), uniqueFileName, fileBytes.size,
				root, rootId, serviceCode, "", "",
				System.currentTimeMillis(), uploadPath, uniqueFileName, BaseDocumentEntity.QueueStatus.QUEUED.ordinal,
				DocumentUpload.Status.NO_STATUS.ordinal, ""
			)

			// Insert the file into the database queue. It starts with no status.
			val id = documentUploadDao.insert(expanded)

			// Copy the file to the cache; on an exception, mark the entity as failed at step 1.
			try {
				// Copy the file to the cache.
				DocumentCacheUtilities.saveFileToCache(context, uniqueFileName, fileBytes)
				// Step 1 is complete at this point.
				expanded.let {
					it.status = DocumentUpload.Status.NO_STATUS.ordinal
					it.statusMessage = ""
				}
				DLog.i(tagName, "Copied file to cache. (DocumentUpload #$id)")
			} catch (e: Exception) {
				expanded.let {
					it.id = id

					// If a file couldn't be copied to the cache, it can't be uploaded, so mark it as not queued.
					it.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal

					// Mark this entity as having failed this step in the upload process. Log error message too.
					it.status = DocumentUpload.Status.FAILED_AT_STEP_1.ordinal
					it.statusMessage = e.toString()

				}
				documentUploadDao.update(expanded)
				DLog.i(tagName, "Failed to copy file to cache. (DocumentUpload #$id)")
			}

		}
	}

	/**
	 * Sends localFileName, the root pair and uploadPath. The signed URL and cloud file ID come
	 * back through the delegate.
	 */
	private fun createSignedUploadUrl(
		drn: DocumentRepositoryNew,
		documentUploadDao: DocumentUploadDao,
		nextInQueue: DocumentUpload
	) {
		// Create an object to process the success/failure events.
		val delegate = SignedUploadUrlDelegate(
			documentUploadDao,
			nextInQueue,
			this)
		// Make the request.
		drn.createSignedUrl(
			DocumentCreateSignedUploadUrlGraphQLParams(
				DocumentCreateSignedUploadUrlGraphQLParams.Params(
					nextInQueue.localFileName,
					DocumentCreateSignedUploadUrlGraphQLParams.RootObj(nextInQueue.root, nextInQueue.rootId),
					nextInQueue.uploadPath
				)
			),
			delegate)
	}

	private fun uploadToSignedUrl(
		context: Context,
		drn: DocumentRepositoryNew,
		documentUploadDao: DocumentUploadDao,
		nextInQueue: DocumentUpload
	) {
		// Pull the file from the cache to upload.
		var fileBytes: ByteArray?
		try {
			// Reads by fileName, which is set to the same unique name as the cache file.
			fileBytes = DocumentCacheUtilities.getFileFromCache(context, nextInQueue.fileName)
		} catch (e: FileNotFoundException) {

			// The record may have been removed or cancelled meanwhile,
			// so check that it still exists before updating its status.
			val dbRef = documentUploadDao.selectById(nextInQueue.id)
			// If the row was deleted or cancelled, the entity is marked cancelled.
			if (dbRef != null && !dbRef.isCancelled) {
				// Mark this entity as having failed this step in the upload process. Log error message too.
				nextInQueue.let {
					it.status = DocumentUpload.Status.FAILED_AT_STEP_1.ordinal
					it.statusMessage = e.toString()
					it.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
				}
				DLog.i(tagName, "Failed to get file from cache on step 3. (DocumentUpload #${nextInQueue.id})")
			} else {
				nextInQueue.status = DocumentUpload.Status.CANCELLED_BY_USER.ordinal
			}

			// No request is made. Either status also keeps step 4 from running in this pass.
			return
		}

		// Create an object to process the success/failure events.
		if (fileBytes != null) {
			val delegate = S3UploadDelegate(
				documentUploadDao,
				nextInQueue,
				this)
			// Make the request.
			drn.uploadToSignedUrl(nextInQueue.s3SignedUploadUrl, fileBytes, delegate)
		}
	}

	private fun postToDflowslopeApi(
		context: Context,
		drn: DocumentRepositoryNew,
		documentUploadDao: DocumentUploadDao,
		nextInQueue: DocumentUpload
	) {
		// Create an object to process the success/failure events.
		val delegate = DocumentCreateDelegate(
			documentUploadDao,
			nextInQueue,
			context,
			this)
		// fileSize is the byte count recorded when the file was queued.
		drn.create(
			DocumentCreateDto(
				nextInQueue.fileName, nextInQueue.root, nextInQueue.rootId,
				nextInQueue.uploadPath, nextInQueue.comments, nextInQueue.contentType, nextInQueue.s3CloudFileId,
				"mobile", true, nextInQueue.fileSize
			),
			delegate)
	}

	// Show notification informing the user we're processing files in the background.
	private fun showNotification() {
		// Build the notification.
		val builder = AndroidVersionUtil.buildSimpleNotification(
			context, notificationManager,
			"Document Uploader", "Upload in progress.", "document_channel", "Documents")
		NotificationManagerCompat.from(context).notify(uploadWorkerNotificationIdentifier, builder.build())
	}

	// Hides the notification.
	private fun hideNotification() {
		NotificationManagerCompat.from(context).cancel(uploadWorkerNotificationIdentifier)
	}

	// Static methods follow ========================================================
	companion object {
		// Starts the worker with the provided input params.
		fun startWorker(context: Context, root: String = "", rootId: Int = 0, uploadPath: String = "/DOCS:/", uriStrings: List<String> = listOf()) {
			// Misuse of this method stops here.
			if (uriStrings.isNotEmpty() && (root.isEmpty() || rootId == 0)) {
				// Only rootId == 0 is rejected here, while doWork queues files only when rootId >
				// 0.
				throw IllegalArgumentException("Programming Error: If there are URI strings present, then a Root/Root ID must be selected.")
			}

			// Build the data object with inputs. Default values are for Continue handling.
			// Enqueue as unique work, appending to any existing upload work.
			val data = Data.Builder()
			// Empty root, rootId 0 and no URIs make a run that only works through the existing
			// queue.
			data.putString(Params.ROOT.name, root)
			data.putInt(Params.ROOT_ID.name, rootId)
			data.putString(Params.UPLOAD_PATH.name, uploadPath)
			data.putStringArray(Params.URI_LIST.name, uriStrings.toTypedArray())

			val uploadWorkerRequest = OneTimeWorkRequestBuilder<DocumentUploadWorker>()
				.setInputData(data.build())
				.build()
			// APPEND_OR_REPLACE runs this after any pending or running work with the same name, or
			// replaces that chain if it failed or was cancelled, so runs never overlap.
			WorkManager.getInstance(context).enqueueUniqueWork("uploadWorkerTag",
				ExistingWorkPolicy.APPEND_OR_REPLACE, uploadWorkerRequest)
		}

		// Upload worker observers.
		// Allows observers to know if the worker is running, and to observe results too.
		fun observeCurrentStatus(
			context: Context,
			lifecycleOwner: LifecycleOwner,
			workInfo: MutableState<WorkInfo?>,
		) {
			// Observe the unique work by its name.
			val workManager = WorkManager.getInstance(context)
			// This name must match the one used in startWorker.
			val workQuery = WorkQuery.Builder.fromUniqueWorkNames(listOf("uploadWorkerTag")).build()
			val workInstanceList = workManager.getWorkInfosLiveData(workQuery)
			workInstanceList.observe(lifecycleOwner) { workInfoList ->
				if (workInfoList.isNotEmpty()) {
					// Becomes null when no work is running. An empty list leaves the previous
					// value in place.
					workInfo.value = workInfoList.firstOrNull { it.state == WorkInfo.State.RUNNING }
				}
			}
		}
	}
}
