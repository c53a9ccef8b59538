/*
 * Handles the result of the signed-upload-URL request for one queued DocumentUpload. Both
 * callbacks first re-read the row by id and do nothing if it is gone or cancelled. Otherwise they
 * change only the in-memory entity the worker passed in, and the worker reads its status
 * afterwards to decide the next steps and save it.
 */
package com.calvarix.dflowslope.android.worker

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.graphql.model.document.DocumentCreateSignedUploadUrlGraphQLResponseAdapter
import com.calvarix.dflowslope.android.room.dao.document.DocumentUploadDao
import com.calvarix.dflowslope.android.room.entity.document.BaseDocumentEntity
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload
import com.calvarix.dflowslope.android.util.DLog

class SignedUploadUrlDelegate(private val uploadDao: DocumentUploadDao, private val upload: DocumentUpload, private val worker: DocumentUploadWorker):
	RetrofitBaseDelegate<DocumentCreateSignedUploadUrlGraphQLResponseAdapter>() {

	// STEP 2: Create Signed Upload URL success function.
	override fun success(result: DocumentCreateSignedUploadUrlGraphQLResponseAdapter) {
		val dbRef = uploadDao.selectById(upload.id)
		if (dbRef != null) {
			if (!dbRef.isCancelled) {
				upload.let {
					// Only a FAILED_AT_STEP_2 status is cleared. A FAILED_AT_STEP_3 status stays,
					// so the worker's step 3 check, which needs NO_STATUS, does not run for this
					// entity.
					if (it.status == DocumentUpload.Status.FAILED_AT_STEP_2.ordinal) {
						it.status = DocumentUpload.Status.NO_STATUS.ordinal
						it.statusMessage = ""
					}
					it.s3SignedUploadUrl = result.signedUrl

					// This is used in Step 4.
					it.s3CloudFileId = result.cloudFileId
				}
				DLog.i(worker.tagName, "Successfully created signed upload URL. (DocumentUpload #${upload.id})")
			}
		}
	}

	// STEP 2: Create Signed Upload URL failure function.
	override fun failure(error: Throwable) {
		val dbRef = uploadDao.selectById(upload.id)
		if (dbRef != null) {
			if (!dbRef.isCancelled) {
				// Mark this entity as having failed this step in the upload process. Log error message too.
				upload.let {
					// Any status other than NO_STATUS makes the worker skip steps 3 and 4, then
					// save the row as not queued.
					it.status = DocumentUpload.Status.FAILED_AT_STEP_2.ordinal
					it.statusMessage = error.message ?: ""
					it.queued = BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal
				}
				DLog.i(worker.tagName, "Failed to create signed upload URL. (DocumentUpload #${upload.id})")
			}
		}
	}
}
