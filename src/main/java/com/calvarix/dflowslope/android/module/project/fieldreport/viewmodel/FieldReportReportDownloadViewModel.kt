package com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.repository.FieldReportRepository
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * State for downloading a field report PDF: the permission flags, the server file name, the
 * loading flag and the retry counters.
 */
class FieldReportReportDownloadViewModel(app: Application): BaseViewModel(app) {
    // Private data
    private val _canDownload = MutableLiveData<Boolean>()
    private val _canEmail = MutableLiveData<Boolean>()
    private val _canSaveToDf = MutableLiveData<Boolean>()
    private val _serverFileName = MutableLiveData<String>()
    private val _reportLoading = MutableLiveData<Boolean>()

    // Data useful for the fragment that uses this
    val canDownload = _canDownload!!
    val canEmail = _canEmail!!
    val canSaveToDf = _canSaveToDf!!
    val serverFileName = _serverFileName!!
    val reportLoading = _reportLoading!!

    // Initialize this to 0 ALWAYS
    var currentTryNumber: Int = 0

    // Set this to true unless told otherwise
    var shouldTryAgain: Boolean = true

    // Models, and other necessary data
    var rootInfo: DfDivisionalRootInfo = DfDivisionalRootInfo(
        root = DfRootObject.Root.FIELDREPORT.toString(),
        division = 0,
        name = "",
        rootId = 0
    )
        private set
    /**
     * The three %s are filled in order: root, rootId, filename. For example, rootId 42 and
     * filename "r.pdf" end in "&rootId=42&filename=r.pdf".
     */
    var queryTemplate: String = "action=downloadPdfTemplate&root=%s&rootId=%s&filename=%s"
    var currentPDFPath: String = ""

    /**
     * Start of public methods
     */
    fun clear() {
        //Clear live data
        // Notify fragment that it should clear as well
        _canDownload.value = null
        _canEmail.value = null
        _canSaveToDf.value  = null
        _serverFileName.value = null
        _reportLoading.value = null

        currentTryNumber = 0
        shouldTryAgain = true
        rootInfo = DfDivisionalRootInfo(
            root = DfRootObject.Root.FIELDREPORT.toString(),
            division = 0,
            name = "",
            rootId = 0
        )
        queryTemplate = "action=downloadPdfTemplate&root=%s&rootId=%s&filename=%s"
        currentPDFPath = ""
    }

    /**
     * A null info is replaced by the blank field-report root, so rootInfo is non-null after this
     * call.
     */
    fun updateRootInfo(info: DfDivisionalRootInfo?) {
        // Capture field report info here
        rootInfo = info
            ?: DfDivisionalRootInfo(
                root = DfRootObject.Root.FIELDREPORT.toString(),
                division = 0,
                name = "",
                rootId = 0
            )
    }

    fun fetchDocNameFromServer() {
        val delegate = object: BaseDelegate<String>(
        ) {
            override fun success(result: String) {
                // The callbacks use setValue, so they must arrive on the main thread.
                this@FieldReportReportDownloadViewModel.successStatus()

                // Tell listener that this doc name exists on the server to allow for downloading
                serverFileName.value = result
            }

            override fun failure(error: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // In this class, only the failure path clears reportLoading.
                reportLoading.value = false // Set loading here instead
                this@FieldReportReportDownloadViewModel.failureStatus(error)
            }
        }

        // Should NEVER be null
        if (rootInfo != null) {
            // Each fetch restarts the try counter at 0 and turns retrying off.
            currentTryNumber = 0
            shouldTryAgain = false

            // Set loading here
            reportLoading.value = true

            val repo = FieldReportRepository.getInstance(app)

            // rootInfo is non-null here. The default rootId of 0 is sent as it is.
            repo!!.fetchDocNameFromServer(
                fieldReportId = rootInfo!!.rootId,
                responseDelegate = delegate
            )
        } else {
            // Notify if for some reason this is experienced
            alert.value = app.resources.getString(R.string.toast_try_again_error)
        }
    }
}
