package com.calvarix.dflowslope.android.worker

import android.content.Context

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.document.DocumentCacheUtilities
import com.calvarix.dflowslope.android.room.dao.document.DocumentUploadDao
import com.calvarix.dflowslope.android.room.entity.document.BaseDocumentEntity
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslopeapi.dto.ErrorDto
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.google.gson.Gson
import com.google.gson.JsonParseException

import java.io.FileNotFoundException

import retrofit2.HttpException

/**
 * Handles the step 4 result on the shared DocumentUpload instance.
 */
class DocumentCreateDelegate(private val uploadDao: DocumentUploadDao, private val upload: DocumentUpload,
		private val context: Context, private val worker: DocumentUploadWorker):
	RetrofitBaseDelegate<CreateResponseDto>() {

	// STEP 4: Create document record using S3 cloud file ID success function.
	override fun success(result: CreateResponseDto) {
		val dbRef = uploadDao.selectById(upload.id)
		if (dbRef != null) {
			if (!dbRef.isCancelled) {
				// Now, we can remove the cache file.
				try {
					// Deletes the cache file and then the row. A missing cache file is ignored so
					// the row is still deleted.
					DocumentCacheUtilities.deleteCacheFileByFileNames(context, listOf(upload.localFileName))
				} catch (_: FileNotFoundException) {}
				// Remove this from the database, the process is complete.
				uploadDao.delete(upload)
				DLog.i(worker.tagName, "Successfully created lp_document record. (DocumentUpload #${upload.id})")
			}
		}
	}

	// STEP 4: Create document record failure function.
	// The HttpException error body is converted to a string, then deserialized from JSON into an ErrorDto.
	override fun failure(error: Throwable) {
		val dbRef = uploadDao.selectById(upload.id)
		if (dbRef != null) {
			if (!dbRef.isCancelled) {
				// Mark this entity as having failed this step in the upload process.
				upload.status = DocumentUpload.Status.FAILED_AT_STEP_4.ordinal

				// Errors other than HTTP errors leave the status message empty.
				val serviceErrorDto = when (error) {
					is HttpException -> {
						// A missing body becomes "". Gson returns null for empty input, so the
						// message ends up empty.
						val errorString = error.response()?.errorBody()?.string() ?: ""
						try {
							Gson().fromJson(errorString, ErrorDto::class.java)
						} catch (_: JsonParseException) {
							null
						}
					}
					else -> null
				}

				// Joins the messages one per line: ["Name required", "Too large"] becomes "Name
				// required\nToo large".
				val errorMessageBulleted = serviceErrorDto?.messages?.joinToString(separator = "\n") ?: ""

				// Log error message too.
				upload.let {
					it.statusMessage = errorMessageBulleted
					it.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
				}
				DLog.i(worker.tagName, "Failed to create lp_document record. (DocumentUpload #${upload.id})")
			}
		}
	}
}
