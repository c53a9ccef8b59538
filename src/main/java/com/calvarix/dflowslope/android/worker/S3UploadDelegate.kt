package com.calvarix.dflowslope.android.worker

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.dto.S3ErrorDto
import com.calvarix.dflowslope.android.room.dao.document.DocumentUploadDao
import com.calvarix.dflowslope.android.room.entity.document.BaseDocumentEntity
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload
import com.calvarix.dflowslope.android.util.DLog
import com.google.gson.Gson
import com.google.gson.JsonParseException

import retrofit2.HttpException

/**
 * Handles the step 3 result on the shared DocumentUpload instance.
 */
class S3UploadDelegate(private val uploadDao: DocumentUploadDao, private val upload: DocumentUpload,
		private val worker: DocumentUploadWorker):
	RetrofitBaseDelegate<Boolean>() {

	// STEP 3: Upload to S3 using signed upload URL success function.
	override fun success(result: Boolean) {
		// The row is read again so an upload deleted or cancelled meanwhile is left untouched.
		val dbRef = uploadDao.selectById(upload.id)
		if (dbRef != null) {
			if (!dbRef.isCancelled) {
				upload.let {
					// Setting NO_STATUS lets step 4 run for this row in the same pass.
					it.status = DocumentUpload.Status.NO_STATUS.ordinal
					it.statusMessage = ""
				}
				DLog.i(worker.tagName, "Successfully uploaded file to s3. (DocumentUpload #${upload.id})")
			}
		}
	}

	// STEP 3: Upload to S3 using signed upload URL failure function.
	// Must use the HttpException and convert the responseError() to a string, then deserialize from Json string to S3ErrorDto.
	override fun failure(error: Throwable) {
		val dbRef = uploadDao.selectById(upload.id)
		if (dbRef != null) {
			if (!dbRef.isCancelled) {
				val s3ErrorDto = when (error) {
					is HttpException -> {
						val errorString = error.response()?.errorBody()?.string() ?: ""
						// An empty or missing body gives null, which falls back to
						// error.toString() below.
						try {
							Gson().fromJson(errorString, S3ErrorDto::class.java)
						} catch (e: JsonParseException) {
							null
						}
					}
					else -> null
				}

				// With a parsed message, status 403, code "AccessDenied" and message "Request has
				// expired" give "403 AccessDenied\nRequest has expired".
				val errorMessageBulleted = if (s3ErrorDto == null || s3ErrorDto.message == null) {
					error.toString()
				} else {
					"${s3ErrorDto.status} ${s3ErrorDto.code}\n${s3ErrorDto.message}"
				}

				// Mark this entity as having failed this step in the upload process. Log error message too.
				upload.let {
					it.status = DocumentUpload.Status.FAILED_AT_STEP_3.ordinal
					it.statusMessage = errorMessageBulleted
					it.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
				}
				DLog.i(worker.tagName, "Failed to upload file to s3. (DocumentUpload #${upload.id})")
			}
		}
	}
}
